/*
 * Groups four lists of views, rows, buttons, labels and image buttons, each held by reference and
 * read and set through its own accessor pair. All four start null, and nothing here ties the lists
 * together, so matching sizes or positions between, say, a button and its label is up to the code
 * that fills them.
 */
package app.ui.model;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ButtonGrid {
    private ArrayList<LinearLayout> rows;
    private ArrayList<Button> buttons;
    private ArrayList<TextView> labels;
    private ArrayList<ImageButton> imageButtons;

    public ArrayList<ImageButton> getImageButtons() {
        return imageButtons;
    }

    public ArrayList<Button> getButtons() {
        return buttons;
    }

    public ArrayList<LinearLayout> getRows() {
        return rows;
    }

    public ArrayList<TextView> getLabels() {
        return labels;
    }

    public void setImageButtons(ArrayList<ImageButton> imageButtons) {
        this.imageButtons = imageButtons;
    }

    public void setButtons(ArrayList<Button> buttons) {
        this.buttons = buttons;
    }

    public void setRows(ArrayList<LinearLayout> rows) {
        this.rows = rows;
    }

    public void setLabels(ArrayList<TextView> labels) {
        this.labels = labels;
    }
}
