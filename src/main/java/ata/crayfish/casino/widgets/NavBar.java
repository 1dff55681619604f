/*
 * Reads the balance from the application's current user at each call and formats chips and points
 * with the nav_balance string. When asked, it fades the text from 20 percent opacity to full over
 * 400 ms.
 */
package ata.crayfish.casino.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import ata.crayfish.casino.CasinoApplication;
import ata.crayfish.casino.models.User;

import itembox.crayfish.x.R;

/**
 * The bar at the top of the screen with the player's chips and points.
 */
public class NavBar extends TextView {

    public NavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the current balance; with animate, the new balance fades in.
     */
    public void updateBalance(boolean animate) {
        // The application context must be a CasinoApplication. The text changes only when this
        // method is called again.
        User.BankAccount account = ((CasinoApplication) getContext().getApplicationContext()).currentUser.bankAccount;
        setText(getContext().getString(R.string.nav_balance, account.chips, account.points));
        if (animate) {
            Animation fadeIn = new AlphaAnimation(0.2f, 1.0f);
            fadeIn.setDuration(400);
            startAnimation(fadeIn);
        }
    }
}
