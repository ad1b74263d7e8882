package app.ui.model;

/**
 * Box edges with padding; left and padding have no getter.
 */
public class BoxBounds {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int padding;

    public int getBottom() {
        return bottom;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
