/*
 * Reads and writes rows of the tb_day table, each holding a series, a type, a day number and a
 * td_perfect mark under a td_id key. Every method gets a database from the DatabaseHelper made in
 * the constructor, keeps it and its cursor or statement in the instance fields, and closes them in
 * its finally block before returning. Query and statement errors are logged and turned into a
 * default result instead of being thrown. getDayId supplies the td_id that modifyRecord takes to
 * update one row.
 */
package app.db;

import database.DatabaseHelper;

import util.Logger;

import app.ui.model.ChapterItem;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public class ChapterDao {
    /**
     * These hold the handles of the latest call only: every method reassigns database and then
     * cursor or statement, and each finally block closes whatever the three fields hold at that
     * moment.
     */
    SQLiteDatabase database;
    SQLiteStatement statement;
    Cursor cursor;
    DatabaseHelper dbHelper;

    /**
     * The helper is built once per DAO; each method asks it for a database and closes that
     * database before returning.
     */
    public ChapterDao(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * True when at least one row matches series, type and day, so duplicate rows still give true;
     * a failed query leaves it false. getReadableDatabase is called before the try, so an error
     * opening the database reaches the caller instead of becoming false.
     */
    public boolean doesDayExistByDay(int series, int type, int day) {
        this.database = this.dbHelper.getReadableDatabase();
        boolean result = false;
        String sql = "SELECT * FROM tb_day WHERE td_series=" + series + " AND td_type=" + type + " AND td_day=" + day;
        try {
            this.cursor = this.database.rawQuery(sql, null);
            if (this.cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            Log.v("ChapterDAO", "doesDayExistsByDay 에러" + e);
        } finally {
            // Each close has its own try so that one failing close does not stop the rest, and the
            // database is closed last.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
        }
        return result;
    }

    /**
     * Returns one ChapterItem per row in ascending td_day order, with position taken from td_day
     * and done true only when td_perfect is exactly 1. Rows (td_day 0, perfect 1), (3, 1) and (5,
     * 0) give two items, position 3 done and position 5 not done, because day 0 is dropped. Title
     * and selected keep their defaults. An exception during the loop returns the items built so
     * far.
     */
    public ArrayList<ChapterItem> getDayList(int series, int type) {
        this.database = this.dbHelper.getReadableDatabase();
        ArrayList<ChapterItem> list = new ArrayList<>();
        String sql = "SELECT td_day, td_perfect FROM tb_day WHERE td_series=" + series + " AND td_type=" + type + " ORDER BY td_day ASC";
        try {
            this.cursor = this.database.rawQuery(sql, null);
            while (this.cursor.moveToNext()) {
                int day = this.cursor.getInt(0);
                if (day != 0) {
                    ChapterItem item = new ChapterItem();
                    item.setPosition(day);
                    if (this.cursor.getInt(1) == 1) {
                        item.setDone(true);
                    } else {
                        item.setDone(false);
                    }
                    list.add(item);
                }
            }
        } catch (Exception e) {
            Log.v("ChapterDAO", "getDayList 에러" + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
        }
        return list;
    }

    /**
     * Returns the td_id of the row matching series, type and day, the key modifyRecord needs. If
     * several rows match, the loop keeps the id of the last row the cursor returns; with no match
     * or a failed query the result stays 0.
     */
    public int getDayId(int series, int type, int day) {
        this.database = this.dbHelper.getReadableDatabase();
        int dayId = 0;
        String sql = "SELECT td_id FROM tb_day WHERE td_series=" + series + " AND td_type=" + type + " AND td_day=" + day;
        try {
            this.cursor = this.database.rawQuery(sql, null);
            while (this.cursor.moveToNext()) {
                dayId = this.cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.v("ChapterDAO", "doesDayExistsByDay 에러" + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
        }
        return dayId;
    }

    /**
     * Looks only at type 0 rows of the series and takes td_day from the row with the largest
     * td_id, not the largest day: for rows (td_id 4, day 2) and (td_id 7, day 1) it returns 1.
     * With no such row, or if the query fails, the default of 1 is returned.
     */
    public int getLastDay(int series) {
        this.database = this.dbHelper.getReadableDatabase();
        int day = 1;
        String sql = "SELECT td_day FROM tb_day WHERE td_series=" + series + " AND td_type=0 ORDER BY td_id DESC LIMIT 1";
        try {
            this.cursor = this.database.rawQuery(sql, null);
            while (this.cursor.moveToNext()) {
                day = this.cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.v("ChapterDAO", "getDayList 에러" + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
        }
        return day;
    }

    /**
     * Lists each series with at least one tb_day row, once each through DISTINCT and in ascending
     * order, leaving out series 0; an empty table gives an empty list.
     */
    public ArrayList<Integer> getStudiedCourseList() {
        this.database = this.dbHelper.getReadableDatabase();
        ArrayList<Integer> list = new ArrayList<>();
        try {
            this.cursor = this.database.rawQuery("SELECT DISTINCT td_series FROM tb_day ORDER BY td_series ASC", null);
            while (this.cursor.moveToNext()) {
                int series = this.cursor.getInt(0);
                if (series != 0) {
                    list.add(series);
                }
            }
        } catch (Exception e) {
            Log.v("ChapterDAO", "getStudiedCourseList 에러" + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
        }
        return list;
    }

    /**
     * Adds one row with the four values bound as parameters. This method does no duplicate check
     * of its own, so whatever constraints tb_day has decide what a repeated series, type and day
     * does; doesDayExistByDay can test for one first. True is returned only when execute completes
     * without throwing.
     */
    public boolean insertRecord(int series, int type, int day, int perfect) {
        this.database = this.dbHelper.getWritableDatabase();
        boolean result = false;
        try {
            this.statement = this.database.compileStatement("INSERT INTO tb_day (td_series, td_type, td_day, td_perfect) VALUES (?, ?, ?, ?)");
            this.statement.bindLong(1, series);
            this.statement.bindLong(2, type);
            this.statement.bindLong(3, day);
            this.statement.bindLong(4, perfect);
            this.statement.execute();
            result = true;
        } catch (Exception e) {
            Log.v("ChapterDAO", "insertRecord 에러" + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
        }
        return result;
    }

    /**
     * Sets td_perfect on the row whose td_id equals dayId, such as an id from getDayId. execute
     * reports no row count, so true means only that the statement ran: a dayId of 0 or one with no
     * row changes nothing and still returns true.
     */
    public boolean modifyRecord(int dayId, int perfect) {
        this.database = this.dbHelper.getWritableDatabase();
        boolean result = false;
        try {
            this.statement = this.database.compileStatement("UPDATE tb_day SET td_perfect=? WHERE td_id=?");
            this.statement.bindLong(1, perfect);
            this.statement.bindLong(2, dayId);
            this.statement.execute();
            result = true;
        } catch (Exception e) {
            Log.v("ChapterDAO", "modifyRecord 에러" + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
        }
        return result;
    }
}
