package app.ui.model;

/**
 * Label with start, end and step. All start at zero and label is empty; step has no getter.
 */
public class ProgressLabel {
    private String label = "";
    private int start = 0;
    private int end = 0;
    private int step = 0;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getLabel() {
        return label;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
