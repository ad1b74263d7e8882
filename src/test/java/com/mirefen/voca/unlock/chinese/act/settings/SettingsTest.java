/*
 * Drives the Settings screen as a user would. Each on/off bar is toggled by firing its seek
 * listener's release callback, the daily word time is picked in the time dialog, and the speed and
 * volume controls are set. The test then checks the stored preferences, the alarm, the started and
 * stopped lock service, and the audio stream. A second Settings instance shows that the stored
 * values are read back into the controls. The reset test confirms the dialog and checks that word
 * counts, courses and bookmarks are cleared and that the language choice starts in a new task.
 * Before each test, sample course 1 is stored and MiddayTimeZone.set is called; it is undone
 * afterwards.
 */
package com.mirefen.voca.unlock.chinese.act.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;


import com.google.gson.Gson;
import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.bean.json.CourseJSON;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;

import bookmark.BookmarkStore;
import daily.word.DailyWordAlarm;
import prefs.PrefsStore;
import repository.CourseRepository;
import store.CourseStore;
import store.WordListCache;
import user.UserStatus;
import util.AssetReader;

import java.util.Calendar;

import lockscreen.FreshWorkManager;
import daily.word.MiddayTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 27-28: every setting as a user changes it, and the reset. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The lock service's class name, as carried by the service intents the screen starts and
     * stops.
     */
    private static final String SCREEN_SERVICE = "com.mirefen.voca.unlock.chinese.act.unlock.ScreenService";

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Its shadow lists scheduled alarms, for checking that the daily word alarm is cancelled and
     * then set again.
     */
    private final AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void loadCourse() throws Exception {
        FreshWorkManager.reset();
        MiddayTimeZone.set();
        CourseStore.saveCourses(ctx, new Gson().fromJson(AssetReader.readText(ctx, "json/en/getCourseList.json"), CourseJSON.class).getCourse_list());
        WordListCache.store(ctx, 1, new Gson().fromJson(AssetReader.readText(ctx, "json/en/getWordList1.json"), WordJSON.class).getWord_list());
        PrefsStore.putInt(ctx, "COURSE", 1);
    }

    @After
    public void machineTimeZone() {
        // JUnit runs this after each test even when the test fails, so the zone set in loadCourse
        // does not carry into other tests.
        MiddayTimeZone.restore();
    }

    /** A drag released on an on/off bar. */
    private static void flip(Settings s, int id) {
        SeekBar bar = s.findViewById(id);
        // Only onStopTrackingTouch is fired and the progress is not changed first. Each call
        // therefore toggles the setting from its current value, and two calls bring it back.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static int progress(Settings s, int id) {
        return ((SeekBar) s.findViewById(id)).getProgress();
    }

    @Test
    public void eachSettingIsStoredTakesEffectAndIsReadBack() {
        PrefsStore.putString(ctx, "DAILY_WORD_TIME", "23:59");  // ahead of now, in the last minute of the day
        // Scheduling first gives an alarm that turning the daily word off must cancel.
        DailyWordAlarm.scheduleDailyWord(ctx);
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();

        flip(s, R.id.seekDailyWordOnOff);
        assertFalse(PrefsStore.getBoolean(ctx, "DAILY_WORD_ON", true));
        // Turning it off stores false and leaves no alarm scheduled.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        flip(s, R.id.seekDailyWordOnOff);
        // Turning it back on opens a time picker. Choosing 23:58 and confirming stores the new
        // time, and idling the main looper lets posted work run before the checks.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(23, 58);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("23:58", PrefsStore.getString(ctx, "DAILY_WORD_TIME", null));
        // Expected trigger: today at 23:58:00.000 local time. Seconds and milliseconds are zeroed
        // so the millisecond values compare exactly.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 23);
        at.set(Calendar.MINUTE, 58);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());

        flip(s, R.id.seekLockOnOff);
        assertFalse(PrefsStore.getBoolean(ctx, "LOCK_ON", true));
        // Off stops the lock service and hides its options; on starts it again and shows them.
        assertEquals(SCREEN_SERVICE, shadowOf(s.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertNull(s.findViewById(R.id.lock_inner_layout));  // the lock options are hidden
        flip(s, R.id.seekLockOnOff);
        assertEquals(SCREEN_SERVICE, shadowOf(s.getApplication()).getNextStartedService().getComponent().getClassName());
        assertNotNull(s.findViewById(R.id.lock_inner_layout));

        // Each of these starts from its stored default and is flipped once, so the checks that
        // follow see the opposite of that default.
        flip(s, R.id.seekSoundOnOff);
        flip(s, R.id.seekSoundEffectsOnOff);
        flip(s, R.id.seekRomanOnOff);
        flip(s, R.id.seekLockStudiedOnOff);
        assertNull(s.findViewById(R.id.seekLockNotiOnOff));  // API 26+: the channel settings hide it
        // The slow speed button stores 0.8 as the speech rate.
        s.findViewById(R.id.btn_speed_slow).performClick();
        ((SeekBar) s.findViewById(R.id.seekSound)).setProgress(50);

        assertFalse(PrefsStore.getBoolean(ctx, "SOUND_ON", true));
        assertFalse(PrefsStore.getBoolean(ctx, "SOUND_EFFECTS_ON", true));
        assertFalse(PrefsStore.getBoolean(ctx, "ROMAN_ON", true));
        assertTrue(PrefsStore.getBoolean(ctx, "LOCK_STUDIED_ON", false));
        assertEquals(0.8f, PrefsStore.getFloat(ctx, "TTS_SPEED", 1f), 0f);
        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // The bar's 0-100 percent is scaled to the stream's maximum with integer division. For
        // example, with a maximum of 15, 50 * 15 / 100 = 7. The result is both stored and applied
        // to the music stream.
        int volume = 50 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100;
        assertEquals(volume, PrefsStore.getInt(ctx, "VOLUME", -1));
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A fresh instance reads everything back from the stored preferences; bars show 1 for on
        // and 0 for off.
        Settings again = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(0, progress(again, R.id.seekSoundOnOff));
        assertEquals(0, progress(again, R.id.seekRomanOnOff));
        assertEquals(1, progress(again, R.id.seekLockStudiedOnOff));
        assertEquals(1, progress(again, R.id.seekDailyWordOnOff));
        assertEquals("23:58", ((TextView) again.findViewById(R.id.tv_daily_word_time)).getText().toString());
        // The percent is recomputed from the stored volume, so rounding can differ from the 50
        // that was set: with a maximum of 15, 7 * 100 / 15 = 46.
        assertEquals(volume * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), progress(again, R.id.seekSound));
    }

    @Test
    public void resetClearsTheDataAndAsksForTheLanguageAgain() {
        // A bookmark is stored first so its removal by the reset can be seen.
        BookmarkStore.add(ctx, 1, 2);
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();
        s.findViewById(R.id.btn_reset).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the dialog runs the reset, and the looper is idled so any work it posts
        // finishes before the checks.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, UserStatus.getWordCount(ctx, 1));
        assertTrue(CourseRepository.loadCourses(ctx).isEmpty());
        assertFalse(BookmarkStore.isBookmarked(ctx, 1, 2));
        // After the reset the language choice is started with CLEAR_TASK, so the old screens are
        // not left behind it.
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(CourseLanguageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
