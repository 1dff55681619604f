/*
 * Holds two alert counters; they are written directly through the public fields and read through
 * the getters by the regen dialog.
 */
package ata.crayfish.casino.managers;

/**
 * Counts of the alerts the player has not acted on yet.
 */
public class NoticeManager {
    public int freeChipsCount;
    public int rewardInboxCount;

    public int getFreeChipsCount() {
        return freeChipsCount;
    }

    public int getRewardInboxCount() {
        return rewardInboxCount;
    }
}
