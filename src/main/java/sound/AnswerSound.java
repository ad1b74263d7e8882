package sound;

import android.content.Context;
import android.media.SoundPool;

import prefs.PrefsStore;

/** Plays the correct or wrong answer's sound effect while sound effects are on (SOUND_EFFECTS_ON). */
public final class AnswerSound {

    private AnswerSound() {
    }

    /** Plays the sample once it has loaded; its loudness is the music stream's. */
    public static void play(Context context, boolean loaded, int soundId, SoundPool pool) {
        // Nothing plays until the sample has loaded, or while SOUND_EFFECTS_ON is off. It is on
        // until it is stored.
        if (loaded && pool != null && PrefsStore.getBoolean(context, "SOUND_EFFECTS_ON", true)) {
            // Full left and right volume, priority 1, no loop, normal rate.
            pool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
