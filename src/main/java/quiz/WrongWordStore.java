package quiz;

import android.content.Context;

import app.db2.TestWordDao;
import app.db3.WordDao;
import app.ui.model.WordResult;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import model.TestWordData;

import java.util.ArrayList;

/**
 * The wrong-word list of TestWordWrong, newest first, over TestWordDao and WordDao.
 */
public class WrongWordStore {

    /** Each result holds the course in index and the wrong count in correct; words no longer stored are left out. */
    public static ArrayList<WordResult> getWrongWords(Context context) {
        ArrayList<WordResult> list = new ArrayList<>();
        WordDao wordDao = new WordDao(context);
        for (TestWordData record : new TestWordDao(context).getAllRecords()) {
            // Looked up by course and id, the pair a tb_test_word row stores.
            WordBean word = wordDao.getWordByCourseIdAndId(record.getCourse(), record.getWordId());
            // Rows whose word is gone are skipped, so the list can be shorter than the table.
            if (word != null) {
                WordResult result = new WordResult();
                result.setWord(word);
                result.setIndex(record.getCourse());
                // correct holds the wrong count here, not a number of right answers.
                result.setCorrect(record.getCount());
                list.add(result);
            }
        }
        return list;
    }
}
