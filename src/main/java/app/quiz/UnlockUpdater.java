package app.quiz;

import android.content.Context;

import app.db.ChapterDao;
import app.db.ProgressStore;

public class UnlockUpdater {

    /**
     * Inserts a day record when none exists; an existing record is overwritten only when chapterId
     * is 1. Progress is saved in both cases.
     */
    public static void updateUnlock(Context context, int year, int month, int day, int chapterId, int position, int ID) {
        ChapterDao chapterDao = new ChapterDao(context);

        boolean hasRecord = chapterDao.doesDayExistByDay(year, month, day);

        if (!hasRecord) {
            chapterDao.insertRecord(year, month, day, chapterId);
        } else {

            if (chapterId == 1) {
                int dayId = chapterDao.getDayId(year, month, day);
                chapterDao.modifyRecord(dayId, chapterId);
            }
        }

        ProgressStore fileProgress = new ProgressStore(context);
        fileProgress.saveProgress(year, month, day, position, ID);
    }
}
