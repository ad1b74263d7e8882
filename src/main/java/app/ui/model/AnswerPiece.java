package app.ui.model;

/**
 * A piece picked into the sentence-completion answer: its text, the grid position of its choice,
 * and where it starts and ends in the answer text. All start at zero and text is empty; textEnd
 * has no getter.
 */
public class AnswerPiece {
    /**
     * text starts empty rather than null, so it can be measured before setText is called. setText
     * stores whatever it is given, null included.
     */
    private String text = "";
    private int choicePosition = 0;
    private int textStart = 0;
    private int textEnd = 0;

    public int getChoicePosition() {
        return choicePosition;
    }

    public int getTextStart() {
        return textStart;
    }

    public String getText() {
        return text;
    }

    public void setTextEnd(int textEnd) {
        this.textEnd = textEnd;
    }

    public void setChoicePosition(int choicePosition) {
        this.choicePosition = choicePosition;
    }

    public void setTextStart(int textStart) {
        this.textStart = textStart;
    }

    public void setText(String text) {
        this.text = text;
    }
}
