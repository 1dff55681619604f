/*
 * Maps an event name to a raw resource, loads each sound once, and replays it from memory
 * afterwards, with at most four streams playing at a time.
 */
package ata.crayfish.casino.managers;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.util.Locale;

/**
 * Plays the sounds of game events. An event's sound is the raw resource named as the event in
 * lower case, e.g. FreebieCollect plays res/raw/freebiecollect.
 */
public class MediaManager {
    private final Context context;
    private final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(4).build();
    private final SparseIntArray sampleIds = new SparseIntArray();

    public MediaManager(Context context) {
        this.context = context;
        // A sound plays once its first load completes; later calls play the loaded sample.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Status 0 is a successful load; a failed load stays silent.
                if (status == 0) {
                    pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                }
            }
        });
    }

    public void startEventOneShot(String event) {
        // getIdentifier returns 0 when no such resource exists, so unknown events are ignored.
        // Locale.ROOT keeps the lowercasing the same on every device locale.
        int resId = context.getResources().getIdentifier(event.toLowerCase(Locale.ROOT), "raw", context.getPackageName());
        if (resId == 0) {
            return;
        }
        // SparseIntArray.get answers 0 for an unseen key, which marks a sound as not loaded yet.
        // The first call only starts the load, and the completion listener plays the sound.
        int sampleId = sampleIds.get(resId);
        if (sampleId != 0) {
            soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
        } else {
            sampleIds.put(resId, soundPool.load(context, resId, 1));
        }
    }
}
