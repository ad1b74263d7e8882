/*
 * Runs a listening quiz: each word is spoken through TTS, and the learner types the word. onCreate
 * inflates the layout and calls init, which reads the test settings from the launching Intent,
 * builds and sizes the question list, binds the views and speaks the first word. Each question
 * goes through loadQuestion, then grading by Enter or the submit button in checkAnswer, then
 * showResult, which reveals the word and meaning and swaps in the next button. After the last
 * question, the next button saves unlock progress and opens TestResult. answerState holds the
 * score, start for correct answers and end for wrong ones, and currentIndex advances when an
 * answer is graded.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import font.FontUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.quiz.CounterHelper;
import app.quiz.QuizUtil;
import app.quiz.UnlockUpdater;
import app.quiz.WordMatcher;
import app.study.WordEntry;
import app.ui.model.RangeState;

import sound.AnswerSound;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;

import base.BaseTestActivity;
import review.ReviewStore;
import image.WordImageLoader;
import app.wordlist.HtmlTextUtil;

import java.util.ArrayList;

public class TestWordListening extends BaseTestActivity implements View.OnClickListener {

    /**
     * Set in init to the quiz limit and then to the size of the built list.
     */
    private int questionCount = 10;
    private int chapterId = 1;
    private int testType = 1;
    /**
     * Index of the current question; checkAnswer moves it to the next entry except on the last
     * question, where it stays at questionCount - 1.
     */
    private int currentIndex = 0;
    private String chapterName;
    /**
     * Score as a RangeState: start counts correct answers and end counts wrong ones.
     */
    private RangeState answerState;
    private EditText answerInput;
    private TextView wordView;
    private TextView meaningView;
    private TextView scoreLeftView;
    private TextView scoreRightView;
    private TextView headerLabel;
    private TextView resultMark;
    private LinearLayout speakContainer;
    private LinearLayout buttonLayout;
    private LinearLayout resultContainer;
    private ImageView imagePicture;
    private ImageButton speakButton;
    private ImageButton nextButton;
    private ArrayList<WordEntry> questionList;
    private WordBean currentWord;
    /**
     * Filled in loadQuestion with the normalized word and the normalized example joined by a
     * comma.
     */
    private String meaningHint = "";
    /**
     * Whether the meaning and picture are shown before grading; reset on every question.
     */
    private boolean isMeaningVisible = false;
    private int testTypeId = 1;
    private boolean shouldAutoPlay = true;

    private boolean isChecking = false; // Enter 중복 방지 플래그
    private boolean isFirstAttempt = true; // 최초 채점 여부
    private boolean isFinalQuestion = false; // 마지막 문항 여부
    /**
     * True while the current question awaits grading; showResult clears it and loadQuestion sets
     * it again.
     */
    private boolean isQuestionLoading = true;

    /**
     * Bind all view references used by this screen.
     */
    private void bindViews() {
        resultContainer = (LinearLayout) findViewById(R.id.resultPictureLg);
        imagePicture = (ImageView) findViewById(R.id.imagePicture);

        //초기화하고 0으로 리셋
        answerState = new RangeState();
        // Zeroed score: start collects correct answers and end wrong ones, both read by
        // saveProgress and openResultScreen.
        answerState.setActive(false);
        answerState.setStart(0);
        answerState.setEnd(0);

        headerLabel = (TextView) findViewById(R.id.txtHeaderLg);
        headerLabel.setTypeface(FontUtil.getBoldFont(context));

        TextView scoreLeftLabel = (TextView) findViewById(R.id.scoreLabelO);
        TextView scoreRightLabel = (TextView) findViewById(R.id.scoreLabelX);
        scoreLeftView = (TextView) findViewById(R.id.countO);
        scoreRightView = (TextView) findViewById(R.id.countX);
        if (scoreLeftLabel != null) scoreLeftLabel.setTypeface(FontUtil.getBoldFont(context));
        if (scoreRightLabel != null) scoreRightLabel.setTypeface(FontUtil.getBoldFont(context));
        scoreLeftView.setText("0");
        scoreRightView.setText("0");
        scoreLeftView.setTypeface(FontUtil.getBoldFont(context));
        scoreRightView.setTypeface(FontUtil.getBoldFont(context));

        meaningView = (TextView) findViewById(R.id.txtMeaningLg);
        meaningView.setTypeface(FontUtil.getBoldFont(context));

        // wordView stays empty until showResult writes the answer word into it.
        wordView = (TextView) findViewById(R.id.wordView);
        wordView.setTypeface(FontUtil.getRegularFont(context));

        Button toggleButton = (Button) findViewById(R.id.btnMeaningLg);
        if (toggleButton != null) {
            toggleButton.setTypeface(FontUtil.getBoldFont(context));
            toggleButton.setOnClickListener(this);
        }

        speakContainer = findViewById(R.id.txtSpeakContainerLg);
        speakButton = (ImageButton) findViewById(R.id.ButtonSpeakTest1Lg);
        ImageButton submitButton = (ImageButton) findViewById(R.id.txtButtonLg);
        if (speakButton != null) speakButton.setOnClickListener(this);
        if (submitButton != null) submitButton.setOnClickListener(this);

        answerInput = (EditText) findViewById(R.id.txtAnswer);
        answerInput.setTypeface(FontUtil.getRegularFont(context));
        answerInput.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                return false;
            }
        });
        // Enter grades the typed text without the submit button; returning true consumes the key
        // event.
        answerInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // isChecking is cleared only in loadQuestion, so the Enter key grades at most once
                // per question, whatever key events arrive; isQuestionLoading stops it after a
                // submit-button grading.
                if (keyCode == KeyEvent.KEYCODE_ENTER && !isChecking && isQuestionLoading) {
                    String input = answerInput.getText().toString();
                    checkAnswer(input);
                    isChecking = true;
                    return true;
                }
                return false;
            }

        });

        resultMark = (TextView) findViewById(R.id.txtOX);
        resultMark.setTypeface(FontUtil.getNumberFont(context));

        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        nextButton = (ImageButton) findViewById(R.id.ButtonNext);
        if (nextButton != null) nextButton.setOnClickListener(this);

        // The button row is emptied so the next button appears only once showResult adds it after
        // grading.
        buttonLayout.removeAllViews();
    }

    /**
     * Writes unlock progress through UnlockUpdater, unless the test type is 2 or 4.
     */
    private void saveProgress() {
        if (testType != 2 && testType != 4) {
            // Types 2 and 4 skip the unlock update. A chapter counts as cleared only with a perfect
            // score, e.g. 10 correct of 10.
            int isCleared = (questionCount == answerState.getStart()) ? 1 : 0;
            // The correct count and questionCount go along with the cleared flag, so 8 correct of
            // 10 stores 0, 8 and 10.
            UnlockUpdater.updateUnlock(context, getDatabase(), testTypeId, chapterId, isCleared,
                    answerState.getStart(), questionCount);
        }
    }

    private void showResult() {
        // Without this guard a second call would add nextButton to buttonLayout again, which
        // Android refuses for a view that already has a parent.
        if (isQuestionLoading) {
            // The speak button leaves the screen after grading; loadQuestion restores it.
            speakContainer.removeView(speakButton);
            meaningView.setVisibility(View.VISIBLE);
            buttonLayout.addView(nextButton);
// Prepare answer text, formatted when the option is on
            String formatted = currentWord.getWord();
            // useFormattedAnswer, inherited, chooses QuizUtil's word markup over the raw word;
            // either string goes through Html.fromHtml.
            String html = (useFormattedAnswer ? QuizUtil.wordHtml(context, currentWord) : formatted);
            wordView.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
        }

        // Cleared after every grading, which closes both the submit button and Enter for this
        // question.
        isQuestionLoading = false;
        QuizUtil.hideKeyboard(context);
        // Loads the word's picture with the flag true, as the meaning button does when it shows
        // the meaning.
        WordImageLoader.load(context, currentWord, resultContainer, imagePicture, true);
    }

    /**
     * Resets the screen and the per-question flags, then shows the entry at currentIndex, which
     * checkAnswer has already advanced.
     */
    private void loadQuestion() {
        // Clearing first keeps speakButton from being added twice when it was never removed.
        speakContainer.removeAllViews();
        speakContainer.addView(speakButton);
        isMeaningVisible = false;
        buttonLayout.removeAllViews();
        resultMark.setText("");
        isChecking = false;
        isFirstAttempt = true;
        isQuestionLoading = true;
        answerState.setActive(false);
        answerInput.setText("");
        wordView.setText("");

        // Zero-based index plus one, e.g. index 0 of 10 shows 1/10.
        String progress = (currentIndex + 1) + "/" + questionCount;
        headerLabel.setText(progress);

        // The inherited wordIndex follows the current entry.
        wordIndex = questionList.get(currentIndex).getIndex();
        currentWord = questionList.get(currentIndex).getWord();


        // The meaning is set now and hidden below, so the meaning button and showResult only
        // change its visibility.
        meaningView.setText(Html.fromHtml(HtmlTextUtil.formatField(context, currentWord, "meaning")), TextView.BufferType.SPANNABLE);

        meaningHint  = QuizUtil.normalize(currentWord.getWord()) + "," + QuizUtil.normalize(currentWord.getExample());
        meaningView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends the test identifiers and both counts to TestResult and finishes this quiz; with
     * FLAG_ACTIVITY_CLEAR_TOP, an existing TestResult in the task has the activities above it
     * closed.
     */
    private void openResultScreen() {
        Intent resultIntent = new Intent(this, TestResult.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("testTypeId", testTypeId);
        resultIntent.putExtra("chapterId", chapterId);
        resultIntent.putExtra("chapter", chapterName);
        resultIntent.putExtra("type", testType);
        // countO carries the correct count and countX the wrong count.
        resultIntent.putExtra("countO", answerState.getStart());
        resultIntent.putExtra("countX", answerState.getEnd());
        startActivity(resultIntent);
        finish();
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
    }

    private void init() {
        // Sets the inherited context before the QuizUtil calls and the view setup use it.
        context = this;
        initBase();

        Intent intent = getIntent();
        // Missing int extras default to 1; a missing chapter string leaves chapterName null.
        testTypeId = intent.getIntExtra("testTypeId", 1);
        chapterId = intent.getIntExtra("chapterId", 1);
        chapterName = intent.getStringExtra("chapter");
        testType = intent.getIntExtra("type", 1);

        // wordIndex here is the inherited value, since loadQuestion has not run yet.
        questionCount = QuizUtil.questionLimit(context, testType, wordIndex, chapterId);
        questionList = QuizUtil.buildQuestions(context, testType, wordIndex, chapterId, questionCount);
        // Shrinks the count to what was built, e.g. 6 entries under a limit of 10 gives 6, so the
        // header, the final-question check and the cleared test all match.
        if (questionCount != questionList.size()) {
            questionCount = questionList.size();
        }
        String title = QuizUtil.labelText(context, testType, testTypeId, chapterName);
        setTitleText(title);
        // bindViews must run before loadQuestion, which fills the bound views.
        bindViews();
        loadQuestion();

        // Only the first word is spoken here; later words are spoken when the next button loads
        // them.
        if (shouldAutoPlay) {
            TTSMO.speak(context, TtsType.WORD, currentWord);
            shouldAutoPlay = false;
        }
    }

    /**
     * Grades the typed text against currentWord, plays the matching sound, shows O or X, updates
     * the score and index, and then reveals the answer.
     */
    private void checkAnswer(String input) {
        // A correct answer equals the word or the example's bracketed part once both are
        // normalized, according to matchesWord.
        if (WordMatcher.matchesWord(currentWord, input)) {
            AnswerSound.play(context, sounds.isCorrectLoaded(), sounds.getCorrectSoundId(), soundPool);
            resultMark.setText("O");

            // With 10 questions, grading index 8 moves to 9; grading index 9 leaves the index
            // alone and sets isFinalQuestion, so the next button ends the test.
            if (currentIndex < questionCount - 1) {
                currentIndex++;
                answerState = CounterHelper.incrementFirst(answerState, scoreLeftView);
                isFinalQuestion = false;
            } else if (currentIndex == questionCount - 1) {
                answerState = CounterHelper.incrementFirst(answerState, scoreLeftView);
                isFinalQuestion = true;
            }

            // Review results are stored only for the first grading of a question.
            if (isFirstAttempt) {
                ReviewStore.recordCorrect(context, getDatabase(), currentWord.getId());
            }

        } else {
            AnswerSound.play(context, sounds.isWrongLoaded(), sounds.getWrongSoundId(), soundPool);
            resultMark.setText("X");

            if (currentIndex < questionCount - 1) {
                currentIndex++;
                answerState = CounterHelper.incrementSecond(answerState, scoreRightView);
                isFinalQuestion = false;
            } else if (currentIndex == questionCount - 1) {
                answerState = CounterHelper.incrementSecond(answerState, scoreRightView);
                isFinalQuestion = true;
            }

            if (isFirstAttempt) {
                ReviewStore.recordWrong(context, getDatabase(), currentWord.getId());
                // Cleared after a wrong first grading so no further review record is written for
                // this question.
                isFirstAttempt = false;
            }
        }

        // showResult runs for right and wrong answers alike.
        showResult();
    }

    @Override
    public void onClick(View v) {
// Central click dispatcher for quiz controls
        int id = v.getId();

        // Showing the meaning also loads the word's picture with true, and hiding it calls the
        // loader with false.
        if (id == R.id.btnMeaningLg) {
            if (!isMeaningVisible) {
                WordImageLoader.load(context, currentWord, resultContainer, imagePicture, true);
                meaningView.setVisibility(View.VISIBLE);
                isMeaningVisible = true;
            } else {
                WordImageLoader.load(context, currentWord, resultContainer, imagePicture, false);
                meaningView.setVisibility(View.INVISIBLE);
                isMeaningVisible = false;
            }

        } else if (id == R.id.ButtonSpeakTest1Lg) {
            // 300 ms throttle: after a replay at time 2000, taps up to 2300 are ignored and one at
            // 2301 plays.
            if (lastClickTime == 0 || (lastClickTime + 300) < System.currentTimeMillis()) {
                lastClickTime = System.currentTimeMillis();
                TTSMO.speak(context, TtsType.WORD, currentWord);
            }

        } else if (id == R.id.txtButtonLg) {
            // Grades only while the question is open, so taps after grading do nothing.
            if (isQuestionLoading) {
                String input = answerInput.getText().toString();
                checkAnswer(input);
            }

        } else if (id == R.id.ButtonNext) {
            // Either moves to and speaks the next word or, on the final question, saves progress
            // and then opens the result screen, which finishes this activity.
            if (!isFinalQuestion) {
                loadQuestion();
                TTSMO.speak(context, TtsType.WORD, currentWord);
            } else {
                saveProgress();
                openResultScreen();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init, whose bindViews looks up its views.
        setContentView(R.layout.test_word_listening);
        init();
    }

}
