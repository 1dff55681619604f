/*
 * Creates the player and the managers once per process and keeps them in public fields that
 * screens reach through getApplication(). The store and reward managers receive the same
 * BankAccount object that NavBar reads, so their credits show up in the balance. The freebie is
 * shared by the reward manager and the regen dialog.
 */
package ata.crayfish.casino;

import android.app.Application;

import ata.crayfish.casino.managers.AndroidStoreManager;
import ata.crayfish.casino.managers.MediaManager;
import ata.crayfish.casino.managers.MetricsManager;
import ata.crayfish.casino.managers.NoticeManager;
import ata.crayfish.casino.managers.RewardManager;
import ata.crayfish.casino.models.Freebie;
import ata.crayfish.casino.models.User;

/**
 * The application: holds the player and the managers the screens share. Their state starts
 * empty; the game server that fills it is not part of this source.
 */
public class CasinoApplication extends Application {
    public User currentUser;
    public Freebie freebie;
    public NoticeManager noticeManager;
    public AndroidStoreManager androidStoreManager;
    public MetricsManager metricsManager;
    public MediaManager mediaManager;
    public RewardManager rewardManager;

    @Override
    public void onCreate() {
        super.onCreate();
        currentUser = new User();
        freebie = new Freebie();
        noticeManager = new NoticeManager();
        // Needs currentUser built first. Replacing currentUser later would leave these managers
        // crediting the old account.
        androidStoreManager = new AndroidStoreManager(currentUser.bankAccount);
        metricsManager = new MetricsManager(this);
        mediaManager = new MediaManager(this);
        rewardManager = new RewardManager(freebie, currentUser.bankAccount);
    }
}
