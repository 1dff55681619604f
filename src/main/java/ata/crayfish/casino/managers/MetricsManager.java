/*
 * Resolves each event's resource id to its string and logs it. For once-only events, a private
 * preferences file remembers per event string that the event was sent.
 */
package ata.crayfish.casino.managers;

import android.content.Context;
import android.content.SharedPreferences;

import ata.core.util.DebugLog;

/**
 * Sends metrics events, each named by a string resource. The analytics backend is not part of
 * this source: the DebugLog line is the send.
 */
public class MetricsManager {
    private static final String TAG = MetricsManager.class.getName();

    private final Context context;
    private final SharedPreferences sentOnce;

    public MetricsManager(Context context) {
        this.context = context;
        sentOnce = context.getSharedPreferences("metrics_sent_once", Context.MODE_PRIVATE);
    }

    public void pingEvent(int resId) {
        DebugLog.d(TAG, "event " + context.getString(resId));
    }

    /**
     * Sends the event only the first time on this install.
     */
    public void pingEventOnce(int resId) {
        String event = context.getString(resId);
        if (sentOnce.getBoolean(event, false)) {
            return;
        }
        // The flag is written before the send. apply() updates the in-memory preferences at once
        // and writes the file in the background, so an immediate second call already returns
        // early.
        sentOnce.edit().putBoolean(event, true).apply();
        pingEvent(resId);
    }
}
