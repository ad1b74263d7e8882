/*
 * Holds a text and an enabled flag that start as an empty string and false; getText returns null
 * only after setText(null).
 */
package app.ui.model;

public class TextToggle {
    private String text = "";
    private boolean enabled = false;

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setText(String text) {
        this.text = text;
    }
}
