/*
 * Offers only what is pending. Button one, labelled with the freebie's chips, appears when a
 * freebie waits; button two appears when any free-chip or inbox alert is counted. A null text
 * leaves a button hidden, so with nothing pending only "No thanks" shows.
 */
package ata.crayfish.casino.dialogs;

import android.app.Activity;

import ata.crayfish.casino.CasinoApplication;
import ata.crayfish.casino.listeners.OutOfChipsDialogListener;

import itembox.crayfish.x.R;

/**
 * Offers the free chips that wait for the player: the pending bonus, and the free-chip and
 * reward-inbox alerts.
 */
public class OutOfChipsRegenDialog extends OutOfChipsDialog {

    public OutOfChipsRegenDialog(Activity activity, final OutOfChipsDialogListener listener) {
        super(activity, R.string.regen_title, activity.getString(R.string.regen_message), listener::onRegenCancel);
        CasinoApplication core = (CasinoApplication) activity.getApplication();
        // Example: freebie chips 500 with both counts at 0 show only the bonus button, labelled
        // 500. A rewardInboxCount of 1 with no freebie shows only the collect button.
        boolean hasFreebie = core.freebie.getFreebieStatus() != 0;
        boolean hasAlert = core.noticeManager.getFreeChipsCount() + core.noticeManager.getRewardInboxCount() > 0;
        offer(R.id.dialog_button1, hasFreebie ? activity.getString(R.string.collect_bonus, core.freebie.chips) : null,
                listener::onRegen);
        offer(R.id.dialog_button2, hasAlert ? activity.getString(R.string.collect_chips) : null, listener::onCollectChips);
    }
}
