package app.ui.model;

/**
 * One record of the wrong-word review list (a tb_test_word row); id and dateTime have no getter.
 */
public class ReviewRecord {
    private int id;
    private int course;
    private int wordId;
    private int count;
    /**
     * Every field stays 0 until it is set.
     */
    private int dateTime;

    public int getCount() {
        return count;
    }

    public int getCourse() {
        return course;
    }

    public int getWordId() {
        return wordId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public void setDateTime(int dateTime) {
        this.dateTime = dateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }
}
