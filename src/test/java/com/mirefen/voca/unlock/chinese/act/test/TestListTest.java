/*
 * Checks how TestList starts things for each kind of test and how TestChapterList shows and starts
 * chapter quizzes. Before each test the sample word list is parsed from assets and cached under
 * series 1, so the chapter list has titles and the wrong-word kind has words to find. tapKind
 * builds TestList from the given extras, checks its seven rows and taps one row's button,
 * returning the intent it started. Without a list type the tap goes to the chapter list; with
 * types 3 and 4 it goes straight to a quiz, and type 4 with no wrong words falls back to the study
 * chapter list with a toast.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import app.quiz.UnlockUpdater;
import com.google.gson.Gson;
import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.study.StudyChapterList;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import review.ReviewStore;
import store.WordListCache;
import util.AssetReader;

/** Picking a kind of test in TestList and a chapter in TestChapterList (job 12). */
@RunWith(RobolectricTestRunner.class)
public class TestListTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void loadCourse() {
        WordListCache.store(ctx, 1, new Gson().fromJson(
                AssetReader.readText(ctx, "json/en/getWordList1.json"), WordJSON.class).getWord_list());
    }

    /** Opens TestList with the given extras, taps the kind in the given row and returns what it started. */
    private Intent tapKind(Intent extras, int row) {
        Activity list = Robolectric.buildActivity(TestList.class, extras.setClass(ctx, TestList.class)).setup().get();
        ListView kinds = list.findViewById(R.id.listView);
        // Seven kinds are listed, one per quiz except kind 6.
        assertEquals(7, kinds.getAdapter().getCount());
        View button = kinds.getAdapter().getView(row, null, kinds).findViewById(R.id.button);
        button.performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    private static BitmapDrawable icon(View cell) {
        // The status icon's bitmap is null for a chapter not yet tried.
        return (BitmapDrawable) ((ImageView) cell.findViewById(R.id.statusIcon)).getDrawable();
    }

    @Test
    public void typeOneGoesThroughTheChapterListWithItsMarks() {
        // Records a finished run for chapter 1 in kind 3, so its cell shows a status bitmap and
        // chapter 2 does not.
        UnlockUpdater.updateUnlock(ctx, 1, 3, 1, 1, 4, 4);
        // Row 2 is kind 3; the intent has no list type, so the chapter list opens.
        Intent toChapters = tapKind(new Intent(), 2);
        assertEquals(TestChapterList.class.getName(), toChapters.getComponent().getClassName());
        assertEquals(3, toChapters.getIntExtra("testTypeId", -1));

        Activity chapters = Robolectric.buildActivity(TestChapterList.class, toChapters).setup().get();
        assertEquals("Write the word", chapters.getTitle().toString());
        GridView grid = chapters.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        View done = grid.getAdapter().getView(0, null, grid);
        View untried = grid.getAdapter().getView(1, null, grid);
        assertNotNull(icon(done).getBitmap());
        assertNull(icon(untried).getBitmap());
        assertEquals("People", ((TextView) untried.findViewById(R.id.titleView)).getText().toString());

        // A click on the grid item starts nothing; only the title view starts the quiz.
        grid.performItemClick(untried, 1, 1);
        assertNull(shadowOf(chapters).getNextStartedActivity());
        untried.findViewById(R.id.titleView).performClick();
        Intent quiz = shadowOf(chapters).getNextStartedActivity();
        assertEquals(TestWordWriting.class.getName(), quiz.getComponent().getClassName());
        assertEquals(2, quiz.getIntExtra("chapterId", -1));
        assertEquals("People", quiz.getStringExtra("chapter"));
        // No list type came in, so none is passed on to the quiz.
        assertFalse(quiz.hasExtra("type"));
    }

    @Test
    public void otherTypesStartTheQuizAtOnce() {
        // Row 6 is kind 8; with list type 3, TestList starts the quiz at once and passes on the
        // type and chapter it was given.
        Intent quiz = tapKind(new Intent().putExtra("type", 3).putExtra("chapterId", 2).putExtra("chapter", "People"), 6);
        assertEquals(TestSentenceListening.class.getName(), quiz.getComponent().getClassName());
        assertEquals(8, quiz.getIntExtra("testTypeId", -1));
        assertEquals(3, quiz.getIntExtra("type", -1));
        assertEquals(2, quiz.getIntExtra("chapterId", -1));
    }

    @Test
    public void wrongWordTypeNeedsWrongWords() {
        // With no wrong words recorded, the wrong-word type opens the study chapter list and shows
        // a toast instead of a quiz.
        Intent none = tapKind(new Intent().putExtra("type", 4), 0);
        assertEquals(StudyChapterList.class.getName(), none.getComponent().getClassName());
        assertEquals(ctx.getString(R.string.msg_empty_word_list), ShadowToast.getTextOfLatestToast());

        // One recorded wrong word is enough for the quiz to start.
        ReviewStore.recordWrong(ctx, 1, 2);
        Intent quiz = tapKind(new Intent().putExtra("type", 4), 0);
        assertEquals(TestMeaningSelection.class.getName(), quiz.getComponent().getClassName());
        assertEquals(4, quiz.getIntExtra("type", -1));
    }
}
