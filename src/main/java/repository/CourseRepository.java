package repository;

import android.content.Context;

import app.db3.CourseDao;

import com.mirefen.voca.unlock.chinese.bean.json.CourseBean;

import java.util.ArrayList;

/**
 * Course reads and the clearing of the course table, over CourseDao.
 */
public class CourseRepository {

    /** Beans holding only id and modified_date. */
    public static ArrayList<CourseBean> loadCourses(Context context) {
        // The other fields of these beans are unset; findCourse gives a full row.
        return new CourseDao(context).getCourseIdAndModifiedDateList();
    }

    /** Null when no course has this id. */
    public static CourseBean findCourse(Context context, int courseId) {
        return new CourseDao(context).getCourse(courseId);
    }

    /**
     * Clears every course row at once; this class has no per-course delete.
     */
    public static void clear(Context context) {
        new CourseDao(context).deleteAllCourses();
    }
}
