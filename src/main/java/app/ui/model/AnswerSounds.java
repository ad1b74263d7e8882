/*
 * A mutable holder with no logic: each getter returns what its matching setter last stored.
 */
package app.ui.model;

/**
 * Sample ids of the correct and wrong answer sounds, and whether each has loaded; both start not
 * loaded.
 */
public class AnswerSounds {
    /**
     * The ids default to 0 until set. An id is only usable once its setter has run and its loaded
     * flag has been set true.
     */
    private int correctSoundId;
    private int wrongSoundId;
    private boolean correctLoaded = false;
    private boolean wrongLoaded = false;

    public int getCorrectSoundId() {
        return correctSoundId;
    }

    public int getWrongSoundId() {
        return wrongSoundId;
    }

    public boolean isCorrectLoaded() {
        return correctLoaded;
    }

    public boolean isWrongLoaded() {
        return wrongLoaded;
    }

    public void setCorrectLoaded(boolean correctLoaded) {
        this.correctLoaded = correctLoaded;
    }

    public void setWrongLoaded(boolean wrongLoaded) {
        this.wrongLoaded = wrongLoaded;
    }

    public void setCorrectSoundId(int correctSoundId) {
        this.correctSoundId = correctSoundId;
    }

    public void setWrongSoundId(int wrongSoundId) {
        this.wrongSoundId = wrongSoundId;
    }
}
