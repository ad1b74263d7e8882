/*
 * Every getter returns the given default for a null key and every setter ignores one, so a null
 * key never reaches SharedPreferences. Writes use apply, which updates the in-memory values at
 * once and saves to disk in the background.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one preferences file; every screen reads and writes its settings here. */
public class PrefsStore {

    /**
     * No instance is needed, since every method is static.
     */
    protected PrefsStore() {
    }

    private static SharedPreferences prefs(Context context) {
        // The file name is the package name plus "_preferences", the same file the platform's
        // default preferences use; the application context keeps no screen alive.
        return context.getApplicationContext()
                .getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return key == null ? def : prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (key != null) prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return key == null ? def : prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        if (key != null) prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Same as putInt under another name.
     */
    public static void putValue(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static float getFloat(Context context, String key, float def) {
        return key == null ? def : prefs(context).getFloat(key, def);
    }

    public static void putFloat(Context context, String key, float value) {
        if (key != null) prefs(context).edit().putFloat(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return key == null ? def : prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        if (key != null) prefs(context).edit().putString(key, value).apply();
    }
}
