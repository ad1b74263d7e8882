/*
 * Checks the wrong-word list screen: a notice popup it shows until confirmed, the rows built from
 * recorded wrong words, and the test it starts. Before each test the sample word list is cached
 * under series 1, so recorded word ids resolve to words and meanings. The notice's confirmation is
 * kept in PrefsStore under TEST_WORD_WRONG_NOTICE, and the list test sets that flag first so no
 * popup is started. rows() lays the RecyclerView out again after each change, because its row
 * views are only read after layout.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.popup.PopupNotice;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import prefs.PrefsStore;
import review.ReviewStore;
import store.WordListCache;
import util.AssetReader;

/** The wrong-word list (job 21): its one-time notice, the rows, removing a word and its test. */
@RunWith(RobolectricTestRunner.class)
public class TestWordWrongTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void loadCourse() {
        WordListCache.store(ctx, 1, new Gson().fromJson(
                AssetReader.readText(ctx, "json/en/getWordList1.json"), WordJSON.class).getWord_list());
    }

    private Activity open() {
        // Each call builds a new screen, so tests see its state as read at startup.
        return Robolectric.buildActivity(TestWordWrong.class, new Intent(ctx, TestWordWrong.class)).setup().get();
    }

    private static RecyclerView rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // A RecyclerView attaches its rows only during layout, so it is measured and laid out at a
        // fixed size tall enough for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void noticeShowsUntilConfirmed() {
        Intent notice = shadowOf(open()).getNextStartedActivity();
        assertEquals(PopupNotice.class.getName(), notice.getComponent().getClassName());
        Activity popup = Robolectric.buildActivity(PopupNotice.class, notice).setup().get();
        assertEquals(ctx.getString(R.string.notice), ((TextView) popup.findViewById(R.id.text_title)).getText().toString());
        popup.findViewById(R.id.button_negative).performClick();
        assertTrue(popup.isFinishing());
        // Closing with the negative button does not set the flag, so the next open shows the
        // notice again.
        assertFalse(PrefsStore.getBoolean(ctx, "TEST_WORD_WRONG_NOTICE", false));

        popup = Robolectric.buildActivity(PopupNotice.class, shadowOf(open()).getNextStartedActivity()).setup().get();
        popup.findViewById(R.id.button_positive).performClick();
        assertTrue(PrefsStore.getBoolean(ctx, "TEST_WORD_WRONG_NOTICE", false));
        // Once the flag is set, opening the list starts nothing.
        assertNull(shadowOf(open()).getNextStartedActivity());
    }

    @Test
    public void listsWrongWordsRevealsAndRemovesThemAndTestsThem() {
        // Sets the flag beforehand so the notice popup does not become the next started activity.
        PrefsStore.putBoolean(ctx, "TEST_WORD_WRONG_NOTICE", true);
        ReviewStore.recordWrong(ctx, 1, 2);
        // Recording the same word twice gives one row with score -2, not two rows.
        ReviewStore.recordWrong(ctx, 1, 2);
        ReviewStore.recordWrong(ctx, 1, 3);
        Activity a = open();
        RecyclerView list = rows(a);
        assertEquals(2, list.getChildCount());
        // Row order is not assumed; the row whose word is "谢谢" is found by its text.
        View row = text(list.getChildAt(0), R.id.word_btn).equals("谢谢") ? list.getChildAt(0) : list.getChildAt(1);
        assertEquals("-2", text(row, R.id.score_text));

        View meaning = row.findViewById(R.id.meaning_btn);
        // The meaning stays hidden as "  ?" until the button is touched.
        assertEquals("  ?", text(row, R.id.meaning_btn));
        long now = SystemClock.uptimeMillis();
        // Touch down and up are sent directly, since the reveal responds to the touch events and
        // not just to a click.
        meaning.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        meaning.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("thank you", text(row, R.id.meaning_btn));
        row.findViewById(R.id.word_btn).performClick();
        // Tapping the word asks the speaking service, with type "tts", to say it.
        assertEquals("tts", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("type"));

        row.findViewById(R.id.score_btn).performClick();
        // The list is laid out again to see that the removed row is gone.
        list = rows(a);
        assertEquals(1, list.getChildCount());
        assertEquals("再见", text(list.getChildAt(0), R.id.word_btn));

        a.findViewById(R.id.test_btn).performClick();
        Intent kinds = shadowOf(a).getNextStartedActivity();
        // The test button opens TestList with list type 4, the wrong-word type.
        assertEquals(4, kinds.getIntExtra("type", -1));
        Activity testList = Robolectric.buildActivity(TestList.class, kinds).setup().get();
        ListView view = testList.findViewById(R.id.listView);
        view.getAdapter().getView(0, null, view).findViewById(R.id.button).performClick();
        Activity quiz = Robolectric.buildActivity(TestMeaningSelection.class, shadowOf(testList).getNextStartedActivity()).setup().get();
        assertEquals("1/1", ((TextView) quiz.findViewById(R.id.progressText)).getText().toString());
        // The one remaining wrong word is asked, shown by its example sentence.
        assertTrue(((TextView) quiz.findViewById(R.id.wordText)).getText().toString().contains("明天再见"));

        // The view from the earlier layout is used to remove the last word.
        list.getChildAt(0).findViewById(R.id.score_btn).performClick();
        assertEquals(0, rows(a).getChildCount());
        a.findViewById(R.id.test_btn).performClick();
        // With no wrong words left, the test button only shows a toast.
        assertEquals(ctx.getString(R.string.toast_wrongword_empty2), ShadowToast.getTextOfLatestToast());
    }
}
