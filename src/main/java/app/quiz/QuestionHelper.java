/*
 * Helpers for quiz question entries and the rows that display them. copyList, getAt and toQuestion
 * create or pick WordEntry objects, and ChoiceBinder uses getAt to draw choices. loadQuestions
 * wraps every word of a course and stores the course id in each entry's index. resetViews and
 * bindViews rebuild each row's children: resetViews leaves only the answer button, while bindViews
 * adds a bookmark star, the button and a label and sets the star from BookmarkStore.
 */
package app.quiz;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.mirefen.voca.unlock.chinese.R;

import bookmark.BookmarkStore;
import user.UserStatus;
import app.study.WordEntry;
import app.ui.model.ButtonGrid;
import app.ui.model.WordPage;
import app.ui.model.WordResult;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;

public class QuestionHelper {

    public static ArrayList<WordEntry> copyList(ArrayList<WordEntry> items) {
        // This is a shallow copy: the new list holds the same WordEntry objects. Removing from it
        // leaves items intact, but changes made to an entry show in both lists.
        ArrayList<WordEntry> copy = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            copy.add(items.get(i));
        }

        return copy;
    }

    public static WordEntry toQuestion(WordResult wordResult) {
        WordEntry questionInfo = new WordEntry();
        questionInfo.setIndex(wordResult.getIndex());
        questionInfo.setWord(wordResult.getWord());
        return questionInfo;
    }

    public static WordEntry getAt(int pos, ArrayList<WordEntry> items) {
        WordEntry result = new WordEntry();

        // Returns the entry at pos, or a new empty WordEntry instead of throwing when pos is
        // negative or not below the size.
        for (int i = 0; i < items.size(); i++) {
            if (i == pos) {
                result = items.get(i);
                break;
            }
        }

        return result;
    }

    public static ArrayList<WordEntry> loadQuestions(Context context, int courseId) {
        ArrayList<WordEntry> questions = new ArrayList<>();

        ArrayList<WordBean> rows = UserStatus.listWordsByCourse(context, courseId);

        for (int i = 0; i < rows.size(); i++) {
            WordEntry question = new WordEntry();
            // The index field carries the course id, not a position; bindViews passes it to
            // BookmarkStore as the course.
            question.setIndex(courseId);
            question.setWord(rows.get(i));
            questions.add(question);
        }

        return questions;
    }

    public static void resetViews(Context context, ButtonGrid views) {
        // The row count drives the loop, so buttons and labels need at least as many entries as
        // there are rows.
        for (int i = 0; i < views.getRows().size(); i++) {
            views.getButtons().get(i).setTextColor(context.getResources().getColorStateList(R.color.color_black, context.getTheme()));
            views.getLabels().get(i).setTextColor(context.getResources().getColorStateList(R.color.color_black, context.getTheme()));
            views.getRows().get(i).removeAllViews();
        }

        for (int i = 0; i < views.getRows().size(); i++) {
            views.getRows().get(i).addView(views.getButtons().get(i));
        }

        for (int i = 0; i < views.getButtons().size(); i++) {
            // Width 0 with weight 1 lets the buttons share the row width equally.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            views.getButtons().get(i).setLayoutParams(params1);
        }
    }

    public static void bindViews(Context context, ButtonGrid buttonGrid, WordPage word) {
        for (int i = 0; i < buttonGrid.getRows().size(); i++) {
            buttonGrid.getRows().get(i).removeAllViews();
        }

        for (int i = 0; i < buttonGrid.getRows().size(); i++) {
            buttonGrid.getRows().get(i).addView(buttonGrid.getImageButtons().get(i));
            buttonGrid.getRows().get(i).addView(buttonGrid.getButtons().get(i));
            buttonGrid.getRows().get(i).addView(buttonGrid.getLabels().get(i));
        }

        for (int i = 0; i < buttonGrid.getButtons().size(); i++) {
            // One LayoutParams object is shared by the button and its label, giving each weight 1,
            // so they split the row's free width equally.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            buttonGrid.getButtons().get(i).setLayoutParams(params1);
            buttonGrid.getLabels().get(i).setLayoutParams(params1);

        }

        for (int i = 0; i < buttonGrid.getImageButtons().size(); i++) {
            // Items without a word keep their current star icon. The loop runs over the image
            // buttons, so there must be at least as many word items as image buttons.
            if (word.getWordItems().get(i).getWord() != null) {
                WordEntry question = word.getWordItems().get(i);

                if (!BookmarkStore.isBookmarked(context, word.getWordItems().get(i).getIndex(), question.getWord().getId())) {
                    buttonGrid.getImageButtons().get(i).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_outline_star));
                } else {
                    buttonGrid.getImageButtons().get(i).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_star_gold));
                }
            }
        }
    }
}
