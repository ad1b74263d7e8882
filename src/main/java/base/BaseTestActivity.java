package base;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;

import com.mirefen.voca.unlock.chinese.R;

import prefs.PrefsStore;

/**
 * Base of the quiz screens: the course of the current question, the romanisation flags
 * (ROMAN_ON), and the correct/wrong sound effects (R.raw.touch12 / touch14) with their loaded
 * flags. The quizzes reach the course and the romanisation flag under different names; each name
 * below is one of them.
 */
public class BaseTestActivity extends BaseActivity implements SoundPool.OnLoadCompleteListener {

    /** The course of the current question; it starts at the stored course. */
    public int entryIndex;
    public int wordIndex;
    public int unitId;
    public int index;

    public boolean romanEnabled;
    public boolean romanOn;
    public boolean useFormattedAnswer;
    public boolean useExampleHtml;

    /** The loaded sound effects and the pool they play in. */
    public SoundSet sounds;
    public SoundPool soundPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four start at the stored course; super.onCreate must run first because it sets
        // course.
        entryIndex = wordIndex = unitId = index = course;
        readRoman();
    }

    @Override
    protected void onResume() {
        super.onResume();
        readRoman();
    }

    private void readRoman() {
        // All four flags always hold the same value (default true), and they are read again on
        // every resume.
        romanEnabled = romanOn = useFormattedAnswer = useExampleHtml = PrefsStore.getBoolean(this, "ROMAN_ON", true);
    }

    /** Loads the two sound effects once; onLoadComplete marks each ready. */
    public void initBase() {
        // loadSounds, loadSettings and setupFonts all land here; this guard keeps a second call
        // from building another pool.
        if (soundPool != null) return;
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // Two streams, so a correct and a wrong sound can play at once.
        soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attributes).build();
        soundPool.setOnLoadCompleteListener(this);
        // The listener is set before loading so no completion is missed. load returns the ids at
        // once, and readiness arrives later through onLoadComplete.
        sounds = new SoundSet(soundPool.load(this, R.raw.touch12, 1), soundPool.load(this, R.raw.touch14, 1));
    }

    public void loadSounds() { initBase(); }
    public void loadSettings() { initBase(); }
    public void setupFonts() { initBase(); }

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        // A status of 0 means success; any other status leaves the flag false.
        if (sampleId == sounds.correctId) sounds.correctLoaded = status == 0;
        else if (sampleId == sounds.wrongId) sounds.wrongLoaded = status == 0;
    }

    @Override
    protected void onDestroy() {
        // soundPool is null when initBase was never called.
        if (soundPool != null) soundPool.release();
        super.onDestroy();
    }

    /**
     * Listening screens move wordIndex, TestMeaningSelection moves entryIndex; both start at the
     * stored course, so the one that moved holds the current question's course.
     */
    @Override
    public int getDatabase() {
        // Example: with course 3, a wordIndex of 5 gives 5. With wordIndex still 3 and entryIndex
        // 7, the result is 7. With neither moved, it is 3.
        return wordIndex != course ? wordIndex : entryIndex;
    }

    public int getCourse() {
        return entryIndex;
    }

    public int getStudyType() {
        return unitId;
    }

    public int getSubjectKey() {
        return index;
    }

    public void setChapterTitle(String title) { setTitleText(title); }

    /** Sample ids of the correct and wrong sounds, and whether each has loaded. */
    public static class SoundSet {
        /**
         * sounds stays null until initBase has run.
         */
        final int correctId;
        final int wrongId;
        boolean correctLoaded;
        boolean wrongLoaded;

        SoundSet(int correctId, int wrongId) {
            this.correctId = correctId;
            this.wrongId = wrongId;
        }

        public boolean isCorrectLoaded() { return correctLoaded; }
        public boolean isWrongLoaded() { return wrongLoaded; }
        public void setCorrectLoaded(boolean loaded) { correctLoaded = loaded; }
        public void setWrongLoaded(boolean loaded) { wrongLoaded = loaded; }
        public int getCorrectSoundId() { return correctId; }
        public int getWrongSoundId() { return wrongId; }
    }
}
