package app.study;

import java.util.ArrayList;

/**
 * One study unit: title, chapter id, word list and done flag; words stay null until set.
 */
public class StudyItem {
    private String title;
    private int chapterId;
    private ArrayList<String> words;
    private boolean done;

    public String getTitle() {
        return title;
    }

    public int getChapterId() {
        return chapterId;
    }

    /**
     * Returns the list itself, so edits change this item.
     */
    public ArrayList<String> getWords() {
        return words;
    }

    public boolean isDone() {
        return done;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setWords(ArrayList<String> words) {
        this.words = words;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
