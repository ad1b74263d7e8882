package com.mirefen.voca.unlock.chinese.act.study;

import adapter.UnitGridAdapter;

import adapter.WordGridAdapter;

import font.FontUtil;

import base.BaseActivity;

import user.UserStatus;

import app.study.IndexItem;

import app.wordlist.IndexBuilder;
import app.wordlist.WordSearch;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;

/**
 * Learning activity that organizes words by index.
 */
public class StudyWordList extends BaseActivity {
	private GridView unitGrid;
	private GridView wordGrid;
	private UnitGridAdapter unitAdapter;
	private WordGridAdapter wordAdapter;
	private EditText searchInput;
	private ImageButton searchButton;
	private int count;
	private ProgressDialog progressDialog;
	private ArrayList<IndexItem> units;
	private ArrayList<WordBean> words;
	private ArrayList<WordBean> allWords;
	private int jumpTo = -1;
	private LoadWordsTask loadTask;

	@SuppressLint("NewApi")
	private void init() {
		activityContext = this;

		setTitleText(getString(R.string
				.btn_wordlist));

		// The total count is kept so that a filtered result can later be told apart from the full
		// list.
		count = UserStatus.getWordCount(
				activityContext, getCategory());

		allWords = UserStatus.getWords(activityContext, getCategory());
		// The full word list is sorted once here; each search filters this sorted list.
		allWords = WordSearch.sortByRoman(allWords);

		bindViews();
		loadWords(this, "");
	}

	class LoadWordsTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... searchString) {
			// Runs off the main thread and writes the activity's fields directly. The results are
			// read only in onPostExecute, after the task finishes.
			units = IndexBuilder.buildAlphabetIndex(
							activityContext, allWords);

			words = WordSearch.searchWords(searchString[0], allWords);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			setupAdapters(activityContext);
			if (jumpTo >= 0) {
				wordGrid.setSelection(jumpTo);
				jumpTo = -1;
			}
			progressDialog.dismiss();
		}
	}

	private void bindViews() {
		wordGrid = findViewById(R.id.grid_unit);

		unitGrid = findViewById(R.id.grid_word);
		searchButton = findViewById(R.id.button_sort_search);
		searchInput = findViewById(R.id.input_word_search);
		searchInput.setTypeface(FontUtil.getTextTypeface(activityContext));
		searchButton.setOnClickListener(this::onSearchClick);

		progressDialog = new ProgressDialog(activityContext);
		words = new ArrayList<WordBean>();
	}

	private void loadWords(Context context, String query) {
		// The dialog is shown before the task starts and is dismissed when the task completes or
		// the screen is destroyed.
		progressDialog.show();
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.a_load));
		(loadTask = new LoadWordsTask()).execute(query);
	}

	private void onSearchClick(View v) {
		String search = searchInput.getText().toString();
		loadWords(activityContext, search);
	}

	private void setupAdapters(Context context) {
		wordAdapter = new WordGridAdapter(activityContext, words, getCategory());

		unitAdapter = new UnitGridAdapter(activityContext, units);

		wordGrid.setAdapter(wordAdapter);
		unitGrid.setAdapter(unitAdapter);

		unitGrid.setOnItemClickListener((parent, view, position, id) -> {
			onUnitItemClick(parent, view, position, id);
		});
	}

	private void onUnitItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		// After a search the grid holds fewer words, so the full list is loaded again before
		// jumping. The jump waits for the reload to set up its adapters (see onPostExecute).
		if (words.size() != count) {
			jumpTo = units.get(pos).getPosition();
			loadWords(activityContext, "");
		} else {
			wordGrid.setSelection(units.get(pos).getPosition());
		}
	}

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_study_word_list);
		init();
	}

	@Override
	protected void onDestroy() {
		// A load still running is cancelled, so it no longer sets up or dismisses anything of
		// this screen once it is gone.
		loadTask.cancel(false);
		progressDialog.dismiss();
		super.onDestroy();
	}
}
