package app.quiz;

import android.content.Context;

import user.UserStatus;
import data.repo.CourseRepo;
import app.ui.model.ChapterItem;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;

/**
 * Lists every chapter of a course and marks the ones that also appear in the loaded course word
 * list.
 */
public class ChapterList {

    public static ArrayList<ChapterItem> buildChapterItems(Context context, int courseId, int ID) {
        ArrayList<ChapterItem> list = new ArrayList<>();

        ArrayList<ChapterItem> items = CourseRepo.loadChapters(context,courseId, ID);
        ArrayList<WordBean> chapterItems = UserStatus.loadChapters(context, courseId);

        // Nested scan is chapters times items; only the first item with a matching position sets
        // selected and done.
        for (int i = 0; i < chapterItems.size(); i++) {
            ChapterItem item = new ChapterItem();
            item.setPosition(chapterItems.get(i).getChapter_id());
            item.setTitle(chapterItems.get(i).getChapter());

            for (int j = 0; j < items.size(); j++) {
                if (chapterItems.get(i).getChapter_id() == items.get(j).getPosition()) {
                    item.setSelected(true);
                    item.setDone(items.get(j).isDone());
                    break;
                }
            }
            list.add(item);
        }

        return list;
    }
}
