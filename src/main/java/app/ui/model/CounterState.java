package app.ui.model;

/**
 * Count with its maximum; starts disabled and hidden. Nothing keeps count within maxCount.
 */
public class CounterState {
    private int count;
    private int maxCount;
    private boolean enabled = false;
    private boolean visible = false;

    public int getCount() {
        return count;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
