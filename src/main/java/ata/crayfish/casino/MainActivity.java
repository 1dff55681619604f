/*
 * Lays out the lobby, shows the starting balance in NavBar, and switches sections on request. Each
 * show method passes one id to showSection, which makes that section visible and every other
 * listed section GONE.
 */
package ata.crayfish.casino;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import ata.core.util.DebugLog;
import ata.crayfish.casino.widgets.NavBar;

import itembox.crayfish.x.R;

/**
 * The lobby: the NavBar with the balance, and the store, diamond machines and rewards inbox
 * sections, of which one at a time is in view.
 */
public class MainActivity extends Activity {
    private final static String TAG = MainActivity.class.getName();

    /**
     * Every section that showSection toggles must be listed here, because a section missing from
     * the array is never hidden.
     */
    private final int[] sectionIds = {R.id.store, R.id.diamond_machines, R.id.rewards_inbox};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        ((NavBar) findViewById(R.id.nav_bar)).updateBalance(false);
    }

    /**
     * The source and tab are only logged; every call opens the same store section.
     */
    public void showIAPStore(String source, int tab) {
        DebugLog.d(TAG, "Store opened from " + source + " on tab " + tab);
        showSection(R.id.store);
    }

    public void showDiamondMachines() {
        showSection(R.id.diamond_machines);
    }

    public void showRewardsInbox() {
        showSection(R.id.rewards_inbox);
    }

    private void showSection(int id) {
        for (int sectionId : sectionIds) {
            findViewById(sectionId).setVisibility(sectionId == id ? View.VISIBLE : View.GONE);
        }
    }
}
