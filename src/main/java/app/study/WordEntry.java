/*
 * Pairs a WordBean with an int index; word stays null and index 0 until the setters run.
 */
package app.study;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

public class WordEntry {
    private WordBean word;
    private int index;

    public int getIndex() {
        return index;
    }

    public WordBean getWord() {
        return word;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setWord(WordBean word) {
        this.word = word;
    }
}
