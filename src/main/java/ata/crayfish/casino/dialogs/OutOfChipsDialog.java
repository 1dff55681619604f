/*
 * Sets up the layout, title and message, plus a visible third button that cancels; subclasses then
 * call offer for buttons one and two. An offer dismisses, which does not fire the cancel listener,
 * so onCancel runs only for "No thanks" or back. The offer's action runs after the dialog has
 * closed, so it is free to open the next dialog.
 */
package ata.crayfish.casino.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import itembox.crayfish.x.R;

/**
 * What the out of chips dialogs share: a title, a message and up to two offers, then "No thanks".
 * An offer dismisses the dialog and runs its action; "No thanks" or back cancels, and cancelling
 * runs onCancel.
 */
abstract class OutOfChipsDialog extends Dialog {

    OutOfChipsDialog(Activity activity, int title, String message, final Runnable onCancel) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        // onCancel must be non-null, or cancelling throws.
        setOnCancelListener(dialog -> onCancel.run());
        TextView noThanks = findViewById(R.id.dialog_button3);
        noThanks.setVisibility(View.VISIBLE);
        noThanks.setOnClickListener(view -> cancel());
    }

    /**
     * Shows the offer on the given button; a null text leaves it hidden.
     */
    void offer(int buttonId, String text, final Runnable action) {
        if (text == null) {
            return;
        }
        TextView button = findViewById(buttonId);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> {
            dismiss();
            action.run();
        });
    }
}
