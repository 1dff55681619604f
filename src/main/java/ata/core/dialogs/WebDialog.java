/*
 * Builds a modal dialog from the shared dialog layout and fills in the title and message, or loads
 * the url into a WebView in place of the message. Each non-null button text reveals its button and
 * wires a click that may dismiss and then reports left or right with the autoDismiss flag, so the
 * listener knows whether the dialog is still open. Back, when cancelable, or cancel() reports
 * onCancel. A plain dismiss never does, so an auto-dismissing press is not also reported as a
 * cancel.
 */
package ata.core.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import itembox.crayfish.x.R;

/**
 * A modal dialog with a title, a web page and left and right buttons. A button whose text is null
 * is hidden. A press dismisses the dialog only when autoDismiss is set, then tells the listener,
 * which may be null.
 */
public class WebDialog extends Dialog {

    public interface WebDialogListener {
        void onLeftButton(boolean autoDismissal);

        void onRightButton(boolean autoDismissal);

        void onBottomButton(boolean autoDismissal);

        void onCancel(boolean autoDismissal);
    }

    private final WebDialogListener listener;
    private final boolean autoDismiss;

    public WebDialog(Context context, WebDialogListener listener, String url, boolean cancelable,
                     boolean autoDismiss, String title, String leftButton, String rightButton) {
        this(context, listener, url, null, cancelable, autoDismiss, title, leftButton, rightButton);
    }

    /**
     * With a null url, the message is shown in place of the web page.
     */
    protected WebDialog(Context context, WebDialogListener listener, String url, String message, boolean cancelable,
                        boolean autoDismiss, String title, String leftButton, String rightButton) {
        super(context);
        this.listener = listener;
        this.autoDismiss = autoDismiss;
        // Must come before setContentView, because Android refuses window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        // With a url the message text stays set but its view is hidden, and the web view takes its
        // place.
        if (url != null) {
            findViewById(R.id.dialog_message).setVisibility(View.GONE);
            WebView webView = findViewById(R.id.dialog_web);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
        showButton(R.id.dialog_button1, leftButton, true);
        showButton(R.id.dialog_button2, rightButton, false);
        setOnCancelListener(dialog -> {
            if (this.listener != null) {
                this.listener.onCancel(this.autoDismiss);
            }
        });
    }

    /**
     * With a null text the button keeps the layout's visibility, which the tests find GONE. For
     * example, left "Later" and right null show only the left button.
     */
    private void showButton(int id, String text, boolean left) {
        if (text == null) {
            return;
        }
        TextView button = findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> {
            // Dismissing first means the listener runs with this dialog already closed.
            if (autoDismiss) {
                dismiss();
            }
            if (listener == null) {
                return;
            }
            if (left) {
                listener.onLeftButton(autoDismiss);
            } else {
                listener.onRightButton(autoDismiss);
            }
        });
    }
}
