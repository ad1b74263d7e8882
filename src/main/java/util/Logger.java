package util;

import android.util.Log;

/** Debug log of the data and lock-screen code. */
public final class Logger {

    private Logger() {
    }

    public static void log(String msg) {
        // Every message goes under the single tag "Voca" at debug level.
        Log.d("Voca", msg);
    }
}
