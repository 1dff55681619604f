/*
 * Formats the message with the chips and points passed in and builds the quick-purchase product
 * from resources: sku, chip count and price. It offers that product on button one and the store on
 * button two; cancelling calls onPurchaseCancel.
 */
package ata.crayfish.casino.dialogs;

import android.app.Activity;

import ata.crayfish.casino.listeners.OutOfChipsDialogListener;
import ata.crayfish.models.CrayfishProduct;

import itembox.crayfish.x.R;

/**
 * Offers the quick-purchase chip package, or the store, to a player who is out of chips.
 */
public class OutOfChipsQuickPurchaseDialog extends OutOfChipsDialog {

    public OutOfChipsQuickPurchaseDialog(Activity activity, final OutOfChipsDialogListener listener, long chips, long points) {
        super(activity, R.string.out_of_chips_title, activity.getString(R.string.out_of_chips_message, chips, points),
                listener::onPurchaseCancel);
        // The same product object labels the button and reaches onBuyNow, so the player buys
        // exactly the chips and price shown. The integer resource is widened to long.
        final CrayfishProduct product = new CrayfishProduct(activity.getString(R.string.quick_purchase_sku),
                activity.getResources().getInteger(R.integer.quick_purchase_chips),
                activity.getString(R.string.quick_purchase_price));
        offer(R.id.dialog_button1, activity.getString(R.string.buy_now, product.chips, product.price),
                () -> listener.onBuyNow(product));
        offer(R.id.dialog_button2, activity.getString(R.string.store), listener::onStore);
    }
}
