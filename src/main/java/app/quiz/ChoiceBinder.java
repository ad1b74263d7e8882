/*
 * Prepares and shows four-way multiple-choice questions. buildChoices places the question's own
 * entry in a random slot, fills the other three slots with random entries and records the slot as
 * a 1-based page index. The display methods write each entry's meaning onto buttons or text views
 * in that order and color the slot at pageIndex - 1 blue. meaningOrHidden returns a word's
 * translation as HTML, or a placeholder when it is hidden.
 */
package app.quiz;

import android.content.Context;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.mirefen.voca.unlock.chinese.R;

import user.UserStatus;
import app.study.WordEntry;
import app.ui.model.WordPage;
import font.FontUtil;
import app.wordlist.HtmlTextUtil;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;

public class ChoiceBinder {

    public static String meaningOrHidden(Context context, int wordPosition, int courseId, boolean visible)  {
        // When visible is true the word must be found, because its translation is read without a
        // null check.
        WordBean wordBean = UserStatus.findWord(context, courseId, wordPosition);

        String text = "&nbsp; &nbsp; ?";
        if (visible) {
            text = HtmlTextUtil.normalizeLineBreaks(HtmlTextUtil.blankBrackets(context, wordBean.getTranslation()));
        }

        return text;
    }

    public static WordPage buildChoices(WordEntry questionInfo, ArrayList<WordEntry> items) {
        WordPage entries = new WordPage();
        // The value runs from 1 to 4, and slot pageIndex - 1 holds the answer. For example,
        // pageIndex 3 puts the answer third and distractors in slots 0, 1 and 3.
        int pageIndex = QuizUtil.randomChoice();
        entries.setPageIndex(pageIndex);

        String word = questionInfo.getWord().getMeaning();

        ArrayList<WordEntry> copy = QuestionHelper.copyList(items);
        ArrayList<WordEntry> qList = new ArrayList<>();
        // With fewer than three other meanings the copy is drawn again, so distractors repeat;
        // with none, any word is taken.
        boolean otherMeaning = false;
        // True when at least one entry has a meaning different from the question's. Only then are
        // same-meaning draws skipped, which keeps the loop from running forever when every meaning
        // matches.
        for (WordEntry item : items) otherMeaning |= !item.getWord().getMeaning().equals(word);

        int idx = 0;
        while (idx < 4) {
            if (idx == pageIndex - 1) {
                qList.add(questionInfo);
                idx += 1;
            } else {
                // Each draw removes its pick from the copy, so a distractor repeats only after the
                // copy is used up. items must not be empty, since removing index 0 from an empty
                // copy throws.
                if (copy.isEmpty()) copy = QuestionHelper.copyList(items);
                int index = QuizUtil.randomIndex(copy.size());
                WordEntry questionInfoAt = QuestionHelper.getAt(index, copy);
                copy.remove(index);

                if (!otherMeaning || !questionInfoAt.getWord().getMeaning().equals(word)) {
                    qList.add(questionInfoAt);
                    idx += 1;
                }
            }
        }

        entries.setWordItems(qList);
        return entries;
    }


    public static void setChoiceTexts(Context context, ArrayList<Button> choices, WordPage word) {
        ArrayList<WordEntry> words = word.getWordItems();

        for (int i = 0; i < words.size(); i++) {
            // A null meaning leaves the button's previous text in place. choices needs at least as
            // many buttons as there are entries.
            if (words.get(i).getWord().getMeaning() != null) {
                choices.get(i).setText(words.get(i).getWord().getMeaning());
            }

            choices.get(i).setTypeface(FontUtil.getFont(context));
        }
    }

    public static void showChoiceButtons(Context context, ArrayList<Button> buttons, WordPage word) {
        ArrayList<WordEntry> choiceList = word.getWordItems();

        for (int i = 0; i < choiceList.size(); i++) {
            String displayText;

            // Only the answer slot is recolored; the other buttons keep their current color.
            if (i == word.getPageIndex() - 1) {
                buttons.get(i).setTextColor(context.getResources().getColorStateList(R.color.color_blue, context.getTheme()));
                displayText = "<small>" + choiceList.get(i).getWord().getMeaning() + "</small>";
            } else {
                displayText = "<small>" + choiceList.get(i).getWord().getMeaning() + "</small>";
            }

            buttons.get(i).setText(Html.fromHtml(displayText), TextView.BufferType.SPANNABLE);
            buttons.get(i).setTypeface(FontUtil.getFont(context));
        }
    }

    public static void showChoiceViews(Context context, ArrayList<TextView> views, WordPage word) {
        ArrayList<WordEntry> choiceList = word.getWordItems();

        for (int i = 0; i < choiceList.size(); i++) {
            String displayText;

            if (i == word.getPageIndex() - 1) {
                views.get(i).setTextColor(context.getResources().getColorStateList(R.color.color_blue, context.getTheme()));
                displayText = "<small>" + choiceList.get(i).getWord().getMeaning() + "</small>";
            } else {
                displayText = "<small>" + choiceList.get(i).getWord().getMeaning() + "</small>";
            }

            views.get(i).setText(Html.fromHtml(displayText), TextView.BufferType.SPANNABLE);
            views.get(i).setTypeface(FontUtil.getFont(context));
        }
    }
}
