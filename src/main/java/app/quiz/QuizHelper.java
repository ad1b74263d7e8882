package app.quiz;

import android.content.Context;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.mirefen.voca.unlock.chinese.R;

import java.util.ArrayList;

import app.study.WordEntry;
import app.ui.model.WordPage;
import font.FontUtil;

/**
 * The word-valued twin of ChoiceBinder: where ChoiceBinder puts meanings on the choices,
 * QuizHelper puts the Chinese words (for the meaning-to-word questions and their reveals).
 */
public class QuizHelper {

    /** The translation, or a padded question mark while hidden (as ChoiceBinder.meaningOrHidden). */
    public static String translationHtml(Context context, int wordId, int courseId, boolean visible) {
        return ChoiceBinder.meaningOrHidden(context, wordId, courseId, visible);
    }

    /**
     * Returns the same as translationHtml.
     */
    public static String answerHtml(Context context, int wordId, int courseId, boolean visible) { return translationHtml(context, wordId, courseId, visible); }

    /** Four choices with the answer at getPageIndex() - 1 and three distractors of other words. */
    public static WordPage buildChoices(WordEntry question, ArrayList<WordEntry> items) {
        WordPage page = new WordPage();
        // The answer's 1-based slot; a value outside 1..4 would leave the question out of the
        // choices.
        int pageIndex = QuizUtil.randomChoice();
        page.setPageIndex(pageIndex);

        String word = question.getWord().getWord();
        ArrayList<WordEntry> copy = QuestionHelper.copyList(items);
        ArrayList<WordEntry> choices = new ArrayList<>();
        // With fewer than three other words the copy is drawn again, so distractors repeat; with
        // none, any word is taken.
        boolean otherWord = false;
        // True when at least one item has a different word. Words are compared by text, so another
        // entry with the same word counts as the question.
        for (WordEntry item : items) otherWord |= !item.getWord().getWord().equals(word);

        // Example: with pageIndex 3, slots 0 and 1 get distractors, slot 2 the question and slot 3
        // a distractor. items must not be empty, or the refilled copy stays empty.
        while (choices.size() < 4) {
            if (choices.size() == pageIndex - 1) {
                choices.add(question);
            } else {
                if (copy.isEmpty()) copy = QuestionHelper.copyList(items);
                int index = QuizUtil.randomIndex(copy.size());
                WordEntry candidate = QuestionHelper.getAt(index, copy);
                // Removed so one pass over the copy draws no entry twice. A rejected candidate
                // with the question's word is used up too.
                copy.remove(index);
                if (!otherWord || !candidate.getWord().getWord().equals(word)) {
                    choices.add(candidate);
                }
            }
        }

        page.setWordItems(choices);
        return page;
    }

    public static void bindChoices(Context context, ArrayList<Button> buttons, WordPage page) {
        ArrayList<WordEntry> words = page.getWordItems();
        // Binds one button per choice, so buttons needs at least four entries.
        for (int i = 0; i < words.size(); i++) {
            buttons.get(i).setText(words.get(i).getWord().getWord());
            buttons.get(i).setTypeface(FontUtil.getWordTypeface(context));
        }
    }

    public static void showChoices(Context context, ArrayList<Button> buttons, WordPage page) { bindChoices(context, buttons, page); }

    /** Shows every choice's word; the answer's turns blue (callers reset colours first). */
    public static void showChoiceViews(Context context, ArrayList<? extends TextView> views, WordPage page) {
        ArrayList<WordEntry> words = page.getWordItems();
        for (int i = 0; i < words.size(); i++) {
            // getPageIndex is 1-based, so the answer sits at index pageIndex - 1.
            if (i == page.getPageIndex() - 1) {
                views.get(i).setTextColor(context.getResources().getColorStateList(R.color.color_blue, context.getTheme()));
            }
            views.get(i).setText(Html.fromHtml("<small>" + words.get(i).getWord().getWord() + "</small>"), TextView.BufferType.SPANNABLE);
            views.get(i).setTypeface(FontUtil.getWordTypeface(context));
        }
    }

    public static void showChoiceButtons(Context context, ArrayList<Button> buttons, WordPage page) { showChoiceViews(context, buttons, page); }
    public static void revealChoices(Context context, ArrayList<Button> buttons, WordPage page) { showChoiceViews(context, buttons, page); }
    public static void gradeLabels(Context context, ArrayList<TextView> views, WordPage page) { showChoiceViews(context, views, page); }
}
