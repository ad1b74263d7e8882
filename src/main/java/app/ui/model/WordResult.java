/*
 * Records one word's outcome: the WordBean, its index, and separate correct and wrong counts. The
 * counts are stored as given, with no increment method, so adding to a tally means reading the old
 * value and setting the new one.
 */
package app.ui.model;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

public class WordResult {
    private WordBean word;
    private int index;
    private int correct;
    private int wrong;

    public int getCorrect() {
        return correct;
    }

    public int getIndex() {
        return index;
    }

    public int getWrong() {
        return wrong;
    }

    public WordBean getWord() {
        return word;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public void setWord(WordBean word) {
        this.word = word;
    }
}
