/*
 * Pairs a text with a boolean flag; text starts null and flag false until set.
 */
package app.state;

public class TextFlag {
    private String text;
    private boolean flag;

    public String getText() {
        return text;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setText(String text) {
        this.text = text;
    }
}
