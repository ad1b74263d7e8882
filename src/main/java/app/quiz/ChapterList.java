package app.quiz;

import android.content.Context;

import user.UserStatus;
import data.repo.CourseRepo;
import app.ui.model.ChapterItem;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;

/**
 * Lists every chapter of a course and marks the ones that have a saved result for the test
 * type.
 */
public class ChapterList {

    public static ArrayList<ChapterItem> buildChapterItems(Context context, int courseId, int testTypeId) {
        ArrayList<ChapterItem> list = new ArrayList<>();

        ArrayList<ChapterItem> results = CourseRepo.loadChapters(context,courseId, testTypeId);
        ArrayList<WordBean> chapters = UserStatus.loadChapters(context, courseId);

        // Nested scan is chapters times results; only the first result with a matching position
        // sets selected and done.
        for (int i = 0; i < chapters.size(); i++) {
            ChapterItem item = new ChapterItem();
            item.setPosition(chapters.get(i).getChapter_id());
            item.setTitle(chapters.get(i).getChapter());

            for (int j = 0; j < results.size(); j++) {
                if (chapters.get(i).getChapter_id() == results.get(j).getPosition()) {
                    item.setSelected(true);
                    item.setDone(results.get(j).isDone());
                    break;
                }
            }
            list.add(item);
        }

        return list;
    }
}
