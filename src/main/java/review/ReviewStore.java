package review;

import android.content.Context;

import app.db2.TestWordDao;
import app.ui.model.ReviewRecord;

import model.TestWordData;

import java.util.ArrayList;

/**
 * Words answered wrong in the tests, with their wrong count, over TestWordDao (tb_test_word).
 */
public class ReviewStore {

    /** Counts one more wrong answer for the word. */
    public static void recordWrong(Context context, int courseId, int wordId) {
        // A word with no record starts at a count of 1. Otherwise the stored count goes up by one.
        TestWordDao dao = new TestWordDao(context);
        TestWordData record = dao.getRecord(courseId, wordId);
        if (record == null) {
            dao.insertRecord(courseId, wordId, 1);
        } else {
            dao.updateRecord(courseId, wordId, record.getCount() + 1);
        }
    }

    /**
     * Same as recordWrong. All three names count one more wrong answer.
     */
    public static void markWrong(Context context, int courseId, int wordId) {
        recordWrong(context, courseId, wordId);
    }

    public static void saveWrong(Context context, int courseId, int wordId) {
        recordWrong(context, courseId, wordId);
    }

    /** A later right answer (on the first try) takes the word off the wrong-word list. */
    public static void recordCorrect(Context context, int courseId, int wordId) {
        // A right answer deletes the record, so the word's next wrong answer starts its count
        // again at 1.
        markReviewed(context, courseId, wordId);
    }

    public static void markCorrect(Context context, int courseId, int wordId) {
        recordCorrect(context, courseId, wordId);
    }

    public static void saveCorrect(Context context, int courseId, int wordId) {
        recordCorrect(context, courseId, wordId);
    }

    /** Takes the word off the wrong-word list. */
    public static void markReviewed(Context context, int courseId, int wordId) {
        new TestWordDao(context).deleteRecord(courseId, wordId);
    }

    /** All records, newest first. */
    public static ArrayList<ReviewRecord> listReviews(Context context) {
        ArrayList<ReviewRecord> list = new ArrayList<>();
        // The list keeps the order getAllRecords returns. Each row's fields are copied one by one
        // into a ReviewRecord.
        for (TestWordData record : new TestWordDao(context).getAllRecords()) {
            ReviewRecord review = new ReviewRecord();
            review.setId(record.getId());
            review.setCourse(record.getCourse());
            review.setWordId(record.getWordId());
            review.setCount(record.getCount());
            review.setDateTime(record.getDateTime());
            list.add(review);
        }
        return list;
    }

    /**
     * Same as listReviews.
     */
    public static ArrayList<ReviewRecord> getAll(Context context) {
        return listReviews(context);
    }

    /** The number of records. */
    public static int getLimit(Context context) {
        // This is the count of stored records, not a bound on them.
        return new TestWordDao(context).getRecordCount();
    }
}
