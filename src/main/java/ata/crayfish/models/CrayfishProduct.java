/*
 * Immutable description of one chip package: the store sku, the chips it adds, and its display
 * price.
 */
package ata.crayfish.models;

/**
 * A chip package of the store.
 */
public class CrayfishProduct {
    public final String sku;
    public final long chips;
    public final String price;

    public CrayfishProduct(String sku, long chips, String price) {
        this.sku = sku;
        this.chips = chips;
        this.price = price;
    }
}
