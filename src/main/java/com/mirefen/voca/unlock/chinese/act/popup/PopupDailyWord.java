/*
 * Shows one course word as a popup card. The word and course ids come from intent extras, and the
 * word itself is fetched from UserStatus. bindViews must run before setupContent, which fills
 * those views and attaches every listener. The meaning, example translation and user note start
 * behind placeholder text and toggle on a short tap; the image appears only after tapping its
 * placeholder. Taps on the word, the example and their romanizations speak through TTS, and they
 * share one lastClickTime so rapid repeats are dropped. The star toggles a bookmark, and the
 * chapter button opens the chapter list.
 */
package com.mirefen.voca.unlock.chinese.act.popup;

import font.FontUtil;

import base.BaseActivity;

import bookmark.BookmarkStore;

import prefs.PrefsStore;

import image.WordImageLoader;

import app.wordlist.HtmlTextUtil;

import user.UserStatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.study.StudyChapterList;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;

public class PopupDailyWord extends BaseActivity {

	private Activity activity;

	/**
	 * Stays 1 until init reads the "course" extra, which also defaults to 1.
	 */
	private int courseId = 1;
	private WordBean word;

	private RelativeLayout imageContainer;
	private Button wordButton;
	private Button meaningButton;
	private Button exampleButton;
	private Button translationButton;
	private Button imagePlaceholder;
	private Button chapterButton;
	private Button romanWordButton;
	private Button romanExampleButton;
	private LinearLayout noteContainer;
	private TextView noteView;
	private ScrollView exampleScroll;
	private ScrollView translationScroll;
	private ImageButton favoriteButton;
	private ImageButton imageToggleButton;
	private LinearLayout romanWordContainer;
	private LinearLayout romanExampleContainer;

	/**
	 * One placeholder text is shared by the image area and by the hidden meaning and translation.
	 */
	private String imagePlaceholderText = "  ?";  // Text placeholder for word image / meaning.
	/**
	 * Shown on the note view while the note itself is hidden.
	 */
	private String noteHint = "  note";  // Text to place on the note button.

	/**
	 * Tells the placeholder and image listeners which state the image area is in, so each acts
	 * only in its own state.
	 */
	private boolean imageShown = false;  // Whether a word image is shown.
	/**
	 * Time of the last accepted speak tap, shared by the word, example and both romanization
	 * buttons. 0 means no tap yet, so the first tap always passes.
	 */
	public long lastClickTime = 0;
	/**
	 * Used in two ways. A speak tap must come more than 300 ms after the last accepted one. A
	 * press on a toggle view must be released within 300 ms to count as a tap.
	 */
	public final long clickInterval = 300;  // Minimum interval between taps.
	/**
	 * Press time of the latest ACTION_DOWN, shared by the note, meaning and translation touch
	 * listeners.
	 */
	private long touchDownTime = 0;

	public boolean meaningShown = false;  // Meaning visibility indicator.
	public boolean translationShown = false;  // Translation visibility indicator.
	public boolean noteShown = false;  // Word note visibility indicator.

	private void bindViews() {
		chapterButton = findViewById(R.id.button_chapter);
		chapterButton.setTypeface(FontUtil.getTypeface(activity));
		favoriteButton = findViewById(R.id.button_favorite);

		romanWordContainer = findViewById(R.id.roman_word_container);
		romanExampleContainer = findViewById(R.id.roman_example_container);
		wordButton = findViewById(R.id.button_word);
		wordButton.setTypeface(FontUtil.getWordTypeface(activity));
		meaningButton = findViewById(R.id.button_meaning);
		meaningButton.setTypeface(FontUtil.getTypeface(activity));
		exampleButton = findViewById(R.id.button_example);
		exampleButton.setTypeface(FontUtil.getWordTypeface(activity));
		translationButton = findViewById(R.id.button_translation);
		translationButton.setTypeface(FontUtil.getTypeface(activity));
		romanWordButton = findViewById(R.id.button_roman_word);
		romanWordButton.setTypeface(FontUtil.getWordTypeface(activity));
		romanExampleButton = findViewById(R.id.button_roman_example);
		romanExampleButton.setTypeface(FontUtil.getWordTypeface(activity));

		exampleScroll = findViewById(R.id.example_scroll);
		translationScroll = findViewById(R.id.translation_scroll);
		noteContainer = findViewById(R.id.note_container);
		noteView = findViewById(R.id.text_note);
		noteView.setTypeface(FontUtil.getTypeface(activity));

		// Word image.
		imageContainer = findViewById(R.id.image_container);
		imageToggleButton = findViewById(R.id.button_image);
		imagePlaceholder = findViewById(R.id.button_image_placeholder);
		imagePlaceholder.setTypeface(FontUtil.getTypeface(activity));
	}

	private void init() {
		activity = this;

		Intent intent = getIntent();
		// Falls back to word 1 when the extra is missing.
		int wordId = intent.getIntExtra("wordId", 1);
		courseId = intent.getIntExtra("course", 1);
		word = UserStatus.getWord(this, courseId, wordId);

		// The views must be found before setupContent sets their text and listeners.
		bindViews();
		setupContent();
	}

	/**
	 * Toggles between the note and the hint only on a short press. For example, down at 1000 and
	 * up at 1250 gives 1300 > 1250, so it toggles. Up at 1400 gives 1300 > 1400, which is false,
	 * so nothing changes. Returning true consumes every event, so the view's own click handling
	 * never sees them.
	 */
	private boolean onNoteTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			touchDownTime = System.currentTimeMillis();
		} else if (action == MotionEvent.ACTION_UP) {
			if (touchDownTime + clickInterval > System.currentTimeMillis()) {
				if (!noteShown) {
					noteView.setText(word.getNote());
					noteShown = true;
				} else {
					noteView.setText(noteHint);
					noteShown = false;
				}
			}
		}
		return true;
	}

	private void setupContent() {
		// 즐겨찾기 아이콘 설정
		if (BookmarkStore.isBookmarked(activity, courseId, word.getId())) {
			favoriteButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.star_yellow));
		} else {
			favoriteButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.star_white));
		}
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Reads the store on each tap instead of keeping a flag, so the icon and the store
				// stay in step.
				if (BookmarkStore.isBookmarked(activity, courseId, word.getId())) {
					BookmarkStore.remove(activity, courseId, word.getId());
					favoriteButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.star_white));
				} else {
					BookmarkStore.add(activity, courseId, word.getId());
					favoriteButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.star_yellow));
				}
			}
		});
		// Students choose between viewing images associated with the words.
		if (word.getImage_url() != null && !"".equals(word.getImage_url())) {
			imagePlaceholder.setText(imagePlaceholderText);  // Place "?" in the image area.
			imageToggleButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.image));
			// The image area starts with only the placeholder in it.
			imageContainer.removeAllViews();
			imageContainer.addView(imagePlaceholder);  // Add an image button.
			imagePlaceholder.setVisibility(View.VISIBLE);  // Show the "?" image button.
			imageShown = false;
			imagePlaceholder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the image is not currently shown.
					if (!imageShown) {
						// The image button is added next to the placeholder, which is INVISIBLE
						// and so still takes its space. The image is loaded again on each reveal.
						imageContainer.addView(imageToggleButton);  // Add the image.
						imagePlaceholder.setVisibility(View.INVISIBLE);  // Hide the "?" image button.
						WordImageLoader.load(activity, word, imageToggleButton);  // Load the image.

						imageShown = true;
					}
				}
			});
			imageToggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imageShown) {
						imagePlaceholder.setText(imagePlaceholderText);  // Place "?" in the image area.
						// Clearing the container takes out the image button, so the next
						// placeholder tap can add it again without it already having a parent.
						imageContainer.removeAllViews();  // Empty the image container.
						imageContainer.addView(imagePlaceholder);  // Add an image button.
						imagePlaceholder.setVisibility(View.VISIBLE);  // Show the "?" image button.

						imageShown = false;
					}
				}
			});
		} else {
			imageContainer.removeAllViews();
		}

		// Romanization of the word and the example.
		boolean romanOn = PrefsStore.getBoolean(this, "ROMAN_ON", true);
		if (romanOn) {
			romanWordButton.setText(word.getWord_roman());
			romanWordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For example, with the last accepted tap at 1000, a tap at 1200 gives 1300 <
					// 1200, which is false, so it is dropped. A tap at 1400 passes and becomes the
					// new lastClickTime.
					if (lastClickTime == 0 || lastClickTime + clickInterval < System.currentTimeMillis()) {
						lastClickTime = System.currentTimeMillis();

						TTSMO.speak(PopupDailyWord.this, TtsType.WORD, word);  // Speak the word.
					}
				}
			});
			romanExampleButton.setText(Html.fromHtml(HtmlTextUtil.formatField(activity, word, "example_roman")), TextView.BufferType.SPANNABLE);
			romanExampleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastClickTime == 0 || lastClickTime + clickInterval < System.currentTimeMillis()) {
						lastClickTime = System.currentTimeMillis();

						TTSMO.speak(PopupDailyWord.this, TtsType.EXAMPLE, word);  // Speak the example.
					}
				}
			});
		} else {
			// With romanization off, both romanized buttons are taken out of their containers. The
			// example branch below does not re-add them.
			romanWordContainer.removeView(romanWordButton);
			romanExampleContainer.removeView(romanExampleButton);
		}


		chapterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP brings back an existing chapter list by clearing the activities above
				// it. This popup does not finish itself here.
				Intent intent = new Intent(PopupDailyWord.this, StudyChapterList.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// Display word, meaning, example sentence and example translation.
		wordButton.setText(word.getWord());  // Display the word.
		// Meaning and translation start hidden, matching meaningShown and translationShown being
		// false.
		meaningButton.setText(imagePlaceholderText);  // Hide the meaning, display "?".
		exampleButton.setText(Html.fromHtml(HtmlTextUtil.formatField(activity, word, "example")), TextView.BufferType.SPANNABLE);  // Display the example sentence.
		translationButton.setText(imagePlaceholderText);  // Hide the example sentence translation, display "?".

		// User notes.
		if ("".equals(word.getNote())) {
			noteView.setText("");  // If there is no valid user note, note button is set to empty.
			noteContainer.removeAllViews();
		} else {
			noteContainer.removeAllViews();
			noteContainer.addView(noteView);
			noteView.setText(noteHint);
			// The note view is added back only when a note exists, and only then gets the touch
			// toggle.
			noteView.setOnTouchListener((v, event) -> onNoteTouch(v, event));
		}

		wordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (lastClickTime == 0 || lastClickTime + clickInterval < System.currentTimeMillis()) {
					// User taps word text to hear its pronunciation.
					lastClickTime = System.currentTimeMillis();

					TTSMO.speak(PopupDailyWord.this, TtsType.WORD, word);  // Speak the word.
				}
			}
		});

		meaningButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					touchDownTime = System.currentTimeMillis();
				} else if (action == MotionEvent.ACTION_UP){
					// Uses the same 300 ms press rule as the note. The meaning text is formatted
					// only when it is revealed.
					if (touchDownTime + clickInterval > System.currentTimeMillis()) {
						if (!meaningShown) {
							// Display meaning.
							meaningButton.setText(Html.fromHtml(HtmlTextUtil.formatField(activity, word, "meaning")), TextView.BufferType.SPANNABLE);
							meaningShown = true;
						} else {
							// 의미 숨기기
							meaningButton.setText(imagePlaceholderText);  // Hide meaning, display "?".
							meaningShown = false;
						}
					}
				}
				// Consuming the events keeps this view's click handling from also firing.
				return true;
			}
		});

		exampleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastClickTime == 0 || lastClickTime + clickInterval < System.currentTimeMillis()) {
					// User taps example sentence text to hear the sentence.
					lastClickTime = System.currentTimeMillis();
					TTSMO.speak(PopupDailyWord.this, TtsType.EXAMPLE, word);
				}
			}
		});

		translationButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					touchDownTime = System.currentTimeMillis();
				} else if (action == MotionEvent.ACTION_UP){
					// Measured against touchDownTime, which any of the three toggle views may have
					// set.
					if (touchDownTime + clickInterval > System.currentTimeMillis()) {
						if (!translationShown) {
							// Display the sentence translation.
							translationButton.setText(Html.fromHtml(HtmlTextUtil.formatField(activity, word, "translation")), TextView.BufferType.SPANNABLE);
							translationShown = true;
						} else {
							// Hide the example sentence translation, display "?".
							translationButton.setText(imagePlaceholderText);
							translationShown = false;
						}
					}
				}
				return true;
			}
		});

		// The example rows are rebuilt only when both scroll views are present in the layout.
		if(exampleScroll != null && translationScroll != null) {
			// When isBracketsOnly is true for the example, all three example areas are left empty.
			if(HtmlTextUtil.isBracketsOnly(word.getExample())) {
				// If there is no example sentence, nothing is shown.
				exampleScroll.removeAllViews();
				translationScroll.removeAllViews();
				romanExampleContainer.removeAllViews();
			} else {
				// Each area is cleared before its button is added. A ScrollView accepts only one
				// child, and a button that still has a parent cannot be added.
				exampleScroll.removeAllViews();
				translationScroll.removeAllViews();
				romanExampleContainer.removeAllViews();
				exampleScroll.addView(exampleButton);
				// The romanized example comes back only when romanization is on.
				if (romanOn) {
					romanExampleContainer.addView(romanExampleButton);
				}
				translationScroll.addView(translationButton);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up views with findViewById.
		setContentView(R.layout.activity_popup_dailyword);
		init();
	}
}
