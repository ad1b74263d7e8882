/*
 * Feeds a list of strings to a grid as centred text cells. textCell builds or recycles each cell,
 * and UnitGridAdapter and WordGridAdapter reuse it, so all three grids share the same padding,
 * gravity and text typeface.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import font.FontUtil;

/** A grid of plain text cells, one per string (the record calendar's weekday row). */
public class HeaderAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<String> items;

    public HeaderAdapter(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    /** A centred text cell, the one recycled when there is one. */
    static TextView textCell(Context context, View convertView) {
        // A recycled TextView is returned untouched, keeping the padding, gravity and typeface it
        // got on creation; callers only need to reset the text and listeners.
        if (convertView instanceof TextView) return (TextView) convertView;
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        // Converts 8 dp to pixels. For example, density 2.0 gives 16 px and density 1.5 gives 12
        // px; the cast drops any fraction.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setTypeface(FontUtil.getTextTypeface(context));
        return cell;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they identify a cell only while the list stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = textCell(activity, convertView);
        cell.setText(items.get(position));
        return cell;
    }
}
