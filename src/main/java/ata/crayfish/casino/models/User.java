/*
 * The account field is final and shared by reference with the managers.
 */
package ata.crayfish.casino.models;

/**
 * The player, with the balance of the bank account.
 */
public class User {
    public final BankAccount bankAccount = new BankAccount();

    public static class BankAccount {
        public long chips;
        public long points;
    }
}
