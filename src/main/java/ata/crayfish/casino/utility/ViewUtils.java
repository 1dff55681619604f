/*
 * Static helpers for casino UI flows: fading out a popup layout, a dialog listener that opens a
 * store details page, choosing a web or plain notice dialog at startup, and the out-of-chips
 * dialog chain. The out-of-chips flow opens a quick purchase dialog, and its listener is handed on
 * to each later dialog. Cancelling one step calls the next step's decision method, so a cancelled
 * purchase leads to the diamond offer and a cancelled diamond offer leads to the regen offer.
 * Purchases and freebie collection run through managers on the CasinoApplication passed in. Their
 * results show up as toasts, metrics pings and a nav bar balance refresh.
 */
package ata.crayfish.casino.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ata.core.clients.RemoteClient;
import ata.core.dialogs.WebDialog;
import ata.core.util.DebugLog;
import ata.crayfish.casino.CasinoApplication;
import ata.crayfish.casino.MainActivity;
import ata.crayfish.casino.dialogs.CrayfishWebDialog;
import ata.crayfish.casino.dialogs.OutOfChipsDiamondDialog;
import ata.crayfish.casino.dialogs.OutOfChipsQuickPurchaseDialog;
import ata.crayfish.casino.dialogs.OutOfChipsRegenDialog;
import ata.crayfish.casino.listeners.OutOfChipsDialogListener;
import ata.crayfish.casino.models.PurchaseResult;
import ata.crayfish.casino.widgets.CrayfishStartupNoticeDialog;
import ata.crayfish.casino.widgets.NavBar;
import ata.crayfish.models.CrayfishProduct;

import itembox.crayfish.x.R;

/**
 * Static helper methods for working with view components.
 */
public class ViewUtils {
    /**
     * Log tag for the freebie collection callbacks in the out-of-chips flow.
     */
    private final static String TAG = ViewUtils.class.getName();

    /**
     * Provides an AlphaAnimation that fades out the given view (accelerating, over the course of 800 ms),
     * and registers it to start. If the view is already GONE, this action will not be performed.
     */
    public static boolean fadeOutPopup(final RelativeLayout layout) {
        // Returning false tells the caller no fade was started; only GONE is skipped, so an
        // INVISIBLE layout is still animated.
        if (layout.getVisibility() == View.GONE) {
            return false;
        }

        // Goes from fully opaque to fully transparent; the accelerate interpolator keeps the fade
        // slow at first and fast near the end of the 800 ms.
        Animation a  = new AlphaAnimation(1.0f, 0.0f);
        a.setInterpolator(new AccelerateInterpolator());
        a.setStartOffset(0);
        a.setDuration(800);
        // Setting GONE when the animation ends keeps the layout hidden and out of the layout pass;
        // without it the view returns to its normal drawn state once the animation finishes.
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationStart(Animation animation) {}
        });
        layout.setAnimation(a);
        layout.startAnimation(a);
        return true;
    }

	/**
	 * Only the right button does anything: it opens a store details page through the market
	 * scheme. The left, bottom and cancel callbacks do nothing, and every callback ignores
	 * autoDismissal. The captured activity must still be able to start activities when the button
	 * is pressed.
	 */
	public static WebDialog.WebDialogListener getUpdateAppListener(final Activity activity) {
		return new WebDialog.WebDialogListener() {
			@Override
			public void onLeftButton(boolean autoDismissal) {
				//do nothing
			}
			@Override
			public void onRightButton(boolean autoDismissal) {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=itembox.crayfish.luckyrooster"));
                activity.startActivity(intent);
			}
			@Override
			public void onBottomButton(boolean autoDismissal) {
				//do nothing
			}

			@Override
			public void onCancel(boolean autoDismissal) {
				//do nothing
			}
		};
	}
	
    /**
     * Display a simple modal dialog on startup with supplied parameters.
     */
    public static void showStartupNoticeDialog(Context context, WebDialog.WebDialogListener listener, boolean autoDismiss,
                                               String title, String message, String leftButton, String rightButton) {
        // Passing a null content url means the web dialog is used only when the message itself
        // starts with an http(s) scheme.
        showStartupNoticeDialog(context, listener, autoDismiss, title, message, leftButton, rightButton, null);
    }

    /**
     * Display a simple modal dialog on startup with supplied parameters.
     * If a content url is given, or the message itself is an http(s) url, a web dialog is shown instead.
     */
    public static void showStartupNoticeDialog(final Context context, final WebDialog.WebDialogListener listener, boolean autoDismiss,
                                               String title, String message, String leftButton, String rightButton,
                                               String content_url) {
        if ((message != null && (message.startsWith("http://") || message.startsWith("https://"))) || content_url != null) {
            if (content_url == null) content_url = message;//the url may come in the message field
            new CrayfishWebDialog(context, listener, content_url, false, autoDismiss, title, leftButton, rightButton).show();
        } else {
            new CrayfishStartupNoticeDialog(context, autoDismiss, listener, title, message, leftButton, rightButton).show();
        }
    }

    /**
     * A fragment that is not attached returns a null activity, which the overload below turns into
     * a no-op.
     */
    public static void showOutOfChipsDialog(final Fragment fragment, final CasinoApplication core,
                                            final NavBar navBar, long chips, long points) {
        showOutOfChipsDialog(fragment.getActivity(), core, navBar, chips, points);
    }

    /**
     * Shows an OutOfChips quick purchase modal to the user. If the user cancels it, a diamond
     * dialog and then a free chips dialog may be offered in turn.
     */
    public static void showOutOfChipsDialog(final Activity activity, final CasinoApplication core,
                                            final NavBar navBar, final long chips, final long points) {
        // Without an activity no dialog is built, so no callback below can run.
        if (activity == null) {
            return;
        }
        // The same anonymous listener is passed as this to the diamond and regen dialogs, so their
        // buttons also land in the methods below. Chips and points are passed on to the quick
        // purchase dialog.
        new OutOfChipsQuickPurchaseDialog(activity, new OutOfChipsDialogListener() {

            @Override
            public void onPurchaseCancel() {
                // The diamond offer needs a positive chips argument and a positive points balance
                // on the current user, not the points argument. Example: chips 500 with a balance
                // of 0 points skips straight to onDiamondCancel.
                if (chips > 0 && core.currentUser.bankAccount.points > 0)  {

                    new OutOfChipsDiamondDialog(activity, this).show();
                } else {
                    onDiamondCancel();
                }
            }

            @Override
            public void onDiamondCancel() {
                // With positive chips, the regen dialog appears only if the freebie status is
                // nonzero or at least one free-chips or reward-inbox notice exists; otherwise the
                // chain stops with nothing shown. Example: status 0, free chips 0, inbox 2 gives
                // hasAlert true, so the dialog is shown.
                if (chips > 0) {
                    boolean hasFreebie = core.freebie.getFreebieStatus() != 0;
                    boolean hasAlert = core.noticeManager.getFreeChipsCount() + core.noticeManager.getRewardInboxCount() > 0;
                    if (hasFreebie || hasAlert) {
                        new OutOfChipsRegenDialog(activity, this).show();
                    }
                } else {
                    onRegenCancel();
                }
            }

            // End of the chain; reached directly when chips is zero or less.
            @Override
            public void onRegenCancel() {
                // Do not play, do not collect, do not query for diamonds. the end.
            }

            @Override
            public void onBuyNow(final CrayfishProduct product) {
                // A toast and a metrics ping happen only for a non-null result, so a null success
                // result is silent. A failure shows the failure's friendly message.
                core.androidStoreManager.purchase(activity, product, new RemoteClient.Callback<PurchaseResult>() {
                    @Override
                    public void onSuccess(PurchaseResult result) throws RemoteClient.FriendlyException {
                        if(result != null) {
                            Toast.makeText(activity, "Purchase Completed", Toast.LENGTH_LONG).show();
                            core.metricsManager.pingEvent(R.string.metrics_store_slotmachine_broke_purchase);
                        }
                    }

                    @Override
                    public void onFailure(RemoteClient.Failure failure) {
                        Toast.makeText(activity, failure.friendlyMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onStore() {
                // The store, diamond machines and rewards inbox open only when the activity is a
                // MainActivity; from any other activity these buttons do nothing.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showIAPStore(core.getString(R.string.metrics_store_slotmachine_broke_store), 1);
                }
            }

            @Override
            public void onDiamondMachine() {
                if (activity instanceof MainActivity) ((MainActivity) activity).showDiamondMachines();
            }

            @Override
            public void onRegen() {
                // The media event starts before the collection request, so it fires whether or not
                // the collection succeeds.
                core.mediaManager.startEventOneShot("FreebieCollect");
                core.rewardManager.collectFreebie(new RemoteClient.Callback<Void>() {
                    @Override
                    public void onSuccess(Void response) throws RemoteClient.FriendlyException {
                        DebugLog.d(TAG, "Successfully collected reward.");
                        core.metricsManager.pingEventOnce(R.string.metrics_progress_freebie);
                        // The balance is refreshed only after a successful collection, so navBar
                        // must be non-null by the time the callback runs.
                        navBar.updateBalance(false);
                    }
                    @Override
                    public void onFailure(RemoteClient.Failure failure) {
                        DebugLog.e(TAG, "Failed to collect reward.");
                        // A failure is logged and shown once, with no retry.
                        Toast.makeText(activity, "Failed to collect bonus chips. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onCollectChips() {
                if (activity instanceof MainActivity) ((MainActivity)activity).showRewardsInbox();
            }
        }, chips, points).show();
    }
}
