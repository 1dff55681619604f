/*
 * Stand-in for the app store's billing service, which is not part of this source and is not
 * rebuilt here. Every purchase answers unpaid; only a test's own call to setPaid makes it paid.
 */
package billing;

import android.app.Activity;

public final class AppStoreBilling {
    private static boolean paid;

    private AppStoreBilling() { }

    /** For tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Returns null when the purchase of the sku is paid, else the store's message to the player.
     */
    public static String purchase(Activity activity, String sku) {
        return paid ? null : "The store did not complete the purchase. You were not charged.";
    }
}
