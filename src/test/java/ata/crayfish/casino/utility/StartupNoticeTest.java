/*
 * Checks ViewUtils.showStartupNoticeDialog under Robolectric. It covers which dialog type a
 * message or content URL leads to, the texts, button visibility, auto-dismiss, and the calls
 * reaching a listener. It also checks the update listener's intent and fadeOutPopup.
 */
package ata.crayfish.casino.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ata.core.dialogs.WebDialog;
import ata.crayfish.casino.MainActivity;
import ata.crayfish.casino.dialogs.CrayfishWebDialog;
import ata.crayfish.casino.widgets.CrayfishStartupNoticeDialog;
import itembox.crayfish.x.R;

@RunWith(RobolectricTestRunner.class)
public class StartupNoticeTest {
    private MainActivity activity;
    private final StringBuilder calls = new StringBuilder();
    /**
     * Records each call in order, with the flag where one is given, so a single string check
     * covers both which callbacks ran and their sequence.
     */
    private final WebDialog.WebDialogListener recorder = new WebDialog.WebDialogListener() {
        public void onLeftButton(boolean autoDismissal) { calls.append("left ").append(autoDismissal).append(';'); }
        public void onRightButton(boolean autoDismissal) { calls.append("right ").append(autoDismissal).append(';'); }
        public void onBottomButton(boolean autoDismissal) { calls.append("bottom;"); }
        public void onCancel(boolean autoDismissal) { calls.append("cancel ").append(autoDismissal).append(';'); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Asks the Robolectric shadow of the dialog's WebView for the last URL passed to loadUrl.
     */
    private static String loadedUrl(Dialog dialog) {
        return shadowOf((WebView) dialog.findViewById(R.id.dialog_web)).getLastLoadedUrl();
    }

    @Test
    public void plainMessageShowsTheNotice() {
        // A plain message gives the notice dialog and a null listener is accepted. The null right
        // text hides button two, and auto-dismiss makes the left press close the dialog.
        ViewUtils.showStartupNoticeDialog(activity, null, true, "Welcome", "New machines today", "Later", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CrayfishStartupNoticeDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Welcome", text(dialog, R.id.dialog_title));
        assertEquals("New machines today", text(dialog, R.id.dialog_message));
        assertEquals("Later", text(dialog, R.id.dialog_button1));
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_button2).getVisibility());
        dialog.findViewById(R.id.dialog_button1).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void httpsMessageOrContentUrlShowsTheWebDialog() {
        // A message starting with https is loaded as a page in the web dialog.
        ViewUtils.showStartupNoticeDialog(activity, null, true, "News", "https://example.com/news", "OK", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CrayfishWebDialog);
        assertEquals("News", text(dialog, R.id.dialog_title));
        assertEquals("https://example.com/news", loadedUrl(dialog));

        // The extra content URL is loaded instead of the plain message, and an http URL is
        // accepted too.
        ViewUtils.showStartupNoticeDialog(activity, null, true, "Page", "plain text", "OK", null, "http://example.com/page");
        assertEquals("http://example.com/page", loadedUrl(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void buttonsDismissOnlyWithAutoDismissAndAlwaysReachTheListener() {
        // Without autoDismiss the right press reports "right false" and the dialog stays open.
        // cancel() then reports "cancel false" once the looper runs the cancel message that Dialog
        // posts.
        ViewUtils.showStartupNoticeDialog(activity, recorder, false, "Notice", "Read me", "Left", "Right");
        Dialog kept = ShadowDialog.getLatestDialog();
        kept.findViewById(R.id.dialog_button2).performClick();
        assertTrue(kept.isShowing());
        kept.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // With autoDismiss the left press closes the web dialog and reports "left true" without a
        // cancel, since dismiss does not cancel.
        ViewUtils.showStartupNoticeDialog(activity, recorder, true, "Notice", "https://example.com", "Left", "Right");
        Dialog dismissed = ShadowDialog.getLatestDialog();
        dismissed.findViewById(R.id.dialog_button1).performClick();
        assertFalse(dismissed.isShowing());
        assertEquals("right false;cancel false;left true;", calls.toString());
    }

    @Test
    public void updateListenerOpensTheMarketPageOnTheRightButtonOnly() {
        // The update listener ignores the left button, so no activity starts.
        ViewUtils.showStartupNoticeDialog(activity, ViewUtils.getUpdateAppListener(activity), true,
                "Update", "https://example.com/whatsnew", "Later", "Update");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ViewUtils.showStartupNoticeDialog(activity, ViewUtils.getUpdateAppListener(activity), true,
                "Update", "https://example.com/whatsnew", "Later", "Update");
        // The right button starts an ACTION_VIEW intent for the expected market details URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=itembox.crayfish.luckyrooster", intent.getDataString());
    }

    @Test
    public void fadeOutPopupLeavesTheLayoutGone() {
        RelativeLayout popup = new RelativeLayout(activity);
        activity.addContentView(popup, new RelativeLayout.LayoutParams(100, 100));
        // The first call returns true and starts the fade. After two seconds of looper time the
        // layout is GONE, and a second call on the gone layout returns false.
        assertTrue(ViewUtils.fadeOutPopup(popup));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, popup.getVisibility());
        assertFalse(ViewUtils.fadeOutPopup(popup));
    }
}
