/*
 * Holds the settings of one session: minValue, maxValue, limit and offset can only be written
 * here, while index, count and title can be written and read. Every int starts at 0 and title at
 * null until its setter runs.
 */
package app.state;

public class SessionState {
    private int minValue;
    private int maxValue;
    private int count;
    private int index;
    private int limit;
    private int offset;
    private String title;

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
