/*
 * Always passes a null url, so the message text shows instead of a page, and the notice is always
 * cancelable; only autoDismiss varies.
 */
package ata.crayfish.casino.widgets;

import android.content.Context;

import ata.core.dialogs.WebDialog;

/**
 * The notice shown on startup: a title, a plain message and left and right buttons.
 */
public class CrayfishStartupNoticeDialog extends WebDialog {
    public CrayfishStartupNoticeDialog(Context context, boolean autoDismiss, WebDialogListener listener,
                                       String title, String message, String leftButton, String rightButton) {
        super(context, listener, null, message, true, autoDismiss, title, leftButton, rightButton);
    }
}
