package store;

import android.content.Context;

import app.db3.WordDao;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;

/**
 * Saves a course's word list in place of its stored words, over WordDao.
 */
public class WordListCache {

    public static void saveWords(Context context, int courseId, ArrayList<WordBean> words) {
        // The JSON may leave course_id out (0), and later reads go by the bean's course id.
        for (WordBean word : words) {
            word.setCourse_id(courseId);
        }
        WordDao dao = new WordDao(context);
        dao.deleteByCourseId(courseId);
        dao.insertWords(words);
    }

    public static void store(Context context, int courseId, ArrayList<WordBean> words) {
        saveWords(context, courseId, words);
    }
}
