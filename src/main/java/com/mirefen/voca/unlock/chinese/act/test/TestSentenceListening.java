/*
 * Runs a listening quiz: each word's example sentence is spoken through TTS, and the learner types
 * it back. onCreate inflates the layout and calls init, which reads the test settings from the
 * launching Intent, builds the question list, binds the views and shows the first question. Each
 * question passes through loadQuestion, then grading by Enter or the submit button in checkAnswer,
 * then showResult. After that the next button loads the following question or, after the last one,
 * saves unlock progress and opens TestResult. answerState holds the score, with start counting
 * correct answers and end counting wrong ones, and currentIndex moves forward when an answer is
 * graded rather than when the next question loads.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import font.FontUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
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
import app.wordlist.HtmlTextUtil;

import sound.AnswerSound;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;

import base.BaseTestActivity;
import review.ReviewStore;
import image.WordImageLoader;

import java.util.ArrayList;

public class TestSentenceListening extends BaseTestActivity implements View.OnClickListener {

    /**
     * Set in init to the quiz limit and then to the size of the built list, so it equals the
     * number of entries actually available.
     */
    private int questionCount = 10;
    private int chapterId = 1;
    private int testType = 1;
    /**
     * Position in questionList of the question on screen or, once graded, of the next one;
     * checkAnswer advances it and loadQuestion reads it, and it stops at questionCount - 1.
     */
    private int currentIndex = 0;
    private String chapterName;
    /**
     * Running score: start counts correct answers and end counts wrong ones; it is zeroed in
     * bindViews and replaced by each CounterHelper call.
     */
    private RangeState answerState;
    private EditText answerInput;
    private TextView exampleView;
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
     * Whether the translation is shown while answering; reset on every question and flipped by the
     * meaning button.
     */
    private boolean isMeaningVisible = false;
    private int testTypeId = 1;
    /**
     * Limits the automatic example playback in init to the first question; later questions are
     * spoken from the next-button handler.
     */
    private boolean shouldAutoPlay = true;

    private boolean isChecking = false; // Enter 중복 방지 플래그
    private boolean isFirstAttempt = true; // 최초 채점 여부
    private boolean isFinalQuestion = false; // 마지막 문항 여부
    /**
     * True from loadQuestion until the answer is graded. Both the submit button and Enter grade
     * only while it holds, and showResult clears it, so each question is graded once.
     */
    private boolean isQuestionLoading = true;

    /**
     * Check user input against correct answer and update UI/review logic.
     */
    private void checkAnswer(WordBean word, String input) {
        // WordMatcher.exampleMatches decides correctness against the word's example sentence; both
        // branches play a sound, show O or X, advance the score and index, and then reveal the
        // answer.
        if (WordMatcher.exampleMatches(word, input)) {
            // Correct answer handling
            AnswerSound.play(context, sounds.isCorrectLoaded(), sounds.getCorrectSoundId(), soundPool);
            resultMark.setText("O");
            resultMark.setTextColor(getResources().getColor(R.color.correct, context.getTheme()));

            // Before the last question the index moves on, so the next button loads the following
            // entry; on the last one it stays put and isFinalQuestion makes the next button end
            // the test instead. With 10 questions, grading index 8 moves to 9, while grading index
            // 9 only sets the flag.
            if (currentIndex < questionCount - 1) {
                currentIndex++;
                // Counts a correct answer through incrementFirst, passing scoreLeftView, and keeps
                // the state it returns.
                answerState = CounterHelper.incrementFirst(answerState, scoreLeftView);
                isFinalQuestion = false;
            } else if (currentIndex == questionCount - 1) {
                answerState = CounterHelper.incrementFirst(answerState, scoreLeftView);
                isFinalQuestion = true;
            }

            // Only the first grading of a question is written to the review store.
            if (isFirstAttempt) {
                ReviewStore.recordCorrect(context, getDatabase(), word.getId());
            }

        } else {
            // Wrong answer handling
            AnswerSound.play(context, sounds.isWrongLoaded(), sounds.getWrongSoundId(), soundPool);
            resultMark.setText("X");
            resultMark.setTextColor(getResources().getColor(R.color.incorrect, context.getTheme()));

            if (currentIndex < questionCount - 1) {
                currentIndex++;
                answerState = CounterHelper.incrementSecond(answerState, scoreRightView);
                isFinalQuestion = false;
            } else if (currentIndex == questionCount - 1) {
                answerState = CounterHelper.incrementSecond(answerState, scoreRightView);
                isFinalQuestion = true;
            }

            // A wrong first grading is stored for review and clears isFirstAttempt, so no further
            // review record is written for this question.
            if (isFirstAttempt) {
                ReviewStore.recordWrong(context, getDatabase(), word.getId());
                isFirstAttempt = false;
            }
        }
        // Runs for both outcomes, after the index and score have moved.
        showResult();

    }

    /**
     * Bind all view references used by this screen.
     */
    private void bindViews() {
        resultContainer = (LinearLayout) findViewById(R.id.resultPictureLg);
        imagePicture = (ImageView) findViewById(R.id.imagePicture);

        // Initialize and reset counters
        answerState = new RangeState();
        // Both counts start at zero; saveProgress and openResultScreen read them when the test
        // ends.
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
        // The displayed tallies start at 0 to match the zeroed state.
        scoreLeftView.setText("0");
        scoreRightView.setText("0");
        scoreLeftView.setTypeface(FontUtil.getBoldFont(context));
        scoreRightView.setTypeface(FontUtil.getBoldFont(context));

        // Meaning view (initially hidden)
        meaningView = (TextView) findViewById(R.id.txtMeaningLg);
        meaningView.setTypeface(FontUtil.getBoldFont(context));

        // Toggle meaning button
        Button toggleButton = (Button) findViewById(R.id.btnMeaningLg);
        if (toggleButton != null) {
            toggleButton.setTypeface(FontUtil.getBoldFont(context));
            toggleButton.setOnClickListener(this);
        }

        // Speak and submit buttons
        speakContainer = findViewById(R.id.txtSpeakContainerLg);
        speakButton = (ImageButton) findViewById(R.id.ButtonSpeakTest1Lg);
        ImageButton submitButton = (ImageButton) findViewById(R.id.txtButtonLg);
        if (speakButton != null) speakButton.setOnClickListener(this);
        if (submitButton != null) submitButton.setOnClickListener(this);

        // Answer input field
        answerInput = (EditText) findViewById(R.id.txtAnswer);
        answerInput.setTypeface(FontUtil.getRegularFont(context));
        // Enter grades the typed text without the submit button. isChecking is cleared only by
        // loadQuestion, so Enter grades at most once per question even though one key press
        // delivers both a down and an up event; isQuestionLoading also blocks it after the submit
        // button has graded.
        answerInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter 입력 및 중복 제출 방지
                if (keyCode == KeyEvent.KEYCODE_ENTER && !isChecking && isQuestionLoading) {
                    String input = answerInput.getText().toString();
                    checkAnswer(currentWord, input);
                    // Set after grading, so later Enter events for this question fall through.
                    isChecking = true;
                    // Returning true consumes the Enter key so the EditText does not handle it as
                    // well.
                    return true;
                }
                return false;
            }
        });

        // Example text view (to be revealed with answer when needed)
        exampleView = (TextView) findViewById(R.id.txtWordViewLg);
        exampleView.setTypeface(FontUtil.getRegularFont(context));
        // Lets a long example sentence scroll inside the view.
        exampleView.setMovementMethod(new ScrollingMovementMethod());
        exampleView.setOnClickListener(this);

        // User's answer display
        wordView = (TextView) findViewById(R.id.txtWordLg);
        wordView.setTypeface(FontUtil.getRegularFont(context));

        // Result mark (O/X)
        resultMark = (TextView) findViewById(R.id.txtOX);
        resultMark.setTypeface(FontUtil.getNumberFont(context));

        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        nextButton = (ImageButton) findViewById(R.id.ButtonNext);
        if(nextButton!=null) nextButton.setOnClickListener(this);

        // Empties the button row so nothing sits there before the first grading; showResult adds
        // nextButton here and loadQuestion removes it again.
        buttonLayout.removeAllViews();
    }

    /**
     * Save whether the chapter was cleared or updated performance.
     */
    private void saveProgress() {
        // Types 2 and 4 never update unlock progress. Any other type counts as cleared only when every
        // question was answered correctly, e.g. 10 of 10 gives 1 and 9 of 10 gives 0.
        if (testType != 2 && testType != 4) {
            int isCleared = (questionCount == answerState.getStart()) ? 1 : 0;
            UnlockUpdater.updateUnlock(context, getDatabase(), testTypeId, chapterId, isCleared,
                    answerState.getStart(), questionCount);
        }
    }

    /**
     * Reveal the answer for the current question.
     */
    private void showResult() {
        // Without this guard a second call would add nextButton again, which Android rejects with
        // an IllegalStateException because the view already has a parent.
        if (isQuestionLoading) {
            // Swaps the speak button for the next button, so after grading the sentence cannot be
            // replayed and the only way on is the next button.
            speakContainer.removeView(speakButton);
            buttonLayout.addView(nextButton);
            meaningView.setVisibility(View.VISIBLE);

            // 정답 처리
            String formatted = HtmlTextUtil.formatField(context, currentWord, "example");
            // useFormattedAnswer, inherited, picks QuizUtil's example markup over the plain
            // formatted example field; either string then goes through Html.fromHtml.
            String html = (useFormattedAnswer ? QuizUtil.exampleHtml(context, currentWord) : formatted);
            exampleView.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
        }
        // Echoes the typed answer into wordView below the revealed example.
        wordView.setText(answerInput.getText().toString());
        isQuestionLoading = false;

        QuizUtil.hideKeyboard(context);
        WordImageLoader.load(context, currentWord, resultContainer, imagePicture, true);
    }

    /**
     * Load the next question and refresh the UI components.
     */
    private void loadQuestion() {
        // Clearing first keeps speakButton from being added twice, since showResult removed it
        // only after a grading.
        speakContainer.removeAllViews();
        speakContainer.addView(speakButton);
        buttonLayout.removeAllViews();
        // Resets every per-question flag so both Enter and the submit button can grade again.
        isChecking = false;
        isFirstAttempt = true;
        isQuestionLoading = true;
        isMeaningVisible = false;
        answerState.setActive(false);
        resultMark.setText("");
        answerInput.setText("");
        wordView.setText("");
        exampleView.setText("");
        // currentIndex is zero-based, so index 2 of 10 shows as 3/10.
        String progress = (currentIndex + 1) + "/" + questionCount;
        headerLabel.setText(progress);

        // Reads the entry at currentIndex, which checkAnswer has already advanced; the inherited
        // wordIndex is overwritten with that entry's index.
        wordIndex = questionList.get(currentIndex).getIndex();
        currentWord = questionList.get(currentIndex).getWord();

        // The translation is filled now but hidden, so the meaning button and showResult only have
        // to change its visibility.
        meaningView.setText(Html.fromHtml(HtmlTextUtil.formatField(context, currentWord, "translation")), TextView.BufferType.SPANNABLE);
        meaningView.setVisibility(View.INVISIBLE);

        // Clears the previous question's picture; showResult loads the new one after grading.
        resultContainer.removeAllViews();
    }

    /**
     * Start the result activity with the current test summary.
     */
    private void openResultScreen() {
        // The quiz finishes as the result screen opens, so back there does not return to it.
        Intent resultIntent = new Intent(this, TestResult.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // TestResult receives the test identifiers plus countO from the start count and countX
        // from the end count.
        resultIntent.putExtra("testTypeId", testTypeId);
        resultIntent.putExtra("chapterId", chapterId);
        resultIntent.putExtra("chapter", chapterName);
        resultIntent.putExtra("type", testType);
        resultIntent.putExtra("countO", answerState.getStart());
        resultIntent.putExtra("countX", answerState.getEnd());
        startActivity(resultIntent);
        finish();
        // Called after startActivity and finish so the slide-up animation applies to this
        // transition.
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
    }

    /**
     * Prepare test data, populate the question list, and initialize the UI.
     */
    private void init() {
        // Sets the inherited context before the QuizUtil calls and bindViews use it.
        context = this;
        initBase();
        Intent intent = getIntent();
        // Each int extra falls back to 1 when absent; chapterName is null if no chapter string was
        // passed.
        testTypeId = intent.getIntExtra("testTypeId", 1);
        chapterId = intent.getIntExtra("chapterId", 1);
        chapterName = intent.getStringExtra("chapter");
        testType = intent.getIntExtra("type", 1);

        // wordIndex is still the inherited value here; loadQuestion sets it per question only
        // later.
        questionCount = QuizUtil.questionLimit(context, testType, wordIndex, chapterId);
        questionList = QuizUtil.buildQuestions(context, testType, wordIndex, chapterId, questionCount);
        // If fewer questions could be built than the limit, say 7 under a limit of 10, the count
        // drops to 7, so the progress label, the last-question check and the cleared test all use
        // the real size.
        if (questionCount != questionList.size()) {
            questionCount = questionList.size();
        }

        String title = QuizUtil.labelText(context, testType, testTypeId, chapterName);
        setTitleText(title);
        // bindViews must run before loadQuestion, which writes into the bound views and uses the
        // zeroed answerState.
        bindViews();
        loadQuestion();

        // Speaks the first example once loadQuestion has set currentWord.
        if (shouldAutoPlay) {
            TTSMO.speak(context, TtsType.EXAMPLE, currentWord);
            shouldAutoPlay = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Flips the translation between visible and invisible, tracking the state in
        // isMeaningVisible.
        if (id == R.id.btnMeaningLg) {
            if (!isMeaningVisible) {
                meaningView.setVisibility(View.VISIBLE);
                isMeaningVisible = true;
            } else {
                meaningView.setVisibility(View.INVISIBLE);
                isMeaningVisible = false;
            }

        } else if (id == R.id.ButtonSpeakTest1Lg) {
            // Replays the example at most once per 300 ms: after a replay at time 1000, a tap at
            // 1200 is ignored and one at 1301 plays.
            if (lastClickTime == 0 || (lastClickTime + 300) < System.currentTimeMillis()) {
                lastClickTime = System.currentTimeMillis();
                TTSMO.speak(context, TtsType.EXAMPLE, currentWord);
            }

        } else if (id == R.id.txtButtonLg) {
            // Grades only while the question is open; unlike Enter, this path does not set
            // isChecking.
            if (isQuestionLoading) {
                String input = answerInput.getText().toString();
                checkAnswer(currentWord, input);
            }


        } else if (id == R.id.ButtonNext) {
            // isFinalQuestion was set when the last question was graded, so this either shows and
            // speaks the next question or saves progress and opens the result screen.
            if (!isFinalQuestion) {
                loadQuestion();
                TTSMO.speak(context, TtsType.EXAMPLE, currentWord);
            } else {
                // Progress is saved before openResultScreen finishes the activity.
                saveProgress();
                openResultScreen();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, whose bindViews looks up its views.
        setContentView(R.layout.test_sentence_listening);
        init();
    }

}
