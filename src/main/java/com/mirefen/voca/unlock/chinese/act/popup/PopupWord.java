/*
 * Shows one word of a course as a popup card: the word and course ids come from the launching
 * intent, the word is loaded once, and its word, roman, example, meaning, translation, note,
 * bookmark and optional image are put into buttons. Meaning, translation and note start as
 * placeholder text and flip between hidden and shown on a short tap, timed from touch down to
 * touch up. The word and example buttons pass the word to TTSMO.speak, throttled by one shared
 * click time. bindViews must run before populate, which empties and refills layout slots with
 * removeAllViews and addView depending on what the word has.
 */
package com.mirefen.voca.unlock.chinese.act.popup;

import font.FontUtil;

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

import app.wordlist.HtmlTextUtil;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;

import bookmark.BookmarkStore;

import image.WordImageLoader;

import prefs.PrefsStore;

import base.BaseActivity;

public class PopupWord extends BaseActivity{
	/**
	 * Set to this in init and used as the Context for fonts, stores, the image loader and HTML
	 * formatting.
	 */
	private Activity activity;
	
	private Button wordButton;
	private Button meaningButton;
	private Button exampleButton;
	private Button translationButton;
	private Button romanWordButton;
	private Button romanExampleButton;

	private LinearLayout romanWordLayout;
	private LinearLayout romanExampleLayout;

	private ScrollView exampleScroll;
	private ScrollView translationScroll;

	private ImageButton favoriteButton;

	private LinearLayout noteLayout;
	private TextView noteText;

	private RelativeLayout imageContainer;
	private ImageButton imageToggleButton;
	private Button imagePlaceholder;

	/**
	 * Shown in place of a hidden meaning, translation or image; the note uses noteHintText
	 * instead.
	 */
	private String placeholderText = "  ?";
	private String noteHintText = "  note";

	private WordBean wordBean;
	
	/**
	 * Shared by all four speak handlers, so a tap on any of them within clickIntervalMs of the
	 * last accepted one is dropped. Example: accepted at 1000, a tap at 1200 fails 1300 < 1200 and
	 * is ignored; a tap at 1301 passes.
	 */
	public long lastClickTime = 0;
	public final long clickIntervalMs = 300;
	/**
	 * Shared by the three toggles: an ACTION_UP counts as a tap only when it comes less than
	 * clickIntervalMs after the last ACTION_DOWN. Example: down at 5000, up at 5250 toggles
	 * because 5300 > 5250; up at 5400 does nothing.
	 */
	private long touchDownTime = 0;
	/**
	 * Reveal state of each toggle; false means the placeholder or hint text is showing.
	 */
	public boolean meaningShown = false;
	public boolean translationShown = false;
	public boolean noteShown = false;
	/**
	 * True while imageToggleButton is in imageContainer and the placeholder is invisible.
	 */
	private boolean imageShown = false;
	private int courseId = 1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_popup_word);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		this.activity = this;
			
		Intent intent = getIntent();
		// Both extras fall back to 1 when the intent lacks them.
		int wordID = intent.getIntExtra("wordId", 1);
		courseId = intent.getIntExtra("course", 1);
		// populate and every handler dereference wordBean with no null check.
		wordBean = UserStatus.loadWord(this, courseId, wordID);
		
		bindViews();
		populate();
	}
	
	private void bindViews() {
		favoriteButton = findViewById(R.id.favoriteButton);

		romanWordLayout = findViewById(R.id.romanWordLayout);
		romanExampleLayout = findViewById(R.id.romanExampleLayout);

		wordButton = findViewById(R.id.wordButton);
		wordButton.setTypeface(FontUtil.regular(activity));

		meaningButton = findViewById(R.id.meaningButton);
		meaningButton.setTypeface(FontUtil.bold(activity));

		exampleButton = findViewById(R.id.exampleButton);
		exampleButton.setTypeface(FontUtil.regular(activity));

		translationButton = findViewById(R.id.translationButton);
		translationButton.setTypeface(FontUtil.bold(activity));

		romanWordButton = findViewById(R.id.romanWordButton);
		romanWordButton.setTypeface(FontUtil.regular(activity));

		romanExampleButton = findViewById(R.id.romanExampleButton);
		romanExampleButton.setTypeface(FontUtil.regular(activity));

		exampleScroll = findViewById(R.id.exampleScroll);
		translationScroll = findViewById(R.id.translationScroll);

		noteLayout = findViewById(R.id.noteLayout);
		noteText = findViewById(R.id.noteText);
		noteText.setTypeface(FontUtil.bold(activity));

		imageContainer = findViewById(R.id.imageContainer);
		imageToggleButton = findViewById(R.id.imageToggleButton);
		imagePlaceholder = findViewById(R.id.imagePlaceholder);
		imagePlaceholder.setTypeface(FontUtil.bold(activity));
	}
	
	private void populate() {
		// The icon starts from the stored state, and each click reads the store again rather than
		// a cached flag, so the icon follows the store.
		if (BookmarkStore.isBookmarked(activity, courseId, wordBean.getId()))
			favoriteButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bookmark_on));
		else
			favoriteButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bookmark_off));
		
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BookmarkStore.isBookmarked(activity, courseId, wordBean.getId())) {
					BookmarkStore.removeBookmark(activity, courseId, wordBean.getId());
					favoriteButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bookmark_off));
				} else {
					BookmarkStore.addBookmark(activity, courseId, wordBean.getId());
					favoriteButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bookmark_on));
				}
			}
		});

		// The image section exists only for a non-null URL that is not blank after trimming;
		// otherwise the container is emptied.
		if (wordBean.getImage_url() != null && !wordBean.getImage_url().trim().isEmpty()) {
			imagePlaceholder.setText(placeholderText);
			imageToggleButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.image_off));

			// Starts with only the placeholder in the container, hidden state.
			imageContainer.removeAllViews();
			imageContainer.addView(imagePlaceholder);
			imagePlaceholder.setVisibility(View.VISIBLE);
			imageShown = false;

			imagePlaceholder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The imageShown guard matters: adding imageToggleButton again while it
					// already has a parent would throw.
					if (!imageShown) {
						imageContainer.addView(imageToggleButton);
						// The placeholder stays in the container, only made invisible, with the
						// image button added beside it.
						imagePlaceholder.setVisibility(View.INVISIBLE);
						WordImageLoader.loadImage(activity, wordBean, imageToggleButton);
						imageShown = true;
					}
				}
			});

			imageToggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// removeAllViews detaches imageToggleButton so the next placeholder tap can
					// add it again.
					if (imageShown) {
						imagePlaceholder.setText(placeholderText);
						imageContainer.removeAllViews();
						imageContainer.addView(imagePlaceholder);
						imagePlaceholder.setVisibility(View.VISIBLE);
						imageShown = false;
					}
				}
			});
		} else {
			imageContainer.removeAllViews();
		}
				
		// Roman lines are shown unless the "ROMAN_ON" preference is stored as false.
		boolean isRoman = PrefsStore.getBoolean(this, "ROMAN_ON", true);
		
		if (isRoman) {
			romanWordButton.setText(wordBean.getWord_roman());
			romanWordButton.setOnClickListener( v -> PopupWord.this.playWord(v));
			// The field is formatted by HtmlTextUtil, then parsed as HTML into a spannable text.
			romanExampleButton.setText(android.text.Html.fromHtml(HtmlTextUtil.formatField(activity, wordBean, "example_roman")), TextView.BufferType.SPANNABLE);
			romanExampleButton.setOnClickListener( v-> PopupWord.this.playExample(v));					
		} else {
			// Removing the buttons, rather than hiding them, is what keeps the later addView below
			// limited to the isRoman case.
			romanWordLayout.removeView(romanWordButton);
			romanExampleLayout.removeView(romanExampleButton);
		}

		wordButton.setText(wordBean.getWord());

		// Meaning and translation open hidden and are filled only when toggled.
		meaningButton.setText(placeholderText);

		exampleButton.setText(Html.fromHtml(HtmlTextUtil.formatField(activity, wordBean, "example")), TextView.BufferType.SPANNABLE);

		translationButton.setText(placeholderText);

		// Only a note exactly equal to "" removes the note section; a null note is not equal to ""
		// and takes the other branch.
		if ("".equals(wordBean.getNote())) {
			noteText.setText("");
			noteLayout.removeAllViews();
		} else {
			noteLayout.removeAllViews();
			noteLayout.addView(noteText);
			noteText.setText(noteHintText);
			// The touch handlers return true so they keep receiving the ACTION_UP that follows
			// ACTION_DOWN.
			noteText.setOnTouchListener( (v, event) -> PopupWord.this.toggleNote(v, event));
		}
		
		wordButton.setOnClickListener( v -> PopupWord.this.onWordClicked(v));
		meaningButton.setOnTouchListener( (v, event) -> PopupWord.this.toggleMeaning(v, event));

		exampleButton.setOnClickListener( v -> PopupWord.this.onExampleClicked(v));
		translationButton.setOnTouchListener( (v, event) -> PopupWord.this.toggleTranslation(v, event));

		// When either scroll view is missing from the layout, the example, translation and roman
		// example slots stay as inflated.
		if (exampleScroll != null && translationScroll != null) {
			// An example that HtmlTextUtil reports as brackets only leaves all three slots empty;
			// otherwise each slot is emptied and then gets back just its button.
			if (HtmlTextUtil.isBracketsOnly(wordBean.getExample())) {
				exampleScroll.removeAllViews();
				translationScroll.removeAllViews();
				romanExampleLayout.removeAllViews();
			} else {
				exampleScroll.removeAllViews();
				translationScroll.removeAllViews();
				romanExampleLayout.removeAllViews();

				exampleScroll.addView(exampleButton);
				
				if (isRoman) {
					// Only re-added for isRoman, since in the other case the button was already
					// removed from this layout above.
					romanExampleLayout.addView(romanExampleButton);
				}
				
				translationScroll.addView(translationButton);
			}
		}
	}
		
	// TTS and toggle methods
	private void playWord(View v) {
		// lastClickTime 0 means nothing has been spoken yet, so the first tap always passes.
		if ((lastClickTime == 0) || (lastClickTime + clickIntervalMs) < System.currentTimeMillis()) {
			lastClickTime = System.currentTimeMillis();
			TTSMO.speak(this, TtsType.WORD, wordBean);
		}
	}

	private void playExample(View v) {
		if ((lastClickTime == 0) || (lastClickTime + clickIntervalMs) < System.currentTimeMillis()) {
			lastClickTime = System.currentTimeMillis();
			TTSMO.speak(this, TtsType.EXAMPLE, wordBean);
		}
	}

	/**
	 * Example: a 200 ms press on the hint swaps in the note text; the next short press brings the
	 * hint back.
	 */
	private boolean toggleNote(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			touchDownTime = System.currentTimeMillis();
		} else if (action == MotionEvent.ACTION_UP) {
			if ((touchDownTime + clickIntervalMs) > System.currentTimeMillis()) {
				if (!noteShown) {
					noteText.setText(wordBean.getNote());
					noteShown = true;
				} else {
					noteText.setText(noteHintText);
					noteShown = false;
				}
			}
		}
		return true;
	}

	/**
	 * Same throttle and speech as playWord, bound to the main word button.
	 */
	private void onWordClicked(View v) {
		if ((lastClickTime == 0) || (lastClickTime + clickIntervalMs) < System.currentTimeMillis()) {
			lastClickTime = System.currentTimeMillis();
			TTSMO.speak(this, TtsType.WORD, wordBean);
		}
	}

	private boolean toggleMeaning(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			touchDownTime = System.currentTimeMillis();
		} else if (action == MotionEvent.ACTION_UP) {
			if ((touchDownTime + clickIntervalMs) > System.currentTimeMillis()) {
				if (!meaningShown) {
					// The meaning is formatted again from wordBean each time it is revealed.
					meaningButton.setText(android.text.Html.fromHtml(HtmlTextUtil.formatField(activity, wordBean, "meaning")), TextView.BufferType.SPANNABLE);
					meaningShown = true;
				} else {
					meaningButton.setText(placeholderText);
					meaningShown = false;
				}
			}
		}
		return true;
	}

	private void onExampleClicked(View v) {
		if ((lastClickTime == 0) || (lastClickTime + clickIntervalMs) < System.currentTimeMillis()) {
			lastClickTime = System.currentTimeMillis();
			TTSMO.speak(this, TtsType.EXAMPLE, wordBean);
		}
	}

	private boolean toggleTranslation(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			touchDownTime = System.currentTimeMillis();
		}
		else if (action == MotionEvent.ACTION_UP) {
			if ((touchDownTime + clickIntervalMs) > System.currentTimeMillis()) {
				if (!translationShown) {
					// Same down/up timing as toggleMeaning, using the shared touchDownTime.
					translationButton.setText(android.text.Html.fromHtml(HtmlTextUtil.formatField(activity, wordBean, "translation")), TextView.BufferType.SPANNABLE );
					translationShown = true;
				} else {
					translationButton.setText(placeholderText);
					translationShown = false;
				}
				
			}
		}
		return true;
	}

}
