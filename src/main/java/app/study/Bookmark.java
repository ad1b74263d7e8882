package app.study;

/**
 * One bookmarked word: its row id, course id and word id; the row id has no getter.
 */
public class Bookmark {
    private int id;
    private int courseId;
    private int wordId;

    /**
     * Course id and word id together match one row, as BookmarkStore queries by both.
     */
    public int getCourseId() {
        return courseId;
    }

    public int getWordId() {
        return wordId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }
}
