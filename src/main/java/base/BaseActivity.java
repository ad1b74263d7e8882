package base;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import callback.CallbackEvent;
import callback.EventCallback;
import prefs.PrefsStore;

/**
 * Root of the app's screens. Holds the current course (the "COURSE" preference), puts the title
 * on the action bar, hides and shows the bar, and sends an EventCallback screen its event once
 * the screen has resumed.
 */
public class BaseActivity extends AppCompatActivity {

    /** Self references the screens set in their init. */
    public Activity context;
    public Activity activityContext;
    public Activity activity;

    /** The current course id. */
    public int course;

    /** Speech tap throttles: time of the last accepted tap, 0 for none yet. */
    public long lastClickTime = 0;
    public long lastSpeakTime = 0;

    private boolean eventSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation with a default of 1; a course changed elsewhere reaches this
        // screen only when it is created again.
        course = PrefsStore.getInt(this, "COURSE", 1);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The flag sends the event once per instance, on the first resume only. A recreated
        // activity starts with a fresh flag, so it sends the event again.
        if (this instanceof EventCallback && !eventSent) {
            eventSent = true;
            ((EventCallback) this).onEvent(new CallbackEvent());
        }
    }

    /**
     * getCategory and getDatabase both return the current course.
     */
    public int getCategory() {
        return course;
    }

    public int getDatabase() {
        return course;
    }

    /** Shows the title on the action bar (or as the window title where there is no bar). */
    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setToolbarTitle(String title) { setTitleText(title); }

    public void hideActionBar() {
        ActionBar bar = getSupportActionBar();
        // There is no bar under a theme without one, so the bar is null there.
        if (bar != null) bar.hide();
    }

    public void showActionBar() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.show();
    }

    public void onListScrolledDown() { hideActionBar(); }
    public void onListScrolledUp() { showActionBar(); }
}
