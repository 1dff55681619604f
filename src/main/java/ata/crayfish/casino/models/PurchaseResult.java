/*
 * Carries the bought product back to onSuccess after AndroidStoreManager has credited its chips.
 */
package ata.crayfish.casino.models;

import ata.crayfish.models.CrayfishProduct;

/**
 * What a completed purchase gave: the product, whose chips are now in the balance.
 */
public class PurchaseResult {
    public final CrayfishProduct product;

    public PurchaseResult(CrayfishProduct product) {
        this.product = product;
    }
}
