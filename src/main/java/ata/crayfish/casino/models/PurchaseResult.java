package ata.crayfish.casino.models;

import ata.crayfish.models.CrayfishProduct;

/**
 * What a completed purchase gave: the product and the balance of chips after it.
 */
public class PurchaseResult {
    public final CrayfishProduct product;
    public final long chipsBalance;

    public PurchaseResult(CrayfishProduct product, long chipsBalance) {
        this.product = product;
        this.chipsBalance = chipsBalance;
    }
}
