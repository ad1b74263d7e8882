package store;

import android.content.Context;

import app.study2.StudyTestDao;

/**
 * Words answered right at the first try in the lock-screen quiz, over StudyTestDao.
 */
public class StudyStore {

    /**
     * The pair of ids is what counts: the same word id in another course is not studied.
     */
    public static boolean isStudied(Context context, int courseId, int wordId) {
        return new StudyTestDao(context).hasWord(courseId, wordId);
    }

    public static void markStudied(Context context, int courseId, int wordId) {
        new StudyTestDao(context).insertWord(courseId, wordId);
    }
}
