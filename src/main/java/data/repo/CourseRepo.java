package data.repo;

import app.ui.model.ChapterItem;

import app.db.ChapterDao;

import android.content.Context;

import java.util.ArrayList;

public class CourseRepo {

    public static ArrayList<ChapterItem> loadCourseWords(Context context, int courseId, int day){
        ArrayList<ChapterItem> itemList = new ArrayList<>();
        itemList = new ChapterDao(context).getDayList(courseId, day);
        return itemList;
    }

    public static int countCourseWords(Context context, int courseId){
        int wordCount = new ChapterDao(context).getLastDay(courseId);
        return wordCount;
    }

    public static ArrayList<Integer> loadCourseIds(Context context){
        ChapterDao queryHelper = new ChapterDao(context);
        ArrayList<Integer> courseIds = queryHelper.getStudiedCourseList();
        return courseIds;
    }
}
