/*
 * Shows the user's starred words as a scrolling list of cards and lets the user study them and
 * start a test on them. init loads the favorites once through FavoriteHelper and hands that list
 * to StarWordAdapter, which binds each card with its meaning, translation, note and image hidden
 * behind placeholders. Tapping reveals the hidden parts; tapping the word or example speaks it
 * through TTSMO, throttled by the activity's lastSpeakTime, which every card shares. The star
 * button writes straight to BookmarkStore, and onResume rebinds every card so the star icons
 * follow the store. The test button reloads the favorites and opens TestList only when the list is
 * not empty.
 */
package com.mirefen.voca.unlock.chinese.act.study;

import font.FontUtil;

import base.BaseActivity2;

import app.study.WordEntry;

import app.wordlist.FavoriteHelper;
import app.wordlist.HtmlTextUtil;

import image.WordImageLoader;

import bookmark.BookmarkStore;

import sound.SoundSettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.test.TestList;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;

import java.util.ArrayList;

/**
 * The study activity that handles star words.
 */
public class StudyStarWord extends BaseActivity2 implements OnClickListener {
	private RecyclerView.LayoutManager layoutManager;
	private RecyclerView recyclerView;
	private StarWordAdapter adapter;
	private Button testButton;
	/**
	 * Holds the list loaded in init. The adapter keeps its own reference to that first list, so
	 * when onClick reassigns this field, the cards shown do not change.
	 */
	private ArrayList<WordEntry> words;

	/**
	 * StarWordAdapter class that implements the functionality of the RecyclerView that displays the star words.
	 */
	class StarWordAdapter extends RecyclerView.Adapter<StarWordAdapter.StarWordViewHolder> {
		/**
		 * Used for resources, drawables and BookmarkStore calls during binding.
		 */
		private Context context;
		private ArrayList<WordEntry> words;
		/**
		 * The placeholder shown in place of a hidden meaning, translation or image.
		 */
		private String qmark = "  ?";
		/**
		 * The label shown in place of a hidden note. Tapping it swaps in the note text.
		 */
		private String note = "  note";
		/**
		 * One timestamp shared by the note, meaning and translation touch handlers on every card.
		 * A press that starts on one button and ends on another is timed from the same value.
		 */
		private long lastTouchTime = 0;

		/**
		 * Stores the caller's list reference, so getItemCount and every bind read the list handed
		 * in by init.
		 */
		private StarWordAdapter(Context context, ArrayList<WordEntry> words) {
			this.context = context;
			this.words = words;
		}

		@Override
		public StarWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflates with attachToRoot false because RecyclerView attaches the item view itself.
			View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_word, parent, false);
			return new StarWordViewHolder(holder, parent.getContext());
		}

		@Override
		public void onBindViewHolder(final StarWordViewHolder holder, final int position) {
			// Holders are recycled, so the reveal flags are cleared on every bind. Without this, a
			// holder that had its meaning revealed for an earlier word would report it as shown
			// while its text is reset to the placeholder below.
			StarWordViewHolder.setImageShown(holder, false);
			StarWordViewHolder.setMeaningShown(holder, false);
			StarWordViewHolder.setTranslationShown(holder, false);
			StarWordViewHolder.setNoteShown(holder, false);

			// Both dimensions are truncated to whole pixels. The first card gets extra top padding
			// and the last card extra bottom padding. With a single item, the position 0 branch
			// wins, so only the top edge gets the extra space.
			int edgePadding = (int) context.getResources().getDimension(R.dimen.active_padding);
			int padding = (int) context.getResources().getDimension(R.dimen.short_padding);
			if (position == 0) {
				StarWordViewHolder.getRoot(holder)
						.setPadding(padding, edgePadding + padding, padding, padding);
			} else if (position == getItemCount() - 1) {
				StarWordViewHolder.getRoot(holder)
						.setPadding(padding, padding, padding, edgePadding + padding);
			} else {
				StarWordViewHolder.getRoot(holder)
						.setPadding(padding, padding, padding, padding);
			}
			// The star state is looked up by the entry's index together with the word's id, the
			// same key toggleBookmark uses.
			if (BookmarkStore.isBookmarked(context, words.get(position).getIndex(), words.get(position).getWord().getId())) {
				StarWordViewHolder.getBookmarkButton(holder)
						.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_star_on));
			} else {
				StarWordViewHolder.getBookmarkButton(holder)
						.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_star_off));
			}
			// A card offers an image only when the URL is neither null nor empty. It then starts
			// with just the placeholder caption in the container; showImage adds the image button
			// later.
			if (words.get(position).getWord().getImage_url() != null && !"".equals(words.get(position).getWord().getImage_url())) {
				StarWordViewHolder.getImageCaption(holder)
						.setText(qmark);
				StarWordViewHolder.getImageButton(holder)
						.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_image));
				// The container is emptied before the caption is added because a recycled holder
				// may still hold the caption or the image button, and adding a view that already
				// has a parent throws IllegalStateException.
				StarWordViewHolder.getImageContainer(holder).removeAllViews();
				StarWordViewHolder.getImageContainer(holder).addView(StarWordViewHolder.getImageCaption(holder));
				StarWordViewHolder.getImageCaption(holder).setVisibility(View.VISIBLE);
				// A tap on the displayed image hides it again. The listener does nothing visible
				// until showImage has put the button into the container.
				StarWordViewHolder.getImageButton(holder).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideImage(holder, v);
					}
				});
				StarWordViewHolder.getImageCaption(holder).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showImage(holder, position, v);
					}
				});
			} else {
				// With no image URL, the container is left empty, with neither the caption nor the
				// button.
				StarWordViewHolder.getImageContainer(holder).removeAllViews();
			}

			StarWordViewHolder.getBookmarkButton(holder).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleBookmark(position, holder, v);
				}
			});

			StarWordViewHolder.getWordButton(holder).setText(words.get(position).getWord().getWord());

			StarWordViewHolder.getExampleButton(holder)
					.setText(Html.fromHtml(HtmlTextUtil.formatField(context, words.get(position).getWord(), "example")),
							TextView.BufferType.SPANNABLE);
			StarWordViewHolder.getMeaningButton(holder).setText(qmark);
			StarWordViewHolder.getTranslationButton(holder).setText(qmark);
			// Only an exactly empty note hides the note area. Any other value, null included,
			// shows the "note" label.
			if ("".equals(words.get(position).getWord().getNote())) {
				StarWordViewHolder.getNoteText(holder).setText("");
				StarWordViewHolder.getNoteContainer(holder).removeAllViews();
			} else {
				StarWordViewHolder.getNoteContainer(holder).removeAllViews();
				StarWordViewHolder.getNoteContainer(holder).addView(StarWordViewHolder.getNoteText(holder));
				StarWordViewHolder.getNoteText(holder).setText(note);
				// ACTION_DOWN records the time, and ACTION_UP toggles the note only if it comes
				// within 1000 ms. A press at 5000 ms released at 5800 toggles (6000 > 5800); one
				// released at 6200 does not. Returning true consumes every event of the gesture.
				StarWordViewHolder.getNoteText(holder).setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_DOWN) {
							lastTouchTime = System.currentTimeMillis();
						} else if (action == MotionEvent.ACTION_UP) {
							if (lastTouchTime + 1000 > System.currentTimeMillis()) {
								if (!StarWordViewHolder.isNoteShown(holder)) {
									StarWordViewHolder.getNoteText(holder).setText(words.get(position).getWord().getNote());
									StarWordViewHolder.setNoteShown(holder, true);
								} else {
									StarWordViewHolder.getNoteText(holder).setText(note);
									StarWordViewHolder.setNoteShown(holder, false);
								}
							}
						}
						return true;
					}
				});
			}

			// The two romanized buttons are added only when both are detached, so a rebound holder
			// never adds them twice. The word's roman button goes into the example container, and
			// the example's roman button goes into the roman container.
			if (StudyStarWord.this.showRoman) {
				if (StarWordViewHolder.getWordRomanButton(holder).getParent() == null
						&& StarWordViewHolder.getExampleRomanButton(holder).getParent() == null) {
					StarWordViewHolder.getExampleContainer(holder)
							.addView(StarWordViewHolder.getWordRomanButton(holder));

					StarWordViewHolder.getRomanContainer(holder)
							.addView(StarWordViewHolder.getExampleRomanButton(holder));
				}

				StarWordViewHolder.getWordRomanButton(holder).setText(words.get(position).getWord().getWord_roman());
				StarWordViewHolder.getExampleRomanButton(holder).setText(Html.fromHtml(HtmlTextUtil.formatField(context, words.get(position).getWord(),
						"example_roman")), TextView.BufferType.SPANNABLE);

				StarWordViewHolder.getWordRomanButton(holder).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						playWordAudio(position, v);
					}
				});

				StarWordViewHolder.getExampleRomanButton(holder).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						playExampleAudio(position, v);
					}
				});
			} else {
				// ViewGroup.removeView does nothing when the view is not a child, so this branch
				// also works for holders that never showed romanization.
				StarWordViewHolder.getExampleContainer(holder).removeView(StarWordViewHolder.getWordRomanButton(holder));
				StarWordViewHolder.getRomanContainer(holder)
						.removeView(StarWordViewHolder.getExampleRomanButton(holder));
			}

			// The word button speaks the word. The meaning and translation buttons use touch
			// listeners with the one-second press window instead of clicks.
			StarWordViewHolder.getWordButton(holder).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					onWordClick(position, view);
				}
			});
			StarWordViewHolder.getMeaningButton(holder).setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return onMeaningTouch(holder, position, v, event);
				}
			});
			StarWordViewHolder.getExampleButton(holder).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					onExampleClick(position, view);
				}
			});
			StarWordViewHolder.getTranslationButton(holder).setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return onTranslationTouch(holder, position, v, event);
				}
			});

			// Both scroll views must exist for this layout step. The roman container is emptied in
			// either case, which also detaches the example roman button added above.
			if (StarWordViewHolder.getWordScroll(holder) != null
					&& StarWordViewHolder.getExampleScroll(holder) != null) {
				// When the example holds only brackets, the example, its romanization and the
				// translation are all left out of the card.
				if (HtmlTextUtil.isBracketsOnly(words.get(position).getWord().getExample())) {
					StarWordViewHolder.getWordScroll(holder).removeAllViews();
					StarWordViewHolder.getExampleScroll(holder).removeAllViews();
					StarWordViewHolder.getRomanContainer(holder).removeAllViews();
				} else {
					// Rebuilds the three containers in a fixed order: example in the word scroll,
					// example roman in the roman container (only with romanization on), and
					// translation in the example scroll.
					StarWordViewHolder.getWordScroll(holder).removeAllViews();
					StarWordViewHolder.getExampleScroll(holder).removeAllViews();
					StarWordViewHolder.getRomanContainer(holder).removeAllViews();
					StarWordViewHolder.getWordScroll(holder).addView(StarWordViewHolder.getExampleButton(holder));
					if (StudyStarWord.this.showRoman) {
						StarWordViewHolder.getRomanContainer(holder)
								.addView(StarWordViewHolder.getExampleRomanButton(holder));
					}
					StarWordViewHolder.getExampleScroll(holder).addView(StarWordViewHolder.getTranslationButton(holder));
				}
			}
		}

		@Override
		public int getItemCount() {
			// Counts the list given at construction; nothing here reloads it.
			return words.size();
		}

		/**
		 * Caches the card's views and four reveal flags. The adapter reaches them through the
		 * static accessors below, passing the holder explicitly.
		 */
		public class StarWordViewHolder extends RecyclerView.ViewHolder {
			private LinearLayout root;
			private RelativeLayout imageContainer;
			private ImageButton imageButton;
			private Button imageCaption;
			private ImageButton bookmarkButton;
			private Button wordButton;
			private Button exampleButton;
			private LinearLayout exampleContainer;
			private Button wordRomanButton;
			private LinearLayout romanContainer;
			private Button exampleRomanButton;
			private Button meaningButton;
			private ScrollView wordScroll;
			private ScrollView exampleScroll;
			private Button translationButton;
			private LinearLayout noteContainer;
			private TextView noteText;
			/**
			 * These flags only record what the card currently shows. onBindViewHolder clears them
			 * on each bind, and the touch and image handlers flip them.
			 */
			private boolean imageShown = false;
			private boolean meaningShown = false;
			private boolean translationShown = false;
			private boolean noteShown = false;

			/**
			 * Looks up every view once per holder. The word typeface goes on the word, example and
			 * romanized buttons; the text typeface goes on the caption, meaning, translation and
			 * note.
			 */
			public StarWordViewHolder(View view, Context context) {
				super(view);

				root = view.findViewById(R.id.container_word_card);
				imageContainer = view.findViewById(R.id.container_image);
				imageButton = view.findViewById(R.id.button_item_image);
				imageCaption = view.findViewById(R.id.button_item_caption);
				imageCaption.setTypeface(FontUtil.getTextTypeface(context));
				bookmarkButton = view.findViewById(R.id.button_bookmark);
				wordButton = view.findViewById(R.id.button_study_word);
				wordButton.setTypeface(FontUtil.getWordTypeface(context));
				exampleButton = view.findViewById(R.id.button_example);
				exampleButton.setTypeface(FontUtil.getWordTypeface(context));
				exampleContainer = view.findViewById(R.id.container_example);

				wordRomanButton = view.findViewById(R.id.button_study_word_roman);
				wordRomanButton.setTypeface(FontUtil.getWordTypeface(context));
				romanContainer = view.findViewById(R.id.container_example_and_translation);
				exampleRomanButton = view.findViewById(R.id.button_example_roman);
				exampleRomanButton.setTypeface(FontUtil.getWordTypeface(context));

				meaningButton = view.findViewById(R.id.button_meaning);
				meaningButton.setTypeface(FontUtil.getTextTypeface(context));
				wordScroll = view.findViewById(R.id.scroll_word);
				exampleScroll = view.findViewById(R.id.scroll_example);
				translationButton = view.findViewById(R.id.button_translation);
				translationButton.setTypeface(FontUtil.getTextTypeface(context));
				noteContainer = view.findViewById(R.id.container_note);
				noteText = view.findViewById(R.id.text_note);
				noteText.setTypeface(FontUtil.getTextTypeface(context));
			}

			static LinearLayout getRoot(StarWordViewHolder holder) {
				return holder.root;
			}

			static RelativeLayout getImageContainer(StarWordViewHolder holder) {
				return holder.imageContainer;
			}

			static ImageButton getImageButton(StarWordViewHolder holder) {
				return holder.imageButton;
			}

			static Button getImageCaption(StarWordViewHolder holder) {
				return holder.imageCaption;
			}

			static ImageButton getBookmarkButton(StarWordViewHolder holder) {
				return holder.bookmarkButton;
			}

			static Button getWordButton(StarWordViewHolder holder) {
				return holder.wordButton;
			}

			static Button getWordRomanButton(StarWordViewHolder holder) {
				return holder.wordRomanButton;
			}

			static LinearLayout getExampleContainer(StarWordViewHolder holder) {
				return holder.exampleContainer;
			}

			static Button getExampleButton(StarWordViewHolder holder) {
				return holder.exampleButton;
			}

			static LinearLayout getRomanContainer(StarWordViewHolder holder) {
				return holder.romanContainer;
			}

			static Button getExampleRomanButton(StarWordViewHolder holder) {
				return holder.exampleRomanButton;
			}

			static Button getMeaningButton(StarWordViewHolder holder) {
				return holder.meaningButton;
			}

			static ScrollView getWordScroll(StarWordViewHolder holder) {
				return holder.wordScroll;
			}

			static ScrollView getExampleScroll(StarWordViewHolder holder) {
				return holder.exampleScroll;
			}
			
			static Button getTranslationButton(StarWordViewHolder holder) {
				return holder.translationButton;
			}

			static LinearLayout getNoteContainer(StarWordViewHolder holder) {
				return holder.noteContainer;
			}

			static TextView getNoteText(StarWordViewHolder holder) {
				return holder.noteText;
			}

			static boolean isImageShown(StarWordViewHolder holder) {
				return holder.imageShown;
			}

			static void setImageShown(StarWordViewHolder holder, boolean isImageShown) {
				holder.imageShown = isImageShown;
			}

			static boolean isMeaningShown(StarWordViewHolder holder) {
				return holder.meaningShown;
			}

			static void setMeaningShown(StarWordViewHolder holder, boolean isMeaningShown) {
				holder.meaningShown = isMeaningShown;
			}

			static boolean isTranslationShown(StarWordViewHolder holder) {
				return holder.translationShown;
			}

			static void setTranslationShown(StarWordViewHolder holder, boolean isTranslationShown) {
				holder.translationShown = isTranslationShown;
			}

			static void setNoteShown(StarWordViewHolder holder, boolean isNoteShown) {
				holder.noteShown = isNoteShown;
			}

			static boolean isNoteShown(StarWordViewHolder holder) {
				return holder.noteShown;
			}
		}

		// A touch released within one second toggles between the hidden and the shown text.
		private boolean onTranslationTouch(StarWordViewHolder holder, int position, View v, MotionEvent event) {
			// Shares lastTouchTime with the note and meaning handlers. When revealed, the text
			// comes from the word's "translation" field rendered as HTML.
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				lastTouchTime = System.currentTimeMillis();
			} else if (action == MotionEvent.ACTION_UP) {
				if (lastTouchTime + 1000 > System.currentTimeMillis()) {
					if (!StarWordViewHolder.isTranslationShown(holder)) {
						StarWordViewHolder.getTranslationButton(holder).
								setText(Html.fromHtml(HtmlTextUtil.formatField(context,
										words.get(position).getWord(),
										"translation")),
										TextView.BufferType.SPANNABLE);
						StarWordViewHolder.setTranslationShown(holder, true);
					} else {
						StarWordViewHolder.getTranslationButton(holder).setText(qmark);
						StarWordViewHolder.setTranslationShown(holder, false);
					}
				}
			}
			// Consuming the event keeps the button's own click handling from also running.
			return true;
		}

		/**
		 * Works like onTranslationTouch, with the same one-second window and shared timestamp, but
		 * on the "meaning" field and the meaning flag.
		 */
		private boolean onMeaningTouch(StarWordViewHolder holder, int position, View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				lastTouchTime = System.currentTimeMillis();
			} else if (action == MotionEvent.ACTION_UP) {
				if (lastTouchTime + 1000 > System.currentTimeMillis()) {
					if (!StarWordViewHolder.isMeaningShown(holder)) {
						StarWordViewHolder.getMeaningButton(holder).setText(Html.fromHtml(HtmlTextUtil.formatField(context,
								words.get(position).getWord(), "meaning")), TextView.BufferType.SPANNABLE);
						StarWordViewHolder.setMeaningShown(holder, true);
					} else {
						StarWordViewHolder.getMeaningButton(holder).setText(qmark);
						StarWordViewHolder.setMeaningShown(holder, false);
					}
				}
			}
			return true;
		}

		/**
		 * Speaks only if nothing has been spoken yet (lastSpeakTime 0) or more than 1000 ms have
		 * passed. The timestamp lives on the activity, so any of the four speak handlers blocks
		 * the others. A word tapped at 10000 ms blocks an example tap at 10800 (11000 < 10800 is
		 * false), but an example tap at 11200 plays.
		 */
		private void onWordClick(int position, View view) {
			if (StudyStarWord.this.lastSpeakTime == 0
					|| StudyStarWord.this.lastSpeakTime + 1000 < System.currentTimeMillis()) {
				StudyStarWord.this.lastSpeakTime = System.currentTimeMillis();
				TTSMO.speak(StudyStarWord.this.activityContext,
						TtsType.WORD,
						words.get(position).getWord());
			}
		}

		/**
		 * Runs only while the image is hidden. The caption stays in the container but becomes
		 * INVISIBLE, so it keeps its space while the image button, added alongside it, is filled
		 * by WordImageLoader.
		 */
		private void showImage(StarWordViewHolder holder, int position, View view) {
			if (!StarWordViewHolder.isImageShown(holder)) {
				StarWordViewHolder.getImageContainer(holder).addView(StarWordViewHolder.getImageButton(holder));
				StarWordViewHolder.getImageCaption(holder).setVisibility(View.INVISIBLE);
				WordImageLoader.loadImage(
						StudyStarWord.this.activityContext, words.get(position).getWord(),
						StarWordViewHolder.getImageButton(holder)
				);
				StarWordViewHolder.setImageShown(holder, true);
			}
		}

		/**
		 * Restores the state bound in onBindViewHolder: the container holds only the visible
		 * placeholder caption.
		 */
		private void hideImage(StarWordViewHolder holder, View view) {
			if (StarWordViewHolder.isImageShown(holder)) {
				StarWordViewHolder.getImageCaption(holder).setText(qmark);
				StarWordViewHolder.getImageContainer(holder).removeAllViews();
				StarWordViewHolder.getImageContainer(holder).addView(StarWordViewHolder.getImageCaption(holder));
				StarWordViewHolder.getImageCaption(holder).setVisibility(View.VISIBLE);
				StarWordViewHolder.setImageShown(holder, false);
			}
		}

		/**
		 * Reads the store and writes the opposite state, then swaps the icon directly without a
		 * rebind. The word stays in the list even after its star is removed.
		 */
		private void toggleBookmark(int position, StarWordViewHolder holder, View view) {
			if (BookmarkStore.isBookmarked(context, words.get(position).getIndex(),
					words.get(position).getWord().getId())) {
				BookmarkStore.removeBookmark(context, words.get(position).getIndex(),
						words.get(position).getWord().getId());

				StarWordViewHolder.getBookmarkButton(holder).setImageDrawable(androidx.core.content.ContextCompat
						.getDrawable(context, R.drawable.ic_star_off));
			} else {
				BookmarkStore.addBookmark(context, words.get(position).getIndex(),
						words.get(position).getWord().getId());

				StarWordViewHolder.getBookmarkButton(holder).setImageDrawable(androidx.core.content.ContextCompat
						.getDrawable(context, R.drawable.ic_star_on));
			}
		}

		/**
		 * Uses the same shared one-second throttle as onWordClick, but speaks the example.
		 */
		private void onExampleClick(int position, View view) {
			if (StudyStarWord.this.lastSpeakTime == 0
					|| StudyStarWord.this.lastSpeakTime + 1000 < System.currentTimeMillis()) {
				StudyStarWord.this.lastSpeakTime = System.currentTimeMillis();
				TTSMO.speak(StudyStarWord.this.activityContext,
						TtsType.EXAMPLE,
						words.get(position).getWord());
			}
		}

		/**
		 * Gives the same result as onWordClick; it is wired to the romanized word button.
		 */
		private void playWordAudio(int position, View view) {
			if (StudyStarWord.this.lastSpeakTime == 0
					|| StudyStarWord.this.lastSpeakTime + 1000 < System.currentTimeMillis()) {
				StudyStarWord.this.lastSpeakTime = System.currentTimeMillis();
				TTSMO.speak(StudyStarWord.this.activityContext,
						TtsType.WORD,
						words.get(position).getWord());
			}
		}

		/**
		 * Gives the same result as onExampleClick; it is wired to the romanized example button.
		 */
		private void playExampleAudio(int position, View view) {
			if (StudyStarWord.this.lastSpeakTime == 0
					|| StudyStarWord.this.lastSpeakTime + 1000 < System.currentTimeMillis()) {
				StudyStarWord.this.lastSpeakTime = System.currentTimeMillis();
				TTSMO.speak(StudyStarWord.this.activityContext,
						TtsType.EXAMPLE,
						words.get(position).getWord());
			}
		}
	}
	
	/**
	 * Tracks scroll direction with a gap between thresholds. A step of more than 20 px marks
	 * scrolling down, a step of less than -5 px marks scrolling up, and anything between keeps the
	 * previous direction (dy = 10 changes nothing). Each scroll-state change then calls
	 * onScrollDown or onScrollUp for the last direction recorded.
	 */
	private class WordScrollListener extends RecyclerView.OnScrollListener {
		boolean scrollingDown = false;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (scrollingDown) {
				onScrollDown();
			} else {
				onScrollUp();
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			if (dy > 20) {
				scrollingDown = true;
			} else if (dy < -5) {
				scrollingDown = false;
			}
		}
	}

	@SuppressLint("NewApi")
	private void init() {
		// Assigned first because the favorites load, the typeface lookup and the adapter all use
		// it.
		activityContext = this;

		setTitleText(getString(R.string
				.learnBookmark));

		// The adapter is built on this list after it is loaded, so the cards show the favorites as
		// they were at creation.
		words = FavoriteHelper.loadFavorites(activityContext);

		testButton = findViewById(R.id.button_start_test);
		testButton.setTypeface(FontUtil.getTextTypeface(activityContext));
		testButton.setOnClickListener(this);

		layoutManager = new LinearLayoutManager(activityContext);

		adapter = new StarWordAdapter(activityContext, words);

		recyclerView = findViewById(R.id.recycler_words);
		// Without the recycler view in the layout, nothing is attached. onResume still notifies
		// the adapter, which is created either way.
		if (recyclerView != null) {
			// Fixed size means the RecyclerView's own bounds do not depend on how many cards the
			// adapter holds.
			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(adapter);
			recyclerView.addOnScrollListener(new WordScrollListener());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before init, which finds views in it.
		setContentView(R.layout.activity_study_star_word);
		init();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_start_test) {
			// Reloads the favorites so the emptiness check uses the stored favorites at tap time,
			// not the list from init.
			words = FavoriteHelper.loadFavorites(activityContext);
			if (!words.isEmpty()) {
				Intent intent = new Intent(this, TestList.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Passes type 2 to TestList under the key "type".
				intent.putExtra("type", 2);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else {
				Toast.makeText(this, getString(R.string.msg_noStar), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int id, int result) {
		// Plays each loaded sound once at the SoundSettings volume on both channels, with priority
		// 1, loop 0 (no repeat) and rate 1f. The load result is not checked.
		float volume = SoundSettings.getVolume(activityContext);
		soundPool.play(id, volume, volume, 1, 0, 1f);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds every visible card from the same list, so star icons are read again from
		// BookmarkStore and all revealed parts return to their placeholders.
		adapter.notifyDataSetChanged();
	}
}
