package user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db3.WordDao;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Word reads of the screens, over WordDao, and the reset of the stored words and progress.
 */
public class UserStatus {

    /** Null when the course has no word with this id. */
    public static WordBean findWord(Context context, int courseId, int wordId) {
        // Both ids are needed, because a word is looked up within its course.
        return new WordDao(context).getWordByCourseIdAndId(courseId, wordId);
    }

    /**
     * Same as findWord.
     */
    public static WordBean getWord(Context context, int courseId, int wordId) {
        return findWord(context, courseId, wordId);
    }

    /**
     * Same as findWord.
     */
    public static WordBean loadWord(Context context, int courseId, int wordId) {
        return findWord(context, courseId, wordId);
    }

    public static ArrayList<WordBean> listWordsByCourse(Context context, int courseId) {
        return new WordDao(context).getWordListByCourseId(courseId);
    }

    public static ArrayList<WordBean> getWords(Context context, int courseId) {
        // Same as listWordsByCourse.
        return listWordsByCourse(context, courseId);
    }

    public static ArrayList<WordBean> loadWordList(Context context, int courseId) {
        // Same as listWordsByCourse.
        return listWordsByCourse(context, courseId);
    }

    public static ArrayList<WordBean> loadChapterWords(Context context, int courseId, int chapterId) {
        // The chapter is looked up within the course, so both ids are passed.
        return new WordDao(context).getWordListByChapterId(courseId, chapterId);
    }

    /** One bean per chapter, holding only chapter_id and chapter. */
    public static ArrayList<WordBean> loadChapters(Context context, int courseId) {
        return new WordDao(context).getChapterListByCourseId(courseId);
    }

    /** Beans holding only chapter_id and word, in id order. */
    public static ArrayList<WordBean> loadWords(Context context, int courseId) {
        return new WordDao(context).getChapterIdAndWordListByCourseId(courseId);
    }

    public static int getWordCount(Context context, int courseId) {
        return new WordDao(context).getWordCountByCourseId(courseId);
    }

    public static int countWords(Context context, int courseId, int chapterId) {
        // Counts one chapter of the course. getWordCount counts the whole course.
        return new WordDao(context).getWordCountByChapterId(courseId, chapterId);
    }

    /** Deletes every word and all progress: studied days, wrong words, studied words, bookmarks, the log. */
    public static void reset(Context context) {
        new WordDao(context).deleteAll();
        // The five progress tables are emptied over one DatabaseHelper connection.
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        try {
            for (String table : new String[]{"tb_day", "tb_test_word", "tb_study_test", "tb_study_star", "tb_record"}) {
                // A null where-clause deletes every row of the table.
                db.delete(table, null, null);
            }
        } finally {
            // The connection is closed even when a delete throws.
            db.close();
        }
    }
}
