/*
 * Holds two helpers for the word list. splitAlternating deals a list by position into two
 * <br>-joined strings. markStudied inserts a chapter record for the course only when
 * doesDayExistByDay reports none, and then updates progress through WordRepo in either case.
 */
package app.wordlist;

import android.content.Context;

import app.db.ChapterDao;
import data.repo.WordRepo;

import java.util.ArrayList;

public class ProgressSaver {
    // Joins even-indexed and odd-indexed entries into two <br>-separated strings.
    public static ArrayList<String> splitAlternating(ArrayList<String> arr) {
        ArrayList<String> result = new ArrayList<>();
        String evens = "";
        String odds = "";
        // The <br> is skipped once k >= size - 2, which is each column's last item.
        // ["a","b","c","d"] gives "a<br>c" and "b<br>d", ["a","b","c"] gives "a<br>c" and "b", and
        // an empty list gives two empty strings.
        for (int k = 0; k < arr.size(); k++) {
            if (k % 2 != 0) {
                odds = odds + arr.get(k);
                if (k < arr.size() - 2) {
                    odds = odds + "<br>";
                }
            } else {
                evens = evens + arr.get(k);
                if (k < arr.size() - 2) {
                    evens = evens + "<br>";
                }
            }
        }
        result.add(evens);
        result.add(odds);
        return result;
    }

    public static void markStudied(Context context, int courseId, int chapterId) {
        ChapterDao chapters = new ChapterDao(context);
        // The record is checked and inserted under the same (courseId, 0, chapterId) key, so
        // repeated calls do not insert it again.
        if (!chapters.doesDayExistByDay(courseId, 0, chapterId)) {
            chapters.insertRecord(courseId, 0, chapterId, 0);
        }
        WordRepo.updateProgress(context, courseId, 0, chapterId, 0, 0);
    }
}
