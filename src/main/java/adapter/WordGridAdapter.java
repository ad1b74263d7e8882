/*
 * Binds WordBean entries to text cells from HeaderAdapter.textCell, with the word on top and the
 * meaning rendered as HTML beneath. Each bind attaches listeners that start a popup activity with
 * the word's id and the adapter's course id, or with the word text.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirefen.voca.unlock.chinese.act.popup.PopupSearch;
import com.mirefen.voca.unlock.chinese.act.popup.PopupWord;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;

/**
 * The word grid of the word list: one cell per word (word and meaning). A tap opens the word in
 * PopupWord, a long press a web search for it in PopupSearch.
 */
public class WordGridAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<WordBean> words;
    private final int courseId;

    public WordGridAdapter(Context context, ArrayList<WordBean> words, int courseId) {
        this.context = context;
        this.words = words;
        this.courseId = courseId;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = HeaderAdapter.textCell(context, convertView);
        WordBean word = words.get(position);
        // The string is parsed as HTML, so any markup inside the word or meaning is interpreted
        // too. The meaning goes on a second, smaller line.
        cell.setText(Html.fromHtml(word.getWord() + "<br><small>" + word.getMeaning() + "</small>"));
        // Listeners are set again on every bind. A recycled cell would otherwise keep the previous
        // word's handlers. Each lambda captures the word at this position.
        cell.setOnClickListener(v -> context.startActivity(new Intent(context, PopupWord.class)
                .putExtra("wordId", word.getId()).putExtra("course", courseId)));
        cell.setOnLongClickListener(v -> {
            context.startActivity(new Intent(context, PopupSearch.class).putExtra("word", word.getWord()));
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });
        return cell;
    }
}
