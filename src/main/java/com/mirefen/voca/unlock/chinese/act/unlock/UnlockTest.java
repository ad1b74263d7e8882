/*
 * Shows one multiple-choice vocabulary question at a time on a slide-to-close screen and records
 * how each question was answered. onCreate calls init, which loads the question pool and, when the
 * course holds words, binds the views, shows the first word, prepares the answer sounds and
 * re-reads the course and word list assets when the stored check date is not today. showNextWord
 * loads a card, randomly chooses one of two question types and fills four choices. Taps reach
 * onClick, which sends choice picks to checkAnswer; a right pick calls showAnswer, which reveals
 * the answer and switches choice taps to opening word popups. mQuestionType, mWordSet,
 * mAnswerIndex and the three boolean flags are shared by these methods, and showNextWord resets
 * them for each word.
 */
package com.mirefen.voca.unlock.chinese.act.unlock;

import app.ui.model.ButtonGrid;
import app.ui.model.AnswerSounds;
import app.ui.model.WordPage;
import app.ui.model.WordResult;

import app.study.WordEntry;

import base.BaseActivity2;

import util.DateUtil;
import font.FontUtil;
import util.AssetReader;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.wordlist.HtmlTextUtil;
import app.wordlist.FavoriteHelper;
import app.wordlist.StudyStatusHelper;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.course.CourseAtFirst;
import com.mirefen.voca.unlock.chinese.act.popup.PopupWord;
import com.mirefen.voca.unlock.chinese.bean.json.CourseBean;
import com.mirefen.voca.unlock.chinese.bean.json.CourseJSON;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;
import com.google.gson.Gson;

import store.CourseStore;
import image.WordImageLoader;
import store.WordListCache;

import repository.CourseRepository;
import user.UserStatus;

import review.ReviewStore;

import sound.AnswerSound;

import settings.LanguageUtil;
import prefs.PrefsStore;

import lockscreen.BootScheduler;
import lock.WordLoader;

import course.html.CourseHtml;

import app.quiz.ChoiceBinder;
import app.quiz.QuestionHelper;
import app.quiz.QuizHelper;
import app.quiz.QuizUtil;

import util.Logger;

import java.util.ArrayList;

/**
 * Acts as the click listener for every tappable view wired in bindViews and as the load listener
 * of the SoundPool built in initSounds.
 */
public class UnlockTest extends BaseActivity2 implements View.OnClickListener, SoundPool.OnLoadCompleteListener {

    private ImageButton mNextButton;

    private LinearLayout mContentLayout;
    private ImageView mContentImage;
    private TextView mWordTextView;
    private TextView mExampleTextView;
    private TextView mTranslationTextView;
    private ButtonGrid mButtonGrid;
    private LinearLayout mCardListLayout;
    private WordResult mCard;
    private ArrayList<CourseBean> mCourseList;
    private ArrayList<CourseBean> mHaveCourseList;
    private ArrayList<WordEntry> mCardList;
    private TextView mResultTextView;

    private WordPage mWordSet;
    private WordBean mWord;
    /**
     * Set from the word page's getPageIndex in showNextWord, then compared in checkAnswer with the
     * selection numbers 1 to 4 that onClick passes for the four choice buttons.
     */
    private int mAnswerIndex = 0;
    /**
     * Set from QuizUtil.randomIndex(2) for each word. The value 0 takes the ChoiceBinder path
     * (example shown, meaning built by meaningOrHidden), and any other value takes the QuizHelper
     * path (translation shown, example with brackets blanked), both here and in the translation
     * toggle of onClick.
     */
    private int mQuestionType = 1;
    /**
     * Flipped by each tap on the translation view and passed to the meaning builders; showNextWord
     * sets it back to false.
     */
    private boolean mIsViewTranslation = false;
    /**
     * True while the question is open. showAnswer clears it, after which choice buttons open
     * popups and onResume rebinds the revealed choices.
     */
    private boolean mIsAwaitingAnswer = true;
    /**
     * Only the first pick of a word is scored. A wrong first pick stores a wrong result and clears
     * this flag, so a later right pick shows no O and stores nothing, but still reveals the
     * answer.
     */
    private boolean mIsFirstAnswer = true;

    private AnswerSounds soundSet;
    private SoundPool mSoundPool;

    private ImageView thumbnail;
    private SeekBar fakeSlider;
    private TextView lockHint;

    /**
     * Time in milliseconds of the last example speech; 0 means nothing has been spoken yet.
     */
    public long mLastPlayTime = 0;
    public final long MIN_PLAY_INTERVAL = 300; // 300ms 이후부터 재생

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_voca_test);
        init();
        // Runs even when init has already called finish for a course with no words.
        BootScheduler.attach(this);
    }

    private void checkContentsUpdate() {
        // The stored date is compared as a string with DateUtil.getToday. With nothing stored, the
        // fallback differs from today unless getToday returns that same string, so a first launch
        // reloads.
        String checkedDate = PrefsStore.getString(UnlockTest.this, "CONTENTS_UPDATE_CHECKED_DATE", "2010-01-01");
        if (!checkedDate.equals(DateUtil.getToday())) {
            // The date is written before the reload starts, so if loading fails the check is not
            // repeated until the date changes.
            PrefsStore.putString(UnlockTest.this, "CONTENTS_UPDATE_CHECKED_DATE", DateUtil.getToday());
            // The courses held before the reload are captured first so loadUpdatedWordLists can
            // compare them with the freshly read list.
            this.mHaveCourseList = CourseRepository.loadCourses(UnlockTest.this.mActivity);
            loadCourseList();
        }
    }

    private void init() {
        // mActivity is assigned first because every later call in this class passes it on;
        // mCourseIndex is not declared here and comes from BaseActivity2.
        mActivity = UnlockTest.this;
        initBase();
        // The pool loaded here is passed with each card to the buildChoices call in showNextWord.
        mCardList = QuestionHelper.loadQuestions(UnlockTest.this.mActivity, mCourseIndex);

        int wordCount = UserStatus.getWordCount(UnlockTest.this.mActivity, mCourseIndex);
        // With no words stored the intro screen is opened instead, this screen closes, and none
        // of the views, sounds or notices below are set up.
        if (wordCount == 0) {
            Intent intent = new Intent(mActivity, CourseAtFirst.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            mActivity.finish();
        } else {
            bindViews();
            showNextWord();
            initSounds();

            // The notice opens on each launch while LOCK_NOTICE is false; nothing in this class
            // writes that flag.
            if (!PrefsStore.getBoolean(UnlockTest.this.mActivity, "LOCK_NOTICE", false)) {
                showLockNotice();
            }

            // 컨텐츠 업데이트 체크
            checkContentsUpdate();
        }
    }

    private void bindViews() {
        fakeSlider = (SeekBar) findViewById(R.id.fakeSlider);
        // Every progress change, including the programmatic setProgress(50) below, updates the
        // thumbnail and hint through BootScheduler. Both views are assigned later in this method,
        // before any drag can fire the listener.
        fakeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                BootScheduler.updateThumbnail(mActivity, progress, thumbnail);
                BootScheduler.updateHint(mActivity, progress, lockHint);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, progress above 90 closes the screen, below 10 goes to
                // BootScheduler.onSlideLeft, and anything from 10 to 90 snaps back to the middle.
                // For example, releasing at 95 closes, releasing at 5 slides left, and releasing
                // at 40 resets to 50.
                if (fakeSlider.getProgress() > 90) {
                    UnlockTest.this.closeScreen();
                } else if (fakeSlider.getProgress() < 10) {
                    BootScheduler.onSlideLeft(mActivity);
                } else {
                    fakeSlider.setProgress(50);
                }
            }
        });

        thumbnail = (ImageView) findViewById(R.id.iv_thumbnail);

        lockHint = (TextView) findViewById(R.id.tv_lock_hint);
        lockHint.setTypeface(FontUtil.textTypeface(mActivity));
        lockHint.setText(getString(R.string.lock_hint_1));

        mContentLayout = (LinearLayout) findViewById(R.id.linearLayout_image);
        mContentImage = (ImageView) findViewById(R.id.iv_image);

        mWordTextView = (TextView) findViewById(R.id.tv_word);
        mWordTextView.setTypeface(FontUtil.textTypeface(mActivity));

        mExampleTextView = (TextView) findViewById(R.id.tv_example);
        mExampleTextView.setTypeface(FontUtil.exampleTypeface(mActivity));
        mExampleTextView.setMovementMethod(new ScrollingMovementMethod());
        mExampleTextView.setOnClickListener(this);

        mTranslationTextView = (TextView) findViewById(R.id.tv_translation);
        mTranslationTextView.setTypeface(FontUtil.textTypeface(mActivity));
        mTranslationTextView.setMovementMethod(new ScrollingMovementMethod());
        mTranslationTextView.setOnClickListener(this);

        mResultTextView = (TextView) findViewById(R.id.tv_result);
        mResultTextView.setTypeface(FontUtil.resultTypeface(mActivity));

        mCardListLayout = (LinearLayout) findViewById(R.id.linearLayout_card_list);
        mNextButton = (ImageButton) findViewById(R.id.ibt_next);
        mNextButton.setOnClickListener(this);

        // showNextWord empties this layout again and showAnswer adds mNextButton to it, so the
        // next button appears only after a right answer.
        mCardListLayout.removeAllViews();

        // 버튼 묶음 생성
        mButtonGrid = new ButtonGrid();

        ArrayList<LinearLayout> rows = new ArrayList<>();
        LinearLayout row1 = (LinearLayout) this.findViewById(R.id.viewgroup_wordpop_1);
        LinearLayout row2 = (LinearLayout) this.findViewById(R.id.viewgroup_wordpop_2);
        LinearLayout row3 = (LinearLayout) this.findViewById(R.id.viewgroup_wordpop_3);
        LinearLayout row4 = (LinearLayout) this.findViewById(R.id.viewgroup_wordpop_4);
        rows.add(row1);
        rows.add(row2);
        rows.add(row3);
        rows.add(row4);
        // The rows, buttons, labels and favorite buttons are added in the same order. onClick maps
        // position n of each list to item n of mWordSet.getWordItems, so the four lists must stay
        // aligned.
        mButtonGrid.setRows(rows);

        // 보기 버튼
        Button bt_1_1 = (Button) this.findViewById(R.id.tv_wordpop_bt_1_1);
        Button bt_1_2 = (Button) this.findViewById(R.id.tv_wordpop_bt_1_2);
        Button bt_1_3 = (Button) this.findViewById(R.id.tv_wordpop_bt_1_3);
        Button bt_1_4 = (Button) this.findViewById(R.id.tv_wordpop_bt_1_4);
        bt_1_1.setOnClickListener(this);
        bt_1_2.setOnClickListener(this);
        bt_1_3.setOnClickListener(this);
        bt_1_4.setOnClickListener(this);

        ArrayList<Button> buttons = new ArrayList<>();
        buttons.add(bt_1_1);
        buttons.add(bt_1_2);
        buttons.add(bt_1_3);
        buttons.add(bt_1_4);
        mButtonGrid.setButtons(buttons);

        // 라벨
        TextView label_1_1 = (TextView) this.findViewById(R.id.tv_wordpop_label_1_1);
        TextView label_1_2 = (TextView) this.findViewById(R.id.tv_wordpop_label_1_2);
        TextView label_1_3 = (TextView) this.findViewById(R.id.tv_wordpop_label_1_3);
        TextView label_1_4 = (TextView) this.findViewById(R.id.tv_wordpop_label_1_4);
        label_1_1.setOnClickListener(this);
        label_1_2.setOnClickListener(this);
        label_1_3.setOnClickListener(this);
        label_1_4.setOnClickListener(this);

        ArrayList<TextView> labels = new ArrayList<>();
        labels.add(label_1_1);
        labels.add(label_1_2);
        labels.add(label_1_3);
        labels.add(label_1_4);
        mButtonGrid.setLabels(labels);

        // 즐겨찾기 버튼
        ImageButton ibt_fav_1 = (ImageButton) this.findViewById(R.id.ibt_wordpop_fav_1);
        ImageButton ibt_fav_2 = (ImageButton) this.findViewById(R.id.ibt_wordpop_fav_2);
        ImageButton ibt_fav_3 = (ImageButton) this.findViewById(R.id.ibt_wordpop_fav_3);
        ImageButton ibt_fav_4 = (ImageButton) this.findViewById(R.id.ibt_wordpop_fav_4);
        ibt_fav_1.setOnClickListener(this);
        ibt_fav_2.setOnClickListener(this);
        ibt_fav_3.setOnClickListener(this);
        ibt_fav_4.setOnClickListener(this);

        ArrayList<ImageButton> imageButtons = new ArrayList<>();
        imageButtons.add(ibt_fav_1);
        imageButtons.add(ibt_fav_2);
        imageButtons.add(ibt_fav_3);
        imageButtons.add(ibt_fav_4);
        mButtonGrid.setImageButtons(imageButtons);

        // The favorite buttons are taken out of their rows here; onClick still reaches them
        // through mButtonGrid.getImageButtons.
        row1.removeView(ibt_fav_1);
        row2.removeView(ibt_fav_2);
        row3.removeView(ibt_fav_3);
        row4.removeView(ibt_fav_4);
    }

    private void showNextWord() {
        // Clears the result, word and next-button area and restores the per-word flags before the
        // new card is loaded.
        mCardListLayout.removeAllViews();
        QuestionHelper.resetViews(UnlockTest.this.mActivity, mButtonGrid);
        mIsViewTranslation = false;
        mIsAwaitingAnswer = true;
        mIsFirstAnswer = true;
        mResultTextView.setText("");
        mWordTextView.setText("");
        mExampleTextView.setVisibility(View.VISIBLE); // initialize
        mExampleTextView.setClickable(true);
        mTranslationTextView.setVisibility(View.VISIBLE); // initialize
        mTranslationTextView.setClickable(true);
        // The loaded card's index replaces mCourseIndex, so the meaning, study and review calls
        // that follow use the card's course.
        mCard = WordLoader.loadNext(UnlockTest.this.mActivity, mCourseIndex);
        mWord = mCard.getWord();
        mCourseIndex = mCard.getIndex();

        // 문제 유형(단어->뜻, 뜻->단어)
        mQuestionType = QuizUtil.randomIndex(2);

        String example = "";
        boolean roman = PrefsStore.getBoolean(UnlockTest.this.mActivity, "ROMAN_ON", true);

        // With a null word, the views stay cleared and no choices are built for this card.
        if (mWord != null) {
            // 단어 -> 예문. [표시]를 누르면 뜻 표시
            if (mQuestionType == 0) {
                example = HtmlTextUtil.formatField(this, mWord, "example");
                if (roman) {
                    // When romanization is on, the exampleHtml result replaces the formatField
                    // text entirely.
                    example = QuizUtil.exampleHtml(UnlockTest.this.mActivity, mWord);
                }
                mExampleTextView.setText(Html.fromHtml(example), TextView.BufferType.SPANNABLE);

                // Built while mIsViewTranslation is false; onClick rebuilds this text after each
                // toggle.
                String wordMeaning = ChoiceBinder.meaningOrHidden(UnlockTest.this.mActivity, mWord.getId(), mCourseIndex, mIsViewTranslation);
                mTranslationTextView.setText(Html.fromHtml(wordMeaning), TextView.BufferType.SPANNABLE);

                // When HtmlTextUtil.isBracketsOnly holds for the example, the translation view is
                // made invisible and untappable for this question type.
                if (HtmlTextUtil.isBracketsOnly(mWord.getExample())) {
                    mTranslationTextView.setVisibility(View.INVISIBLE);
                    mTranslationTextView.setClickable(false);
                } else {
                    mTranslationTextView.setVisibility(View.VISIBLE);
                    mTranslationTextView.setClickable(true);
                }


                mWordSet = ChoiceBinder.buildChoices(QuestionHelper.toQuestion(mCard), mCardList);

                // Kept for checkAnswer; the word page also supplies the items that popups and
                // favorites use after the answer is shown.
                mAnswerIndex = mWordSet.getPageIndex();

                ChoiceBinder.setChoiceTexts(this, mButtonGrid.getButtons(), mWordSet);

                // For this type the image area is emptied now and filled only by showAnswer,
                // whereas the other type loads the image right away.
                mContentLayout.removeAllViews();
            }
            // 뜻 -> 단어
            else {

                String translation = QuizHelper.translationHtml(UnlockTest.this.mActivity, mWord.getId(), mCourseIndex, mIsViewTranslation);

                if (HtmlTextUtil.isBracketsOnly(mWord.getExample())) {
                    // With a bracket-only example, the full translation is shown with colorized
                    // brackets and cannot be tapped, and the example view is hidden below.
                    translation = HtmlTextUtil.colorizeBrackets(UnlockTest.this.mActivity, mWord.getTranslation());
                    mTranslationTextView.setClickable(false);
                } else {
                    mTranslationTextView.setClickable(true);
                }

                mTranslationTextView.setText(Html.fromHtml(translation), TextView.BufferType.SPANNABLE);

                // Brackets are blanked in both the example and its romanization, so the answer is
                // not shown inside the sentence.
                example = HtmlTextUtil.blankBrackets(UnlockTest.this.mActivity, mWord.getExample());
                if (roman) {
                    // Romanization is appended on a new line in doubly reduced text.
                    example += "<br><small><small>" + HtmlTextUtil.blankBrackets(UnlockTest.this.mActivity, mWord.getExample_roman()) + "</small></small>";
                }
                mExampleTextView.setText(Html.fromHtml(example), TextView.BufferType.SPANNABLE);

                if (HtmlTextUtil.isBracketsOnly(mWord.getExample())) {
                    mExampleTextView.setVisibility(View.INVISIBLE);
                    mExampleTextView.setClickable(false);
                } else {
                    mExampleTextView.setVisibility(View.VISIBLE);
                    mExampleTextView.setClickable(true);
                }

                mWordSet = QuizHelper.buildChoices(QuestionHelper.toQuestion(mCard), mCardList);

                mAnswerIndex = mWordSet.getPageIndex();

                QuizHelper.bindChoices(this, mButtonGrid.getButtons(), mWordSet);

                WordImageLoader.load(UnlockTest.this.mActivity, mWord, mContentLayout, mContentImage);
            }
        }
    }

    private void loadCourseList() {

        String language = LanguageUtil.getLanguage(this);
        // Only ko, ja and es have their own folder; any other language code keeps the en default.
        // For example, "fr" reads json/en/getCourseList.json.
        String jsonPath = "json/en/getCourseList.json";
        switch (language) {
            case "ko":
                jsonPath = "json/ko/getCourseList.json";
                break;
            case "ja":
                jsonPath = "json/ja/getCourseList.json";
                break;
            case "es":
                jsonPath = "json/es/getCourseList.json";
                break;
        }

        String json = AssetReader.readText(UnlockTest.this, jsonPath);
        Gson gson = new Gson();
        CourseJSON courseJSON = gson.fromJson(json, CourseJSON.class);

        // 코스 리스트
        if (courseJSON.getCode() == 200) {
            mCourseList = courseJSON.getCourse_list();
            // Saved before loadUpdatedWordLists, which compares this new list with mHaveCourseList
            // captured in checkContentsUpdate.
            CourseStore.saveCourses(mActivity, mCourseList);
            loadUpdatedWordLists();
        }
    }

    private void loadUpdatedWordLists() {
        // Each id returned by findUpdatedIds is reloaded in the order it was returned.
        ArrayList<Integer> updatedCourses = CourseHtml.findUpdatedIds(mHaveCourseList, mCourseList);
        if (updatedCourses.size() != 0) {
            for (int i = 0; i < updatedCourses.size(); i++) {
                loadWordList(updatedCourses.get(i));
            }
        }
    }

    private void loadWordList(int index) {
        String language = LanguageUtil.getLanguage(this);

        // The name is built from the language folder and the course index. For example, index 3
        // with "ko" reads json/ko/getWordList3.json.
        String fileName = "json/en/getWordList" + index;
        switch (language) {
            case "ko":
                fileName = "json/ko/getWordList" + index;
                break;
            case "ja":
                fileName = "json/ja/getWordList" + index;
                break;
            case "es":
                fileName = "json/es/getWordList" + index;
                break;
        }

        String json = AssetReader.readText(UnlockTest.this, fileName + ".json");
        Gson gson = new Gson();
        WordJSON wordJSON = gson.fromJson(json, WordJSON.class);
        // The cache for this index is written only when the file reports code 200.
        if (wordJSON.getCode() == 200) {
            ArrayList<WordBean> wordList = wordJSON.getWord_list();
            WordListCache.saveWords(UnlockTest.this.mActivity, index, wordList);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_example) {
            // Speech is throttled. If the last play was at 1000 ms, a tap at 1300 is ignored,
            // because 1000 + 300 is not less than 1300, while a tap at 1301 speaks. The first tap
            // always plays, because the time is still 0.
            if (mLastPlayTime == 0 || mLastPlayTime + MIN_PLAY_INTERVAL < System.currentTimeMillis()) {
                mLastPlayTime = System.currentTimeMillis();
                TTSMO.speak(UnlockTest.this.mActivity, TtsType.EXAMPLE, mWord);
            }
        } else if (v.getId() == R.id.tv_translation) {
            mIsViewTranslation = !mIsViewTranslation;
            String html = "";
            // The meaning is rebuilt with the same builder showNextWord used for the current
            // question type, so the toggle matches the shown layout.
            if (mQuestionType == 0) {
                html = ChoiceBinder.meaningOrHidden(UnlockTest.this.mActivity, mWord.getId(), mCourseIndex, mIsViewTranslation);
            } else {
                html = QuizHelper.translationHtml(UnlockTest.this.mActivity, mWord.getId(), mCourseIndex, mIsViewTranslation);
            }
            mTranslationTextView.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);

        } else if (v.getId() == R.id.tv_wordpop_bt_1_1) {

            // While the question is open, choice buttons 1 to 4 are checked against the answer;
            // afterwards, button n opens the popup for item n-1. Labels open popups at any time,
            // and favorite buttons toggle the matching item.
            if (mIsAwaitingAnswer) {
                checkAnswer(mAnswerIndex, 1);
            } else {
                openWordPopup(mWordSet.getWordItems().get(0).getWord());
            }


        } else if (v.getId() == R.id.tv_wordpop_bt_1_2) {
            if (mIsAwaitingAnswer) {
                checkAnswer(mAnswerIndex, 2);
            } else {
                openWordPopup(mWordSet.getWordItems().get(1).getWord());
            }
        } else if (v.getId() == R.id.tv_wordpop_bt_1_3) {
            if (mIsAwaitingAnswer) {
                checkAnswer(mAnswerIndex, 3);
            } else {
                openWordPopup(mWordSet.getWordItems().get(2).getWord());
            }
        } else if (v.getId() == R.id.tv_wordpop_bt_1_4) {
            if (mIsAwaitingAnswer) {
                checkAnswer(mAnswerIndex, 4);
            } else {
                openWordPopup(mWordSet.getWordItems().get(3).getWord());
            }
        } else if (v.getId() == R.id.tv_wordpop_label_1_1) {
            openWordPopup(mWordSet.getWordItems().get(0).getWord());
        } else if (v.getId() == R.id.tv_wordpop_label_1_2) {
            openWordPopup(mWordSet.getWordItems().get(1).getWord());
        } else if (v.getId() == R.id.tv_wordpop_label_1_3) {
            openWordPopup(mWordSet.getWordItems().get(2).getWord());
        } else if (v.getId() == R.id.tv_wordpop_label_1_4) {
            openWordPopup(mWordSet.getWordItems().get(3).getWord());
        } else if (v.getId() == R.id.ibt_wordpop_fav_1) {
            FavoriteHelper.toggleFavorite(mActivity, mButtonGrid.getImageButtons().get(0), mWordSet.getWordItems().get(0).getWord());
        } else if (v.getId() == R.id.ibt_wordpop_fav_2) {
            FavoriteHelper.toggleFavorite(mActivity, mButtonGrid.getImageButtons().get(1), mWordSet.getWordItems().get(1).getWord());
        } else if (v.getId() == R.id.ibt_wordpop_fav_3) {
            FavoriteHelper.toggleFavorite(mActivity, mButtonGrid.getImageButtons().get(2), mWordSet.getWordItems().get(2).getWord());
        } else if (v.getId() == R.id.ibt_wordpop_fav_4) {
            FavoriteHelper.toggleFavorite(mActivity, mButtonGrid.getImageButtons().get(3), mWordSet.getWordItems().get(3).getWord());
        } else if (v.getId() == R.id.ibt_next) {
            showNextWord();
        }
    }

    /***
     * 보기를 선택했을 경우 확인
     */
    private void checkAnswer(int answerIndex, int selectIndex) {
        // Both indices use the 1 to 4 numbering of the choice buttons.
        if (answerIndex == selectIndex) {
            if (mIsFirstAnswer) {
                // Runs only for a right first pick: the word is marked, an O is shown, the correct
                // sound plays and a correct result is stored.
                StudyStatusHelper.ensureMarked(UnlockTest.this.mActivity, mCourseIndex, mWord.getId());
                mResultTextView.setText("O");
                mResultTextView.setTextColor(getResources().getColor(R.color.NormalCorrect, mActivity.getTheme()));
                // AnswerSound.play receives the loaded flag from onLoadComplete, so a tap made
                // before the sample finishes loading passes false.
                AnswerSound.play(UnlockTest.this.mActivity, soundSet.isCorrectLoaded(), soundSet.getCorrectSoundId(), mSoundPool);
                ReviewStore.saveCorrect(UnlockTest.this.mActivity, mCourseIndex, mWord.getId());
            }
            showAnswer();
        } else {
            // The wrong sound plays on every wrong pick, but the X and saveWrong happen only once
            // per word. Example with answer 3: picking 2 stores wrong and shows X, and picking 3
            // next reveals the answer while the X stays.
            AnswerSound.play(UnlockTest.this.mActivity, soundSet.isWrongLoaded(), soundSet.getWrongSoundId(), mSoundPool);
            if (mIsFirstAnswer) {
                mResultTextView.setText("X");
                mResultTextView.setTextColor(getResources().getColor(R.color.NormalWrong, mActivity.getTheme()));
                ReviewStore.saveWrong(UnlockTest.this.mActivity, mCourseIndex, mWord.getId());
                mIsFirstAnswer = false;
            }
        }
    }

    private void showAnswer() {
        // Once the answer is revealed, choice taps open the word popup instead of checking.
        mIsAwaitingAnswer = false;

        // Rebinds the choice views in their revealed state; onResume repeats this call while the
        // answer remains shown.
        QuestionHelper.bindViews(UnlockTest.this.mActivity, mButtonGrid, mWordSet);

        mCardListLayout.addView(mNextButton);

        // The subtitle is built from the card's wrong value and its index.
        mWordTextView.setText(QuizUtil.subtitle(UnlockTest.this.mActivity, mCard.getWrong(), mCard.getIndex()));

        String example = "";
        String translation = "";
        boolean roman = PrefsStore.getBoolean(UnlockTest.this.mActivity, "ROMAN_ON", true);

        // 단어 -> 예문. [표시]를 누르면 뜻 표시
        if (mQuestionType == 0) {
            // For this type, showAnswer keeps the example as shown but replaces the hidden or
            // toggled meaning with the full translation, and loads the image that showNextWord
            // left empty.
            example = HtmlTextUtil.formatField(UnlockTest.this.mActivity, mCard.getWord(), "example");
            if (roman) {
                example = QuizUtil.exampleHtml(UnlockTest.this.mActivity, mCard.getWord());
            }
            mExampleTextView.setText(Html.fromHtml(example), TextView.BufferType.SPANNABLE);

            translation = HtmlTextUtil.colorizeBrackets(UnlockTest.this.mActivity, mCard.getWord().getTranslation());
            mTranslationTextView.setText(Html.fromHtml(translation), TextView.BufferType.SPANNABLE);
            ChoiceBinder.showChoiceButtons(UnlockTest.this.mActivity, mButtonGrid.getButtons(), mWordSet);

            QuizHelper.showChoiceViews(UnlockTest.this.mActivity, mButtonGrid.getLabels(), mWordSet);

            WordImageLoader.load(UnlockTest.this.mActivity, mWord, mContentLayout, mContentImage);

        }
        // 뜻 -> 단어
        else {
            // For this type, the example is rebuilt without blanked brackets, so the answer now
            // appears in the sentence.
            example = HtmlTextUtil.formatField(UnlockTest.this.mActivity, mCard.getWord(), "example");
            if (roman) {
                example = QuizUtil.exampleHtml(UnlockTest.this.mActivity, mCard.getWord());
            }

            translation = HtmlTextUtil.colorizeBrackets(UnlockTest.this.mActivity, mCard.getWord().getTranslation());
            mTranslationTextView.setText(Html.fromHtml(translation), TextView.BufferType.SPANNABLE);

            mExampleTextView.setText(Html.fromHtml(example), TextView.BufferType.SPANNABLE);

            QuizHelper.showChoiceButtons(UnlockTest.this.mActivity, mButtonGrid.getButtons(), mWordSet);
            ChoiceBinder.showChoiceViews(UnlockTest.this.mActivity, mButtonGrid.getLabels(), mWordSet);
        }
    }

    private void openWordPopup(WordBean wordBean) {
        // Passes the word id and its course id; the flags let the popup open from this screen and
        // clear any activities above an existing instance.
        Intent intent = new Intent(UnlockTest.this, PopupWord.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("wordId", wordBean.getId());
        intent.putExtra("course", wordBean.getCourse_id());
        mActivity.startActivity(intent);
    }

    private void showLockNotice() {
        Intent intent = new Intent(UnlockTest.this, UnlockNotice.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super, so the default back handling is skipped; in
        // this class, closeScreen is reached only from the slider.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mSoundPool stays null when init took the no-words branch, because initSounds never ran.
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }

    public void closeScreen() {
        // The slide-out transition is set after finish; any exception from these calls is logged
        // instead of being thrown.
        try {
            this.finish();
            this.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_right);
            System.gc();
        } catch (Exception e) {
            Logger.log("Exception: " + e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume the flag is still true, so nothing runs before showAnswer. This also
        // keeps the no-words branch, where mButtonGrid is never built, safe from this call.
        if (!mIsAwaitingAnswer) {
            QuestionHelper.bindViews(UnlockTest.this.mActivity, mButtonGrid, mWordSet);
        }
    }

    @Override
    public void initSounds() {
        // Both samples are loaded with priority 1 into a pool tagged as game sonification audio.
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        mSoundPool = new SoundPool.Builder().setAudioAttributes(attributes).build();
        mSoundPool.setOnLoadCompleteListener(this);

        soundSet = new AnswerSounds();
        // The sample ids returned by load are kept in soundSet; onLoadComplete matches
        // incoming ids against them, so these setters must run before any load can finish being
        // compared.
        soundSet.setCorrectSoundId(mSoundPool.load(mActivity, R.raw.touch12, 1));
        soundSet.setWrongSoundId(mSoundPool.load(mActivity, R.raw.touch14, 1));
        // Both flags start false and are set only from onLoadComplete.
        soundSet.setCorrectLoaded(false);
        soundSet.setWrongLoaded(false);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // The flag is set for whichever stored sample id arrives; the status argument is not
        // checked.
        if (sampleId == soundSet.getCorrectSoundId()) {
            soundSet.setCorrectLoaded(true);
        } else if (sampleId == soundSet.getWrongSoundId()) {
            soundSet.setWrongLoaded(true);
        }
    }

}
