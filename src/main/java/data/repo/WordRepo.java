/*
 * Static pass-throughs that open a new ProgressStore on each call to load or search a course's
 * word states, or to record a chapter's correct and total counts.
 */
package data.repo;

import app.state.SessionState;

import app.db.ProgressStore;

import android.content.Context;

import java.util.ArrayList;

public class WordRepo {

    public static ArrayList<SessionState> loadWords(Context context, int course, String filter){
        return new ProgressStore(context).loadWords(course, filter);
    }

    public static ArrayList<SessionState> searchWords(Context context, int courseId, String keyword){
        return new ProgressStore(context).searchWords(courseId, keyword);
    }

    public static boolean updateProgress(Context context, int courseId, int type, int chapterId, int correct, int total){
        return new ProgressStore(context).updateProgress(courseId, type, chapterId, correct, total);
    }
}
