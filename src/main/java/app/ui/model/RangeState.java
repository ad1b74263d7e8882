/*
 * Holds a start and end int plus an active flag; all default to 0 and false, and nothing here
 * checks that start is not after end.
 */
package app.ui.model;

public class RangeState {
    private int start;
    private int end;
    private boolean active;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
