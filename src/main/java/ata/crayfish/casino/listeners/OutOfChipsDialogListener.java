/*
 * Receives the choices of the three out of chips dialogs. Each dialog calls one choice method per
 * offer and its own cancel method for "No thanks" or back.
 */
package ata.crayfish.casino.listeners;

import ata.crayfish.models.CrayfishProduct;

/**
 * Choices of the out of chips dialogs: quick purchase, diamond machines and free chips (regen).
 */
public interface OutOfChipsDialogListener {
    void onBuyNow(CrayfishProduct product);

    void onStore();

    void onPurchaseCancel();

    void onDiamondMachine();

    void onDiamondCancel();

    void onRegen();

    void onCollectChips();

    void onRegenCancel();
}
