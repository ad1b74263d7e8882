/*
 * Builds quiz question sets and the text shown around them. Mode 2 draws from bookmarks and mode 4
 * from review records, each capped by its store's limit and shuffled. Other modes draw at random
 * from a chapter's words, up to a limit that questionLimit supplies. Every question entry carries
 * its course id in the index field. The remaining methods format word and example HTML and the
 * labels and subtitles for each mode, and normalize strings for WordMatcher's answer checks.
 */
package app.quiz;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mirefen.voca.unlock.chinese.R;

import bookmark.BookmarkStore;
import repository.CourseRepository;
import user.UserStatus;
import prefs.PrefsStore;
import review.ReviewStore;
import app.study.Bookmark;
import app.study.WordEntry;
import app.ui.model.ReviewRecord;
import app.util.PinyinFormat;
import app.util.PinyinNormalizer;
import app.wordlist.HtmlTextUtil;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QuizUtil {

    public static String exampleHtml(Context context, WordBean wordBean)  {
        String exampleText = "";
        // ROMAN_ON defaults to true, so without a saved preference the romanized line is added
        // beneath the example in doubly reduced type.
        boolean isRoman = PrefsStore.getBoolean(context, "ROMAN_ON", true);

        if (isRoman) {
            exampleText += HtmlTextUtil.colorizeBrackets(context, wordBean.getExample());
            exampleText +=  "<br><small><small>" + HtmlTextUtil.colorizeBrackets(context, wordBean.getExample_roman()) + "</small></small>";
        } else {
            exampleText += HtmlTextUtil.colorizeBrackets(context, wordBean.getExample());
        }

        return exampleText;
    }

    public static int questionLimit(Context context, int mode, int courseId, int chapterId) {
        // Starts from the chapter's word count. With 30 words and a bookmark limit of 20, mode 2
        // returns 20.
        int limit = UserStatus.countWords(context, courseId, chapterId);

        // mode 2: bookmarks, mode 4: review
        if (mode == 2) {
            int bookmarkLimit = BookmarkStore.getLimit(context);

            if (limit > bookmarkLimit) {
                limit = bookmarkLimit;
            }

        } else if (mode == 4) {
            int reviewLimit =  ReviewStore.getLimit(context);

            if (limit > reviewLimit) {
                limit = reviewLimit;
            }
        }

        // Mode 3 recounts the chapter, which gives the same uncapped value the other modes get.
        if (mode == 3) {
            limit = UserStatus.countWords(context, courseId, chapterId);
        }

        return limit;
    }

    /**
     * Picks up to limit entries at random without repeats, copying each into a new WordEntry. The
     * picks are removed from list, so the caller's list shrinks.
     */
    public static ArrayList<WordEntry> pickRandom(ArrayList<WordEntry> list, int limit) {
        ArrayList<WordEntry> selected = new ArrayList<>();

        if (list.size() < limit) {
            limit = list.size();
        }

        // Each pass draws from the list as it has shrunk so far, so the index stays in range.
        for (int i = 0; i < limit; i++) {
            int index = randomIndex(list.size());

            WordEntry questionInfo = new WordEntry();
            questionInfo.setIndex(list.get(index).getIndex());
            questionInfo.setWord(list.get(index).getWord());
            selected.add(questionInfo);

            list.remove(list.get(index));
        }

        return selected;
    }

    public static int randomIndex(int size) {
        // Returns a value from 0 to size - 1; size 0 returns 0.
        return (int) (Math.random() * size);
    }

    public static int randomChoice() {
        // Returns 1 to 4, a 1-based answer slot.
        return (int) (Math.random() * 4) + 1;
    }

    public static ArrayList<WordEntry> buildQuestions(Context context, int mode, int courseId, int chapterId, int limit) {
        ArrayList<WordEntry> list;

        if (mode == 2) {
            // For modes 2 and 4 the limit argument is ignored; pickRandom is given the selection's
            // own size, so it only reorders the selection.
            ArrayList<WordEntry> selected = questionsFromSaved(context, BookmarkStore.getLimit(context));
            list = pickRandom(selected, selected.size());
        } else if (mode == 4) {
            ArrayList<WordEntry> selected = questionsFromReview(context, ReviewStore.getLimit(context));
            list = pickRandom(selected, selected.size());
        } else {
            list = questionsFromWords(context, courseId, chapterId, limit);
        }
        
        return list;
    }

    public static ArrayList<WordEntry> questionsFromWords(Context context, int courseId, int chapterId, int limit) {
        ArrayList<WordBean> words = UserStatus.loadChapterWords(context, courseId, chapterId);
        ArrayList<WordEntry> selected = new ArrayList<>();

        if (words.size() < limit) {
            limit = words.size();
        }

        for (int i = 0; i < limit; i++) {
            int index = randomIndex(words.size());

            WordEntry questionInfo = new WordEntry();
            questionInfo.setIndex(courseId);

            WordBean wordBean = words.get(index);
            // A null word is not removed, so it can be drawn again, and that pass adds nothing;
            // the result may hold fewer than limit entries.
            if (wordBean != null) {
                questionInfo.setWord(wordBean);
                selected.add(questionInfo);
                words.remove(words.get(index));
            }
        }

        return selected;
    }

    public static ArrayList<WordEntry> questionsFromSaved(Context context, int limit) {
        ArrayList<Bookmark> saved = BookmarkStore.listBookmarks(context);
        ArrayList<WordEntry> selected = new ArrayList<>();

        if (saved.size() < limit) {
            limit = saved.size();
        }

        for (int i = 0; i < limit; i++) {
            int index = randomIndex(saved.size());

            WordEntry questionInfo = new WordEntry();
            questionInfo.setIndex(saved.get(index).getCourseId());

            WordBean wordBean = UserStatus.findWord(context, saved.get(index).getCourseId(), saved.get(index).getWordId());
            // A bookmark whose word is not found is dropped but still removed from the list, so
            // the result can be shorter than limit.
            if (wordBean != null) {
                questionInfo.setWord(wordBean);
                selected.add(questionInfo);
            }

            saved.remove(saved.get(index));
        }

        return selected;
    }

    public static ArrayList<WordEntry> questionsFromReview(Context context, int limit) {
        ArrayList<ReviewRecord> reviewItems = ReviewStore.listReviews(context);
        ArrayList<WordEntry> selected = new ArrayList<>();

        if (reviewItems.size() < limit) {
            limit = reviewItems.size();
        }

        for (int i = 0; i < limit; i++) {
            int index = randomIndex(reviewItems.size());

            WordEntry questionInfo = new WordEntry();
            questionInfo.setIndex(reviewItems.get(index).getCourse());

            WordBean wordBean = UserStatus.findWord(context,reviewItems.get(index).getCourse(), reviewItems.get(index).getWordId());
            // As with bookmarks, an unmatched record is removed and skipped, so fewer than limit
            // entries may come back.
            if (wordBean != null) {
                questionInfo.setWord(wordBean);
                selected.add(questionInfo);
            }

            reviewItems.remove(reviewItems.get(index));
        }

        return selected;
    }

    public static String formatBracketed(String text)  {
        ArrayList<String> values = new ArrayList<>();
        String words = "";

        if (text != null) {
            // Takes the text between each '[' and the next ']' and formats it. "a[x]b[y]" splits
            // into a, x]b and y], which gives format(x) and format(y) joined by ", ". Text without
            // '[' returns an empty string, and a '[' with no following ']' takes everything after
            // it.
            String[] array = text.split("\\[");

            if (array.length >= 2) {
                for (int i = 0; i < array.length - 1; i++) {
                    String[] findWord = array[i+1].split("\\]");
                    values.add(findWord[0]);
                }

                for (int i = 0; i < values.size(); i++) {
                    words += PinyinFormat.format(values.get(i));
                    if (i != values.size() - 1) {
                        words += ", ";
                    }
                }
            }

        }

        return words;
    }

    public static String uniqueCommaList(String text)  {
        ArrayList<String> original = new ArrayList<>();
        ArrayList<String> unique = new ArrayList<>();
        String words = "";

        if (text != null) {
            String[] array = text.split(",");

            for (int i = 0; i < array.length; i++) {
                original.add(array[i].trim());
            }

            // Duplicates are removed after trimming, but HashSet order is unspecified, so "b, a,
            // b" yields a and b in no fixed order.
            Set<String> set = new HashSet<>(original);
            for (String str : set) {
                unique.add(str);
            }

            for (int i = 0; i < unique.size(); i++) {
                if (i != unique.size() - 1) {
                    words += unique.get(i) + ", ";
                } else {
                    words += unique.get(i);
                }
            }
        }

        return words;
    }

    public static String labelText(Context context, int mode, int testTypeId, String chapterName) {
        // The default label is the category name, two spaces, then the chapter. Modes 2 and 4
        // replace the chapter with a fixed label after one space.
        String rightLabel = CategoryRepo.categoryName(context, testTypeId) + "  " + chapterName;
        if (mode == 2) {
            rightLabel = CategoryRepo.categoryName(context, testTypeId) + " " + context.getString(R.string.quiz_label_bokmark);
        } else if (mode == 4) {
            rightLabel = CategoryRepo.categoryName(context, testTypeId) + " " + context.getString(R.string.quiz_label_review);
        }
        return rightLabel;
    }

    public static String subtitle(Context context, int mode, int courseId) {
        String subTitle;

        if (mode == 2) {
            subTitle = context.getString(R.string.quiz_label_bokmark);
        } else if (mode == 4) {
            subTitle = context.getString(R.string.quiz_label_review);
        } else {
            // Other modes use the course translation, or an empty string when it is null.
            subTitle = CourseRepository.findCourse(context, courseId).getCourse_translation() != null ?
                    CourseRepository.findCourse(context, courseId).getCourse_translation() : "";
        }

        return subTitle;
    }

    public static String wordHtml(Context context, WordBean wordBean)  {
        String wordText = "";
        // Uses the same layout as exampleHtml, built from the word and its romanization.
        boolean isRoman = PrefsStore.getBoolean(context, "ROMAN_ON", true);

        if (isRoman) {
            wordText += HtmlTextUtil.colorizeBrackets(context, wordBean.getWord());
            wordText +=  "<br><small><small>" + HtmlTextUtil.colorizeBrackets(context, wordBean.getWord_roman()) + "</small></small>";
        } else {
            wordText += HtmlTextUtil.colorizeBrackets(context, wordBean.getWord());
        }

        return wordText;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager;
        // A null activity is ignored. The decor view's window token targets the whole window
        // rather than one input field.
        if (activity == null) return;
        View view = activity.getWindow().getDecorView();
        inputMethodManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String normalize(String str) {
        // str must not be null, since it is trimmed first. WordMatcher puts both sides of a
        // comparison through this same trim, normalize and format before comparing them.
        return PinyinFormat.format(PinyinNormalizer.normalize(str.trim()));
    }
}
