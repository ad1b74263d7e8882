/*
 * Turns a list of (language, course list) pairs into list rows. Each row shows the language
 * description and how many courses it has, and tapping a row reports the language code through
 * LanguageSelectListener. getView reuses recycled rows through a ViewHolder kept in the view's
 * tag. bind rewrites both texts and the click handler on every call, so a recycled row never keeps
 * the previous item's data.
 */
package com.mirefen.voca.unlock.chinese.act.settings;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.bean.json.CourseBean;
import com.mirefen.voca.unlock.chinese.bean.json.LanguageBean;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends BaseAdapter {
	/**
	 * Kept as the caller's list, not a copy. getCount and getItem read it on each call.
	 */
	private final List<Pair<LanguageBean, ArrayList<CourseBean>>> languages;
	private final LayoutInflater inflater;
	/**
	 * Final, so every bind call either sets a click handler or none does.
	 */
	private final LanguageSelectListener listener;
	
	public interface LanguageSelectListener {
		void onLanguageSelected(String languageCode);
	}
	
	public LanguageAdapter(Context context, List<Pair<LanguageBean, ArrayList<CourseBean>>> languageList, LanguageSelectListener listener) {
		languages = languageList;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
	}

	@Override
	public int getCount() {
		return languages.size();
	}

	@Override
	public Pair<LanguageBean, ArrayList<CourseBean>> getItem(int i) {
		return languages.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids shift if the list changes.
		return i;
	}

	private static class ViewHolder {
		private final TextView nameView;
        private final TextView countView;

        /**
         * ViewHolder - View에서 필요한 텍스트 뷰만 찾아두는 역할 
         */
        ViewHolder(View view) {
        	nameView = view.findViewById(R.id.item_3);
            countView = view.findViewById(R.id.item_count);
        }

        private static void onItemClicked(
                LanguageSelectListener listener,
                Pair<LanguageBean, ArrayList<CourseBean>> item,
                View v
        ) {
            // Reports only the language's code, taken from the pair's first element.
            listener.onLanguageSelected(item.first.getCode());
        }
        
        void bind(
                Pair<LanguageBean, ArrayList<CourseBean>> item,
                LanguageSelectListener listener
        ) {
            nameView.setText(item.first.getDescription());
            // The course count is the size of the pair's list, passed as the format argument of
            // courses_supported. A language with 3 courses is formatted with 3.
            countView.setText(countView.getContext().getString(R.string.courses_supported, item.second.size()));
            // The handler goes on nameView's parent view, so a tap anywhere in that container
            // selects the item.
            if (listener != null) {
                ((View) nameView.getParent()).setOnClickListener(view -> onItemClicked(listener, item, view));
            }
        }
    }

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
        // A null convertView means there is no row to recycle. The row is inflated against the
        // parent for layout params but not attached, because the list view adds it itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_two_3, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // Every row this adapter inflates gets its holder as a tag, so the cast holds for
            // recycled rows.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.bind(getItem(i), listener);
        return convertView;
	}

	
}
