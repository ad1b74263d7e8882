package model;

/**
 * One tb_test_word row: a word answered wrong, with its wrong count and the time in epoch seconds.
 */
public class TestWordData {
    private int id;
    private int course;
    private int wordId;
    /**
     * Times this word was answered wrong; WrongWordStore passes it on as the result's correct
     * value.
     */
    private int count;
    /**
     * Seconds, not milliseconds: a System.currentTimeMillis() value must be divided by 1000 to fit
     * here.
     */
    private int dateTime;

    public int getId() {
        return id;
    }

    public int getCourse() {
        return course;
    }

    public int getWordId() {
        return wordId;
    }

    public int getCount() {
        return count;
    }

    public int getDateTime() {
        return dateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDateTime(int dateTime) {
        this.dateTime = dateTime;
    }
}
