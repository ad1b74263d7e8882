/*
 * Stores and queries lists of word ids grouped by a series number in the tb_study_test table. Each
 * method opens a database through DatabaseHelper, runs one statement or query, and closes the
 * cursor, statement and database in its finally block before its result reaches the caller.
 * getWordIds sorts on tst_id, so ids come back in insertion order as long as tst_id grows with
 * each insert. insertWord does not check for duplicates itself, but hasWord answers whether a pair
 * is already stored.
 */
package app.study2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import util.Logger;
import database.DatabaseHelper;

import java.util.ArrayList;

public class StudyTestDao {

    /**
     * These are shared fields, so each finally block closes whatever cursor or statement the last
     * call left in them, not only the ones it created.
     */
    SQLiteDatabase database;
    DatabaseHelper helper;
    Cursor cursor;
    SQLiteStatement statement;

    public StudyTestDao(Context context) {
        super();
        helper = new DatabaseHelper(context);
    }

    // 시리즈에 해당하는 모든 레코드 삭제
    public boolean deleteAllWords(int series) {
        // A failed delete returns false from the catch block; a successful one reaches the true
        // at the end.
        database = helper.getWritableDatabase();
        // The series is concatenated into the SQL text, so the compiled statement has no
        // parameters to bind before execute.
        String sql = "DELETE FROM tb_study_test"
                + " WHERE tst_series=" + series;
        try {
            statement = database.compileStatement(sql);
            statement.execute();
        } catch (Exception e) {
            Logger.log("deleteAllWord 에러" + e);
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

    // 시리즈에 해당하는 레코드중 해당 단어아이디의 레코드 존재여부 체크
    public boolean hasWord(int series, int wordID) {

        database = helper.getReadableDatabase();

        String sql = "SELECT tst_w_id FROM tb_study_test" + " WHERE tst_series=" + series
                + " AND tst_w_id=" + wordID;

        try {
            cursor = database.rawQuery(sql, null);

            // Any matching row counts, so several copies of the same pair still give true.
            if (cursor.getCount() > 0) {
                // The finally block still runs after this return, closing the cursor and database
                // before the caller receives true.
                return true;
            }
        } catch (Exception e) {
            Logger.log("checkWordID 에러" + e);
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
        // Reached when the query returned no rows for the pair.
        return false;
    }

    // 시리즈에 해당하는 모든 단어아이디를 tst_id 순으로 읽어서 반환
    public ArrayList<Integer> getWordIds(int series) {

        database = helper.getReadableDatabase();

        ArrayList<Integer> recList = new ArrayList<Integer>();

        String sql = "SELECT tst_w_id FROM tb_study_test" + " WHERE tst_series=" + series
                + " ORDER BY tst_id ASC";

        try {

            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                recList.add(cursor.getInt(0));
            }

            // Returning from inside try still runs finally. On an exception the catch only logs,
            // and the list is returned after cleanup, holding any ids read before the failure.
            return recList;
        } catch (Exception e) {
            Logger.log("getList 에러" + e);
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

    // 레코드 추가
    public boolean insertWord(int series, int wordID) {

        database = helper.getWritableDatabase();

        String sql = "INSERT INTO tb_study_test (tst_series, tst_w_id) VALUES (?, ?)";

        try {
            statement = database.compileStatement(sql);

            statement.bindLong(1, series);
            statement.bindLong(2, wordID);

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
}
