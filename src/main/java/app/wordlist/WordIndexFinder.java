/*
 * Linear searches over word lists: they find the first word of a chapter, the first word whose id
 * reaches a given id, and the words of one chapter. loadWords only hands off to UserStatus. Both
 * index searches give 0 when nothing matches, which looks the same as a match at index 0.
 */
package app.wordlist;

import android.content.Context;

import user.UserStatus;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;

public class WordIndexFinder {
    public static int findIndexByChapter(ArrayList<WordBean> words, int selectedChapter) {
        int position = 0;
        for (int i = 0; i < words.size(); i++) {
            if (selectedChapter == words.get(i).getChapter_id()) {
                position = i;
                break;
            }
        }
        return position;
    }

    public static int findIndexById(ArrayList<WordBean> words, int currentId) {
        int position = 0;
        for (int i = 0; i < words.size(); i++) {
            // The first id at or above currentId matches, so on an id-ascending list a missing id
            // lands on the next higher one: ids 3, 5, 8 with 6 gives index 2. An id above all of
            // them gives 0.
            if (currentId <= words.get(i).getId()) {
                position = i;
                break;
            }
        }
        return position;
    }

    public static ArrayList<WordBean> loadWords(Context context, int courseId, int chapterId) {
        return UserStatus.loadChapterWords(context, courseId, chapterId);
    }

    // Expects the words ordered by chapter id; stops once past the chapter.
    public static ArrayList<String> wordsInChapter(int chapterId, ArrayList<WordBean> allWords) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < allWords.size(); i++) {
            // Equality is tested before the break, so every word in the chapter's contiguous run
            // is kept; a matching word after a higher chapter id is never reached.
            if (allWords.get(i).getChapter_id() == chapterId) {
                result.add(allWords.get(i).getWord());
            }
            if (allWords.get(i).getChapter_id() > chapterId) {
                break;
            }
        }
        return result;
    }
}
