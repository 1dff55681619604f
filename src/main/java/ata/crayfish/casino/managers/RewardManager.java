/*
 * Moves the pending freebie into the shared bank account and reports the outcome through a
 * callback.
 */
package ata.crayfish.casino.managers;

import ata.core.clients.RemoteClient;
import ata.crayfish.casino.models.Freebie;
import ata.crayfish.casino.models.User;

/**
 * Collects the rewards that wait for the player.
 */
public class RewardManager {
    private final Freebie freebie;
    private final User.BankAccount bankAccount;

    public RewardManager(Freebie freebie, User.BankAccount bankAccount) {
        this.freebie = freebie;
        this.bankAccount = bankAccount;
    }

    /**
     * Adds the pending freebie's chips to the balance and clears it.
     */
    public void collectFreebie(RemoteClient.Callback<Void> callback) {
        // Example: with freebie chips 500 and a balance of 0, the balance becomes 500 and the
        // freebie 0. Its status then turns 0, so a second call fails.
        if (freebie.getFreebieStatus() == 0) {
            callback.onFailure(new RemoteClient.Failure("There is no bonus to collect."));
            return;
        }
        bankAccount.chips += freebie.chips;
        freebie.chips = 0;
        RemoteClient.succeed(callback, null);
    }
}
