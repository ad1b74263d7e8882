/*
 * Reads and writes rows of the course table through a DatabaseHelper, turning each row into a
 * CourseBean and each CourseBean into a row. Each public method opens the database itself, runs
 * one query or statement, and then closes the cursor, statement and database held in the shared
 * fields, so no connection stays open between calls. Reads map the selected columns by position,
 * and inserts bind the same fifteen columns in the same order. Exceptions raised inside a method's
 * try block are logged and become a false result, a null bean or a partly filled list rather than
 * being thrown.
 */
package app.db3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.mirefen.voca.unlock.chinese.bean.json.CourseBean;

import java.util.ArrayList;

import util.Logger;
import database.DatabaseHelper;

public class CourseDao {
    /**
     * Each call overwrites these fields and its cleanup closes whatever they hold, including a
     * cursor or statement left by an earlier call, since none is ever reset to null.
     */
    SQLiteDatabase database;
    Cursor cursor;
    DatabaseHelper helper;
    SQLiteStatement statement;

    /**
     * Only the helper is created here; each method opens the database for itself when it runs.
     */
    public CourseDao(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    /**
     * Removes every row of course with one compiled DELETE and returns true, or false if the
     * delete throws an Exception; each exit path closes the cursor, statement and database before
     * leaving.
     */
    public boolean deleteAllCourses() {
        // This open happens outside the try, so a failure to open reaches the caller without any
        // cleanup.
        this.database = this.helper.getWritableDatabase();
        try {
            try {
                this.statement = this.database.compileStatement("DELETE FROM course");
                this.statement.execute();
                // This method never sets the cursor, so any cursor closed here comes from an
                // earlier read on this instance.
                if (this.cursor != null) {
                    try {
                        this.cursor.close();
                    } catch (Exception e) {
                        Logger.log("Exception:" + e);
                    }
                }
                if (this.statement != null) {
                    try {
                        this.statement.close();
                    } catch (Exception e) {
                        Logger.log("Exception:" + e);
                    }
                }
                // Closing the database here means the next call on this DAO reopens it through the
                // helper.
                if (this.database != null) {
                    try {
                        this.database.close();
                    } catch (Exception e) {
                        Logger.log("Exception:" + e);
                    }
                }
                return true;
            } catch (Exception deleteError) {
                Logger.log("deleteCourseAll 에러" + deleteError);
                if (this.cursor != null) {
                    try {
                        this.cursor.close();
                    } catch (Exception e) {
                        Logger.log("Exception:" + e);
                    }
                }
                if (this.statement != null) {
                    try {
                        this.statement.close();
                    } catch (Exception e) {
                        Logger.log("Exception:" + e);
                    }
                }
                if (this.database != null) {
                    try {
                        this.database.close();
                    } catch (Exception e) {
                        Logger.log("Exception:" + e);
                    }
                }
                return false;
            }
        } catch (Throwable th) {
            if (this.cursor != null) {
                try {
                    this.cursor.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (this.statement != null) {
                try {
                    this.statement.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (this.database != null) {
                try {
                    this.database.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            throw th;
        }
    }

    /**
     * Looks up one course by id and returns it, or null when no row matches; if several rows
     * matched, each one replaces the bean, so the last row wins.
     */
    public CourseBean getCourse(int id) {
        this.database = this.helper.getReadableDatabase();
        CourseBean courseBean = null;
        try {
            try {
                // The id is passed as a bound argument, so id 7 becomes {"7"} and no SQL is built
                // from it; the column order in this SELECT fixes the cursor indices 0 to 14 used
                // below.
                this.cursor = this.database.rawQuery("SELECT id, course, android_in_app_id, level, word_count, course_translation, description, author, author_id, company, ad_type, unit_id, download, ratio, modified_date FROM course WHERE id = ?", new String[]{id + ""});
                while (this.cursor.moveToNext()) {
                    courseBean = new CourseBean();
                    courseBean.setId(this.cursor.getInt(0));
                    courseBean.setCourse(this.cursor.getString(1));
                    courseBean.setAndroid_in_app_id(this.cursor.getString(2));
                    courseBean.setLevel(this.cursor.getInt(3));
                    courseBean.setWord_count(this.cursor.getInt(4));
                    courseBean.setCourse_translation(this.cursor.getString(5));
                    courseBean.setDescription(this.cursor.getString(6));
                    courseBean.setAuthor(this.cursor.getString(7));
                    courseBean.setAuthor_id(this.cursor.getInt(8));
                    courseBean.setCompany(this.cursor.getString(9));
                    courseBean.setAd_type(this.cursor.getString(10));
                    courseBean.setUnit_id(this.cursor.getString(11));
                    courseBean.setDownload(this.cursor.getInt(12));
                    courseBean.setRatio(this.cursor.getString(13));
                    courseBean.setModified_date(this.cursor.getString(14));
                }
                return courseBean;
            } catch (Exception e) {
                // A failure partway through a row returns the bean already created, with only the
                // columns set before the failure.
                Logger.log("getCourse 에러" + e);
                return courseBean;
            }
        } finally {
            if (this.cursor != null) {
                try {
                    this.cursor.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (this.statement != null) {
                try {
                    this.statement.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (this.database != null) {
                try {
                    this.database.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
        }
    }

    /**
     * Returns one bean per row holding only id and modified_date; every other field keeps the
     * CourseBean default.
     */
    public ArrayList<CourseBean> getCourseIdAndModifiedDateList() {
        ArrayList<CourseBean> courses = new ArrayList<>();
        this.database = this.helper.getReadableDatabase();
        try {
            try {
                this.cursor = this.database.rawQuery("SELECT id, modified_date FROM course", null);
                while (this.cursor.moveToNext()) {
                    CourseBean courseBean = new CourseBean();
                    courseBean.setId(this.cursor.getInt(0));
                    courseBean.setModified_date(this.cursor.getString(1));
                    courses.add(courseBean);
                }
                return courses;
            } catch (Exception e) {
                // A failure partway returns the beans read so far, so callers cannot tell a
                // partial read from a complete one.
                Logger.log("getCourseIdAndModifiedDateList 에러" + e);
                return courses;
            }
        } finally {
            if (this.cursor != null) {
                try {
                    this.cursor.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (this.statement != null) {
                try {
                    this.statement.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (this.database != null) {
                try {
                    this.database.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
        }
    }

    /**
     * Loads every course row with all fifteen columns, using the same index mapping as getCourse;
     * an empty table gives an empty list, never null.
     */
    public ArrayList<CourseBean> getCourseList() {
        ArrayList<CourseBean> courses = new ArrayList<>();
        this.database = this.helper.getReadableDatabase();
        try {
            try {
                this.cursor = this.database.rawQuery("SELECT id, course, android_in_app_id, level, word_count,  course_translation, description, author, author_id, company,  ad_type, unit_id, download, ratio, modified_date FROM course", null);
                while (this.cursor.moveToNext()) {
                    CourseBean courseBean = new CourseBean();
                    courseBean.setId(this.cursor.getInt(0));
                    courseBean.setCourse(this.cursor.getString(1));
                    courseBean.setAndroid_in_app_id(this.cursor.getString(2));
                    courseBean.setLevel(this.cursor.getInt(3));
                    courseBean.setWord_count(this.cursor.getInt(4));
                    courseBean.setCourse_translation(this.cursor.getString(5));
                    courseBean.setDescription(this.cursor.getString(6));
                    courseBean.setAuthor(this.cursor.getString(7));
                    courseBean.setAuthor_id(this.cursor.getInt(8));
                    courseBean.setCompany(this.cursor.getString(9));
                    courseBean.setAd_type(this.cursor.getString(10));
                    courseBean.setUnit_id(this.cursor.getString(11));
                    courseBean.setDownload(this.cursor.getInt(12));
                    courseBean.setRatio(this.cursor.getString(13));
                    courseBean.setModified_date(this.cursor.getString(14));
                    courses.add(courseBean);
                }
                return courses;
            } catch (Exception e) {
                // As in the other readers, a failure returns the rows collected before it rather
                // than an empty list.
                Logger.log("getCourseList 에러" + e);
                return courses;
            }
        } finally {
            if (this.cursor != null) {
                try {
                    this.cursor.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (this.statement != null) {
                try {
                    this.statement.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (this.database != null) {
                try {
                    this.database.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
        }
    }

    /**
     * Inserts each bean with one compiled statement that is rebound for every row, and returns
     * true only if all of them succeeded. No transaction is opened here, so each execute stands
     * alone: if the third bean fails, the first two stay inserted and the method returns false.
     */
    public boolean insertCourses(ArrayList<CourseBean> courses) {
        this.database = this.helper.getWritableDatabase();
        try {
            // Placeholders 1 to 15 follow this column list, so the bind indices below must keep
            // the same order.
            this.statement = this.database.compileStatement("INSERT INTO course (id, course, android_in_app_id, level, word_count,  course_translation, description, author, author_id, company,  ad_type, unit_id, download, ratio, modified_date) VALUES (?, ?, ?, ?, ?,   ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?)");
            // An empty list runs no statement and still returns true.
            for (int i = 0; i < courses.size(); i++) {
                this.statement.bindLong(1, courses.get(i).getId());
                // bindString throws IllegalArgumentException on a null value, so a bean with any
                // null text field stops the loop and the method returns false.
                this.statement.bindString(2, courses.get(i).getCourse());
                this.statement.bindString(3, courses.get(i).getAndroid_in_app_id());
                this.statement.bindLong(4, courses.get(i).getLevel());
                this.statement.bindLong(5, courses.get(i).getWord_count());
                this.statement.bindString(6, courses.get(i).getCourse_translation());
                this.statement.bindString(7, courses.get(i).getDescription());
                this.statement.bindString(8, courses.get(i).getAuthor());
                this.statement.bindLong(9, courses.get(i).getAuthor_id());
                this.statement.bindString(10, courses.get(i).getCompany());
                this.statement.bindString(11, courses.get(i).getAd_type());
                this.statement.bindString(12, courses.get(i).getUnit_id());
                this.statement.bindLong(13, courses.get(i).getDownload());
                this.statement.bindString(14, courses.get(i).getRatio());
                this.statement.bindString(15, courses.get(i).getModified_date());
                this.statement.execute();
            }
        } catch (Exception e) {
            Logger.log("insertCourse 에러" + e);
            return false;
        } finally {
            if (this.cursor != null) {
                try {
                    this.cursor.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (this.statement != null) {
                try {
                    this.statement.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
            if (this.database != null) {
                try {
                    this.database.close();
                } catch (Exception e) {
                    Logger.log("Exception:" + e);
                }
            }
        }
        // Reached only when the loop finished, after the finally has closed the statement and
        // database.
        return true;
    }
}
