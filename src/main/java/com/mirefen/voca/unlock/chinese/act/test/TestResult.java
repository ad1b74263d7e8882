/*
 * Shows the score screen after a test. It reads the correct and wrong counts and the chapter
 * details from the launching intent and turns them into a whole percent. It shows a grade message
 * and a chart for that percent, and offers buttons back to the chapter study list or to the test
 * list. onCreate sets the layout before init runs, so the views exist when setupViews looks them
 * up. A score above 75 percent adds study points each time the screen is created.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import base.BaseTestActivity;
import font.FontUtil;
import state.StudyState;

import app.quiz.ChartHtml;
import app.quiz.QuizUtil;
import app.quiz.ScoreMessage;
import app.state.ProgressCounts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.study.StudyChapterList;

public class TestResult extends BaseTestActivity implements OnClickListener {

	/**
	 * Filled from the extras countO and countX, and both default to 0 when the extra is absent.
	 */
	private int correctCount = 0;
	private int wrongCount = 0;
	/**
	 * testType, chapterId and chapterName are kept so the retest button can pass them on to
	 * TestList.
	 */
	private int testType = 1;
	private int chapterId = 1;
	private String chapterName = "";

	private Button studyButton;
	private Button reTestButton;
	
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mcq_result);
		
		init();
	}
	
	private void init(){
		// context has to be set here, before labelText and the font and chart helpers receive it.
		context = this;
		
		correctCount = this.getIntent().getIntExtra("countO", 0);
		wrongCount = this.getIntent().getIntExtra("countX", 0);
		
		int testTypeId = this.getIntent().getIntExtra("testTypeId", 1);
		chapterId = this.getIntent().getIntExtra("chapterId", 1);
		// getStringExtra has no default, so chapterName is null when the extra is missing.
		chapterName = this.getIntent().getStringExtra("chapter");
		testType = this.getIntent().getIntExtra("type", 1);
		
		String titleTxt = QuizUtil.labelText(context, testType, testTypeId, chapterName);

		this.setTitleText(titleTxt);

		this.setupViews();
	}
	
	@SuppressLint("NewApi")
	private void setupViews() {
		webView = (WebView) findViewById(R.id.test_result_n_webview_chart);
		
		if(webView != null){
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}

		TextView resultOxLabelTxt = (TextView) findViewById(R.id.test_result_n_label_ox);
		if(resultOxLabelTxt != null) {
			resultOxLabelTxt.setTypeface(FontUtil.getBoldTypeface(context));
		}
		
		// Integer division rounds down: 7 correct and 2 wrong give 700 / 9 = 77.
		int marksPercent = (correctCount * 100) / (correctCount + wrongCount);
		
		String strMessage = ScoreMessage.gradeText(context, marksPercent);
		
		if(resultOxLabelTxt != null) {
			resultOxLabelTxt.setText(strMessage);
		}
		
		ProgressCounts counts = new ProgressCounts();
		counts.setTotalCount(0);
		counts.setCorrectCount(209);
		counts.setWrongCount(254);
		
		ChartHtml.loadChart(context, webView, this.getResources(), context.getWindowManager(), marksPercent, 0.25f, counts);

		studyButton = (Button) findViewById(R.id.test_result_n_study_b);
		reTestButton = (Button) findViewById(R.id.test_result_n_retest_b);
		studyButton.setOnClickListener(this);
		reTestButton.setOnClickListener(this);
		studyButton.setTypeface(FontUtil.getBoldTypeface(context));
		reTestButton.setTypeface(FontUtil.getBoldTypeface(context));
		
		// The test is strictly greater than: 8 of 10 (80) adds 400 points, while 3 of 4 gives
		// exactly 75 and adds none.
		if(marksPercent > 75) {	
			StudyState.addPoints(this, 400);
		}
	}

	@Override
	public void onClick(View v) {
		Intent goCancelIntent = null;
		switch (v.getId()) {
		case R.id.test_result_n_study_b:
			// Both targets use NEW_TASK with CLEAR_TOP, so activities stacked above an existing
			// instance of the target are removed.
			goCancelIntent = new Intent(context, StudyChapterList.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case R.id.test_result_n_retest_b:
			goCancelIntent = new Intent(context, TestList.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The retest intent hands TestList the same chapterId, chapter name and type that this
			// screen received.
			goCancelIntent.putExtra("chapterId", chapterId);
			goCancelIntent.putExtra("chapter", chapterName);
			goCancelIntent.putExtra("type", testType);
			break;
		}

		this.startActivity(goCancelIntent);

		overridePendingTransition(R.anim.anim_slide_in_left_testlist, R.anim.anim_slide_out_left_testlist);
	}
}
