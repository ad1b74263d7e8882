package lockscreen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.mirefen.voca.unlock.chinese.act.unlock.AlarmReceiver;
import com.mirefen.voca.unlock.chinese.act.unlock.ScreenService;
import com.mirefen.voca.unlock.chinese.act.unlock.UnlockWorker;

import daily.word.DailyWordAlarm;
import prefs.PrefsStore;

/**
 * The lock screen's schedule and slider. While the lock is on (LOCK_ON), UnlockWorker is enqueued
 * to start ScreenService, which opens the lock screen when the screen turns off. The slider's
 * icon and hint fade as the thumb leaves the middle; its left end opens the app.
 */
public final class BootScheduler {

    private static final String WORK_NAME = "unlock";
    private static final long RESTART_DELAY_MS = 1000;

    private BootScheduler() {
    }

    /** The build merges no manifest initialiser, so the first call initialises WorkManager. */
    private static WorkManager workManager(Context context) {
        // initialize throws when WorkManager is already set up, so the check comes first; the
        // application context holds no activity.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context.getApplicationContext(), new Configuration.Builder().build());
        }
        return WorkManager.getInstance(context);
    }

    /** Enqueues UnlockWorker (one at a time) while the lock is on. */
    public static void scheduleAll(Context context) {
        // LOCK_ON defaults to true: with the key never written, the lock counts as on.
        if (!PrefsStore.getBoolean(context, "LOCK_ON", true)) return;
        // REPLACE cancels any pending or running work of this name before enqueueing, so repeated
        // calls never stack workers.
        workManager(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(UnlockWorker.class).build());
    }

    /**
     * schedule also arms the daily word; reschedule and attach arm only the lock work.
     */
    public static void schedule(Context context) { scheduleAll(context); DailyWordAlarm.scheduleDailyWord(context); }
    public static void reschedule(Context context) { scheduleAll(context); }

    /** A short alarm whose broadcast goes to AlarmReceiver, which re-arms through scheduleAll. */
    public static void scheduleRestart(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code and intent give the same PendingIntent, so a newer alarm replaces
        // an earlier one; FLAG_IMMUTABLE is required from API 31.
        PendingIntent restart = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP wakes the device; set() is inexact on newer API levels, so the delay is a
        // minimum.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RESTART_DELAY_MS, restart);
    }

    public static void attach(Activity activity) { scheduleAll(activity); }

    /** Starts the lock service (a start with no action registers its screen-off receiver). */
    public static void startLockService(Context context) {
        context.startService(new Intent(context, ScreenService.class));
    }

    public static void stopLockService(Context context) {
        // Cancelled before stopping, so a still-queued UnlockWorker cannot start the service again
        // afterwards.
        workManager(context).cancelUniqueWork(WORK_NAME);
        context.stopService(new Intent(context, ScreenService.class));
    }

    /** The slider's left end: leaves the lock screen for the app. */
    public static void dismissLock(Context context) {
        // Null when the package has no launcher activity; then only the finish below happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK because the context may not be an activity.
        if (intent != null) context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (context instanceof Activity) ((Activity) context).finish();
    }

    /** Slider progress 0..100: fully shown at the middle (50), gone at either end. */
    private static float fade(int progress) {
        // Progress 50 gives 1.0, 25 or 75 give 0.5, 0 or 100 give 0.0.
        return 1f - Math.abs(progress - 50) / 50f;
    }

    public static void updateSwipeIcon(Context context, int progress, ImageView icon) {
        icon.setAlpha(fade(progress));
    }

    public static void updateSwipeHint(Context context, int progress, TextView hint) {
        hint.setAlpha(fade(progress));
    }

    public static void onSlideLeft(Activity activity) { dismissLock(activity); }
    public static void updateThumbnail(Activity activity, int progress, ImageView icon) { updateSwipeIcon(activity, progress, icon); }
    public static void updateHint(Activity activity, int progress, TextView hint) { updateSwipeHint(activity, progress, hint); }
}
