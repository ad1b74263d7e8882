/*
 * Foreground service that shows an ongoing notification and registers a ScreenReceiver for
 * screen-off broadcasts. Each start command goes to BackgroundRunner.run, which gets the
 * registration work and stopSelf as its two callbacks, and whatever it returns becomes the start
 * mode. The receiver is registered at most once per service instance, and only for a non-null
 * intent with no action. The screenReceiver field records that registration so onDestroy can undo
 * it. Both destruction and task removal end in BootScheduler.scheduleRestart.
 */
package com.mirefen.voca.unlock.chinese.act.unlock;

import prefs.PrefsStore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.Voca;
import com.mirefen.voca.unlock.chinese.act.settings.Settings;
import com.telriro.premiumhelper.util.u_2;

import lockscreen.BootScheduler;

import compat.BackgroundRunner;
import compat.NotificationChannelFactory;

public class ScreenService extends Service {

    private final String className = ScreenService.class.getSimpleName();
    /**
     * Stays null until the first qualifying start registers a receiver; once non-null, onDestroy
     * unregisters it.
     */
    private ScreenReceiver screenReceiver = null;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // handleStartIntent is the work to run and stopSelf the second callback; the int returned
        // by BackgroundRunner.run is handed back to the system as the start mode.
        return BackgroundRunner.run(
                this,
                () -> handleStartIntent(intent),
                this::stopSelf
        );
    }

    private void handleStartIntent(Intent intent) {
        registerScreenOffReceiver(intent);
    }

    private void registerScreenOffReceiver(Intent intent) {
        // The notification is shown again on every start unless "LOCK_NOTI_ON" has been stored as
        // false; when nothing is stored, it counts as on.
        if(PrefsStore.getBoolean(this, "LOCK_NOTI_ON", true)) showLockNotification(this);

        // A null intent, or one that carries any action, only refreshes the notification and
        // registers nothing.
        if(intent != null && intent.getAction() == null) {
            // The null check stops repeated start commands from registering a second receiver on
            // top of the first.
            if(screenReceiver == null) {
                screenReceiver = new ScreenReceiver();
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                // Android; 13 (33) 이상 ACTION_SCREEN_OFF, ACTION_SCREEN_ON 사용할 때 예외처리
                if(Build.VERSION.SDK_INT >= 33) registerReceiver(screenReceiver, filter, Context.RECEIVER_EXPORTED);
                else registerReceiver(screenReceiver, filter);
            }
        }
    }

    public void showLockNotification(Context context) {
        // The channel id is fixed, so every call creates or reuses the same channel; creating a
        // channel that already exists does not add a second one.
        final String CHANNEL_ID = "Channel_BLAB_voca-chn-test-start";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        builder.setSmallIcon(R.drawable.logo_round);
        builder.setContentTitle(getString(R.string.unlock_study_00));
        builder.setContentText(getString(R.string.unlock_study_01));
        // An ongoing notification cannot be swiped away by the user while the service stays in the
        // foreground.
        builder.setOngoing(true);
        // PRIORITY_DEFAULT and a channel of IMPORTANCE_NONE keep the persistent notice as quiet as
        // the platform allows.
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setShowWhen(false);

        Intent resultIntent = new Intent(context, Voca.class);
        u_2.a.D(resultIntent, Settings.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("notification", true);

        // Request code 0 with an equal intent makes the system return the same PendingIntent on
        // later calls; extras are not part of that equality.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_MUTABLE);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26; on older versions the channel id given to
        // the builder is ignored.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(NotificationChannelFactory.create(CHANNEL_ID, "Lock Screen", NotificationManager.IMPORTANCE_NONE));

        Notification notification = builder.build();
        // The id 60505 is the same on every call, so a repeated call replaces the shown
        // notification rather than adding another; from API 34 a foreground service type must be
        // declared, and special use is passed here.
        if(Build.VERSION.SDK_INT >= 34) startForeground(60505, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        else startForeground(60505, notification);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; clients that bind get no interface.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the ACTION_SCREEN_OFF broadcast receiver
        if(screenReceiver != null) unregisterReceiver(screenReceiver);

        // Runs after the receiver is unregistered, so the scheduling happens as the last step of
        // teardown.
        BootScheduler.scheduleRestart(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Called when the user removes the app's task while this service is running; it leads to
        // the same scheduling call as onDestroy.
        BootScheduler.scheduleRestart(this);
    }

}
