/*
 * Shows a single offer on button one that calls onDiamondMachine, while "No thanks" or back calls
 * onDiamondCancel. The listener must be non-null, because a method reference on a null receiver
 * throws NullPointerException while the dialog is being built.
 */
package ata.crayfish.casino.dialogs;

import android.app.Activity;

import ata.crayfish.casino.listeners.OutOfChipsDialogListener;

import itembox.crayfish.x.R;

/**
 * Offers the diamond machines, played with points, to a player who is out of chips.
 */
public class OutOfChipsDiamondDialog extends OutOfChipsDialog {

    public OutOfChipsDiamondDialog(Activity activity, final OutOfChipsDialogListener listener) {
        super(activity, R.string.diamond_title, activity.getString(R.string.diamond_message), listener::onDiamondCancel);
        offer(R.id.dialog_button1, activity.getString(R.string.diamond_machines), listener::onDiamondMachine);
    }
}
