package store;

import android.content.Context;

import app.db3.CourseDao;

import com.mirefen.voca.unlock.chinese.bean.json.CourseBean;

import java.util.ArrayList;

/**
 * Saves a course list in place of the stored one, over CourseDao.
 */
public class CourseStore {

    /**
     * An empty list leaves no courses stored.
     */
    public static void saveCourses(Context context, ArrayList<CourseBean> courses) {
        CourseDao dao = new CourseDao(context);
        // insertCourses fails on an id already stored, so the old list goes first.
        dao.deleteAllCourses();
        dao.insertCourses(courses);
    }
}
