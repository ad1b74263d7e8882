/*
 * Builds the chapter list for a course and finds a chapter's position in that list.
 * buildChapterItems loads the chapter groups and all words from UserStatus and the finished
 * chapters from CourseRepo. It then makes one StudyItem per group, holding that chapter's words
 * and a done flag.
 */
package app.wordlist;

import android.content.Context;

import app.study.StudyItem;
import app.ui.model.ChapterItem;
import user.UserStatus;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import data.repo.CourseRepo;

import java.util.ArrayList;

public class ChapterList {
    public static int findChapterPosition(ArrayList<StudyItem> groups, int chapterId) {
        // Starting at 0 means an unknown chapter id, or an empty list, gives 0, the same result as
        // a match on the first item.
        int position = 0;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getChapterId() == chapterId) {
                position = i;
                break;
            }
        }
        return position;
    }

    public static ArrayList<StudyItem> buildChapterItems(Context context, int courseId) {
        ArrayList<StudyItem> items = new ArrayList<>();
        ArrayList<ChapterItem> finished = CourseRepo.loadChapters(context, courseId, 0);
        ArrayList<WordBean> groups = UserStatus.loadChapters(context, courseId);
        ArrayList<WordBean> words = UserStatus.loadWords(context, courseId);
        for (int n = 0; n < groups.size(); n++) {
            StudyItem item = new StudyItem();
            // wordsInChapter stops once chapter ids pass the target, so words must be in chapter
            // order.
            ArrayList<String> contents = WordIndexFinder.wordsInChapter(groups.get(n).getChapter_id(), words);
            item.setChapterId(groups.get(n).getChapter_id());
            item.setTitle(groups.get(n).getChapter());
            item.setWords(contents);
            item.setDone(false);
            for (int k = 0; k < finished.size(); k++) {
                // A finished entry counts when its getPosition equals the chapter id; the nested
                // scan costs groups times finished entries.
                if (groups.get(n).getChapter_id() == finished.get(k).getPosition()) {
                    item.setDone(true);
                    break;
                }
            }
            items.add(item);
        }
        return items;
    }
}
