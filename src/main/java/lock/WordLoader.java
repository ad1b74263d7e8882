package lock;

import android.content.Context;

import app.ui.model.ChapterItem;
import app.ui.model.WordResult;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import data.repo.CourseRepo;

import prefs.PrefsStore;

import user.UserStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

/**
 * Picks a random word of a course for the lock-screen quiz and the daily word.
 */
public class WordLoader {

    private static final Random random = new Random();

    /**
     * Never null: index = the course, word = a random word (null when the course has none). With
     * LOCK_STUDIED_ON the word comes from the chapters already studied, if there are any.
     */
    public static WordResult loadNext(Context context, int courseId) {
        ArrayList<WordBean> words = UserStatus.listWordsByCourse(context, courseId);
        if (PrefsStore.getBoolean(context, "LOCK_STUDIED_ON", false)) {
            HashSet<Integer> studied = new HashSet<>();
            // Chapter positions are matched against a word's chapter_id, so both must use the same
            // numbering.
            for (ChapterItem chapter : CourseRepo.loadChapters(context, courseId, 0)) {
                studied.add(chapter.getPosition());
            }
            ArrayList<WordBean> studiedWords = new ArrayList<>();
            for (WordBean word : words) {
                if (studied.contains(word.getChapter_id())) {
                    studiedWords.add(word);
                }
            }
            // When no word falls in a studied chapter, the whole course is used instead of an
            // empty pool.
            if (!studiedWords.isEmpty()) {
                words = studiedWords;
            }
        }
        WordResult result = new WordResult();
        result.setIndex(courseId);
        if (!words.isEmpty()) {
            // nextInt(size) gives 0..size-1; 30 words give indexes 0 to 29.
            result.setWord(words.get(random.nextInt(words.size())));
        }
        return result;
    }

    /** A random word of the course, or null when the course has none. */
    public static WordResult loadWord(Context context, int courseId) {
        // Unlike loadNext, ignores LOCK_STUDIED_ON and returns null rather than a result without a
        // word.
        ArrayList<WordBean> words = UserStatus.listWordsByCourse(context, courseId);
        if (words.isEmpty()) {
            return null;
        }
        WordResult result = new WordResult();
        result.setIndex(courseId);
        result.setWord(words.get(random.nextInt(words.size())));
        return result;
    }
}
