package store;

import android.content.Context;

import app.db3.WordDao;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Saves a course's word list in place of its stored words, over WordDao.
 */
public class WordListCache {

    public static void saveWords(Context context, int courseId, ArrayList<WordBean> words) {
        // The JSON may leave course_id out (0), and later reads go by the bean's course id.
        for (WordBean word : words) {
            word.setCourse_id(courseId);
            // Mp3Service loads a file path, so the recordings the word names in assets are copied
            // into the app's files and the row keeps those files' paths.
            word.setWord_path(copyAsset(context, word.getWord_path()));
            word.setExample_path(copyAsset(context, word.getExample_path()));
        }
        WordDao dao = new WordDao(context);
        // Only this course's words are deleted, so other courses' words stay stored.
        dao.deleteByCourseId(courseId);
        dao.insertWords(words);
    }

    /**
     * Same as saveWords.
     */
    public static void store(Context context, int courseId, ArrayList<WordBean> words) {
        saveWords(context, courseId, words);
    }

    /** The path of the asset's copy in the app's files; a name no asset has (or "") stays as it is. */
    private static String copyAsset(Context context, String name) {
        // The copy keeps the asset's relative path under getFilesDir(), so its folders must exist
        // first.
        File file = new File(context.getFilesDir(), name);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return file.getPath();
        } catch (IOException e) {
            // When the asset cannot be opened or copied, the row keeps the asset name.
            return name;
        }
    }
}
