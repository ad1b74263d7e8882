package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.state.SessionState;

import database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The dated progress log (tb_record): one row per chapter studied (type 0) or tested (type 1..8),
 * read by the record screen through CalendarUtil.
 */
public class ProgressStore {

    private final Context context;

    public ProgressStore(Context context) {
        this.context = context;
    }

    /** Logs today's row; returns false when the insert fails. */
    public boolean saveProgress(int courseId, int type, int chapterId, int correct, int total) {
        // A new helper and connection on every call; finally closes it even when the insert
        // throws.
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        try {
            // Formatted in the device's default time zone. Locale.US keeps the digits ASCII, so
            // the value matches CalendarUtil's day keys.
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            db.execSQL("INSERT INTO tb_record (tr_date, tr_series, tr_type, tr_day, tr_correct, tr_total) VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[]{today, courseId, type, chapterId, correct, total});
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            db.close();
        }
    }

    /**
     * This does not update a row: it inserts another one, so the day gets a further record.
     */
    public boolean updateProgress(int courseId, int type, int chapterId, int correct, int total) {
        return saveProgress(courseId, type, chapterId, correct, total);
    }

    /** Nothing is kept for this: always an empty list. */
    public ArrayList<SessionState> loadWords(int courseId, String filter) {
        return new ArrayList<>();
    }

    /** Nothing is kept for this: always an empty list. */
    public ArrayList<SessionState> searchWords(int courseId, String keyword) {
        return new ArrayList<>();
    }
}
