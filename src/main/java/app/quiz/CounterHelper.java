/*
 * Raises the start or end count of a RangeState by one and shows the new value in a text view.
 */
package app.quiz;

import android.widget.TextView;

import app.ui.model.RangeState;

public class CounterHelper {


    public static RangeState incrementFirst(RangeState rangeState, TextView textView) {
        // Both methods share the active flag. Once either one runs, both do nothing until the flag
        // is cleared elsewhere, so only one increment counts per activation.
        if (!rangeState.isActive()) {
            int value = rangeState.getStart();
            value++;
            rangeState.setStart(value);
            textView.setText(String.format("%d", value));
            rangeState.setActive(true);
        }
        return rangeState;
    }

    public static RangeState incrementSecond(RangeState rangeState, TextView textView) {
        if (!rangeState.isActive()) {
            int value = rangeState.getEnd();
            value++;
            rangeState.setEnd(value);
            textView.setText(String.format("%d", value));
            rangeState.setActive(true);
        }

        return rangeState;
    }
}
