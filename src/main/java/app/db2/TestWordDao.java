/*
 * Reads and writes rows of the tb_test_word table, where each row pairs a course number and a word
 * id with a count and a timestamp in whole seconds. Every method opens a database through the
 * shared DatabaseHelper, runs one SQL statement or query, and closes the cursor, statement and
 * database in its finally block. Each call therefore stands on its own, and nothing stays open
 * between calls. insertRecord and updateRecord stamp ttw_date_time with the current time, which
 * getRecordsOverTime later compares against a cutoff. Write methods signal failure only by logging
 * and returning false, while read methods log and return whatever they had collected.
 */
package app.db2;

import util.Logger;

import model.TestWordData;

import database.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public class TestWordDao {

    /**
     * These handles are fields rather than locals, so each method's finally block also sees, and
     * closes again, whatever cursor or statement an earlier call last stored here.
     */
    SQLiteDatabase database;
    DatabaseHelper helper;
    Cursor cursor;
    SQLiteStatement statement;

    /**
     * Only builds the helper; no database is opened until a method asks the helper for one.
     */
    public TestWordDao(Context context) {
        super();
        helper = new DatabaseHelper(context);
    }

    /**
     * Both values are bound, so every row matching the course and word pair is deleted. Success
     * ends at the true at the end.
     */
    public boolean deleteRecord(int course, int courseWordId) {
        database = helper.getWritableDatabase();
        String sql = "DELETE FROM tb_test_word WHERE ttw_course=? AND ttw_w_id=?";
        try {
            statement = database.compileStatement(sql);
            statement.bindLong(1, course);
            statement.bindLong(2, courseWordId);
            // execute is used rather than executeUpdateDelete, so the number of deleted rows is
            // never seen, and a delete that matches nothing still returns true.
            statement.execute();
        } catch (Exception e) {
            Logger.log("deleteRecord 에러" + e);
            return false;
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (statement != null)
                try {
                    statement.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (database != null)
                try {
                    database.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
        }
        return true;
    }

    /**
     * Returns every row with the highest ttw_id first. If the query fails part way, the rows
     * already read are still returned, and an empty table or a failure before the first row gives
     * an empty list.
     */
    public ArrayList<TestWordData> getAllRecords() {

        ArrayList<TestWordData> recList = new ArrayList<TestWordData>();

        database = helper.getWritableDatabase();

        String sql = "SELECT ttw_id, ttw_course, ttw_w_id, ttw_cnt, ttw_date_time FROM tb_test_word ORDER BY ttw_id DESC";

        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {

                TestWordData data = new TestWordData();
                // Column indexes 0 to 4 follow the order of the SELECT list, so reordering that
                // list means changing these indexes too.
                data.setId(cursor.getInt(0));
                data.setCourse(cursor.getInt(1));
                data.setWordId(cursor.getInt(2));
                data.setCount(cursor.getInt(3));
                data.setDateTime(cursor.getInt(4));

                recList.add(data);
            }
        } catch (Exception e) {
            Log.v("StudyStarDAO", "getList 에러" + e);
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (statement != null)
                try {
                    statement.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (database != null)
                try {
                    database.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
        }

        return recList;
    }

    /**
     * Counts rows by running the query and asking the cursor for its size rather than using
     * COUNT(*); any failure leaves the result at 0.
     */
    public int getRecordCount() {
        database = helper.getReadableDatabase();
        int n = 0;
        String sql = "SELECT ttw_w_id FROM tb_test_word";
        try {
            cursor = database.rawQuery(sql, null);
            n = cursor.getCount();
        } catch (Exception e) {
            Log.v("StudyStarDAO", "getListSize 에러" + e);
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (statement != null)
                try {
                    statement.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (database != null)
                try {
                    database.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
        }
        return n;
    }

    /**
     * Looks up the row for a course and word pair, with both numbers written into the SQL text
     * rather than bound. If several rows match, each one overwrites data, so the last row the
     * cursor yields wins. Null means no row matched or the query failed.
     */
    public TestWordData getRecord(int course, int courseWordId) {

        TestWordData data = null;

        database = helper.getWritableDatabase();

        String sql = "SELECT ttw_id, ttw_course, ttw_w_id, ttw_cnt, ttw_date_time FROM tb_test_word"
                + " WHERE ttw_course=" + course + " AND ttw_w_id=" + courseWordId;
        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {

                data = new TestWordData();
                data.setId(cursor.getInt(0));
                data.setCourse(cursor.getInt(1));
                data.setWordId(cursor.getInt(2));
                data.setCount(cursor.getInt(3));
                data.setDateTime(cursor.getInt(4));
            }
        } catch (Exception e) {
            Logger.log("getRecord 에러" + e);
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (statement != null)
                try {
                    statement.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (database != null)
                try {
                    database.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
        }

        return data;
    }

    // 지정된 분보다 오래지난 모든 레코드
    public ArrayList<TestWordData> getRecordsOverTime(int minutes) {

        ArrayList<TestWordData> recList = new ArrayList<TestWordData>();

        database = helper.getWritableDatabase();

        // use java function to get current time and make query string
        long ts = System.currentTimeMillis() / 1000;
        // The cutoff is in seconds, the same unit as the stored timestamps: with ts = 1,000,000
        // and minutes = 30, cutoff = 1,000,000 - 1,800 = 998,200, and only rows stamped strictly
        // before that are returned.
        long cutoff = ts - (minutes * 60);
        String sql = "SELECT ttw_id, ttw_course, ttw_w_id, ttw_cnt, ttw_date_time FROM tb_test_word"
                + " WHERE ttw_date_time < " + cutoff;

        try {

            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {

                TestWordData data = new TestWordData();
                data.setId(cursor.getInt(0));
                data.setCourse(cursor.getInt(1));
                data.setWordId(cursor.getInt(2));
                data.setCount(cursor.getInt(3));
                data.setDateTime(cursor.getInt(4));

                recList.add(data);
            }
        } catch (Exception e) {
            Logger.log("getRecordListOverTime 에러" + e);
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (statement != null)
                try {
                    statement.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (database != null)
                try {
                    database.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
        }

        return recList;
    }

    /**
     * Adds a new row for the course and word with the given count, stamped with the current time.
     * No lookup for an existing pair is made here. Returns false only when compiling, binding or
     * executing throws.
     */
    public boolean insertRecord(int course, int courseWordId, int count) {
        database = helper.getWritableDatabase();
        String sql = "INSERT INTO tb_test_word (ttw_course, ttw_w_id, ttw_cnt, ttw_date_time) VALUES (?, ?, ?, ?)";
        try {
            statement = database.compileStatement(sql);
            statement.bindLong(1, course);
            statement.bindLong(2, courseWordId);
            statement.bindLong(3, count);
            // Integer division drops the milliseconds, e.g. 5,432 ms becomes 5 s, which matches
            // the seconds-based cutoff in getRecordsOverTime.
            long ts = System.currentTimeMillis() / 1000;
            statement.bindLong(4, ts);
            statement.execute();
        } catch (Exception e) {
            Logger.log("insertRecord 에러" + e);
            return false;
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (statement != null)
                try {
                    statement.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (database != null)
                try {
                    database.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
        }
        return true;
    }

    /**
     * Replaces the count and refreshes the timestamp of every row matching the course and word
     * pair. A true result only means that no exception occurred, and it is returned even when no
     * row matched.
     */
    public boolean updateRecord(int course, int courseWordId, int count) {
        database = helper.getWritableDatabase();
        String sql = "UPDATE tb_test_word SET ttw_cnt=?, ttw_date_time=? WHERE ttw_course=? AND ttw_w_id=?";
        try {
            statement = database.compileStatement(sql);
            statement.bindLong(1, count);
            // Refreshing ttw_date_time here resets the age that getRecordsOverTime measures for
            // this pair.
            long ts = System.currentTimeMillis() / 1000;
            statement.bindLong(2, ts);
            statement.bindLong(3, course);
            statement.bindLong(4, courseWordId);
            statement.execute();
        } catch (Exception e) {
            Logger.log("modifyRecord 에러" + e);
            return false;
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (statement != null)
                try {
                    statement.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
            if (database != null)
                try {
                    database.close();
                } catch (Exception e2) {
                    Logger.log("Exception:" + e2);
                }
        }
        return true;
    }
}
