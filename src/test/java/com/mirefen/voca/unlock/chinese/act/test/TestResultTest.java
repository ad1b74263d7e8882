/*
 * Opens TestResult with the extras a quiz sends, for test kind 3 and chapter 2 named "People", and
 * checks what it shows and where its buttons lead. The percentage is countO out of countO plus
 * countX, placed into a chart page loaded into the WebView. The message depends on that
 * percentage, and the retest button returns to TestList with the chapter and list type it came in
 * with.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.study.StudyChapterList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The result screen as a quiz opens it (job 20): score, chart, message and its two buttons. */
@RunWith(RobolectricTestRunner.class)
public class TestResultTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * testTypeId 3 supplies the title's test name, and chapter supplies the rest of the title.
     */
    private Activity open(int countO, int countX) {
        Intent i = new Intent(ctx, TestResult.class).putExtra("testTypeId", 3).putExtra("chapterId", 2)
                .putExtra("chapter", "People").putExtra("type", 1).putExtra("countO", countO).putExtra("countX", countX);
        return Robolectric.buildActivity(TestResult.class, i).setup().get();
    }

    @Test
    public void showsTheScoreInTheChartAndTheMessage() {
        // Each case gives countO, countX, the expected percent and message: 4 of 4 is 100 with
        // "Perfect!", 4 of 5 is 80 with "Good job!", 3 of 4 is 75 with "Try again!".
        String[][] cases = {{"4", "0", "100", "Perfect!"}, {"4", "1", "80", "Good job!"}, {"3", "1", "75", "Try again!"}};
        for (String[] c : cases) {
            Activity a = open(Integer.parseInt(c[0]), Integer.parseInt(c[1]));
            assertEquals("Write the word  People", a.getTitle().toString());
            assertEquals(c[3], ((TextView) a.findViewById(R.id.test_result_n_label_ox)).getText().toString());
            // The chart is HTML loaded with a base URL, so the shadow's last loaded data is
            // searched for the percent and the chart script's asset path.
            String page = shadowOf((WebView) a.findViewById(R.id.test_result_n_webview_chart)).getLastLoadDataWithBaseURL().data;
            assertTrue(page, page.contains("data-percent='" + c[2] + "'"));
            assertTrue(page.contains("file:///android_asset/js/chart/jquery.easy-pie-chart.js"));
        }
    }

    @Test
    public void buttonsGoToTheStudyListOrBackToTheTestKinds() {
        Activity a = open(3, 1);
        a.findViewById(R.id.test_result_n_study_b).performClick();
        assertEquals(StudyChapterList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.test_result_n_retest_b).performClick();
        // Clicking retest is checked on the same screen after the study click, since each check
        // takes the next started intent in order.
        Intent retest = shadowOf(a).getNextStartedActivity();
        assertEquals(TestList.class.getName(), retest.getComponent().getClassName());
        assertEquals(2, retest.getIntExtra("chapterId", -1));
        assertEquals("People", retest.getStringExtra("chapter"));
        assertEquals(1, retest.getIntExtra("type", -1));
    }
}
