/*
 * Drives the course flow as a user would. Picking a language stores its code and moves on, and
 * tapping a course hands PopupCourse that course's extras. The start button then loads the words,
 * saves the course and opens the chapter list. tapCourse and pressStart chain these steps from the
 * stored language to a started course. The stored language decides which course text is read:
 * Korean gives the Korean page, and an unknown code gives the English list.
 */
package com.mirefen.voca.unlock.chinese.act.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.popup.PopupCourse;
import com.mirefen.voca.unlock.chinese.act.settings.CourseLanguageActivity;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import prefs.PrefsStore;
import repository.CourseRepository;
import settings.LanguageUtil;
import store.WordListCache;
import user.UserStatus;

/** Jobs 2 and 3: choose the language of the meanings, then a course, and start it. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * A ListView creates its row views only during layout. Measuring and laying it out at 480x800
     * first lets getChildAt return rows.
     */
    private static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Opens the course list in the stored language and taps the row at position, as a user does. */
    public static Intent tapCourse(int position) {
        Course course = Robolectric.buildActivity(Course.class).setup().get();
        ListView rows = list(course, R.id.lv_course);
        // The row view, its position and the position as id are passed to the item-click listener,
        // as a tap would. getNextStartedActivity then returns the intent Course sent.
        rows.performItemClick(rows.getChildAt(position), position, position);
        return shadowOf(course).getNextStartedActivity();
    }

    /** Opens the course page with the intent Course sent and presses its start button. */
    public static PopupCourse pressStart(Intent popupIntent) {
        PopupCourse popup = Robolectric.buildActivity(PopupCourse.class, popupIntent).setup().get();
        // The executor is overridden before the click, so any AsyncTask the button starts runs its
        // background work inline. Idling the main looper then delivers whatever it posted back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        popup.findViewById(R.id.button_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void pickingALanguageStoresItAndOpensCourseAtFirst() {
        CourseLanguageActivity activity = Robolectric.buildActivity(CourseLanguageActivity.class).setup().get();
        ListView languages = list(activity, R.id.lv_course_language);
        // Row 1 is Korean. It must show its own name and "2 courses".
        View korean = languages.getChildAt(1);
        assertEquals("한국어", ((TextView) korean.findViewById(R.id.item_3)).getText().toString());
        assertEquals("2 courses", ((TextView) korean.findViewById(R.id.item_count)).getText().toString());

        korean.performClick();

        // The click stores "ko" as the language and starts CourseAtFirst.
        assertEquals("ko", LanguageUtil.getLanguage(ctx));
        assertEquals(CourseAtFirst.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingACourseOpensPopupCourseWithItsExtras_anUnknownLanguageReadsEnglish() {
        // "fr" is not one of the course languages, and the extras expected below are those of the
        // English course list.
        LanguageUtil.setLanguageCode(ctx, "fr");

        Intent popup = tapCourse(1);

        assertEquals(PopupCourse.class.getName(), popup.getComponent().getClassName());
        // Row 1 is the second course: id 2, level 2, eight words. The repository must then list
        // both courses.
        assertEquals(2, popup.getIntExtra("courseId", -1));
        assertEquals("Basic Chinese 2", popup.getStringExtra("course"));
        assertEquals(2, popup.getIntExtra("level", -1));
        assertEquals(8, popup.getIntExtra("word_count", -1));
        assertEquals("Sample Author", popup.getStringExtra("author"));
        assertEquals(2, CourseRepository.loadCourses(ctx).size());
    }

    @Test
    public void startLoadsTheCourseWordsStoresTheCourseAndOpensTheChapterList() {
        LanguageUtil.setLanguageCode(ctx, "ko");
        PopupCourse popup = pressStart(tapCourse(1));

        // With "ko" stored, the page in the WebView must show the Korean title and author.
        String page = shadowOf((WebView) popup.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("기초 중국어 2") && page.contains("샘플 저자"));

        // Start must have stored course 2's eight words, set COURSE to 2 and WORD_ID to 0, and
        // opened StudyChapterList.
        assertEquals(8, UserStatus.getWordCount(ctx, 2));
        assertEquals(2, PrefsStore.getInt(ctx, "COURSE", -1));
        assertEquals(0, PrefsStore.getInt(ctx, "WORD_ID", -1));
        assertEquals("com.mirefen.voca.unlock.chinese.act.study.StudyChapterList",
                shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCourseWhoseStoredWordCountMatchesIsNotReloaded() throws Exception {
        ArrayList<WordBean> words;
        try (InputStreamReader in = new InputStreamReader(ctx.getAssets().open("json/en/getWordList1.json"), StandardCharsets.UTF_8)) {
            words = new Gson().fromJson(in, WordJSON.class).getWord_list();
        }
        // One meaning is changed before the list is stored as course 1. If start reloaded the
        // words, the bundled meaning would replace "kept". The stored count equals the file's, so
        // the mark must survive.
        words.get(0).setMeaning("kept");
        WordListCache.store(ctx, 1, words);
        LanguageUtil.setLanguageCode(ctx, "en");

        PopupCourse popup = pressStart(tapCourse(0));

        assertEquals("kept", UserStatus.getWord(ctx, 1, words.get(0).getId()).getMeaning());
        // Even without a reload, start selects course 1 and opens the chapter list.
        assertEquals(1, PrefsStore.getInt(ctx, "COURSE", -1));
        assertEquals("com.mirefen.voca.unlock.chinese.act.study.StudyChapterList",
                shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }
}
