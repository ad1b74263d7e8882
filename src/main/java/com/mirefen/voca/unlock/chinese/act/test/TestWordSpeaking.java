/*
 * Runs a recall quiz where the learner types or speaks an answer for the shown example: init
 * builds the question list, bindViews wires the views and a fresh counter, and loadWord renders
 * question currentPos. An answer comes in through the Enter key or the enter button and goes to
 * checkAnswer, which scores it with WordMatcher, advances currentPos whether it was right or
 * wrong, and calls finishQuestion. finishQuestion reveals the answer and swaps the speak button
 * for the next button. Spoken input goes through speak, the system recognizer, onActivityResult
 * and a picker dialog whose choice reaches answerInput through mHandler, so it must still be
 * submitted. After the last question, recordProgress and openResult pass the totals on.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import util.Logger;

import font.FontUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.wordlist.HtmlTextUtil;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;

import base.BaseTestActivity;

import app.study.WordEntry;
import app.ui.model.RangeState;

import image.WordImageLoader;
import prefs.PrefsStore;
import sound.AnswerSound;
import review.ReviewStore;

import app.quiz.CounterHelper;
import app.quiz.ListPickerDialog;
import app.quiz.QuizHelper;
import app.quiz.QuizUtil;
import app.quiz.UnlockUpdater;
import app.quiz.WordMatcher;

import java.util.ArrayList;

public class TestWordSpeaking extends BaseTestActivity implements View.OnClickListener {

    private LinearLayout fgmBottom;
    private LinearLayout linearLayoutTestInput;
    private LinearLayout fgmImage;
    private TextView exampleTextView;
    private TextView textViewAnswer;
    private TextView tvProgress;
    private TextView feedbackTextView;
    private TextView tvEndCorrect;
    private TextView tvEndWrong;
    private WordBean currentWord;
    private int questions = 10;
    private int chapterId = 1;
    private int type = 1;
    /**
     * checkAnswer advances this for every answered question before finishQuestion runs, so during
     * the reveal it points at the next question while currentWord holds the answered one.
     */
    private int currentPos = 0;
    private String chapterName;
    private String speaking = "";
    private int testTypeId = 1;
    private EditText answerInput;
    private boolean isFlipped = false;
    /**
     * True until finishQuestion; both answer paths check it, so each question is scored once.
     */
    private boolean awaitingAnswer = true;
    private boolean isLast = false;
    /**
     * Reset for each question in loadWord; the first wrong answer records to ReviewStore and then
     * clears it.
     */
    private boolean isAnswerable = true;
    private ImageButton nextButton;
    private ImageView wordImg;
    private RangeState counter;
    private ArrayList<WordEntry> entries;
    /**
     * Ties the recognizer launch in speak to its result in onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 2312;
    private ImageButton speakButton;

    /**
     * Set once the Enter key has submitted an answer; loadWord resets it.
     */
    private boolean submitted = false;

    // Handler for speaking recognition
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                String commaResult = msg.getData().getString("text");
                answerInput.setText(commaResult);
            } catch (Exception e) {
                Logger.log("Exception:" + e);
            }
        }
    };


    private void bindViews(){
        fgmImage = findViewById(R.id.wo_test_image);
        wordImg = findViewById(R.id.wo_test_word_img);

        counter = new RangeState();
        counter.setActive(false);
        counter.setStart(0);
        counter.setEnd(0);
        tvProgress = findViewById(R.id.tv_pogress);
        tvProgress.setTypeface(FontUtil.getTextFont(context));
        TextView tvCorrectNumber = findViewById(R.id.tv_correct_number);
        TextView tvWrongNumber = findViewById(R.id.tv_wrong_number);

        tvEndCorrect = findViewById(R.id.tv_o);
        tvEndWrong = findViewById(R.id.tv_x);

        tvEndCorrect.setText("0");
        tvEndWrong.setText("0");

        if (tvCorrectNumber != null) {
            tvCorrectNumber.setTypeface(FontUtil.getTextFont(context));
        }
        if (tvWrongNumber != null) {
            tvWrongNumber.setTypeface(FontUtil.getTextFont(context));
        }
        tvEndCorrect.setTypeface(FontUtil.getTextFont(context));
        tvEndWrong.setTypeface(FontUtil.getTextFont(context));

        exampleTextView = findViewById(R.id.wo_example_view);
        exampleTextView.setTypeface(FontUtil.getExampleFont(context));
        exampleTextView.setMovementMethod(new ScrollingMovementMethod());
        exampleTextView.setOnClickListener(this);

        textViewAnswer = findViewById(R.id.wo_answer_view);
        textViewAnswer.setTypeface(FontUtil.getTextFont(context));
        textViewAnswer.setMovementMethod(new ScrollingMovementMethod());
        textViewAnswer.setOnClickListener(this);


        feedbackTextView = findViewById(R.id.tv_feedback);
        feedbackTextView.setTypeface(FontUtil.getMarkFont(context));

        fgmBottom = (LinearLayout) findViewById(R.id.wo_test_bottom_frame);
        nextButton = (ImageButton) findViewById(R.id.wo_nextbtn);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        // The next button stays out of the bottom frame until finishQuestion adds it.
        fgmBottom.removeAllViews();

        ImageButton enter = (ImageButton) findViewById(R.id.btn_enter);
        if (enter != null) {
            enter.setOnClickListener(this);
        }

        answerInput = findViewById(R.id.edit_voice);
        answerInput.setTypeface(FontUtil.getExampleFont(context));
        answerInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter arrives as separate key-down and key-up events; submitted and
                // awaitingAnswer stop the second one from scoring the same input again, and
                // returning true consumes the event.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (submitted == false) && awaitingAnswer) {

                    String input = answerInput.getText().toString();
                    checkAnswer(input);
                    submitted = true;
                    return true;
                }
                return false;
            }
        });

        linearLayoutTestInput = (LinearLayout) findViewById(R.id.wo_test_input_bottom_frame);
        speakButton = (ImageButton) findViewById(R.id.wo_btn_speech);

        if (speakButton != null) {
            speakButton.setOnClickListener(this);
        }
    }

    /**
     * Practice mode (type 2) and the review (type 4) leave unlock state alone; a pass needs every question right, e.g. 10
     * correct of 10 gives 1.
     */
    private void recordProgress() {
        if (type != 2 && type != 4) {
            int passed = questions == counter.getStart() ? 1 : 0;
            // Each question adds to exactly one of the two counts, so at the end right plus wrong
            // equals questions.
            UnlockUpdater.updateUnlock(context, getCourse(), testTypeId, chapterId, passed, counter.getStart(), questions);
        }
    }


    /**
     * The awaitingAnswer guard makes the reveal happen once, so nextButton is never added a second
     * time while it already has a parent, which addView would reject.
     */
    private void finishQuestion() {
        if(awaitingAnswer) {
            linearLayoutTestInput.removeView(speakButton);
            fgmBottom.addView(nextButton);
            String text = HtmlTextUtil.formatField(context, currentWord, "example");

            if (romanOn) {
                text = QuizUtil.exampleHtml(context, currentWord);
            }
            exampleTextView.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);


            // Always shows the flipped rendering, for the answered word, since currentWord is not
            // advanced until loadWord.
            String wordStr = QuizHelper.answerHtml(context, currentWord.getId(), entryIndex, true);

            textViewAnswer.setText(Html.fromHtml(wordStr), TextView.BufferType.SPANNABLE);
        }

        awaitingAnswer = false;
        QuizUtil.hideKeyboard(context);

    }

    /**
     * Renders entries[currentPos] and resets per-question state; called from init and by the next
     * button.
     */
    private void loadWord() {

        // Clearing the frame first frees speakButton's old spot, then it is put back after
        // finishQuestion removed it; the next button is taken out again.
        linearLayoutTestInput.removeAllViews();
        linearLayoutTestInput.addView(speakButton);
        fgmBottom.removeAllViews();
        awaitingAnswer = true;
        feedbackTextView.setText("");
        isFlipped = false;
        submitted = false;
        isAnswerable = true;
        counter.setActive(false);

        String start = "" + counter.getStart();

        String end = "" + counter.getEnd();

        // The int sum comes before the string join, e.g. currentPos 2 with 10 questions gives
        // 3/10.
        String count = currentPos + 1 + "/" + questions;

        tvEndCorrect.setText(start);
        tvEndWrong.setText(end);
        answerInput.setText("");
        tvProgress.setText(count);

        entryIndex = entries.get(currentPos).getIndex();
        currentWord = entries.get(currentPos).getWord();
        speaking = QuizUtil.uniqueCommaList(currentWord.getWord()) + "," + QuizUtil.formatBracketed(currentWord.getExample());

        // Bracketed parts are blanked and line breaks normalized; when romanization is on, the
        // romanized example follows on a second line shrunk twice.
        String text = HtmlTextUtil.normalizeLineBreaks(HtmlTextUtil.blankBrackets(context, currentWord.getExample()));
        if (romanOn) {
            text = text + "<br>" + "<small>" + "<small>";
            String exampleRoman = HtmlTextUtil.blankBrackets(context, currentWord.getExample_roman());
            text = text + HtmlTextUtil.normalizeLineBreaks(exampleRoman) + "</small>" + "</small>";
        }

        exampleTextView.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);

        String wordStr = QuizHelper.answerHtml(context, currentWord.getId(), entryIndex, isFlipped);
        // When isBracketsOnly holds for the example, the colored translation is shown instead and
        // the answer view stops flipping on tap.
        if (HtmlTextUtil.isBracketsOnly(currentWord.getExample())) {
            wordStr = HtmlTextUtil.colorizeBrackets(context, currentWord.getTranslation());
            textViewAnswer.setClickable(false);
        } else {
            textViewAnswer.setClickable(true);
        }
        textViewAnswer.setText(Html.fromHtml(wordStr), TextView.BufferType.SPANNABLE);

        WordImageLoader.load(context, currentWord, fgmImage, wordImg);


    }

    private void showMessage(String txt) {
        Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
    }

    private void openResult() {
        Intent i = new Intent(context, TestResult.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        i.putExtra("testTypeId", testTypeId);
        i.putExtra("chapterId", chapterId);
        i.putExtra("chapter", chapterName);
        i.putExtra("type", type);
        i.putExtra("countO", counter.getStart());
        i.putExtra("countX", counter.getEnd());
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.scale, R.anim.alpha);
    }

    /**
     * Must follow setContentView, and reads mode and chapter from the intent first because they
     * select the questions.
     */
    private void init() {

        context = this;
        loadSounds();
        romanOn = PrefsStore.getBoolean(context, "ROMAN_ON", true);

        Intent intent = getIntent();
        testTypeId = intent.getIntExtra("testTypeId", 1);
        chapterId = intent.getIntExtra("chapterId", 1);
        chapterName = intent.getStringExtra("chapter");
        type = intent.getIntExtra("type", 1);
        questions = QuizUtil.questionLimit(context, type, entryIndex, chapterId);
        entries = QuizUtil.buildQuestions(context, type, entryIndex, chapterId, questions);
        // Clamped to the entries built, e.g. a limit of 10 with 6 entries gives 6, so progress and
        // the pass test use 6.
        if (questions != entries.size()) {
            questions = entries.size();
        }
        String label = QuizUtil.labelText(context, type, testTypeId, chapterName);
        setTitleText(label);

        bindViews();

        loadWord();


    }


    /**
     * Scores one submitted answer, plays the matching sound and shows O or X; a wrong answer also
     * moves on, so each question gets a single try.
     */
    private void checkAnswer(String input) {

        if (WordMatcher.matchesWord(currentWord, input)) {
            AnswerSound.play(context, sounds.isCorrectLoaded(), sounds.getCorrectSoundId(), soundPool);

            feedbackTextView.setText("O");
            feedbackTextView.setTextColor(getResources().getColor(R.color.correct, context.getTheme()));

            // Except on the last question, currentPos moves on in either outcome; on the last,
            // e.g. questions 10 with currentPos 9, isLast is set instead.
            if (currentPos < questions - 1) {
                currentPos++;
                counter = CounterHelper.incrementFirst(counter, tvEndCorrect);
                isLast = false;
            } else if (currentPos == questions - 1) {
                counter = CounterHelper.incrementFirst(counter, tvEndCorrect);
                isLast = true;
            }

            if (isAnswerable) {

                ReviewStore.markCorrect(context, getCourse(), currentWord.getId());


            }
        } else {
            AnswerSound.play(context, sounds.isWrongLoaded(), sounds.getWrongSoundId(), soundPool);
            feedbackTextView.setText("X");
            feedbackTextView.setTextColor(getResources().getColor(R.color.incorrect, context.getTheme()));

            if (currentPos < questions - 1) {
                currentPos++;
                counter = CounterHelper.incrementSecond(counter, tvEndWrong);
                isLast = false;
            } else if (currentPos == questions - 1) {
                counter = CounterHelper.incrementSecond(counter, tvEndWrong);
                isLast = true;
            }

            if (isAnswerable) {
                ReviewStore.markWrong(context, getCourse(), currentWord.getId());
                isAnswerable = false;

            }
        }

        // Called for both outcomes; it reveals the answer and closes the question.
        finishQuestion();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the speech request is handled here; every request code still reaches super
        // afterwards.
        switch (requestCode) {
            case (REQ_CODE_SPEECH_INPUT): {
                // The recognizer's candidates go to a picker dialog; the chosen one reaches
                // answerInput through mHandler and is scored only when submitted.
                if (resultCode == RESULT_OK) {

                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    if (!result.isEmpty()) {
                        ListPickerDialog.showPickerDialog(context, mHandler, result);
                    }

                } else {
                    // Known recognizer error codes show a toast; any other code, such as a cancel,
                    // shows nothing.
                    if (resultCode == RecognizerIntent.RESULT_AUDIO_ERROR) {
                        showMessage("Audio Error");
                    } else if (resultCode == RecognizerIntent.RESULT_CLIENT_ERROR) {
                        showMessage("Client Error");
                    } else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR) {
                        showMessage("Network Error");
                    } else if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
                        showMessage("No Match");
                    } else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR) {
                        showMessage("Server Error");
                    }
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_word_voice);

        init();

    }

    @Override
    public void onClick(View v) {
        // Example taps speak the example, answer taps flip the answer rendering, the speech button
        // starts recognition, and the enter button submits the typed text while the question is
        // open.
        if (v.getId() == R.id.wo_example_view) {

            // Debounces speech: with lastClickTime 5000, a tap at 5200 is skipped and one at 5301
            // speaks.
            if (lastClickTime == 0 || lastClickTime + 300 < System.currentTimeMillis()) {

                lastClickTime = System.currentTimeMillis();
                TTSMO.speak(context, TtsType.EXAMPLE, currentWord);
            }

        } else if (v.getId() == R.id.wo_answer_view) {

            isFlipped = !isFlipped;
            String word = QuizHelper.answerHtml(context, currentWord.getId(), entryIndex, isFlipped);
            textViewAnswer.setText(Html.fromHtml(word), TextView.BufferType.SPANNABLE);
        } else if (v.getId() == R.id.wo_btn_speech) {


            speak(v);


        } else if (v.getId() == R.id.btn_enter) {
            if (awaitingAnswer) {
                String input = answerInput.getText().toString();
                checkAnswer(input);
            }
        } else if (v.getId() == R.id.wo_nextbtn) {
            // isLast is set once the final question is answered, right or wrong, so the next
            // button there ends the run.
            if (!isLast) {
                loadWord();
            } else {
                recordProgress();
                openResult();
            }
        }

    }

    /**
     * Asks the system recognizer for up to 10 Chinese candidates with the web search model; the
     * result returns to onActivityResult under REQ_CODE_SPEECH_INPUT, and if the launch throws,
     * for example because no recognizer activity exists, a toast says speech input is not
     * supported.
     */
    public void speak(View v) {
        try {

            Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());

            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh");

           recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

            recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);

            startActivityForResult(recognizerIntent, REQ_CODE_SPEECH_INPUT);

        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.recognise_speech_not_support), Toast.LENGTH_LONG).show();

        }

    }

}
