/*
 * The status derives from chips alone, so a zero or negative amount counts as none pending.
 */
package ata.crayfish.casino.models;

/**
 * The free bonus that waits to be collected: its chips, 0 when none is pending.
 */
public class Freebie {
    public long chips;

    /**
     * 0 when no freebie is pending, 1 when one is.
     */
    public int getFreebieStatus() {
        return chips > 0 ? 1 : 0;
    }
}
