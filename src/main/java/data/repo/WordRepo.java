package data.repo;

import app.state.SessionState;

import app.db.ProgressStore;

import android.content.Context;

import java.util.ArrayList;

public class WordRepo {

    public static ArrayList<SessionState> loadWords(Context context, int course, String filter){
        ArrayList<SessionState> itemList = new ProgressStore(context).loadWords(course, filter);
        return itemList;
    }

    public static ArrayList<SessionState> searchWords(Context context, int courseId, String keyword){
        ArrayList<SessionState> results = new ProgressStore(context).searchWords(courseId, keyword);
        return results;
    }

    public static boolean updateProgress(Context context, int status, int id, int course, int level, int addCorrect){
        boolean result = false;
        result = new ProgressStore(context).updateProgress(status, id, course, level, addCorrect);
        return result;
    }
}
