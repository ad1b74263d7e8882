package app.study;

/** A letter heading of the word list and the position of its first word. */
public class IndexItem {
    private String title;
    /**
     * Until set, title is null and position is 0.
     */
    private int position;

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
