/*
 * Runs a sentence-building quiz. For each word it shows the translation, turns the cleaned example
 * sentence into shuffled grid choices through CharShuffler, and the user taps choices in order to
 * rebuild the sentence. Tapping a grid choice appends it to answerText and selectedAnswers, and
 * tapping a placed piece in answerView takes it out and returns it to the grid. Once as many
 * pieces are placed as the grid holds, checkAnswer compares the built text with the example, marks
 * O or X, updates the score and shows the example with a Next button. Next loads the following
 * question, or after the last one saves progress and opens TestResult with the counts.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import app.quiz.CharShuffler;
import app.quiz.CounterHelper;
import app.quiz.QuizUtil;
import app.quiz.UnlockUpdater;
import app.quiz.WordMatcher;
import app.study.WordEntry;
import app.ui.model.AnswerPiece;
import app.ui.model.RangeState;
import app.ui.model.TextToggle;
import app.wordlist.HtmlTextUtil;

import base.BaseTestActivity;
import util.ExampleCleaner;
import font.FontUtil;
import review.ReviewStore;
import image.WordImageLoader;
import sound.AnswerSound;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;

import java.util.ArrayList;

public class TestSentenceCompletion extends BaseTestActivity implements OnClickListener {

	/**
	 * Used as a score pair: start holds the correct count and end the wrong count, which
	 * openResult sends as countO and countX.
	 */
	private RangeState scoreCounter;

	private TextView exampleView;
	private TextView translationView;
	/**
	 * The cleaned example sentence for the current question, which is the text that answerText
	 * must match.
	 */
	private String exampleText = "";
	private TextView answerView;
	/**
	 * The labels of the placed pieces in order, each followed by one space.
	 */
	private String answerText = "";
	private TextView markView;
	private LinearLayout answerLayout;
	private ImageButton nextButton;
	private TextView questionNumber;
	private TextView correctCountView;
	private TextView wrongCountView;
	/**
	 * In this code a choice that is enabled has already been placed in the answer. The adapter
	 * underlines and allows clicks only on choices that are not enabled.
	 */
	private ArrayList<TextToggle> choices;
	private GridView choiceGrid;
	/**
	 * The placed pieces in answer order. Each keeps the grid position it came from and its span
	 * offsets within answerView.
	 */
	private ArrayList<AnswerPiece> selectedAnswers;
	
	private WordChoiceAdapter choiceAdapter;
	/**
	 * The number of grid choices for the current question. The answer is checked when this many
	 * pieces have been placed.
	 */
	private int blankCount = 0;
	/**
	 * init replaces this first with the question limit and then with the number of questions
	 * actually built.
	 */
	private int questionCount = 10;
	private int chapterId = 1;
	private int testType = 1;
	private int questionIndex = 0;
	private int testTypeId = 1;
	/**
	 * loadQuestion resets this to true for each question, and a wrong answer clears it after
	 * recording to ReviewStore.
	 */
	private boolean firstAttempt = true;
	/**
	 * Set by checkAnswer once the final question has been answered, so that Next finishes instead
	 * of loading another question.
	 */
	private boolean isLastQuestion = false;
	/**
	 * Stays true while the current question is unanswered. showExample clears it, which stops
	 * further checks and keeps Next from being added a second time.
	 */
	private boolean pendingExample = true;
	private WordBean currentWord;
	private String chapterName;
	private ImageView imageView;
	private LinearLayout imageContainer;
	
	private ArrayList<WordEntry> questions;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sentence_completion);

		init();
	}
	
	/**
	 * Both branches advance questionIndex only while it is below the last index, so after the
	 * final question it stays at questionCount - 1 and isLastQuestion makes Next finish. With 10
	 * questions, answering index 8 moves to 9, while answering index 9 only counts the score and
	 * sets the flag.
	 */
	private void checkAnswer(){
		if(WordMatcher.sameText(exampleText, answerText)){
			markView.setText("O");
			
			AnswerSound.play(context, sounds.isCorrectLoaded(), sounds.getCorrectSoundId(), soundPool);
			
			markView.setTextColor(getResources().getColor(R.color.green_o, context.getTheme()));
			TTSMO.speak(context, TtsType.EXAMPLE, currentWord);
			AnswerSound.play(context, sounds.isCorrectLoaded(), sounds.getCorrectSoundId(), soundPool);
			
			// 맞춘 문제
			if(questionIndex < (questionCount - 1)){
				questionIndex++;
				// CounterHelper returns the updated counter, which is stored back; it also
				// receives the view that shows the correct count.
				scoreCounter = CounterHelper.incrementFirst(scoreCounter, correctCountView);
				isLastQuestion = false;
			} else if(questionIndex == (questionCount - 1)){
				scoreCounter = CounterHelper.incrementFirst(scoreCounter, correctCountView);
				isLastQuestion = true;
			}
			if(firstAttempt){
				ReviewStore.recordCorrect(context, getSubjectKey(), currentWord.getId());
			}
		} else {
			//그럼 틀린 거지
			AnswerSound.play(context, sounds.isWrongLoaded(), sounds.getWrongSoundId(), soundPool);
			markView.setText("X");
			
			markView.setTextColor(getResources().getColor(R.color.red_x, context.getTheme()));
			
			TTSMO.speak(context, TtsType.EXAMPLE, currentWord);
			AnswerSound.play(context, sounds.isWrongLoaded(), sounds.getWrongSoundId(), soundPool);
			
			if(questionIndex < (questionCount - 1)){
				questionIndex++;
				scoreCounter = CounterHelper.incrementSecond(scoreCounter, wrongCountView);
				isLastQuestion = false;
			} else if(questionIndex == (questionCount - 1)){
				scoreCounter = CounterHelper.incrementSecond(scoreCounter, wrongCountView);
				isLastQuestion = true;
			}
			if(firstAttempt){
				ReviewStore.recordWrong(context, getSubjectKey(), currentWord.getId());
				firstAttempt = false;
			}
		
		}
		
		//예문 보기
		showExample();
	}
	
	/**
	 * Every placed piece in answerView gets its own span from here, and tapping that span takes
	 * the matching piece out.
	 */
	private ClickableSpan createBlankSpan() {
		return new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				TextView tv = (TextView) widget;
		        int start = tv.getSelectionStart();
		        int end = tv.getSelectionEnd();

		        // the clicked word is selected by the movement method
		        if (start != end) {
		            for (int i = 0; i < selectedAnswers.size(); i++) {
		            	// getTextStart() is the piece's start offset, as stored by renderAnswerText.
		            	// LinkMovementMethod selects the tapped span, so a matching selection
		            	// start identifies which picked piece was tapped.
		            	if(tv.getSelectionStart() == selectedAnswers.get(i).getTextStart()) {
		            		
		            		removeAnswer(i);
		            	}
		            }
		        }
			}
			
			@Override
		    public void updateDrawState(TextPaint ds) {
		        super.updateDrawState(ds);
		        // Placed pieces are drawn in the normal text color, without the usual link
		        // underline.
		        ds.setColor(getResources().getColor(R.color.blue_black_text));
		        ds.setUnderlineText(false);
		    }
		};
	}

	/**
	 * This must run after setContentView and before loadQuestion, which uses the views, choiceGrid
	 * and scoreCounter set here.
	 */
	private void bindViews() {
		imageContainer = (LinearLayout) findViewById(R.id.test_sentence_completion_n_lay_image);
		imageView = (ImageView) findViewById(R.id.test_sentence_completion_n_iv_image);
		// The score starts at 0 correct (start) and 0 wrong (end).
		scoreCounter = new RangeState();
		scoreCounter.setActive(false);
		scoreCounter.setStart(0);
		scoreCounter.setEnd(0);

		questionNumber = (TextView) findViewById(R.id.test_sentence_completion_n_tv_number);
		questionNumber.setTypeface(FontUtil.getBoldTypeface(context));

		TextView correctLabel, wrongLabel;
		correctLabel = (TextView) findViewById(R.id.test_sentence_completion_n_label_correct);
		wrongLabel = (TextView) findViewById(R.id.test_sentence_completion_n_label_wrong);
		correctCountView = (TextView) findViewById(R.id.test_sentence_completion_n_tv_correct_count);
		wrongCountView = (TextView) findViewById(R.id.test_sentence_completion_n_tv_wrong_count);
		
		if(correctLabel != null) {
			correctLabel.setTypeface(FontUtil.getBoldTypeface(context));
		}
		
		if(wrongLabel != null) {
			wrongLabel.setTypeface(FontUtil.getBoldTypeface(context));
		}
		
		correctCountView.setText("0");
		wrongCountView.setText("0");

		correctCountView.setTypeface(FontUtil.getBoldTypeface(context));
		wrongCountView.setTypeface(FontUtil.getBoldTypeface(context));
		
		markView = (TextView) findViewById(R.id.test_sentence_completion_n_mark);
		markView.setTypeface(FontUtil.getLightTypeface(context));
		
		answerLayout = (LinearLayout) findViewById(R.id.test_sentence_completion_n_lay_answer);
		nextButton = (ImageButton) findViewById(R.id.common_next_n_ib);
		
		if(nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		
		// The answer row starts out empty; showExample adds nextButton into it after an answer is
		// checked.
		answerLayout.removeAllViews();
		
		translationView = (TextView) findViewById(R.id.test_sentence_completion_n_tv_translation);
		translationView.setTypeface(FontUtil.getBoldTypeface(context));
		translationView.setOnClickListener(this);
		
		exampleView = (TextView) findViewById(R.id.test_sentence_completion_n_tv_example);
		exampleView.setTypeface(FontUtil.getRegularTypeface(context));
		exampleView.setOnClickListener(this);
		
		answerView = (TextView) findViewById(R.id.test_sentence_completion_n_tv_answer);
		answerView.setTypeface(FontUtil.getRegularTypeface(context));
		
		choiceGrid = (GridView) findViewById(R.id.test_sentence_completion_n_grid);
		// The grid's item listener does nothing. Taps are handled by the listener that bindChoice
		// puts on each cell's TextView.
		choiceGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		selectedAnswers = new ArrayList<AnswerPiece>();
	}

	/**
	 * Success is 1 only when every question was answered correctly, e.g. 10 of 10; 9 of 10 saves 0
	 * with the score 9. Types 2 (bookmarks) and 4 (review) save nothing, as in the other tests.
	 */
	private void saveProgress(){
		if (testType == 2 || testType == 4) return;
		int success = 0;
		if(questionCount == scoreCounter.getStart()){
			success = 1;
		}
		
		// Passes the correct count as the score and questionCount as the total.
		UnlockUpdater.updateUnlock(context, getSubjectKey(),
				testTypeId, chapterId, success, (scoreCounter.getStart()), questionCount);
	}	
	
	private void init() {
        context = this;

        // initBase runs before the extras are read and before the question helpers use the
        // inherited index field.
        initBase();
		
		Intent receivedIntent = this.getIntent();
		
		testTypeId = receivedIntent.getIntExtra("testTypeId", 1);
		chapterId = receivedIntent.getIntExtra("chapterId", 1);
		chapterName = receivedIntent.getStringExtra("chapter");
		testType = receivedIntent.getIntExtra("type", 1);
		
		// If buildQuestions returns a different count than the limit, questionCount follows the
		// list. For example, a limit of 10 with 6 questions built gives 6, so the number label and
		// the last-question test match the list.
		questionCount = QuizUtil.questionLimit(context, testType, index, chapterId);
		questions = QuizUtil.buildQuestions(context, testType, index, chapterId, questionCount);
		if (questionCount != questions.size()) {
			questionCount = questions.size();
		}

		String titleTxt = QuizUtil.labelText(context, testType, testTypeId, chapterName);

		this.setTitleText(titleTxt);

		bindViews();

		// Shows the first question, since questionIndex starts at 0.
		loadQuestion();
	}

	/**
	 * The adapter reads the outer choices list directly. For that reason loadQuestion builds a new
	 * adapter for each question, and removeAnswer notifies it after a change.
	 */
	class WordChoiceAdapter extends BaseAdapter {
		
		private class ViewHolder {
			public TextView textView;
		}

		@Override
		public int getCount() {
			return choices.size();
		}

		@Override
		public String getItem(int position) {
			return choices.get(position).getText();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			ViewHolder vh;

			// A new cell is inflated only when no recycled view is passed in; a recycled view
			// reuses the holder stored in its tag.
			if (v == null) {
				v = context.getLayoutInflater().inflate(R.layout.test_gridview_layout, parent, false);

				vh = new ViewHolder();

				vh.textView = (TextView) v.findViewById(R.id.test_gridview_textview);
				vh.textView.setTypeface(FontUtil.getRegularTypeface(context));

				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}

			bindChoice(pos, vh);

			return v;
		}
		
		@SuppressLint("NewApi")
		private void bindChoice(final int position, final ViewHolder holder) {
			
			holder.textView.setText(choices.get(position).getText());
			
			// A choice not yet placed is shown underlined in dark text and is clickable. A placed
			// choice is gray and not clickable.
			if((!choices.get(position).isEnabled())) {
				
				holder.textView.setText(Html.fromHtml("<u>" + choices.get(position).getText() + "</u>"), TextView.BufferType.SPANNABLE);
				holder.textView.setClickable(true);
				holder.textView.setTextColor(getResources().getColor(R.color.blue_black_text));
			} else {
				holder.textView.setText(choices.get(position).getText());
				holder.textView.setClickable(false);
				holder.textView.setTextColor(getResources().getColor(R.color.gray_text));
			}
			
			// The listener is set again on every bind and replaces any earlier one on a recycled
			// view, so position always names this cell's current choice.
			holder.textView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(!choices.get(position).isEnabled()) {
						
						// The label and one space are appended, which is the layout
						// renderAnswerText expects.
						answerText += choices.get(position).getText() + " ";
						// Setting the plain label removes the underline added by bindChoice.
						holder.textView.setText(choices.get(position).getText());
						
						choices.get(position).setEnabled(true);
						
						AnswerPiece piece = new AnswerPiece();
						piece.setChoicePosition(position);
						piece.setText(choices.get(position).getText());
						selectedAnswers.add(piece);
						
						renderAnswerText();
						
						holder.textView.setClickable(false);
						holder.textView.setTextColor(getResources().getColor(R.color.gray_text));
						
						// The answer is checked once every piece has been placed, because
						// blankCount equals the number of choices; pendingExample keeps a marked
						// answer from being checked again when a piece is taken out and put back.
						if(selectedAnswers.size() == blankCount && pendingExample) {
							checkAnswer();
						}
					}
				}
			});
			
		}
	}
	
	/**
	 * Returns the piece at index in selectedAnswers to the grid. Its choice is marked unplaced,
	 * answerText is rebuilt from the remaining pieces in order, the spans are redrawn, and the
	 * grid is refreshed so the choice is underlined again. Removing the piece b from "a b c "
	 * rebuilds "a c ".
	 */
	private void removeAnswer(int index) {
		TextToggle removeItem = choices.get(selectedAnswers.get(index).getChoicePosition());

		removeItem.setEnabled(false);

		answerText = "";

		selectedAnswers.remove(index);

		for (int i = 0; i < selectedAnswers.size(); i++) {
			answerText += selectedAnswers.get(i).getText() + " ";
		}

		renderAnswerText();
		
		choiceAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The work inside the guard happens once per question: it adds nextButton to the answer row
	 * and fills exampleView. Clearing the flag afterwards blocks another check from the grid.
	 */
	private void showExample() {

		if (pendingExample) {

			answerLayout.addView(nextButton);

			String example = HtmlTextUtil.formatField(context, currentWord, "example");
	        // When useExampleHtml is set, the HTML from QuizUtil replaces the formatted example
	        // field.
	        if (useExampleHtml) {
	            example = QuizUtil.exampleHtml(context, currentWord);
	        }
			
			exampleView.setText(Html.fromHtml(example), BufferType.SPANNABLE);
			
		}

		pendingExample = false;
	}
	
	/**
	 * checkAnswer has already moved questionIndex forward, so this only clears the previous answer
	 * and loads the question at the new index. The guard keeps the index inside the list.
	 */
	private void nextQuestion() {
		if (questionIndex < questions.size()) {
			selectedAnswers = new ArrayList<AnswerPiece>();
			answerText = "";
			answerView.setText("");
			loadQuestion();
		}
	}
	
	/**
	 * Resets the per-question state before the question is shown. Clearing answerLayout takes out
	 * nextButton until the next answer is checked.
	 */
	private void loadQuestion() {
		answerLayout.removeAllViews();
		pendingExample = true;
		firstAttempt = true;

		scoreCounter.setActive(false);

		// Java evaluates left to right, so 1 is added before the string join: index 0 of 10 shows
		// 1/10.
		String number = questionIndex + 1 + "/" + questionCount;
		questionNumber.setText(number);

		// The inherited index field is updated to the current question's own index.
		this.index = questions.get(questionIndex).getIndex();
		currentWord = questions.get(questionIndex).getWord();

		exampleView.setText("");
		markView.setText("");

		String translation = HtmlTextUtil.formatField(context, currentWord, "translation");
		translationView.setText(Html.fromHtml(translation), BufferType.SPANNABLE);

		exampleText = ExampleCleaner.clean(currentWord.getExample());

		choices = CharShuffler.shuffledChars(exampleText);

		// blankCount is taken from the choices, so the check fires only once every choice has been
		// placed.
		blankCount = choices.size();
		choiceAdapter = new WordChoiceAdapter();
		choiceGrid.setAdapter(choiceAdapter);

		WordImageLoader.load(context, currentWord, imageContainer, imageView);
	}

	private void renderAnswerText() {
		// The movement method makes the ClickableSpans respond to taps and selects the span that
		// was tapped.
		answerView.setMovementMethod(LinkMovementMethod.getInstance());

		answerView.setText(answerText, BufferType.SPANNABLE);
        
        // The text was set with a SPANNABLE buffer, so getText returns a Spannable and spans set
        // on it appear in the view.
        Spannable answerSpan = (Spannable) answerView.getText();
        
        int position = 0;
        
        // answerText is each label followed by one space. For "ab" and "c", answerText is "ab c "
        // and the spans cover [0,2) and [3,4); position = end + 1 skips the space.
        for (int i = 0; i < selectedAnswers.size(); i++) {
			int end = position + selectedAnswers.get(i).getText().length();
			// These offsets are what createBlankSpan compares with the selection start to find the
			// tapped piece.
			selectedAnswers.get(i).setTextStart(position);
			selectedAnswers.get(i).setTextEnd(end);
			
			// Each piece gets a new span object. EXCLUSIVE_EXCLUSIVE keeps a span from growing
			// over text inserted at its edges.
			answerSpan.setSpan(createBlankSpan(), position, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			position = end+1;
		}
        
	}

	private void openResult() {
		// Sends the correct count (start) as countO and the wrong count (end) as countX, together
		// with the chapter details that TestResult uses for its title and retest intent. finish
		// takes this quiz off the back stack.
		Intent intent = new Intent(context, TestResult.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("testTypeId", testTypeId);
		intent.putExtra("chapterId", chapterId);
		intent.putExtra("chapter", chapterName);
		intent.putExtra("type", testType);
		intent.putExtra("countO", scoreCounter.getStart());
		intent.putExtra("countX", scoreCounter.getEnd());

		this.startActivity(intent);
		this.finish();

		overridePendingTransition(
				R.anim.anim_slide_in_left_testlist,
				R.anim.anim_slide_out_left_testlist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_next_n_ib:
				// Before the last answer, Next moves to the question that checkAnswer already
				// advanced to. After it, Next saves progress first, then opens the result.
				if(!isLastQuestion) {
					nextQuestion();
				} else {
					saveProgress();
					openResult();
				}
				break;
			// Tapping either the translation or the example speaks the example through TTS.
			case R.id.test_sentence_completion_n_tv_translation:
				TTSMO.speak(context, TtsType.EXAMPLE, currentWord);
				break;
			case R.id.test_sentence_completion_n_tv_example:
				TTSMO.speak(context, TtsType.EXAMPLE, currentWord);
				break;
		}
	}
}
