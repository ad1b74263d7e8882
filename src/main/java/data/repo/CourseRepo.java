/*
 * Static pass-throughs that create a new ChapterDao on each call to return a course's chapter
 * list, its last studied chapter, or the ids of studied courses.
 */
package data.repo;

import app.ui.model.ChapterItem;

import app.db.ChapterDao;

import android.content.Context;

import java.util.ArrayList;

public class CourseRepo {

    public static ArrayList<ChapterItem> loadChapters(Context context, int courseId, int type){
        return new ChapterDao(context).getDayList(courseId, type);
    }

    public static int lastStudiedChapter(Context context, int courseId){
        return new ChapterDao(context).getLastDay(courseId);
    }

    public static ArrayList<Integer> loadCourseIds(Context context){
        return new ChapterDao(context).getStudiedCourseList();
    }
}
