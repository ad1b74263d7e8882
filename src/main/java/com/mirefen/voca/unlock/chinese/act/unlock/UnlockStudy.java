/*
 * Activity that shows one study word at a time from the list UserStatus.loadWordList returns.
 * Toggles stored in PrefsStore decide which parts of the word are visible and how examples and
 * translations are formatted. Previous and next buttons move through the list, and a chapter
 * summary panel is inserted wherever the chapter changes. The shared state is wordIndex,
 * currentWord, currentChapterId and showingSummary. The position is saved under "WORD_ID" on every
 * move, and init restores it from there unless a chapterId extra is given. Releasing the slider
 * near its right end finishes the activity, and near its left end calls BootScheduler.dismissLock.
 * Taps on the word, meaning or example speak through TTSMO.
 */
package com.mirefen.voca.unlock.chinese.act.unlock;

import base.BaseActivity2;

import font.FontUtil;

import prefs.PrefsStore;

import app.wordlist.HtmlTextUtil;
import app.wordlist.ProgressSaver;
import app.wordlist.WordIndexFinder;

import bookmark.BookmarkStore;

import user.UserStatus;

import image.WordImageLoader;

import util.Logger;

import lockscreen.BootScheduler;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.course.Course;
import com.mirefen.voca.unlock.chinese.act.course.CourseAtFirst;
import com.mirefen.voca.unlock.chinese.act.test.TestList;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class UnlockStudy extends BaseActivity2 implements View.OnClickListener {

    private SeekBar seekBar;
    private ImageView swipeIcon;
    private TextView swipeHint;

    private LinearLayout imageLayout;
    private ImageView imageView;

    /**
     * Debounce window for speech taps, in milliseconds.
     */
    public final long clickDelayMs = 300;
    /**
     * Zero means no tap has happened yet. The word, meaning and example taps share this value, so
     * tapping the example within 300 ms of tapping the word is ignored.
     */
    public long lastClickTime = 0;

    // Layout components
    private LinearLayout questionLayout;

    // Toggle buttons for word, meaning, example and translation
    private Button wordToggleButton, meaningToggleButton, exampleToggleButton, translationToggleButton;

    private LinearLayout answerLayout;
    private TextView meaningView, exampleView, translationView;
    /**
     * Collapsed label for the note button; tapping it swaps in the current word's note.
     */
    private String defaultNote = "  note";
    /**
     * True while noteView shows the note itself; showCurrentWord resets it to false for every word
     * it shows.
     */
    public boolean noteExpanded = false;

    private TextView wordView;
    private TextView chapterTitleView;
    private LinearLayout noteLayout;
    private TextView noteView;

    private ImageButton bookmarkButton;

    /**
     * True while the summary panel replaces the question layout; both navigation methods clear it
     * before showing a word again.
     */
    private boolean showingSummary = false;
    /**
     * Index into wordList. It is set from the chapterId extra or the saved "WORD_ID" and then
     * moved only by the two navigation methods.
     */
    private int wordIndex = 0;
    /**
     * Null until showCurrentWord first runs; the speech, test, bookmark and note handlers all read
     * it.
     */
    private WordBean currentWord;

    // Data holders
    private ArrayList<WordBean> wordList;
    /**
     * Set to the shown word's chapter by showCurrentWord and moved ahead to the next chapter by
     * showChapterSummary. goToNextWord compares it with the next word's chapter to find chapter
     * boundaries.
     */
    private int currentChapterId = 0;

    // Buttons
    private LinearLayout buttonContainer, nextButtonsLayout, finishButtonsLayout;

    private LinearLayout extraLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.unlock_study);

        init();
        // Runs even when init has already called finish because the word list was empty.
        BootScheduler.scheduleAll(this);
    }

    /**
     * Uses c throughout, so it must run after init has assigned c.
     */
    private void bindViews() {
        seekBar = (SeekBar) this.findViewById(R.id.unlock_slideToUnlock);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The icon and the hint both follow the slider position on every change, whether
                // the user or the code moved it.
                BootScheduler.updateSwipeIcon(c, progress, swipeIcon);
                BootScheduler.updateSwipeHint(c, progress, swipeHint);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Three outcomes on release. At 95 the study screen finishes, at 5 the lock is
                // dismissed, and at 60 the slider snaps back to 50. Exactly 90 or exactly 10 also
                // snap back.
                if (seekBar.getProgress() > 90) {
                    UnlockStudy.this.finishStudy();
                } else if (seekBar.getProgress() < 10) {
                    BootScheduler.dismissLock(c);
                } else {
                    // Recentring means the next drag starts from the middle, equally far from both
                    // ends.
                    seekBar.setProgress(50);
                }
            }
        });

        swipeIcon = (ImageView) this.findViewById(R.id.act_unlock_swipe_icon);

        swipeHint = (TextView) this.findViewById(R.id.unlock_slideToUnlock_text);
        swipeHint.setTypeface(FontUtil.getBoldTypeface(c));
        swipeHint.setText(getString(R.string.unlock_study_02));

        imageLayout = (LinearLayout) this.findViewById(R.id.act_unlock_word_image_layout);
        imageView = (ImageView) this.findViewById(R.id.act_unlock_word_image);

        // Initialize views
        wordView = (TextView) this.findViewById(R.id.act_unlock_word);
        wordView.setTypeface(FontUtil.getRegularTypeface(c));
        wordView.setOnClickListener(this);

        meaningView = (TextView) this.findViewById(R.id.act_unlock_meaning);
        meaningView.setTypeface(FontUtil.getBoldTypeface(c));
        meaningView.setOnClickListener(this);

        exampleView = (TextView) this.findViewById(R.id.act_unlock_example);
        exampleView.setTypeface(FontUtil.getRegularTypeface(c));
        exampleView.setOnClickListener(this);

        translationView = (TextView) this.findViewById(R.id.act_unlock_translation);
        translationView.setTypeface(FontUtil.getBoldTypeface(c));

        noteLayout = (LinearLayout) this.findViewById(R.id.act_unlock_note_layout);
        noteView = (TextView) this.findViewById(R.id.act_unlock_btnNote);
        noteView.setTypeface(FontUtil.getBoldTypeface(c));
        noteView.setOnClickListener(this);

        bookmarkButton = (ImageButton) this.findViewById(R.id.unlock_word_bookmark);
        if (bookmarkButton != null)
        {
            bookmarkButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton) this.findViewById(R.id.act_unlock_study_previous);
        ImageButton nextButton = (ImageButton) this.findViewById(R.id.act_unlock_study_next);

        // Initialize toggle buttons
        wordToggleButton = (Button) this.findViewById(R.id.act_unlock_word_toggle_button);
        meaningToggleButton = (Button) this.findViewById(R.id.act_unlock_meaning_toggle_button);
        exampleToggleButton = (Button) this.findViewById(R.id.act_unlock_example_toggle_button);
        translationToggleButton = (Button) this.findViewById(R.id.act_unlock_translation_toggle_button);

        wordToggleButton.setTypeface(FontUtil.getBoldTypeface(c));
        meaningToggleButton.setTypeface(FontUtil.getBoldTypeface(c));
        exampleToggleButton.setTypeface(FontUtil.getBoldTypeface(c));
        translationToggleButton.setTypeface(FontUtil.getBoldTypeface(c));

        // The previous and next buttons may be missing from the layout; only the ones found get
        // the listener.
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        wordToggleButton.setOnClickListener(this);
        meaningToggleButton.setOnClickListener(this);
        exampleToggleButton.setOnClickListener(this);
        translationToggleButton.setOnClickListener(this);

        chapterTitleView = (TextView) findViewById(R.id.act_study_chapter_title);
        chapterTitleView.setTypeface(FontUtil.getBoldTypeface(c));
        questionLayout = (LinearLayout) findViewById(R.id.act_study_question_layout);
        answerLayout = (LinearLayout) findViewById(R.id.act_study_answer_layout);
        // The answer layout holds the chapter summary and stays hidden until showChapterSummary
        // reveals it.
        answerLayout.setVisibility(View.INVISIBLE);

        // showChapterSummary later detaches the two button layouts below and re-adds them to this
        // container.
        buttonContainer = (LinearLayout) findViewById(R.id.act_study_button_layout);
        nextButtonsLayout = (LinearLayout) findViewById(R.id.act_study_next_buttons_layout);
        finishButtonsLayout = (LinearLayout) findViewById(R.id.act_study_finish_buttons_layout);

        Button testButton = (Button) findViewById(R.id.act_study_test_button);
        testButton.setTypeface(FontUtil.getBoldTypeface(c));
        testButton.setOnClickListener(this);

        Button nextChapterButton = (Button) findViewById(R.id.act_study_next_chapter_button);
        nextChapterButton.setTypeface(FontUtil.getBoldTypeface(c));
        nextChapterButton.setOnClickListener(this);

        extraLayout = (LinearLayout) findViewById(R.id.act_study_extra_layout);
    }

    private void init() {
        // c must be set first, because bindViews and every PrefsStore call below use it.
        c = this;
        initCommonProcess();
        bindViews();

        // The buttons are painted from stored settings before any word is shown. The defaults are
        // word on, meaning on, example mode 1 and translation mode 2.
        refreshToggleButtons();

        wordList = UserStatus.loadWordList(c, db);

        // With no saved words the course picker opens and this activity closes.
        if(wordList == null || wordList.size() == 0) {
            Intent intent = new Intent(c, CourseAtFirst.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
            // The transition override is applied right after startActivity and before finish, so
            // it takes effect for this switch.
            c.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            c.finish();
        }
        else {
            // -1 marks a missing extra. A chapterId extra takes priority over the saved word
            // position.
            int targetChapterId = c.getIntent().getIntExtra("chapterId", -1);

            if (targetChapterId != -1)
                wordIndex = WordIndexFinder.findIndexByChapter(wordList, targetChapterId);
            else
            {
                // With nothing saved, the search looks for word id 1.
                int studyWordId = PrefsStore.getInt(c, "WORD_ID", 1);
                wordIndex = WordIndexFinder.findIndexById(wordList, studyWordId);
            }

            // Besides drawing the word, this sets currentChapterId, which goToNextWord needs to
            // detect chapter boundaries.
            showCurrentWord();
            // The notice appears on every start until its confirm button stores "LOCK_NOTICE" as
            // true.
            if(!PrefsStore.getBoolean(c, "LOCK_NOTICE", false)) openUnlockNotice();
        }
    }

    private void openUnlockNotice() {
        Intent intent = new Intent(this, UnlockNotice.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Reached when the slider is released above 90. Any exception from finishing or the transition
     * is logged and not rethrown.
     */
    public void finishStudy() {
        try {
            finish();
            overridePendingTransition(R.anim.ds_stay, R.anim.ds_stay2);
            System.gc();
        } catch (Exception e) {
            Logger.log("Exception: " + e);
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.act_unlock_word
                || id == R.id.act_unlock_meaning) {
            // Example: lastClickTime is 1000. A tap at 1200 gives 1300 < 1200, which is false, so
            // it is ignored. A tap at 1400 gives 1300 < 1400, which is true, so it speaks and
            // lastClickTime becomes 1400.
            if (lastClickTime == 0 || lastClickTime + clickDelayMs < System.currentTimeMillis()) {
                lastClickTime = System.currentTimeMillis() ;

                TTSMO.speak(c, TtsType.WORD, currentWord);
            }
        }
        else if( id == R.id.act_unlock_example) {
            if (lastClickTime == 0 || lastClickTime + clickDelayMs < System.currentTimeMillis()) {
                lastClickTime = System.currentTimeMillis() ;

                TTSMO.speak(c, TtsType.EXAMPLE, currentWord);
            }
        }
        else if(id == R.id.act_study_test_button) {
            Intent intent = new Intent(this, TestList.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The test list receives type 3 and the current word's chapter id and chapter name.
            intent.putExtra("type", 3);
            intent.putExtra("chapterId", currentWord.getChapter_id());
            intent.putExtra("chapter", currentWord.getChapter());

            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        else if(id == R.id.act_study_next_chapter_button) {
            Intent intent = new Intent(this, Course.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        else if (id == R.id.act_unlock_word_toggle_button) {
            toggleWordSetting();
        }
        else if (id== R.id.act_unlock_meaning_toggle_button) {
            toggleMeaningSetting();
        }
        else if (id == R.id.act_unlock_example_toggle_button) {
            cycleExampleSetting();
        }
        else if (id == R.id.act_unlock_translation_toggle_button) {
            cycleTranslationSetting();
        }
        else if (id == R.id.unlock_word_bookmark) {
            // Flips the stored bookmark for the current word and sets the icon to match the new
            // state.
            if(BookmarkStore.isBookmarked(c, db, currentWord.getId())) {
                BookmarkStore.removeBookmark(c, db, currentWord.getId());
                bookmarkButton.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.bookmark_off));
            } else {
                BookmarkStore.addBookmark(c, db, currentWord.getId());
                bookmarkButton.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.bookmark_on));
            }
        }
        else if (id == R.id.act_unlock_study_next) {
            // onNextPressed runs before goToNextWord moves the index; onPreviousPressed and
            // goToPreviousWord below follow the same order.
            onNextPressed();
            goToNextWord();
        }
        else if (id == R.id.act_unlock_study_previous) {
            onPreviousPressed();
            goToPreviousWord();
        }
        else if (id == R.id.act_unlock_btnNote) {
            // Expanding shows the current word's note and collapsing restores defaultNote. A new
            // word always starts collapsed.
            if(!noteExpanded) {
                if(currentWord != null) noteView.setText(currentWord.getNote());
                noteExpanded = true;
            } else {
                noteView.setText(defaultNote);
                noteExpanded = false;
            }
        }
    }

    private void refreshToggleButtons() {
        // These defaults match the ones used in showCurrentWord and in the cycle and toggle
        // methods, so the buttons and the shown content agree when nothing is stored.
        updateWordButton(PrefsStore.getBoolean(c, "STUDY_WORD", true));
        updateMeaningButton(PrefsStore.getBoolean(c, "STUDY_MEANING", true));
        updateExampleButton(PrefsStore.getInt(c, "STUDY_EXAMPLE", 1));
        updateTranslationButton(PrefsStore.getInt(c, "STUDY_TRANSLATION", 2));
    }

    private void updateMeaningButton(boolean isOn) {
        if(isOn) meaningToggleButton.setBackgroundResource(R.drawable.bg_toggle_on);
        else meaningToggleButton.setBackgroundResource(R.drawable.bg_toggle_on_disabled);
    }

    private void cycleTranslationSetting() {
        // Example: stored 2 becomes 0, the button is painted disabled, and the word is redrawn
        // with translation mode 0. The new mode is saved before showCurrentWord runs, so the
        // redraw reads it.
        int mode = PrefsStore.getInt(c, "STUDY_TRANSLATION", 2);

        // Cycles 0 -> 1 -> 2 -> 0; any other value is kept
        switch (mode) {
            case 0:
                mode = 1;
                break;

            case 1:
                mode = 2;
                break;

            case 2:
                mode = 0;
                break;
        }

        PrefsStore.putInt(c, "STUDY_TRANSLATION", mode);
        updateTranslationButton(mode);
        showCurrentWord();
    }

    private void updateTranslationButton(int mode) {
        // Mode 1 gets the on background, 2 the english background and 0 the disabled one; any
        // other value leaves the background unchanged.
        switch (mode) {
            case 1:
                translationToggleButton.setBackgroundResource(R.drawable.bg_toggle_on);
                break;
            case 2:
                translationToggleButton.setBackgroundResource(R.drawable.bg_toggle_on_english);
                break;

            case 0:
                translationToggleButton.setBackgroundResource(R.drawable.bg_toggle_on_disabled);
                break;
        }
    }

    private void cycleExampleSetting() {
        // Works like cycleTranslationSetting but uses the "STUDY_EXAMPLE" key, whose default is 1,
        // so on the first tap with nothing stored the mode becomes 2.
        int mode = PrefsStore.getInt(this.c, "STUDY_EXAMPLE", 1);

        // Cycles 0 -> 1 -> 2 -> 0; any other value is kept
        switch (mode) {
            case 0:
                mode = 1;
                break;

            case 1:
                mode = 2;
                break;

            case 2:
                mode = 0;
                break;
        }

        PrefsStore.putInt(c, "STUDY_EXAMPLE", mode);
        updateExampleButton(mode);
        showCurrentWord();
    }

    private void updateExampleButton(int mode) {
        // Uses the same mode-to-background mapping as updateTranslationButton; unknown modes leave
        // the button unchanged.
        switch (mode) {
            case 2:
                exampleToggleButton.setBackgroundResource(R.drawable.bg_toggle_on_english);
                break;
            case 1:
                exampleToggleButton.setBackgroundResource(R.drawable.bg_toggle_on);
                break;

            case 0:
                exampleToggleButton.setBackgroundResource(R.drawable.bg_toggle_on_disabled);
                break;
        }
    }

    private void toggleMeaningSetting() {
        // A missing setting counts as true, so the first tap stores false and hides the meaning.
        boolean on = !PrefsStore.getBoolean(c, "STUDY_MEANING", true);

        PrefsStore.putBoolean(c, "STUDY_MEANING", on);
        updateMeaningButton(on);
        showCurrentWord();
    }

    private void updateWordButton(boolean isOn) {
        if(isOn) wordToggleButton.setBackgroundResource(R.drawable.bg_toggle_on);
        else wordToggleButton.setBackgroundResource(R.drawable.bg_toggle_on_disabled);
    }

    private void toggleWordSetting() {
        // Same flip as toggleMeaningSetting but for the "STUDY_WORD" key; the redraw then hides or
        // shows the word view.
        boolean on = !PrefsStore.getBoolean(c, "STUDY_WORD", true);

        PrefsStore.putBoolean(c, "STUDY_WORD", on);
        updateWordButton(on);
        showCurrentWord();
    }

    private void goToNextWord() {
        // Example with chapters [1,1,2] and wordIndex 1: the first press finds chapter 2 ≠ 1,
        // marks chapter 1 studied and shows the summary, leaving wordIndex at 1. The second press
        // finds 2 = 2, hides the summary and moves to index 2.
        if (wordIndex < wordList.size() - 1) {
            // When the next word opens a new chapter, the current chapter is marked studied and
            // the summary is shown instead of advancing; the following press advances because
            // showChapterSummary sets currentChapterId to the next word's chapter.
            if (currentChapterId != wordList.get(wordIndex + 1).getChapter_id()) {
                // The chapter marked is the one being left, because currentChapterId still holds
                // it at this point.
                ProgressSaver.markStudied(c, getCourseId(), currentChapterId);

                showChapterSummary(false);
            } else {
                if (showingSummary) {
                    questionLayout.setVisibility(View.VISIBLE);
                    answerLayout.setVisibility(View.INVISIBLE);
                    showingSummary = false;
                }
                wordIndex++;
                showCurrentWord();
            }

            // While the summary is showing, the id saved is still the last word of the chapter
            // just finished, so a restart resumes there.
            PrefsStore.putInt(c, "WORD_ID", wordList.get(wordIndex).getId());
        }
        else {
            // On the last word, each press shows the message and the summary again. The message is
            // anchored to the focused view, or to the next button when nothing has focus.
            Snackbar.make(c.getCurrentFocus() != null ? c.getCurrentFocus() : this.findViewById(R.id.act_unlock_study_next),
                    getString(R.string.last_book_00) + " " + getString(R.string.chapter_00), Snackbar.LENGTH_LONG).setAction("Action", null).show();

            showChapterSummary(true);
        }
    }

    private void goToPreviousWord() {
        // At index 0 nothing happens, not even while a summary is showing.
        if (wordIndex > 0) {
            // With the summary open, the first press only closes it and redraws the same word. The
            // redraw resets currentChapterId to that word's chapter, so the next forward press
            // meets the boundary again.
            if (showingSummary) {
                questionLayout.setVisibility(View.VISIBLE);
                answerLayout.setVisibility(View.INVISIBLE);
                showingSummary = false;
            } else {
                wordIndex--;
            }
            showCurrentWord();
            PrefsStore.putInt(c, "WORD_ID", wordList.get(wordIndex).getId());
        }
    }

    private void showChapterSummary(boolean isLastChapter) {
        questionLayout.setVisibility(View.INVISIBLE);
        answerLayout.setVisibility(View.VISIBLE);
        // The title uses the word at wordIndex, which is the chapter just finished.
        chapterTitleView.setText(wordList.get(wordIndex).getChapter() + " " + getResources().getString(R.string.chapter_00));
        // Only updated when a next word exists; on the last word currentChapterId keeps the
        // current chapter.
        if (wordIndex < wordList.size() - 1) {
            // Only updated when a next word exists; on the last word currentChapterId keeps the
            // current chapter.
            currentChapterId = wordList.get(wordIndex + 1).getChapter_id();
        }

        if (isLastChapter) {
            // A view can have only one parent, so the container is cleared before the layouts are
            // re-added. Only the last chapter gets the finish buttons after the next buttons.
            buttonContainer.removeAllViews();
            buttonContainer.addView(nextButtonsLayout);
            buttonContainer.addView(finishButtonsLayout);
        } else {
            buttonContainer.removeAllViews();
            buttonContainer.addView(nextButtonsLayout);
        }
        showingSummary = true;
    }

    private void showCurrentWord() {
        // Reset before the guard, so the note is collapsed even when nothing new is drawn.
        noteExpanded = false;
        // An empty list or an index past the end leaves the previous content on screen.
        if (wordList.size() <= 0 || wordIndex >= wordList.size()) {
            return;
        }

        currentWord = wordList.get(wordIndex);
        // Undoes the advance showChapterSummary made, so currentChapterId always matches the shown
        // word.
        currentChapterId = currentWord.getChapter_id();

        wordView.setText(currentWord.getWord());

        // INVISIBLE rather than GONE keeps the word's space in the layout, so nothing shifts when
        // the toggle changes.
        if (!PrefsStore.getBoolean(c, "STUDY_WORD", true)) wordView.setVisibility(View.INVISIBLE);
        else wordView.setVisibility(View.VISIBLE);

        // The text is filled even when the view is hidden; each toggle change runs this method
        // again anyway.
        meaningView.setText(Html.fromHtml(HtmlTextUtil.formatField(c, currentWord, "meaning")), TextView.BufferType.SPANNABLE);

        if (!PrefsStore.getBoolean(c, "STUDY_MEANING", true)) meaningView.setVisibility(View.INVISIBLE);
        else meaningView.setVisibility(View.VISIBLE);

        int exampleSetting = PrefsStore.getInt(c, "STUDY_EXAMPLE", 1);
        int translationSetting = PrefsStore.getInt(c, "STUDY_TRANSLATION", 2);

        String exampleText = HtmlTextUtil.formatExample(c, currentWord, exampleSetting);
        exampleView.setText(Html.fromHtml(exampleText), TextView.BufferType.SPANNABLE);

        String translationText = HtmlTextUtil.formatTranslation(c, currentWord, translationSetting);
        translationView.setText(Html.fromHtml(translationText), TextView.BufferType.SPANNABLE);

        // When the example contains only brackets, the example, the translation and both of their
        // toggle buttons are hidden and made unclickable. Otherwise all four are shown and
        // clickable again.
        if (HtmlTextUtil.isBracketsOnly(currentWord.getExample()))
        {
            exampleView.setVisibility(View.INVISIBLE);
            exampleView.setClickable(false);
            translationView.setVisibility(View.INVISIBLE);
            translationView.setClickable(false);
            exampleToggleButton.setVisibility(View.INVISIBLE);
            exampleToggleButton.setClickable(false);
            translationToggleButton.setVisibility(View.INVISIBLE);
            translationToggleButton.setClickable(false);
        }
        else
        {
            exampleView.setVisibility(View.VISIBLE);
            exampleView.setClickable(true);
            translationView.setVisibility(View.VISIBLE);
            translationView.setClickable(true);
            exampleToggleButton.setVisibility(View.VISIBLE);
            exampleToggleButton.setClickable(true);
            translationToggleButton.setVisibility(View.VISIBLE);
            translationToggleButton.setClickable(true);
        }

        // Repainted for every word so the icon matches the stored bookmark state.
        if (BookmarkStore.isBookmarked(c, db, currentWord.getId()))
            bookmarkButton.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.bookmark_on));
        else
            bookmarkButton.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.bookmark_off));

        // The chapter becomes the title only when the base class provides a toolbar.
        if (toolbar != null) {
            setTitle(currentWord.getChapter());
        }

        // An empty note detaches the note button entirely. Any other value, including null,
        // re-attaches it in collapsed form. The layout is always cleared before addView, so
        // noteView never gains a second parent.
        if("".equals(currentWord.getNote())) {
            noteView.setText("");
            noteLayout.removeAllViews();
        } else {
            noteLayout.removeAllViews();
            noteLayout.addView(noteView);
            noteView.setText(defaultNote);
        }

        // The image view is attached and loaded only for a non-null URL that is not blank after
        // trimming; otherwise the image area is emptied.
        if (currentWord.getImage_url() != null && !"".equals(currentWord.getImage_url().trim()))
        {
            imageLayout.removeAllViews();
            imageLayout.addView(imageView);
            WordImageLoader.load(c, currentWord, imageView);
        }
        else {
            imageLayout.removeAllViews();
        }
    }
}
