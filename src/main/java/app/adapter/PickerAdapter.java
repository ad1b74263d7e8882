package app.adapter;

import android.app.Activity;

import java.util.ArrayList;

import adapter.HeaderAdapter;

/** The speech answer picker's grid: one text cell per recognised candidate; the dialog handles taps. */
public class PickerAdapter extends HeaderAdapter {

    /**
     * Same cells as HeaderAdapter; only the type differs.
     */
    public PickerAdapter(Activity activity, ArrayList<String> items) {
        super(activity, items);
    }
}
