package sound;

import android.content.Context;
import android.media.AudioManager;

import prefs.PrefsStore;

/** The app's volume: "VOLUME" in music-stream steps, applied to the device's music stream. */
public final class SoundSettings {

    private SoundSettings() {
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getMaxVolume(Context context) {
        // The upper bound of the music stream's volume steps.
        return audio(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /** The stored volume; until one is stored, the device's current music volume. */
    public static int getVolume(Context context) {
        return PrefsStore.getInt(context, "VOLUME", audio(context).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    public static void applyVolume(Context context) {
        // Flag 0 sets the volume without showing the system volume panel.
        audio(context).setStreamVolume(AudioManager.STREAM_MUSIC, getVolume(context), 0);
    }

    /** What speech plays at: the volume, or 0 while sound is off (SOUND_ON). */
    public static int getPlayVolume(Context context) {
        // SOUND_ON is on until it is stored, so the stored volume applies by default.
        return PrefsStore.getBoolean(context, "SOUND_ON", true) ? getVolume(context) : 0;
    }
}
