/*
 * Shows each IndexItem's title as a text cell built or recycled by HeaderAdapter.textCell. getItem
 * hands back the whole item, so the screen's tap handling can read its position.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.study.IndexItem;

/** The A-Z letter grid of the word list; the screen handles taps. */
public class UnitGridAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<IndexItem> items;

    public UnitGridAdapter(Context context, ArrayList<IndexItem> items) {
        this.context = context;
        this.items = items;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = HeaderAdapter.textCell(context, convertView);
        // Only the title is displayed; the item's first-word position is not used here.
        cell.setText(items.get(position).getTitle());
        return cell;
    }
}
