/*
 * Reads and writes bookmark rows keyed by course id and word id. Each call opens its own
 * DatabaseHelper connection and closes it in a finally block. The short-named methods only
 * delegate to the full ones.
 */
package bookmark;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.study.Bookmark;

import database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Bookmarked words of all courses, in the table tb_study_star.
 */
public class BookmarkStore {

    public static boolean isBookmarked(Context context, int courseId, int wordId) {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // try-with-resources closes the cursor before the finally block closes the database.
        try (Cursor cursor = db.rawQuery("SELECT tss_id FROM tb_study_star WHERE tss_course=? AND tss_w_id=?",
                new String[]{String.valueOf(courseId), String.valueOf(wordId)})) {
            // Any matching row counts, so a pair stored twice still reports true.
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
        // No existence check is made here; whether a repeated pair is accepted depends on the
        // table's definition.
        write(context, "INSERT INTO tb_study_star (tss_course, tss_w_id) VALUES (?, ?)", courseId, wordId);
    }

    public static void add(Context context, int courseId, int wordId) {
        addBookmark(context, courseId, wordId);
    }

    public static void removeBookmark(Context context, int courseId, int wordId) {
        // Deletes every row for the pair, so repeated entries are all removed at once.
        write(context, "DELETE FROM tb_study_star WHERE tss_course=? AND tss_w_id=?", courseId, wordId);
    }

    public static void remove(Context context, int courseId, int wordId) {
        removeBookmark(context, courseId, wordId);
    }

    /** All bookmarks, oldest first. */
    public static ArrayList<Bookmark> listBookmarks(Context context) {
        ArrayList<Bookmark> list = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // A null selection-args array is allowed because the query has no placeholders.
        try (Cursor cursor = db.rawQuery("SELECT tss_id, tss_course, tss_w_id FROM tb_study_star ORDER BY tss_id ASC", null)) {
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                bookmark.setId(cursor.getInt(0));
                bookmark.setCourseId(cursor.getInt(1));
                bookmark.setWordId(cursor.getInt(2));
                list.add(bookmark);
            }
        } finally {
            db.close();
        }
        return list;
    }

    /** The number of bookmarks. */
    public static int getLimit(Context context) {
        // Builds the whole list just to count it, so each call runs the full query and allocates
        // every Bookmark.
        return listBookmarks(context).size();
    }
}
