/*
 * Checks the bookmarked words screen across courses. With bookmarks in courses 1 and 2 it lists
 * both, removes the first one through that row's bookmark button, and starts TestList with type 2.
 * With no bookmarks, the test button only shows a toast and starts nothing. The word lists are
 * cached straight from the sample assets before the screen is built.
 */
package com.mirefen.voca.unlock.chinese.act.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import bookmark.BookmarkStore;
import com.google.gson.Gson;
import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.test.TestList;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import store.WordListCache;
import util.AssetReader;

/** Job 8: the bookmarked words of all courses, unbookmarking, and their test. */
@RunWith(RobolectricTestRunner.class)
public class StudyStarWordTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Stores a sample course as PopupCourse does. */
    private void loadCourse(int courseId) {
        // Only caches the word list; unlike the other tests' helpers, it sets no current course.
        String json = AssetReader.readText(ctx, "json/en/getWordList" + courseId + ".json");
        WordListCache.store(ctx, courseId, new Gson().fromJson(json, WordJSON.class).getWord_list());
    }

    @Test
    public void showsBookmarksOfAllCoursesAndStartsTheirTest() {
        loadCourse(1);
        loadCourse(2);
        // One bookmark in each course, so the list must join both courses.
        BookmarkStore.add(ctx, 1, 2);
        BookmarkStore.add(ctx, 2, 5);
        StudyStarWord screen = Robolectric.buildActivity(StudyStarWord.class).setup().get();

        RecyclerView list = screen.findViewById(R.id.recycler_words);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The first row shows 谢谢, and its bookmark button removes the course 1, word 2 bookmark.
        assertEquals("谢谢", ((Button) first.findViewById(R.id.button_study_word)).getText().toString());
        first.findViewById(R.id.button_bookmark).performClick();
        assertFalse(BookmarkStore.isBookmarked(ctx, 1, 2));

        screen.findViewById(R.id.button_start_test).performClick();
        Intent test = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestList.class.getName(), test.getComponent().getClassName());
        // The bookmark test is started with type 2, whereas the chapter test uses type 3.
        assertEquals(2, test.getIntExtra("type", 0));
    }

    @Test
    public void withNoBookmarksTheTestOnlyToasts() {
        StudyStarWord screen = Robolectric.buildActivity(StudyStarWord.class).setup().get();
        screen.findViewById(R.id.button_start_test).performClick();
        assertEquals(ctx.getString(R.string.msg_noStar), ShadowToast.getTextOfLatestToast());
        // No activity is started at all, not even an empty test.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
