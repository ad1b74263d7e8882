package bookmark;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.study.AnswerTally;

import database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Bookmarked words of all courses, in the table tb_study_star.
 */
public class BookmarkStore {

    public static boolean isBookmarked(Context context, int courseId, int wordId) {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT tss_id FROM tb_study_star WHERE tss_course=? AND tss_w_id=?",
                new String[]{String.valueOf(courseId), String.valueOf(wordId)})) {
            return cursor.getCount() > 0;
        } finally {
            db.close();
        }
    }

    private static void write(Context context, String sql, int courseId, int wordId) {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        try {
            db.execSQL(sql, new Object[]{courseId, wordId});
        } finally {
            db.close();
        }
    }

    public static void addBookmark(Context context, int courseId, int wordId) {
        write(context, "INSERT INTO tb_study_star (tss_course, tss_w_id) VALUES (?, ?)", courseId, wordId);
    }

    public static void add(Context context, int courseId, int wordId) {
        addBookmark(context, courseId, wordId);
    }

    public static void removeBookmark(Context context, int courseId, int wordId) {
        write(context, "DELETE FROM tb_study_star WHERE tss_course=? AND tss_w_id=?", courseId, wordId);
    }

    public static void remove(Context context, int courseId, int wordId) {
        removeBookmark(context, courseId, wordId);
    }

    /** All bookmarks, oldest first; each tally holds the course in wrong and the word id in skipped. */
    public static ArrayList<AnswerTally> listBookmarks(Context context) {
        ArrayList<AnswerTally> list = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT tss_id, tss_course, tss_w_id FROM tb_study_star ORDER BY tss_id ASC", null)) {
            while (cursor.moveToNext()) {
                AnswerTally tally = new AnswerTally();
                tally.setCorrect(cursor.getInt(0));
                tally.setWrong(cursor.getInt(1));
                tally.setSkipped(cursor.getInt(2));
                list.add(tally);
            }
        } finally {
            db.close();
        }
        return list;
    }

    public static ArrayList<AnswerTally> loadBookmarks(Context context) {
        return listBookmarks(context);
    }

    /** The number of bookmarks. */
    public static int getLimit(Context context) {
        return listBookmarks(context).size();
    }
}
