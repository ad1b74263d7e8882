package app.study;

/**
 * Tallies correct, wrong and skipped answers; correct has no getter.
 */
public class AnswerTally {
    private int correct;
    private int wrong;
    private int skipped;

    public int getWrong() {
        return wrong;
    }

    public int getSkipped() {
        return skipped;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public void setSkipped(int skipped) {
        this.skipped = skipped;
    }
}
