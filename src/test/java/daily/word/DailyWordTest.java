/*
 * Tests the daily-word alarm chain. Scheduling sets one alarm: the DAILY action at today's
 * DAILY_WORD_TIME if that time is still ahead, otherwise the SET_TIME setter at
 * DateUtil.getSetTime(), which schedules again when it fires. Firing DAILY posts notification
 * 60504 with the course's word, whose tap opens PopupDailyWord, and replaces itself with the
 * setter. setUp clears WorkManager, shifts the default time zone, runs AsyncTask work inline, and
 * seeds and chooses course 1. Further tests cover boot, having no course, and the popup's buttons.
 */
package daily.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.dailyword.DailyWordReceiver;
import com.mirefen.voca.unlock.chinese.act.popup.PopupDailyWord;
import com.mirefen.voca.unlock.chinese.act.study.StudyChapterList;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;

import bookmark.BookmarkStore;
import lockscreen.BootScheduler;
import prefs.PrefsStore;
import store.WordListCache;
import user.UserStatus;
import util.AssetReader;
import util.DateUtil;

import java.util.Calendar;
import java.util.List;

import lockscreen.FreshWorkManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Jobs 25-26: the daily word alarm, its notification and the popup it opens, on course 1 of the
 * sample data. The alarm times follow the real clock in a time zone where it is now midday
 * ("23:59" is ahead of now, "00:00" behind).
 */
@RunWith(RobolectricTestRunner.class)
public class DailyWordTest {

    /**
     * The two actions DailyWordReceiver answers to: DAILY posts the word, and SET_TIME schedules
     * again for the next day.
     */
    private static final String DAILY = "com.mirefen.voca.unlock.chinese.action.DAILY_WORD_TIME";
    private static final String SET_TIME = "com.mirefen.voca.unlock.chinese.action.SET_TIME";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Course 1 loaded as PopupCourse loads it, and chosen. */
    @Before
    public void loadCourse() throws Exception {
        // Without this, WorkManager state left by an earlier test could hide whether boot handling
        // sets up the "unlock" work by itself.
        FreshWorkManager.reset();
        MiddayTimeZone.set();
        // Runs AsyncTask work on the calling thread, so the notification is already posted when
        // fire returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);  // the notifier's word lookup
        WordJSON json = new Gson().fromJson(AssetReader.readText(ctx, "json/en/getWordList1.json"), WordJSON.class);
        WordListCache.store(ctx, 1, json.getWord_list());
        // Course 1 is the chosen course. A value of -1 means no course is chosen.
        PrefsStore.putInt(ctx, "COURSE", 1);
    }

    @After
    public void machineTimeZone() {
        MiddayTimeZone.restore();
    }

    /**
     * Exactly one alarm is expected, which shows that each reschedule replaced the earlier alarm
     * rather than adding a second.
     */
    private ScheduledAlarm onlyAlarm() {
        List<ScheduledAlarm> all = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private Intent intentOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * Today's date at the given time in the current default zone, the midday zone set in setUp.
     * For example, (23, 59) gives one minute before local midnight tonight.
     */
    private static long today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void fire(ScheduledAlarm alarm) {
        shadowOf(alarms).fireAlarm(alarm);
        // Idling the main looper lets the broadcast receiver that the alarm reached actually run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void deliver(Intent intent) {
        ctx.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstSchedulingArmsTheAlarmWhichPostsTheWordThatOpensThePopup() throws Exception {
        PrefsStore.putString(ctx, "DAILY_WORD_TIME", "23:59");
        BootScheduler.schedule(ctx);  // what the chapter list runs once notifications are allowed
        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(today(23, 59), alarm.getTriggerAtMs());
        assertEquals(DAILY, intentOf(alarm).getAction());
        assertEquals(DailyWordReceiver.class.getName(), intentOf(alarm).getComponent().getClassName());

        fire(alarm);
        Notification n = shadowOf(notifications).getNotification(60504);
        TextView word = n.contentView.apply(ctx, new FrameLayout(ctx)).findViewById(R.id.noti_word);
        Intent[] tap = shadowOf(n.contentIntent).getSavedIntents();
        // The last of the PendingIntent's intents is the activity that opens on top; any earlier
        // ones sit beneath it in the back stack.
        Intent open = tap[tap.length - 1];
        assertEquals(PopupDailyWord.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("course", 0));
        // The word on the notification is course 1's word for the wordId carried in the tap
        // intent.
        assertEquals(UserStatus.getWord(ctx, 1, open.getIntExtra("wordId", 0)).getWord(), word.getText().toString());
        // the next day's alarm replaces today's
        assertEquals(SET_TIME, intentOf(onlyAlarm()).getAction());
        assertEquals(DateUtil.getSetTime().getTimeInMillis(), onlyAlarm().getTriggerAtMs());

        PopupDailyWord popup = Robolectric.buildActivity(PopupDailyWord.class, open).setup().get();
        assertEquals(word.getText().toString(), ((Button) popup.findViewById(R.id.button_word)).getText().toString());
    }

    @Test
    public void aTimeAlreadyPastArmsTheNextDaySetterWhichArmsTheDailyWord() {
        // In the midday zone, "00:00" has already passed, so no word alarm is set for today; only
        // the next-day setter is.
        PrefsStore.putString(ctx, "DAILY_WORD_TIME", "00:00");
        DailyWordAlarm.scheduleDailyWord(ctx);
        ScheduledAlarm setter = onlyAlarm();
        assertEquals(SET_TIME, intentOf(setter).getAction());
        assertEquals(DateUtil.getSetTime().getTimeInMillis(), setter.getTriggerAtMs());

        PrefsStore.putString(ctx, "DAILY_WORD_TIME", "23:59");  // the day has turned
        // When the setter fires, it reads the time again, finds it still ahead, and schedules the
        // DAILY alarm.
        fire(setter);
        assertEquals(DAILY, intentOf(onlyAlarm()).getAction());
    }

    @Test
    public void bootReArmsTheDailyWordAndTheLockScreen() throws Exception {
        PrefsStore.putString(ctx, "DAILY_WORD_TIME", "23:59");
        // setPackage limits delivery to this app's receivers. Boot sets both the daily-word alarm
        // and one "unlock" work entry.
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName()));
        assertEquals(today(23, 59), onlyAlarm().getTriggerAtMs());
        assertEquals(DAILY, intentOf(onlyAlarm()).getAction());
        assertEquals(1, WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("unlock").get().size());
    }

    @Test
    public void noCourseChosenPostsNothing() {
        // With no course chosen, the receiver posts no notification and schedules neither alarm.
        PrefsStore.putInt(ctx, "COURSE", -1);
        deliver(new Intent(DAILY).setClass(ctx, DailyWordReceiver.class));
        assertNull(shadowOf(notifications).getNotification(60504));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /**
     * Sends a down and then an up event at (0, 0), which reach touch listeners as well as click
     * handling. The meaning and translation buttons are tapped this way.
     */
    private static void tap(android.view.View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void popupRevealsBookmarksAndGoesToTheChapters() {
        // Opens the popup directly for word 2 of course 1, as a notification tap would.
        Intent open = new Intent(ctx, PopupDailyWord.class).putExtra("wordId", 2).putExtra("course", 1)
                .putExtra("notification", true).putExtra("show_relaunch", false);
        PopupDailyWord popup = Robolectric.buildActivity(PopupDailyWord.class, open).setup().get();
        Button meaning = popup.findViewById(R.id.button_meaning);
        // The meaning stays hidden behind "  ?" until the button is tapped.
        assertEquals("  ?", meaning.getText().toString());
        tap(meaning);
        assertEquals("thank you", meaning.getText().toString());
        tap(popup.findViewById(R.id.button_translation));
        assertEquals("Thank you for your help.", ((Button) popup.findViewById(R.id.button_translation)).getText().toString());

        assertFalse(BookmarkStore.isBookmarked(ctx, 1, 2));
        popup.findViewById(R.id.button_favorite).performClick();
        assertTrue(BookmarkStore.isBookmarked(ctx, 1, 2));

        // The chapter button opens StudyChapterList.
        popup.findViewById(R.id.button_chapter).performClick();
        assertEquals(StudyChapterList.class.getName(),
                shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }
}
