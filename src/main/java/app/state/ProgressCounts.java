/*
 * Holds three independent counters, total, correct and wrong, with plain getters and setters;
 * nothing here keeps total equal to correct plus wrong, so each must be set on its own.
 */
package app.state;

public class ProgressCounts {
    private int totalCount;
    private int correctCount;
    private int wrongCount;

    public int getWrongCount() {
        return wrongCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
