/*
 * Marks a word as studied in StudyStore only when it is not yet marked, so repeated calls write
 * nothing further.
 */
package app.wordlist;

import android.content.Context;

import store.StudyStore;

public class StudyStatusHelper {
    public static void ensureMarked(Context context, int courseId, int wordId) {
        if (!StudyStore.isStudied(context, courseId, wordId)) {
            StudyStore.markStudied(context, courseId, wordId);
        }
    }
}
