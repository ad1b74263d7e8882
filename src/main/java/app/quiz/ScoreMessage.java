/*
 * Maps a percentage score to one of three result messages.
 */
package app.quiz;

import android.content.Context;

import com.mirefen.voca.unlock.chinese.R;

public class ScoreMessage {

    public static String gradeText(Context context, int score) {
        String resultStr;

        // Exactly 100 is great, 76 to 99 is good, and 75 or below is try harder; a score above 100
        // also counts as good.
        if (score == 100) {
            resultStr = context.getString(R.string.result_great);
        } else if (score > 75) {
            resultStr = context.getString(R.string.result_good);
        } else {
            resultStr = context.getString(R.string.result_try_harder);
        }
        return resultStr;
    }
}
