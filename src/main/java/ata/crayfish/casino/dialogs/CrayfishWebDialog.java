/*
 * Passes every argument unchanged to WebDialog's public constructor, which supplies no message, so
 * a null url leaves the message empty.
 */
package ata.crayfish.casino.dialogs;

import android.content.Context;

import ata.core.dialogs.WebDialog;

/**
 * The app's web dialog, e.g. a startup notice whose content is a web page.
 */
public class CrayfishWebDialog extends WebDialog {
    public CrayfishWebDialog(Context context, WebDialogListener listener, String url, boolean cancelable,
                             boolean autoDismiss, String title, String leftButton, String rightButton) {
        super(context, listener, url, cancelable, autoDismiss, title, leftButton, rightButton);
    }
}
