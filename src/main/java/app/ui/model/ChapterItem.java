/*
 * Describes one chapter entry for display: a title, a position, and selected and done flags.
 * ChapterDao.getDayList fills only position and done, from td_day and td_perfect, leaving title
 * null and selected false.
 */
package app.ui.model;

public class ChapterItem {
    private String title;
    private int position;
    private boolean selected;
    private boolean done;

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDone() {
        return done;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
