package compat;

import android.app.Service;
import android.content.Context;

import util.Logger;

/** Runs the lock service's start work, which Android may refuse while the app is in the background. */
public final class BackgroundRunner {

    private BackgroundRunner() {
    }

    /**
     * Runs the work and returns the service's restart mode; a refused start runs onFail instead.
     * The start intent is redelivered on a restart, so the service registers its receiver again.
     */
    public static int run(Service service, Runnable work, Runnable onFail) {
        try {
            work.run();
            return Service.START_REDELIVER_INTENT;
        } catch (RuntimeException e) {
            Logger.log("start refused: " + e);
            onFail.run();
            // After a failure the system is asked not to restart the service; onFail has already
            // run.
            return Service.START_NOT_STICKY;
        }
    }

    /** Runs the work; a refused start is logged, not thrown. */
    public static void run(Context context, Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            Logger.log("start refused: " + e);
        }
    }
}
