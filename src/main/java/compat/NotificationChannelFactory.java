/*
 * Wraps the NotificationChannel constructor so that channel creation sits in one API-26 class.
 */
package compat;

import android.app.NotificationChannel;

import androidx.annotation.RequiresApi;

/** Builds the app's notification channels (API 26+; callers check). */
@RequiresApi(26)
public final class NotificationChannelFactory {

    private NotificationChannelFactory() {
    }

    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * Same as create; both names give a new channel on each call.
     */
    public static NotificationChannel createChannel(String id, String name, int importance) { return create(id, name, importance); }
}
