/*
 * Drives the lock-screen chain under Robolectric. An alarm broadcast enqueues the unique work
 * "unlock", the work starts ScreenService, and the service posts its foreground notification and
 * answers each screen-off broadcast by launching UnlockStudy or UnlockTest. setUp gives each test
 * a synchronous WorkManager and seeds the course list and course 1's words from the bundled JSON,
 * so the activities have data to show. Small helpers start the service, send screen-off broadcasts
 * and release sliders. The study and quiz tests then click through the activities and check
 * results in the prefs, stores and started intents.
 */
package com.mirefen.voca.unlock.chinese.act.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import bookmark.BookmarkStore;
import com.google.gson.Gson;
import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.Voca;
import com.mirefen.voca.unlock.chinese.act.course.CourseAtFirst;
import com.mirefen.voca.unlock.chinese.act.test.TestList;
import com.mirefen.voca.unlock.chinese.bean.json.CourseJSON;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;
import data.repo.CourseRepo;
import java.util.ArrayList;
import java.util.List;
import lockscreen.BootScheduler;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;
import prefs.PrefsStore;
import review.ReviewStore;
import store.CourseStore;
import store.StudyStore;
import store.WordListCache;
import user.UserStatus;
import util.AssetReader;
import util.DateUtil;

/** Jobs 22-24: the lock-screen service and its schedule, study and quiz on the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * The application context that every store, broadcast and shadow in these tests goes through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // With SynchronousExecutor, enqueued work runs inside the enqueue call. The unlock work's
        // state can therefore be read as SUCCEEDED straight after AlarmReceiver.onReceive returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        CourseStore.saveCourses(app, new Gson().fromJson(AssetReader.readText(app, "json/en/getCourseList.json"), CourseJSON.class).getCourse_list());
        // Course 1's full word list. The study and quiz tests rely on its word ids (3, 4 and the
        // next chapter's first word), and the daily-refresh test overwrites it with a shorter
        // copy.
        WordListCache.saveWords(app, 1, words());
    }

    private ArrayList<WordBean> words() {
        // Parses the asset again on each call, so a caller can trim the returned list without
        // touching the list saved in setUp.
        return new Gson().fromJson(AssetReader.readText(app, "json/en/getWordList1.json"), WordJSON.class).getWord_list();
    }

    private List<WorkInfo> unlockWork() throws Exception {
        // get() blocks on the future. An empty list means nothing was ever enqueued under that
        // unique name.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("unlock").get();
    }

    private ScreenService startService(Intent intent) {
        // Runs onCreate and then onStartCommand (flags 0, startId 1), as the system does for a
        // started service, and returns the instance for shadow checks.
        return Robolectric.buildService(ScreenService.class, intent).create().startCommand(0, 1).get();
    }

    private Class<?> screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast only reaches the service's registered receiver once the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The activity is launched from a service context, so it must carry
        // FLAG_ACTIVITY_NEW_TASK. If no activity was started, started is null and this line throws
        // instead.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return shadowOf(started).getIntentClass();
    }

    /**
     * setProgress on its own never calls onStopTrackingTouch, which is where the screens decide
     * what a slide means. The listener is read from SeekBar's private mOnSeekBarChangeListener and
     * called directly, which acts as a finger lifting at the given progress.
     */
    private void slide(Activity activity, int seekBarId, int progress) {
        SeekBar bar = activity.findViewById(seekBarId);
        bar.setProgress(progress);
        SeekBar.OnSeekBarChangeListener l = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        l.onStopTrackingTouch(bar);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Job 22: the alarm re-arms the worker, the worker starts the service, the service posts its
    // notification and opens the lock screen on screen off; destroying it re-arms the worker
    // through the restart alarm.
    @Test
    public void workerStartsServiceWhichOpensTheLockScreenOnScreenOff() throws Exception {
        // Called directly with an empty intent. The synchronous executor means the worker has
        // already run when this returns.
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(WorkInfo.State.SUCCEEDED, unlockWork().get(0).getState());
        // Robolectric records the worker's startService rather than running it. The recorded
        // intent is used to build the real service.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenService.class.getName(), start.getComponent().getClassName());

        ServiceController<ScreenService> controller = Robolectric.buildService(ScreenService.class, start);
        ScreenService service = controller.create().startCommand(0, 1).get();
        assertEquals(60505, shadowOf(service).getLastForegroundNotificationId());
        Notification n = shadowOf(service).getLastForegroundNotification();
        // The foreground notification's tap opens Voca with the boolean extra "notification" set
        // to true.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Voca.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("notification", false));

        // With LOCK_STUDIED_ON still unset, screen off opens the study screen. After it is set to
        // true, screen off opens the quiz.
        assertEquals(UnlockStudy.class, screenOff());
        PrefsStore.putBoolean(app, "LOCK_STUDIED_ON", true);
        assertEquals(UnlockTest.class, screenOff());

        controller.destroy();  // sets a short alarm to AlarmReceiver, which re-arms the worker
        // Destroying the service does not restart it directly; the restart only comes through the
        // alarm.
        assertNull(shadowOf(app).getNextStartedService());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm restart = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        // Firing sends the alarm's PendingIntent. Idling runs AlarmReceiver, which enqueues the
        // work, and the synchronous work starts the service again.
        shadowOf(alarms).fireAlarm(restart);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void switchedOffLockSchedulesNothingAndSwitchedOffNoticeShowsNone() throws Exception {
        // With LOCK_ON false, scheduleAll enqueues no unlock work and starts no service.
        PrefsStore.putBoolean(app, "LOCK_ON", false);
        BootScheduler.scheduleAll(app);
        assertTrue(unlockWork().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());

        // With LOCK_NOTI_ON false, the service runs without a foreground notification but still
        // opens the study screen on screen off.
        PrefsStore.putBoolean(app, "LOCK_NOTI_ON", false);
        ScreenService service = startService(new Intent(app, ScreenService.class));
        assertNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(UnlockStudy.class, screenOff());
    }

    // Job 23: study on the lock screen from the saved word, the one-time notice, toggles, bookmark,
    // next/previous, the chapter summary with its test button, and both slider ends.
    @Test
    public void studyOnTheLockScreen() {
        // Word id 4 of course 1 is "早上好". LOCK_NOTICE is not yet set, so opening the screen also
        // starts UnlockNotice.
        PrefsStore.putInt(app, "WORD_ID", 4);
        UnlockStudy study = Robolectric.buildActivity(UnlockStudy.class).setup().get();
        assertEquals("早上好", text(study, R.id.act_unlock_word));
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockNotice.class.getName(), notice.getComponent().getClassName());
        UnlockNotice noticeScreen = Robolectric.buildActivity(UnlockNotice.class, notice).setup().get();
        noticeScreen.findViewById(R.id.unlock_notice_confirm).performClick();
        // Confirming the notice stores LOCK_NOTICE as true and closes the notice screen.
        assertTrue(PrefsStore.getBoolean(app, "LOCK_NOTICE", false) && noticeScreen.isFinishing());

        study.findViewById(R.id.act_unlock_word_toggle_button).performClick();
        study.findViewById(R.id.act_unlock_translation_toggle_button).performClick();
        // The read defaults (true, 2) differ from the expected values, so these asserts pass only
        // if the toggles really wrote STUDY_WORD and STUDY_TRANSLATION. The hidden word is
        // INVISIBLE, so it keeps its place in the layout.
        assertFalse(PrefsStore.getBoolean(app, "STUDY_WORD", true));
        assertEquals(0, PrefsStore.getInt(app, "STUDY_TRANSLATION", 2));
        assertEquals(View.INVISIBLE, study.findViewById(R.id.act_unlock_word).getVisibility());

        study.findViewById(R.id.unlock_word_bookmark).performClick();
        assertTrue(BookmarkStore.isBookmarked(app, 1, 4));

        // From word 4, previous shows word 3, "再见", and saves WORD_ID 3.
        study.findViewById(R.id.act_unlock_study_previous).performClick();
        assertEquals("再见", text(study, R.id.act_unlock_word));
        assertEquals(3, PrefsStore.getInt(app, "WORD_ID", 0));
        // The first next goes back to word 4, the last word of chapter 1. The second next passes
        // the chapter end and shows the summary layout in place of a word.
        study.findViewById(R.id.act_unlock_study_next).performClick();
        study.findViewById(R.id.act_unlock_study_next).performClick();
        assertEquals(View.VISIBLE, study.findViewById(R.id.act_study_answer_layout).getVisibility());
        // Finishing the chapter leaves one entry for course 1 as read by loadChapters(app, 1, 0).
        assertEquals(1, CourseRepo.loadChapters(app, 1, 0).size());
        study.findViewById(R.id.act_study_test_button).performClick();
        Intent test = shadowOf(app).getNextStartedActivity();
        assertEquals(TestList.class.getName(), test.getComponent().getClassName());
        // The summary's test button opens TestList with type 3 for chapter 1.
        assertEquals(3, test.getIntExtra("type", 0));
        assertEquals(1, test.getIntExtra("chapterId", 0));
        study.findViewById(R.id.act_unlock_study_next).performClick();
        // One more next moves on to the first word of the next chapter.
        assertEquals("老师", text(study, R.id.act_unlock_word));

        // Releasing at 30 is neither end, so the slider springs back to its resting value of 50
        // and the screen stays open. Releasing at 95 closes it.
        slide(study, R.id.unlock_slideToUnlock, 30);
        assertEquals(50, ((SeekBar) study.findViewById(R.id.unlock_slideToUnlock)).getProgress());
        assertFalse(study.isFinishing());
        slide(study, R.id.unlock_slideToUnlock, 95);
        assertTrue(study.isFinishing());

        UnlockStudy other = Robolectric.buildActivity(UnlockStudy.class).setup().get();
        // A second screen released at 5 (the other end) closes too and opens the app's main
        // screen, Voca.
        slide(other, R.id.unlock_slideToUnlock, 5);
        assertTrue(other.isFinishing());
        assertEquals(Voca.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // Jobs 23-24: after a reset there are no words, so each lock screen opens the course picker
    // and closes, leaving no blank screen whose buttons read a missing word.
    @Test
    public void lockScreensWithNoWordsOpenTheCoursePickerAndClose() {
        // After the reset no course words remain, so neither lock screen has a word to show.
        UserStatus.reset(app);
        UnlockStudy study = Robolectric.buildActivity(UnlockStudy.class).setup().get();
        assertEquals(CourseAtFirst.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(study.isFinishing());
        UnlockTest quiz = Robolectric.buildActivity(UnlockTest.class).setup().get();
        assertEquals(CourseAtFirst.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(quiz.isFinishing());
    }

    // Job 24: a wrong pick is marked and recorded, the right pick reveals the answer and the next
    // button, a first-try right pick marks the word learned; back is blocked, the slider unlocks.
    @Test
    public void quizOnTheLockScreen() {
        // LOCK_NOTICE keeps the notice screen from opening. Today's date in
        // CONTENTS_UPDATE_CHECKED_DATE skips the daily refresh, so the word list from setUp is the
        // one used.
        PrefsStore.putBoolean(app, "LOCK_NOTICE", true);
        PrefsStore.putString(app, "CONTENTS_UPDATE_CHECKED_DATE", DateUtil.getToday());
        UnlockTest quiz = Robolectric.buildActivity(UnlockTest.class).setup().get();
        // The four choice buttons, indexed 0 to 3.
        int[] choices = {R.id.tv_wordpop_bt_1_1, R.id.tv_wordpop_bt_1_2, R.id.tv_wordpop_bt_1_3, R.id.tv_wordpop_bt_1_4};

        int right = ReflectionHelpers.getField(quiz, "mAnswerIndex");
        WordBean word = ReflectionHelpers.getField(quiz, "mWord");
        // mAnswerIndex counts from 1, so choices[right - 1] is the right button and choices[right
        // % 4] is the next one along, wrapping around. For example, right = 4 picks index 0 and
        // right = 1 picks index 1, both wrong.
        quiz.findViewById(choices[right % 4]).performClick();
        assertEquals("X", text(quiz, R.id.tv_result));
        // A wrong pick writes a review record for the shown word.
        assertEquals(word.getId(), ReviewStore.listReviews(app).get(0).getWordId());
        assertEquals(0, ((android.view.ViewGroup) quiz.findViewById(R.id.linearLayout_card_list)).getChildCount());
        quiz.findViewById(choices[right - 1]).performClick();
        assertEquals("X", text(quiz, R.id.tv_result));
        // The right pick, after a wrong one, still shows "X" but adds one card to the list, and
        // ReviewStore.getLimit then reads 1.
        assertEquals(1, ((android.view.ViewGroup) quiz.findViewById(R.id.linearLayout_card_list)).getChildCount());
        assertEquals(1, ReviewStore.getLimit(app));

        quiz.findViewById(R.id.ibt_next).performClick();
        // Next clears the result mark and loads a new word, so the answer index and word are read
        // again.
        assertEquals("", text(quiz, R.id.tv_result));
        right = ReflectionHelpers.getField(quiz, "mAnswerIndex");
        word = ReflectionHelpers.getField(quiz, "mWord");
        quiz.findViewById(choices[right - 1]).performClick();
        assertEquals("O", text(quiz, R.id.tv_result));
        // A right pick on the first try shows "O" and marks the word as studied in course 1.
        assertTrue(StudyStore.isStudied(app, 1, word.getId()));

        quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full back press (down then up) leaves the quiz open. Only the slider closes it.
        quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(quiz.isFinishing());
        slide(quiz, R.id.fakeSlider, 95);
        assertTrue(quiz.isFinishing());
    }

    // Job 24: once a day the quiz re-reads the course list and the word lists of changed courses.
    @Test
    public void quizRefreshesTheCoursesOnceADay() {
        PrefsStore.putBoolean(app, "LOCK_NOTICE", true);
        // The first four words of course 1, together with a modified date of 2000-01-01 on the
        // first course, stand for content that has gone out of date.
        ArrayList<WordBean> firstChapter = new ArrayList<>(words().subList(0, 4));
        WordListCache.saveWords(app, 1, firstChapter);
        CourseJSON stale = new Gson().fromJson(AssetReader.readText(app, "json/en/getCourseList.json"), CourseJSON.class);
        stale.getCourse_list().get(0).setModified_date("2000-01-01");
        CourseStore.saveCourses(app, stale.getCourse_list());

        Robolectric.buildActivity(UnlockTest.class).setup();
        // With no check date saved, opening the quiz refreshes the data. It records today as the
        // check date and reloads course 1's full list of 8 words.
        assertEquals(DateUtil.getToday(), PrefsStore.getString(app, "CONTENTS_UPDATE_CHECKED_DATE", ""));
        assertEquals(8, UserStatus.getWordCount(app, 1));

        WordListCache.saveWords(app, 1, firstChapter);
        CourseStore.saveCourses(app, stale.getCourse_list());
        Robolectric.buildActivity(UnlockTest.class).setup();
        // The same out-of-date data is saved again, but today's check date blocks a second
        // refresh, so only the 4 saved words remain.
        assertEquals(4, UserStatus.getWordCount(app, 1));
    }
}
