package base;

import android.app.Activity;
import android.media.SoundPool;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import prefs.PrefsStore;

/**
 * Base of the study, wrong-word, record and lock screens: the course under the names these
 * screens use, the action bar with a back arrow, back handling, and the romanisation flag
 * (ROMAN_ON), read again on every resume.
 */
public class BaseActivity2 extends BaseActivity implements SoundPool.OnLoadCompleteListener {

    public Activity mActivity;
    public Activity c;

    /** The current course id, under the names the screens read it by. */
    public int bookId;
    public int mCourseIndex;
    public int db;

    /** The action bar, null on screens without one (the lock screens). */
    public ActionBar toolbar;

    public long lastTtsTime = 0;

    public boolean showRoman;
    public boolean romanEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // course is set in BaseActivity.onCreate, so this must come after the super call.
        bookId = course;
        // Taken once here; a bar installed later with setSupportActionBar is not seen through this
        // field.
        toolbar = getSupportActionBar();
        readRoman();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again so a change made in settings shows on returning to the screen.
        readRoman();
    }

    private void readRoman() {
        // Both fields always hold the same value; the default is true.
        showRoman = romanEnabled = PrefsStore.getBoolean(this, "ROMAN_ON", true);
    }

    public void initBase() {
        // mCourseIndex stays 0 until a screen calls initBase; db likewise stays 0 until
        // initCommonProcess.
        mCourseIndex = course;
    }

    public void initCommonProcess() {
        db = course;
    }

    public int getCourseId() {
        return course;
    }

    /** Shows the back arrow on the action bar; the title set before stays. */
    public void setupToolbar() {
        if (toolbar != null) toolbar.setDisplayHomeAsUpEnabled(true);
    }

    public void initToolbar(String title) {
        setTitleText(title);
        setupToolbar();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through handleBack, like the system back; returning true marks it
        // handled.
        handleBack();
        return true;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Overriding this changes both the back key and the up arrow.
     */
    public void handleBack() {
        finish();
    }

    public void onScrolledDown() { hideActionBar(); }
    public void onScrolledUp() { showActionBar(); }
    public void onScrollDown() { hideActionBar(); }
    public void onScrollUp() { showActionBar(); }

    /** Hooks the lock-study screen calls before it moves to the next or previous word. */
    public void onNextPressed() {
    }

    public void onPreviousPressed() {
    }

    /** UnlockTest loads its own sounds here. */
    public void initSounds() {
    }

    /**
     * Left empty: no sounds are loaded at this level.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }
}
