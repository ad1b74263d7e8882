// Plain stand-in for the study-state hooks of the maker's ad/billing helper library, which is not
// served: the app calls them around screen changes and scores, and nothing depends on them, so
// every call does nothing.
package state;

import android.content.Context;

public final class StudyState {

    private StudyState() {
    }

    public static void setStarted(boolean started) {
    }

    public static void markExternalLaunch() {
    }

    public static void onLeave(Context context, int points) {
    }

    public static void addPoints(Context context, int points) {
    }
}
