package app.quiz;

import android.content.Context;

import app.db.ChapterDao;
import app.db.ProgressStore;

public class UnlockUpdater {

    /**
     * Inserts a day record when none exists; an existing record is overwritten only when perfect
     * is 1. Progress is saved in both cases.
     */
    public static void updateUnlock(Context context, int courseId, int testTypeId, int chapterId, int perfect, int correct, int total) {
        ChapterDao chapterDao = new ChapterDao(context);

        boolean hasRecord = chapterDao.doesDayExistByDay(courseId, testTypeId, chapterId);

        if (!hasRecord) {
            chapterDao.insertRecord(courseId, testTypeId, chapterId, perfect);
        } else {

            if (perfect == 1) {
                int dayId = chapterDao.getDayId(courseId, testTypeId, chapterId);
                chapterDao.modifyRecord(dayId, perfect);
            }
        }

        ProgressStore fileProgress = new ProgressStore(context);
        fileProgress.saveProgress(courseId, testTypeId, chapterId, correct, total);
    }
}
