/*
 * Shows a month calendar of study records for the current course, with header labels, a grid of
 * day cells and two summary texts for the selected day. currentMonth is the one date state: the
 * previous and next buttons shift its month and rebuild the day grid, while tapping a day cell
 * changes only its day and refreshes the title, summaries and highlight. setupGrids must run
 * before updateViews, which calls notifyDataSetChanged on the dayAdapter that setupGrids creates.
 */
package com.mirefen.voca.unlock.chinese.act.record;

import adapter.HeaderAdapter;

import font.FontUtil;
import util.DateFormatUtil;

import calendar.CalendarUtil;

import app.state.SelectionState;
import app.state.TextFlag;

import base.BaseActivity2;

import com.mirefen.voca.unlock.chinese.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class RecordMy extends BaseActivity2 implements View.OnClickListener {

	/**
	 * One entry per day cell, reloaded for each month; a cell with empty text is ignored on tap,
	 * and any other text is parsed as the day number.
	 */
	private ArrayList<TextFlag> records;
	private GridView headerGrid;
	private HeaderAdapter headerAdapter;
	private GridView dayGrid;
	private DayAdapter dayAdapter;
	private TextView summaryLeftText;
	private TextView summaryRightText;
	/**
	 * Holds both the month shown and the selected day; set in bindViews before the first
	 * setupGrids uses it.
	 */
	private Calendar currentMonth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_record_my);
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_previous:
				moveToPreviousMonth();
				break;
			case R.id.btn_next:
				moveToNextMonth();
				break;
			default:
				break;
		}
	}

	/**
	 * Month changes reload records and make a new adapter before updateViews refreshes the
	 * summaries.
	 */
	private void moveToPreviousMonth() {
		currentMonth = CalendarUtil.previousMonth(currentMonth);
		setupGrids();
		updateViews(currentMonth);
	}

	private void moveToNextMonth() {
		currentMonth = CalendarUtil.nextMonth(currentMonth);
		setupGrids();
		updateViews(currentMonth);
	}

	/**
	 * Each SelectionState for the day's key adds a line to the left text when it has answered ids
	 * and to the right text when it has mastered ids. Example: two states with answered ids give
	 * "A ...\nB ...\n", and the final replaceAll strips the last newline; no states give "".
	 */
	private void updateViews(Calendar date) {
		dayAdapter.notifyDataSetChanged();
		// The title is set here as well as in setupGrids because a day tap reaches only
		// updateViews.
		setTitle(getString(R.string.record_my) + " " + CalendarUtil.formatTitle(date));

		String key = CalendarUtil.dayKey(date);
		String leftText = "";
		String rightText = "";
		for (SelectionState state : CalendarUtil.loadRecords(activity, key)) {
			if (!state.getAnsweredIds().isEmpty()) {
				leftText += state.getLabel() + " " + CalendarUtil.formatLine(activity, state.getPosition(), state.getAnsweredIds()) + "\n";
			}
			if (!state.getMasteredIds().isEmpty()) {
				rightText += state.getLabel() + " " + CalendarUtil.formatLine(activity, state.getPosition(), state.getMasteredIds()) + "\n";
			}
		}
		summaryLeftText.setText(leftText.replaceAll("\n$", ""));
		summaryRightText.setText(rightText.replaceAll("\n$", ""));
	}

	@SuppressLint("NewApi")
	private void init() {
		// activity must be set before bindViews, which passes it to FontUtil and CalendarUtil.
		activity = this;

		initToolbar(getString(R.string.record_my));

		bindViews();
		setupGrids();
		// bindViews has already set currentMonth to now as well, so both start on the same date.
		updateViews(Calendar.getInstance());
	}

	private void bindViews() {
		headerGrid = findViewById(R.id.header);
		dayGrid = findViewById(R.id.day);

		ImageButton previousMonth = findViewById(R.id.btn_previous);
		ImageButton nextMonth = findViewById(R.id.btn_next);
		// Either month button may be absent from the layout, in which case that direction is
		// unavailable.
		if (previousMonth != null) {
			previousMonth.setOnClickListener(this);
		}
		if (nextMonth != null) {
			nextMonth.setOnClickListener(this);
		}

		TextView leftTitle = findViewById(R.id.record_my_left_title);
		summaryLeftText = findViewById(R.id.record_my_summary_left);
		TextView rightTitle = findViewById(R.id.record_my_right_title);
		summaryRightText = findViewById(R.id.record_my_summary_right);
		leftTitle.setTypeface(FontUtil.bold(activity));
		summaryLeftText.setTypeface(FontUtil.bold(activity));
		rightTitle.setTypeface(FontUtil.bold(activity));
		summaryRightText.setTypeface(FontUtil.bold(activity));

		// The header adapter is built once and reattached on every setupGrids call.
		ArrayList<String> header = CalendarUtil.loadHeaders(activity);
		headerAdapter = new HeaderAdapter(activity, header);

		currentMonth = Calendar.getInstance();
	}

	private void setupGrids() {
		records = CalendarUtil.loadDays(activity, getCourseId(), currentMonth);
		setTitle(getString(R.string.record_my) + " " + CalendarUtil.formatTitle(currentMonth));

		// Each month gets a new adapter holding the same list as records.
		dayAdapter = new DayAdapter(activity, records);

		headerGrid.setAdapter(headerAdapter);
		dayGrid.setAdapter(dayAdapter);
	}

	/**
	 * Binds records to day cells; taps and highlights read and change the outer currentMonth.
	 */
	class DayAdapter extends BaseAdapter {
		private Activity activity;
		private ArrayList<TextFlag> records;

		public DayAdapter(Activity activity, ArrayList<TextFlag> records) {
			this.activity = activity;
			this.records = records;
		}

		public int getCount() {
			return records.size();
		}

		/**
		 * Returns the position itself, not the record.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		private void onDayClicked(final int position, final View view) {
			if (!"".equals(RecordMy.this.records.get(position).getText())) {
				// The grid is not reloaded; the notifyDataSetChanged in updateViews rebinds cells
				// so the orange highlight moves to the tapped day.
				currentMonth = CalendarUtil.withDay(currentMonth, Integer.parseInt(RecordMy.this.records.get(position).getText()));
				// Rebuild title and detail to reflect the selected day context.
				updateViews(currentMonth);
			}
		}

		/**
		 * Background precedence: golden for flagged records, white otherwise, then orange for the
		 * cell whose day matches currentMonth, overriding either.
		 */
		private void bindDay(final int position, ViewHolder holder) {
			holder.label.setText(records.get(position).getText());
			// The listener is reset on every bind because reused holders move between positions.
			holder.label.setOnClickListener(v -> DayAdapter.this.onDayClicked(position, v));

			if (records.get(position).isFlag())
				holder.label.setBackground(getResources().getDrawable(R.drawable.circle_golden));
			else
				holder.label.setBackground(getResources().getDrawable(R.drawable.circle_white));

			// The cell's day is padded by twoDigits and joined to the month so it can be compared
			// with dayKey of currentMonth.
			if ((CalendarUtil.yearMonth(currentMonth) + "-" + DateFormatUtil.twoDigits(records.get(position).getText())).equals(CalendarUtil.dayKey(currentMonth)))
				holder.label.setBackground(getResources().getDrawable(R.drawable.circle_orange));
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				// Inflate a fresh grid cell the first time Android requests it.
				LayoutInflater inflater = activity.getLayoutInflater();
				convertView = inflater.inflate(R.layout.v2_record_my_grid, parent, false);
				holder = new ViewHolder();
				holder.label = convertView.findViewById(R.id.grid_text);
				holder.label.setTypeface(FontUtil.bold(activity));
				convertView.setTag(holder);
			} else {
				// Reuse the existing view and only refresh its bindings.
				holder = (ViewHolder) convertView.getTag();
			}

			bindDay(position, holder);

			return convertView;
		}

		/**
		 * Caches the cell's TextView in the view's tag so reused views skip findViewById.
		 */
		private class ViewHolder {
			private TextView label;
		}
	}

}
