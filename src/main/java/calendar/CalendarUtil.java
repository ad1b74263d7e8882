/*
 * Builds the record screen's month grid and per-day summaries. The month helpers return shifted
 * clones of a Calendar. loadDays marks which days of a month have log rows for one course.
 * loadRecords groups one day's rows by course and labels them through CourseDao, and formatLine
 * turns a set of chapter ids into titles through WordDao. Each query opens and closes its own
 * connection. All date strings use Locale.US, so keys keep ASCII digits whatever the device
 * locale.
 */
package calendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db3.CourseDao;
import app.db3.WordDao;
import app.state.SelectionState;
import app.state.TextFlag;

import com.mirefen.voca.unlock.chinese.bean.json.CourseBean;

import database.DatabaseHelper;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Month arithmetic and the day records of the record screen, read from ProgressStore's log
 * (tb_record). Day keys are "yyyy-MM-dd", as the log's dates.
 */
public class CalendarUtil {

    public static Calendar previousMonth(Calendar month) {
        // The clone leaves the caller's Calendar unchanged. add rolls the year over, so January
        // minus one month gives December of the previous year. A 31st becomes the new month's last
        // day, for example the 30th.
        Calendar c = (Calendar) month.clone();
        c.add(Calendar.MONTH, -1);
        return c;
    }

    public static Calendar nextMonth(Calendar month) {
        Calendar c = (Calendar) month.clone();
        c.add(Calendar.MONTH, 1);
        return c;
    }

    public static Calendar withDay(Calendar month, int day) {
        Calendar c = (Calendar) month.clone();
        // A default Calendar is lenient, so a day past the month's end rolls into the next month
        // instead of failing.
        c.set(Calendar.DAY_OF_MONTH, day);
        return c;
    }

    public static String yearMonth(Calendar c) {
        return format("yyyy-MM", c);
    }

    public static String formatTitle(Calendar c) {
        return yearMonth(c);
    }

    /** The key of the day: "yyyy-MM-dd". */
    public static String dayKey(Calendar c) {
        return format("yyyy-MM-dd", c);
    }

    /** Short weekday names, Sunday first, as the day grid. */
    public static ArrayList<String> loadHeaders(Context context) {
        ArrayList<String> headers = new ArrayList<>();
        // The array is indexed by the Calendar constants SUNDAY..SATURDAY (1..7), so the loop
        // skips element 0. Names follow the default locale.
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            headers.add(names[day]);
        }
        return headers;
    }

    /** One cell per grid slot: "" before the 1st, then the day numbers, flagged on days the course has a record. */
    public static ArrayList<TextFlag> loadDays(Context context, int courseId, Calendar month) {
        HashSet<String> dates = new HashSet<>();
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT DISTINCT tr_date FROM tb_record WHERE tr_series=? AND tr_date LIKE ?",
                new String[]{String.valueOf(courseId), yearMonth(month) + "-%"})) {
            while (cursor.moveToNext()) {
                dates.add(cursor.getString(0));
            }
        } finally {
            db.close();
        }
        ArrayList<TextFlag> days = new ArrayList<>();
        Calendar c = withDay(month, 1);
        // Adds one blank cell for each weekday before the 1st. If the 1st is a Wednesday
        // (DAY_OF_WEEK 4), i runs 1..3, giving three blanks for Sunday to Tuesday.
        for (int i = Calendar.SUNDAY; i < c.get(Calendar.DAY_OF_WEEK); i++) {
            TextFlag blank = new TextFlag();
            blank.setText("");
            days.add(blank);
        }
        // getActualMaximum gives 28 to 31, depending on the month and on leap years.
        for (int day = 1; day <= c.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            TextFlag cell = new TextFlag();
            cell.setText(String.valueOf(day));
            // Rebuilds this day's yyyy-MM-dd key and looks it up in the distinct dates read above.
            cell.setFlag(dates.contains(dayKey(withDay(c, day))));
            days.add(cell);
        }
        return days;
    }

    /**
     * One state per course with records that day: label = course title, position = course id,
     * answeredIds = chapters studied, masteredIds = chapters tested.
     */
    public static ArrayList<SelectionState> loadRecords(Context context, String dayKey) {
        // A LinkedHashMap keeps courses in the order their first row appears. With ORDER BY tr_id,
        // that is the order in which each was first logged that day.
        LinkedHashMap<Integer, SelectionState> states = new LinkedHashMap<>();
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT tr_series, tr_type, tr_day FROM tb_record WHERE tr_date=? ORDER BY tr_id ASC",
                new String[]{dayKey})) {
            while (cursor.moveToNext()) {
                int courseId = cursor.getInt(0);
                SelectionState state = states.get(courseId);
                if (state == null) {
                    state = new SelectionState();
                    state.setPosition(courseId);
                    state.setAnsweredIds(new TreeSet<>());
                    state.setMasteredIds(new TreeSet<>());
                    states.put(courseId, state);
                }
                // A row with chapter 0 creates the course's entry but adds no chapter. Type 0 goes
                // to answered and every other type to mastered; the TreeSets drop repeats and sort
                // the ids.
                if (cursor.getInt(2) != 0) {
                    (cursor.getInt(1) == 0 ? state.getAnsweredIds() : state.getMasteredIds()).add(cursor.getInt(2));
                }
            }
        } finally {
            db.close();
        }
        CourseDao courseDao = new CourseDao(context);
        for (SelectionState state : states.values()) {
            // When CourseDao finds no course, the label falls back to the course id as text.
            CourseBean course = courseDao.getCourse(state.getPosition());
            state.setLabel(course != null ? course.getCourse_translation() : String.valueOf(state.getPosition()));
        }
        // A day with no rows gives an empty list.
        return new ArrayList<>(states.values());
    }

    /** The chapter titles of the course, comma separated; the number where a title is unknown. */
    public static String formatLine(Context context, int courseId, TreeSet<Integer> chapterIds) {
        WordDao wordDao = new WordDao(context);
        StringBuilder line = new StringBuilder();
        for (int chapterId : chapterIds) {
            String chapter = wordDao.getChapterByCourseIdAndChapterId(courseId, chapterId);
            if (line.length() > 0) {
                line.append(", ");
            }
            // Titles are joined in ascending chapter order because the set is a TreeSet. For
            // example, ids {2, 5} give "title of 2, title of 5".
            line.append("".equals(chapter) ? String.valueOf(chapterId) : chapter);
        }
        return line.toString();
    }

    private static String format(String pattern, Calendar c) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // calls; SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }
}
