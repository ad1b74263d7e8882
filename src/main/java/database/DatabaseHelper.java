/*
 * SQLiteOpenHelper opens voca.db on demand and calls onCreate only when the file does not yet
 * exist, creating all seven tables together. Most tables use an AUTOINCREMENT key; course is keyed
 * on its own id, and word has no key.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database: the tables of the DAOs (word, course, tb_day, tb_test_word,
 * tb_study_test), the bookmarks (tb_study_star) and the dated progress log (tb_record). Id and
 * number columns are INTEGER, as the DAOs compare ids passed as strings.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1 with an empty onUpgrade means edits to the CREATE statements take effect only
        // where the database file is created anew.
        super(context, "voca.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so the table holds at most one row per course id.
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, course TEXT, android_in_app_id TEXT, level INTEGER,"
                + " word_count INTEGER, course_translation TEXT, description TEXT, author TEXT, author_id INTEGER,"
                + " company TEXT, ad_type TEXT, unit_id TEXT, download INTEGER, ratio TEXT, modified_date TEXT)");
        // With no key here, a word row is found by course_id and id together, as WrongWordStore's
        // lookup does.
        db.execSQL("CREATE TABLE word (id INTEGER, course_id INTEGER, chapter_id INTEGER, chapter TEXT, word TEXT,"
                + " word_roman TEXT, part TEXT, meaning TEXT, example TEXT, example_roman TEXT, translation TEXT,"
                + " note TEXT, word_path TEXT, example_path TEXT, image_url TEXT, image_info TEXT)");
        db.execSQL("CREATE TABLE tb_day (td_id INTEGER PRIMARY KEY AUTOINCREMENT, td_series INTEGER, td_type INTEGER,"
                + " td_day INTEGER, td_perfect INTEGER)");
        db.execSQL("CREATE TABLE tb_test_word (ttw_id INTEGER PRIMARY KEY AUTOINCREMENT, ttw_course INTEGER,"
                + " ttw_w_id INTEGER, ttw_cnt INTEGER, ttw_date_time INTEGER)");
        db.execSQL("CREATE TABLE tb_study_test (tst_id INTEGER PRIMARY KEY AUTOINCREMENT, tst_series INTEGER,"
                + " tst_w_id INTEGER)");
        db.execSQL("CREATE TABLE tb_study_star (tss_id INTEGER PRIMARY KEY AUTOINCREMENT, tss_course INTEGER,"
                + " tss_w_id INTEGER)");
        // tr_date is stored as text, while tb_test_word keeps its time as an integer.
        db.execSQL("CREATE TABLE tb_record (tr_id INTEGER PRIMARY KEY AUTOINCREMENT, tr_date TEXT, tr_series INTEGER,"
                + " tr_type INTEGER, tr_day INTEGER, tr_correct INTEGER, tr_total INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
