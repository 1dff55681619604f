/*
 * Drives the out of chips chain through ViewUtils under Robolectric. Each chain test opens the
 * chain, presses buttons on the newest dialog, and checks which dialog follows, the balance, the
 * visible lobby section and the toasts. The last tests call the reward and metrics managers
 * directly.
 */
package ata.crayfish.casino.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ata.core.clients.RemoteClient;
import ata.crayfish.casino.CasinoApplication;
import ata.crayfish.casino.MainActivity;
import ata.crayfish.casino.dialogs.OutOfChipsDiamondDialog;
import ata.crayfish.casino.dialogs.OutOfChipsQuickPurchaseDialog;
import ata.crayfish.casino.dialogs.OutOfChipsRegenDialog;
import ata.crayfish.casino.managers.MetricsManager;
import ata.crayfish.casino.widgets.NavBar;
import billing.AppStoreBilling;
import itembox.crayfish.x.R;

@RunWith(RobolectricTestRunner.class)
public class OutOfChipsTest {
    private MainActivity activity;
    private CasinoApplication core;
    private NavBar navBar;

    @Before
    public void setUp() {
        // Robolectric builds a fresh application for each test, so the balance, freebie and
        // counters start at zero.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        core = (CasinoApplication) activity.getApplication();
        navBar = activity.findViewById(R.id.nav_bar);
    }

    @After
    public void tearDown() {
        // Reset after every test so that one test's paid setting does not reach the next.
        AppStoreBilling.setPaid(false);
    }

    /**
     * Passes the chips to show as an argument, separate from the balance, together with the
     * current points, and returns the dialog that opened.
     */
    private Dialog show(long chips) {
        ViewUtils.showOutOfChipsDialog(activity, core, navBar, chips, core.currentUser.bankAccount.points);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper runs the work the click posted, such as the next dialog or a toast.
     * When no new dialog opens, the same dialog comes back.
     */
    private static Dialog press(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private int visibility(int sectionId) {
        return activity.findViewById(sectionId).getVisibility();
    }

    @Test
    public void cancelledOffersLeadToTheFreebieWhichIsCollected() {
        core.currentUser.bankAccount.points = 20;
        core.freebie.chips = 500;
        Dialog dialog = show(100);
        assertTrue(dialog instanceof OutOfChipsQuickPurchaseDialog);
        dialog = press(dialog, R.id.dialog_button3);
        assertTrue(dialog instanceof OutOfChipsDiamondDialog);
        dialog = press(dialog, R.id.dialog_button3);
        assertTrue(dialog instanceof OutOfChipsRegenDialog);
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_button2).getVisibility());

        press(dialog, R.id.dialog_button1);
        assertEquals(500, core.currentUser.bankAccount.chips);
        assertEquals(0, core.freebie.getFreebieStatus());
        assertEquals(activity.getString(R.string.nav_balance, 500L, 20L), navBar.getText().toString());
    }

    @Test
    public void theChainEndsWithoutChipsPointsOrAnythingToCollect() {
        // Cancelling with 0 chips ends the chain even with points. So does cancelling with 100
        // chips but no points and nothing to collect. In both cases the latest dialog stays the
        // cancelled one, now closed.
        core.currentUser.bankAccount.points = 20;
        Dialog first = show(0);
        assertSame(first, press(first, R.id.dialog_button3));

        core.currentUser.bankAccount.points = 0;
        Dialog second = show(100);
        assertSame(second, press(second, R.id.dialog_button3));
        assertFalse(second.isShowing());
    }

    @Test
    public void alertsOfferCollectChipsWhichOpensTheRewardsInbox() {
        // With no points, one cancel already reaches the regen dialog, which shows only the
        // collect button for the single inbox alert.
        core.noticeManager.rewardInboxCount = 1;
        Dialog regen = press(show(100), R.id.dialog_button3);
        assertTrue(regen instanceof OutOfChipsRegenDialog);
        assertEquals(View.GONE, regen.findViewById(R.id.dialog_button1).getVisibility());
        press(regen, R.id.dialog_button2);
        assertEquals(View.VISIBLE, visibility(R.id.rewards_inbox));
        assertEquals(View.GONE, visibility(R.id.store));
    }

    @Test
    public void storeAndDiamondMachinesBringTheirSectionIntoView() {
        // On the quick purchase opened with 0 chips, the second button is Store.
        press(show(0), R.id.dialog_button2);
        assertEquals(View.VISIBLE, visibility(R.id.store));

        core.currentUser.bankAccount.points = 20;
        // Cancelling the quick purchase with 20 points opens the diamond dialog, whose offer
        // brings its section in and hides the store.
        press(press(show(100), R.id.dialog_button3), R.id.dialog_button1);
        assertEquals(View.VISIBLE, visibility(R.id.diamond_machines));
        assertEquals(View.GONE, visibility(R.id.store));
    }

    @Test
    public void purchaseFailsUnpaidAndAddsTheProductsChipsWhenPaid() {
        // Unpaid: the balance stays 0 and the toast shows the refusal. The expected text is read
        // by asking billing again, on the expectation that it does not depend on the sku.
        Dialog dialog = show(0);
        String buyNow = ((TextView) dialog.findViewById(R.id.dialog_button1)).getText().toString();
        press(dialog, R.id.dialog_button1);
        assertEquals(0, core.currentUser.bankAccount.chips);
        assertEquals(AppStoreBilling.purchase(activity, "any"), ShadowToast.getTextOfLatestToast());

        // Paid: the resource's chip count is credited, and the label read earlier names those
        // chips and the price.
        AppStoreBilling.setPaid(true);
        press(show(0), R.id.dialog_button1);
        long chips = activity.getResources().getInteger(R.integer.quick_purchase_chips);
        assertEquals(chips, core.currentUser.bankAccount.chips);
        assertEquals(activity.getString(R.string.buy_now, chips, activity.getString(R.string.quick_purchase_price)), buyNow);
        assertEquals("Purchase Completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectingWithoutAFreebieFails() {
        final StringBuilder result = new StringBuilder();
        // The callback records which branch ran. Only onFailure may run, with a non-empty message,
        // and the balance stays 0.
        core.rewardManager.collectFreebie(new RemoteClient.Callback<Void>() {
            public void onSuccess(Void response) { result.append("success"); }
            public void onFailure(RemoteClient.Failure failure) { result.append(failure.friendlyMessage); }
        });
        assertFalse(result.toString().isEmpty());
        assertFalse(result.toString().contains("success"));
        assertEquals(0, core.currentUser.bankAccount.chips);
    }

    @Test
    public void pingEventOnceSendsOnlyTheFirstTime() {
        // The second call finds the flag and stays silent, so only one log line carries the tag.
        core.metricsManager.pingEventOnce(R.string.metrics_progress_freebie);
        core.metricsManager.pingEventOnce(R.string.metrics_progress_freebie);
        assertEquals(1, ShadowLog.getLogsForTag(MetricsManager.class.getName()).size());
    }

    @Test
    public void aDetachedFragmentShowsNothing() {
        // A Fragment not attached to an activity gets no dialog.
        ViewUtils.showOutOfChipsDialog(new Fragment(), core, navBar, 100, 20);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
