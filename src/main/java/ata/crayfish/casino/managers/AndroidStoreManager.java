/*
 * Asks the billing layer to buy a product's sku and reports through a callback. A non-null string
 * back is a refusal and goes to onFailure. A null credits the shared bank account and then reports
 * a PurchaseResult.
 */
package ata.crayfish.casino.managers;

import android.app.Activity;

import ata.core.clients.RemoteClient;
import ata.crayfish.casino.models.PurchaseResult;
import ata.crayfish.casino.models.User;
import ata.crayfish.models.CrayfishProduct;
import billing.AppStoreBilling;

/**
 * Buys chip packages through the app store's billing.
 */
public class AndroidStoreManager {
    private final User.BankAccount bankAccount;

    public AndroidStoreManager(User.BankAccount bankAccount) {
        this.bankAccount = bankAccount;
    }

    /**
     * A paid purchase adds the product's chips to the balance before the callback hears of it.
     */
    public void purchase(Activity activity, CrayfishProduct product, RemoteClient.Callback<PurchaseResult> callback) {
        String refusal = AppStoreBilling.purchase(activity, product.sku);
        if (refusal != null) {
            callback.onFailure(new RemoteClient.Failure(refusal));
            return;
        }
        // The chips are credited before the callback, so a handler that refreshes NavBar already
        // sees the new balance.
        bankAccount.chips += product.chips;
        RemoteClient.succeed(callback, new PurchaseResult(product));
    }
}
