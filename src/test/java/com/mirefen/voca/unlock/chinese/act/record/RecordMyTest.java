/*
 * Seeds one course with a studied chapter and a passed quiz, opens RecordMy, and checks the
 * month's record through its two summary lines and the colour of each day cell in the calendar
 * grid. Day cells are found by the number they show. Their colour is read back as the drawable
 * resource they were created from, so the assertions compare against R.drawable ids. Clicking
 * another day, then moving a month back and forward again, checks that both the selection and the
 * month shown change the cells.
 */
package com.mirefen.voca.unlock.chinese.act.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.bean.json.CourseJSON;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;

import app.quiz.UnlockUpdater;
import app.wordlist.ProgressSaver;
import prefs.PrefsStore;
import store.CourseStore;
import store.WordListCache;
import util.AssetReader;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 29: a chapter studied and one tested today show in the month's record. */
@RunWith(RobolectricTestRunner.class)
public class RecordMyTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The day cell showing this day number. */
    private static TextView cell(RecordMy r, int day) {
        // Scans the adapter rather than the grid's children, so cells the grid has not laid out
        // are found too. Each getView with a null convertView builds a fresh cell that reflects
        // the adapter's state at the time of the call.
        GridView grid = r.findViewById(R.id.day);
        ListAdapter days = grid.getAdapter();
        for (int i = 0; i < days.getCount(); i++) {
            TextView label = days.getView(i, null, grid).findViewById(R.id.grid_text);
            if (String.valueOf(day).equals(label.getText().toString())) return label;
        }
        // The test fails here, naming the day number that is missing from the month shown.
        throw new AssertionError("no day " + day);
    }

    private static int background(TextView label) {
        // Robolectric records which resource a drawable was inflated from, so a colour is checked
        // as a drawable id, not by pixels.
        return shadowOf(label.getBackground()).getCreatedFromResId();
    }

    @Test
    public void todaysStudyAndTestShowInTheMonth() {
        CourseStore.saveCourses(ctx, new Gson().fromJson(AssetReader.readText(ctx, "json/en/getCourseList.json"), CourseJSON.class).getCourse_list());
        WordListCache.store(ctx, 1, new Gson().fromJson(AssetReader.readText(ctx, "json/en/getWordList1.json"), WordJSON.class).getWord_list());
        PrefsStore.putInt(ctx, "COURSE", 1);
        ProgressSaver.markStudied(ctx, 1, 2);                   // StudyChapter, chapter 2 finished
        UnlockUpdater.updateUnlock(ctx, 1, 1, 1, 1, 4, 4);      // meaning quiz on chapter 1, all right

        RecordMy r = Robolectric.buildActivity(RecordMy.class).setup().get();
        TextView left = r.findViewById(R.id.record_my_summary_left);
        TextView right = r.findViewById(R.id.record_my_summary_right);
        // Left holds the studied chapter (chapter 2, People) and right the tested one (chapter 1,
        // Greetings), each after the course name.
        assertEquals("Basic Chinese 1 People", left.getText().toString());
        assertEquals("Basic Chinese 1 Greetings", right.getText().toString());

        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Any day other than today in the same month: 1, or 2 when today is the 1st, so the
        // clicked cell never equals today's.
        int other = today == 1 ? 2 : 1;
        // With nothing clicked, today's cell is orange. After another day is clicked, that day
        // takes orange and today turns golden, so orange follows the selected day and golden marks
        // today's record.
        assertEquals(R.drawable.circle_orange, background(cell(r, today)));
        cell(r, other).performClick();
        // The other day has no record, so selecting it empties the summary.
        assertEquals("", left.getText().toString());
        assertEquals(R.drawable.circle_golden, background(cell(r, today)));
        assertEquals(R.drawable.circle_orange, background(cell(r, other)));

        // In the previous month the same day number has no record and shows white.
        r.findViewById(R.id.btn_previous).performClick();
        assertEquals(R.drawable.circle_white, background(cell(r, today)));
        // Coming back restores the golden cell, and the title ends with the current year and month
        // in yyyy-MM form.
        r.findViewById(R.id.btn_next).performClick();
        assertEquals(R.drawable.circle_golden, background(cell(r, today)));
        assertTrue(r.getTitle().toString().endsWith(new java.text.SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime())));
    }
}
