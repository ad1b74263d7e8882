/*
 * Runs a typed-answer vocabulary quiz. Each question shows an example sentence; the user types the
 * word and submits with the result button or Enter, and the answer is scored, recorded for review
 * and then revealed. init reads the intent extras, builds the question list through QuizUtil and
 * loads the first question; after that, loadQuestion and checkAnswer alternate, sharing
 * currentIndex, scoreCounter and the awaitingAnswer, inputLocked and firstAttempt flags.
 * checkAnswer advances currentIndex itself, so the next button either just loads the question or,
 * after the last one, saves unlock progress and opens the result screen.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import base.BaseTestActivity;
import font.FontUtil;
import image.WordImageLoader;
import app.quiz.CounterHelper;
import app.quiz.QuizHelper;
import app.quiz.QuizUtil;
import app.quiz.UnlockUpdater;
import app.quiz.WordMatcher;
import sound.AnswerSound;
import prefs.PrefsStore;
import review.ReviewStore;
import app.study.WordEntry;
import app.ui.model.RangeState;
import app.wordlist.HtmlTextUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;

import java.util.ArrayList;

/**
 * Test in which the user types the answer for each example sentence.
 */
public class TestWordWriting extends BaseTestActivity implements
        View.OnClickListener {
    private LinearLayout cardLayout;
    private ImageView thumnailImage;
    private TextView progressText;
    private TextView correctCountText;
    private TextView wrongCountText;
    private TextView resultText;
    private TextView exampleText;
    private TextView translationText;
    private EditText answerInput;

    private LinearLayout buttonLayout;
    private ImageButton nextButton;

    /**
     * Only a default; init replaces it with QuizUtil.questionLimit and then with the size of the
     * built list.
     */
    private int totalCount = 10;
    /**
     * The correct count lives in start and the wrong count in end; CounterHelper returns the
     * updated counter and also writes the count into the text view it is given.
     */
    private RangeState scoreCounter;
    private String chapterName;
    private int chapterId = 1;
    private ArrayList<WordEntry> wordList;
    /**
     * checkAnswer advances this as soon as an answer is scored, so afterwards it already points at
     * the next question while currentWord still holds the answered one.
     */
    private int currentIndex = 0;

    private String wordSummary = "";
    private WordBean currentWord;
    private int testTypeId = 1;
    /**
     * Read from the intent extra "type"; it is passed to the QuizUtil helpers and decides in
     * saveProgress whether unlock progress is saved.
     */
    private int testMode = 1;

    private boolean inputLocked = false;
    /**
     * Stays true until the first wrong answer of a question; the ReviewStore calls in checkAnswer
     * run only while it holds.
     */
    private boolean firstAttempt = true;
    private boolean translationShown = false;
    /**
     * Set by checkAnswer once the question at index totalCount - 1 is scored; it decides whether
     * the next button loads another question or ends the test.
     */
    private boolean isLastQuestion = false;
    /**
     * True from loadQuestion until showExplanation; submissions from the result button or Enter
     * are ignored while it is false.
     */
    private boolean awaitingAnswer = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_word_writing);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.testWordWritingExampleTV: {
                // double-tap guard
                if (lastSpeakTime != 0 && (lastSpeakTime + 300) >= System.currentTimeMillis()) {
                    break;
                }
                // Reached only when nothing has been spoken yet or the last speech started over
                // 300 ms ago; after speaking at 1000 ms, a tap at 1250 is dropped and one at 1301
                // speaks again.
                lastSpeakTime = System.currentTimeMillis();
                TTSMO.speak(context, TtsType.EXAMPLE, currentWord);

            }
            break;
            case R.id.testWordWritingTranslationTV: {
                // Each tap flips the flag and rebuilds the translation HTML from QuizHelper with
                // it.
                translationShown = !translationShown;
                String html = QuizHelper.translationHtml(context, currentWord.getId(), unitId, translationShown);
                translationText.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
            }
            break;
            case R.id.testWordWritingResultBTN: {
                // Once the answer has been scored, further taps do nothing, so one question cannot
                // be scored twice.
                if (!awaitingAnswer) {
                    break;
                }
                checkAnswer(answerInput.getText().toString());
            }
            break;
            case R.id.testWordWritingNextBTN: {
                // The next button is only in the layout after showExplanation adds it, so this
                // runs only after an answer has been scored.
                if (isLastQuestion) {
                    saveProgress();
                    openResultScreen();
                } else {
                    // currentIndex was already advanced by checkAnswer, so this shows the
                    // following question.
                    loadQuestion();
                }
            }
            break;
        }
    }

    private void init() {
        // Set first because every helper call below takes the context.
        context = this;
        loadSettings();
        // Defaults to true when the preference is missing; loadQuestion and showExplanation use it
        // to add the romanized example.
        romanEnabled = PrefsStore.getBoolean(context, "ROMAN_ON", true);
        Intent intent = getIntent();
        // Each int extra defaults to 1 when absent.
        testTypeId = intent.getIntExtra("testTypeId", 1);
        chapterId = intent.getIntExtra("chapterId", 1);
        chapterName = intent.getStringExtra("chapter");
        testMode = intent.getIntExtra("type", 1);
        // unitId is still the inherited field value here; loadQuestion later sets it per question
        // from each entry.
        totalCount = QuizUtil.questionLimit(context, testMode, unitId, chapterId);
        wordList = QuizUtil.buildQuestions(context, testMode, unitId, chapterId, totalCount);
        // keep totalCount in sync with the number of questions actually built
        if (totalCount != wordList.size()) {
            // If the limit is 10 but only 7 questions were built, totalCount becomes 7, the
            // progress reads 1/7, and a full score is 7.
            totalCount = wordList.size();
        }
        setChapterTitle(QuizUtil.labelText(context, testMode, testTypeId, chapterName));
        // The views must exist before loadQuestion writes into them.
        initViews();
        loadSettings();
        loadQuestion();
    }

    private void initViews() {
        cardLayout = (LinearLayout) findViewById(R.id.testWordWritingWordCardLayout);
        thumnailImage = (ImageView) findViewById(R.id.testWordWritingThumnailIV);

        // Both counts start at 0, matching the "0" texts set below.
        scoreCounter = new RangeState();
        scoreCounter.setActive(false);
        scoreCounter.setStart(0);
        scoreCounter.setEnd(0);

        progressText = (TextView) findViewById(R.id.testWordWritingProgressTV);
        progressText.setTypeface(FontUtil.getSansTypeface(context));
        // feedback gauge labels
        TextView labelO = (TextView) findViewById(R.id.testWordWritingO);
        TextView labelX = (TextView) findViewById(R.id.testWordWritingX);
        correctCountText = (TextView) findViewById(R.id.testWordWritingCountO);
        wrongCountText = (TextView) findViewById(R.id.testWordWritingCountX);
        if (labelO != null) labelO.setTypeface(FontUtil.getSansTypeface(context));
        if (labelX != null) labelX.setTypeface(FontUtil.getSansTypeface(context));
        correctCountText.setText("0");
        wrongCountText.setText("0");
        correctCountText.setTypeface(FontUtil.getSansTypeface(context));
        wrongCountText.setTypeface(FontUtil.getSansTypeface(context));
        resultText = (TextView) findViewById(R.id.testWordWritingReultTV);
        resultText.setTypeface(FontUtil.getBoldTypeface(context));

        buttonLayout = (LinearLayout) findViewById(R.id.testWordWritingBTNLayout1);

        nextButton = (ImageButton) findViewById(R.id.testWordWritingNextBTN);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        // Empties the button row so no next button shows before an answer; showExplanation adds
        // nextButton here after scoring, and loadQuestion empties the row again.
        buttonLayout.removeAllViews();

        exampleText = (TextView) findViewById(R.id.testWordWritingExampleTV);
        exampleText.setTypeface(FontUtil.getSerifTypeface(context));
        // Long examples scroll inside the view, and a tap on it speaks the example through TTSMO.
        exampleText.setMovementMethod(new ScrollingMovementMethod());
        exampleText.setOnClickListener(this);

        translationText = (TextView) findViewById(R.id.testWordWritingTranslationTV);
        translationText.setTypeface(FontUtil.getSansTypeface(context));
        translationText.setMovementMethod(new ScrollingMovementMethod());
        // A tap shows or hides the translation through onClick.
        translationText.setOnClickListener(this);

        ImageButton resultButton = (ImageButton) findViewById(R.id.testWordWritingResultBTN);
        if (resultButton != null) {
            resultButton.setOnClickListener(this);
        }

        answerInput = (EditText) findViewById(R.id.testWordWritingAnswerET);
        answerInput.setTypeface(FontUtil.getSerifTypeface(context));
        answerInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter submits once per question. inputLocked stops the key from repeating the
                // answer until loadQuestion clears it, and awaitingAnswer stops it after a result
                // button submit. Returning false lets other keys and locked Enter fall through to
                // the EditText.
                if (keyCode != KeyEvent.KEYCODE_ENTER || inputLocked || !awaitingAnswer) {
                    return false;
                }
                String input = answerInput.getText().toString();
                checkAnswer(input);
                inputLocked = true;
                return true;
            }
        });
    }

    private void loadQuestion() {
        // Removes the next button so it appears again only after this question is answered.
        buttonLayout.removeAllViews();
        awaitingAnswer = true;       // answer path re-armed here only
        resultText.setText("");
        translationShown = false;
        inputLocked = false;
        firstAttempt = true;
        scoreCounter.setActive(false);

        // Labels are rebuilt from scoreCounter, so they show the running totals after each answer.
        String correct = scoreCounter.getStart() + "";
        String wrong = scoreCounter.getEnd() + "";
        // Shown 1-based: index 0 of 10 reads "1/10".
        String progress = (currentIndex + 1) + "/" + totalCount;

        correctCountText.setText(correct);
        wrongCountText.setText(wrong);
        answerInput.setText("");
        progressText.setText(progress);

        // unitId is set per question before translationHtml uses it below.
        unitId = wordList.get(currentIndex).getIndex();
        currentWord = wordList.get(currentIndex).getWord();

        wordSummary = QuizUtil.uniqueCommaList(currentWord.getWord()) + "," + QuizUtil.formatBracketed(currentWord.getExample());

        // The example passes through blankBrackets and then normalizeLineBreaks; with
        // romanEnabled, the romanized example, processed the same way, is added after a line break
        // in two levels of small text.
        String exampleHtml = HtmlTextUtil.normalizeLineBreaks(HtmlTextUtil.blankBrackets(context, currentWord.getExample()));
        if (romanEnabled) {
            exampleHtml = HtmlTextUtil.normalizeLineBreaks(HtmlTextUtil.blankBrackets(context, currentWord.getExample())) + "<br><small><small>" + HtmlTextUtil.normalizeLineBreaks(HtmlTextUtil.blankBrackets(context, currentWord.getExample_roman())) + "</small></small>";
        }
        exampleText.setText(Html.fromHtml(exampleHtml), TextView.BufferType.SPANNABLE);

        String translationHtml = QuizHelper.translationHtml(context, currentWord.getId(), unitId, translationShown);
        // When isBracketsOnly holds for the example, the translation text comes from
        // colorizeBrackets on the word's translation, and the view is made non-clickable so
        // onClick cannot replace it with the QuizHelper version.
        if (HtmlTextUtil.isBracketsOnly(currentWord.getExample())) {
            translationHtml = HtmlTextUtil.colorizeBrackets(context, currentWord.getTranslation());
            translationText.setClickable(false);
        } else {
            translationText.setClickable(true);
        }
        translationText.setText(Html.fromHtml(translationHtml), TextView.BufferType.SPANNABLE);

        WordImageLoader.loadImage(context, currentWord, cardLayout, thumnailImage);
    }

    private void checkAnswer(String input) {
        // The comparison itself is done by WordMatcher against the current word.
        if (WordMatcher.matchesWord(currentWord, input)) {
            AnswerSound.play(context, sounds.isCorrectLoaded(), sounds.getCorrectSoundId(), soundPool);
            resultText.setText("O");
            resultText.setTextColor(getResources().getColor(R.color.blue, context.getTheme()));
            // Below the last index, the index moves on and the last flag is cleared; at the last
            // index, the index stays put and the flag is set. With 3 questions, answering at index
            // 1 moves to 2, and answering at index 2 keeps 2 and sets isLastQuestion.
            if (currentIndex < totalCount - 1) {
                currentIndex++;
                // incrementFirst returns the updated counter and refreshes the correct-count
                // label.
                scoreCounter = CounterHelper.incrementFirst(scoreCounter, correctCountText);
                isLastQuestion = false;
            } else if (currentIndex == totalCount - 1) {
                scoreCounter = CounterHelper.incrementFirst(scoreCounter, correctCountText);
                isLastQuestion = true;
            }
            // A review record is written only on the first attempt of a question.
            if (firstAttempt) {
                ReviewStore.recordCorrect(context, getStudyType(), currentWord.getId());
            }
        } else {
            AnswerSound.play(context, sounds.isWrongLoaded(), sounds.getWrongSoundId(), soundPool);
            resultText.setText("X");
            resultText.setTextColor(getResources().getColor(R.color.red, context.getTheme()));
            if (currentIndex < totalCount - 1) {
                currentIndex++;
                scoreCounter = CounterHelper.incrementSecond(scoreCounter, wrongCountText);
                isLastQuestion = false;
            } else if (currentIndex == totalCount - 1) {
                scoreCounter = CounterHelper.incrementSecond(scoreCounter, wrongCountText);
                isLastQuestion = true;
            }
            if (firstAttempt) {
                ReviewStore.recordWrong(context, getStudyType(), currentWord.getId());
                // Cleared so no second wrong record is written for this question.
                firstAttempt = false;
            }
        }

        // Runs for both outcomes, revealing the full answer and the next button.
        showExplanation();
    }

    private void showExplanation() {
        // the explanation is filled in only once per question
        if (awaitingAnswer) {
            // Guarded by awaitingAnswer because adding a view that already has a parent throws
            // IllegalStateException.
            buttonLayout.addView(nextButton);
            // The full example replaces the version shown while the question was open; with
            // romanEnabled, QuizUtil.exampleHtml builds it instead.
            String exampleHtml = HtmlTextUtil.formatField(context, currentWord, "example");
            if (romanEnabled) {
                exampleHtml = QuizUtil.exampleHtml(context, currentWord);
            }
            exampleText.setText(Html.fromHtml(exampleHtml), TextView.BufferType.SPANNABLE);
            // The translation is always shown here, whatever translationShown holds.
            String translationHtml = QuizHelper.translationHtml(context, currentWord.getId(), unitId, true);
            translationText.setText(Html.fromHtml(translationHtml), TextView.BufferType.SPANNABLE);
        }
        awaitingAnswer = false;   // block re-entrant calls until loadQuestion next
        // The keyboard is closed once the answer is revealed.
        QuizUtil.hideKeyboard(context);
    }

    private void saveProgress() {
        if (testMode != 2 && testMode != 4) {
            // Unlocking is remembered only when every question was answered correctly. With 10
            // questions, a score of 10 gives 1, and 9 gives 0. Tests with mode 2 or 4 save nothing.
            int rememberUnlock = totalCount == scoreCounter.getStart() ? 1 : 0;
            // Besides the flag, the correct count and the total are passed, so a partial score is
            // also handed to UnlockUpdater.
            UnlockUpdater.updateUnlock(context, getStudyType(), testTypeId, chapterId, rememberUnlock, scoreCounter.getStart(), totalCount);
        }
    }

    private void openResultScreen() {
        // The test finishes as the result screen opens, so going back from the result screen
        // does not reopen a finished test.
        Intent intent = new Intent(this, TestResult.class).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("testTypeId", testTypeId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("chapter", chapterName);
        intent.putExtra("type", testMode);
        // The counts go to TestResult as countO (start, correct) and countX (end, wrong).
        intent.putExtra("countO", scoreCounter.getStart());
        intent.putExtra("countX", scoreCounter.getEnd());
        startActivity(intent);
        finish();
        // The bottom-to-top animation is set after finish and replaces the default transition.
        overridePendingTransition(R.anim.frombottom, R.anim.totop);
    }

}
