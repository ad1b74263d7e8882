/*
 * Runs a multiple-choice word quiz: init reads the chapter and mode from the launching intent,
 * builds the question list and a choice pool, binds the views, and showWord renders question
 * currentPos with its example, answer text, image and choice buttons. A tap goes through onClick
 * to checkChoice, which updates the right/wrong counter. A right tap also calls showAnswer, which
 * reveals the full answer and adds the next button. The next button calls showWord again until
 * isLast is set, then recordProgress and openResult pass the totals to the result screen.
 * awaitingAnswer is shared state that decides whether a choice tap is scored or opens the word
 * popup.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import base.BaseTestActivity;

import font.FontUtil;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.wordlist.HtmlTextUtil;

import app.ui.model.ButtonGrid;
import app.ui.model.RangeState;
import app.ui.model.WordPage;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.popup.PopupWord;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;

import app.study.WordEntry;

import image.WordImageLoader;
import prefs.PrefsStore;
import sound.AnswerSound;
import app.wordlist.FavoriteHelper;
import review.ReviewStore;

import app.quiz.ChoiceBinder;
import app.quiz.CounterHelper;
import app.quiz.QuestionHelper;
import app.quiz.QuizHelper;
import app.quiz.QuizUtil;
import app.quiz.UnlockUpdater;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, so every wired view reaches onClick and is told apart
 * there by id.
 */
public class TestWordSelection extends BaseTestActivity implements View.OnClickListener {

    private WordBean currentWord;

    private String chapterName;

    private LinearLayout fgmBottom;
    private TextView exampleTextView;
    private TextView textViewAnswer;
    private TextView tvProgress;
    private TextView feedbackText;
    /**
     * Questions for this run, in order; currentPos indexes it and its size becomes questions.
     */
    private ArrayList<WordEntry> entries;
    /**
     * Words that QuizHelper.buildChoices draws each choice set from, loaded once in init.
     */
    private ArrayList<WordEntry> choicePool;
    /**
     * A right tap advances this before the answer is revealed, so during the reveal it already
     * points at the next question while currentWord still holds the answered one.
     */
    private int currentPos = 0;
    private int chapterId = 1;
    private int type = 1;
    private int questions = 10;
    private boolean isFlipped = false;
    private WordPage choices;
    /**
     * Position of the right choice, compared in checkChoice against the tapped position.
     */
    private int answer = 0;
    private int testTypeId = 1;
    /**
     * True while the question is open; showAnswer clears it, after which choice buttons open the
     * word popup instead of being scored.
     */
    private boolean awaitingAnswer = true;
    /**
     * Set only by a right tap on the final question; makes the next button end the run.
     */
    private boolean isLast = false;
    /**
     * Cleared by the first wrong tap on a question, so later taps on it show no new mark and
     * record nothing to ReviewStore.
     */
    private boolean allowChallenge = true;
    private ImageButton nextButton;
    private ImageView wordImg;

    private ButtonGrid buttonGrid;
    /**
     * Holds the right count in start and the wrong count in end; created fresh in bindViews and
     * replaced by CounterHelper on each scored tap.
     */
    private RangeState counter;
    private TextView correctCountView;

    private TextView wrongCountView;

    private LinearLayout fgmImage;

    /**
     * Must run after setContentView, since bindViews looks up views in that layout, and must read
     * the intent first because type and chapterId select the questions.
     */
    private void init() {

        context = this;
        // The romanized example line is shown unless this setting is turned off; it defaults to
        // on.
        romanOn = PrefsStore.getBoolean(context, "ROMAN_ON", true);

        loadSounds();

        Intent intent = getIntent();
        testTypeId = intent.getIntExtra("testTypeId", 1);

        chapterId = intent.getIntExtra("chapterId", 1);
        chapterName = intent.getStringExtra("chapter");
        type = intent.getIntExtra("type", 1);

        // entryIndex here is whatever the base activity holds; showWord overwrites it for each
        // question.
        choicePool = QuestionHelper.loadQuestions(context, entryIndex);
        questions = QuizUtil.questionLimit(context, type, entryIndex, chapterId);
        entries = QuizUtil.buildQuestions(context, type, entryIndex, chapterId, questions);
        // The builder can return fewer entries than the limit, e.g. a limit of 10 with 7 entries
        // gives questions 7, so progress reads 1/7 and a pass needs 7 right.
        if (questions != entries.size()) {
            questions = entries.size();
        }
        String label = QuizUtil.labelText(context, type, testTypeId, chapterName);
        setTitleText(label);

        // Views must be bound before showWord, which writes to them and reads the counter that
        // bindViews creates.
        bindViews();
        showWord();
    }

    /**
     * Resets all per-question state and renders entries[currentPos]; the next button calls it too,
     * so every flag a question depends on is reset here.
     */
    private void showWord() {


        // Takes out the next button that the previous showAnswer added.
        fgmBottom.removeAllViews();
        QuestionHelper.resetViews(context, buttonGrid);

        String start = "" + counter.getStart();
        String end = "" + counter.getEnd();
        // Evaluated left to right, so the int sum comes first: currentPos 0 with 10 questions
        // gives 1/10.
        String count = currentPos + 1 + "/" + questions;

        isFlipped = false;
        awaitingAnswer = true;
        allowChallenge = true;
        counter.setActive(false);
        correctCountView.setText(start);
        wrongCountView.setText(end);

        feedbackText.setText("");
        tvProgress.setText(count);

        entryIndex = entries.get(currentPos).getIndex();
        currentWord = entries.get(currentPos).getWord();

        if (romanOn == true) {
            String example = HtmlTextUtil.blankBrackets(context, currentWord.getExample());
            String exampleRoman = HtmlTextUtil.blankBrackets(context, currentWord.getExample_roman());

            // The romanized example goes on a second line shrunk twice by nested small tags.
            String text = example + "<br>" + "<small>" + "<small>" + exampleRoman + "</small>" + "</small>";
            exampleTextView.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);

        } else {
            String example = HtmlTextUtil.blankBrackets(context, currentWord.getExample());
            exampleTextView.setText(Html.fromHtml(example), TextView.BufferType.SPANNABLE);
        }

        // For an example where isBracketsOnly holds, INVISIBLE keeps its space in the layout while
        // hiding it, and the view stops taking speech taps.
        if (HtmlTextUtil.isBracketsOnly(currentWord.getExample())) {

            exampleTextView.setVisibility(View.INVISIBLE);
            exampleTextView.setClickable(false);
        } else {
            exampleTextView.setVisibility(View.VISIBLE);
            exampleTextView.setClickable(true);
        }

        // Starts unflipped; for such examples the colored translation replaces this and the answer
        // view stops taking taps, so it can't be flipped.
        String ans_tran = QuizHelper.answerHtml(context, currentWord.getId(), entryIndex, isFlipped);
        if (HtmlTextUtil.isBracketsOnly(currentWord.getExample())) {
            ans_tran = HtmlTextUtil.colorizeBrackets(context, currentWord.getTranslation());
            textViewAnswer.setClickable(false);
        } else {
            textViewAnswer.setClickable(true);
        }
        textViewAnswer.setText(Html.fromHtml(ans_tran), TextView.BufferType.SPANNABLE);

        WordImageLoader.load(context, currentWord, fgmImage, wordImg);

        // Builds this question's choice set from its entry and the pool; getPageIndex gives where
        // the right word landed, kept for checkChoice.
        choices = QuizHelper.buildChoices(entries.get(currentPos), choicePool);
        answer = choices.getPageIndex();

        QuizHelper.showChoices(context, buttonGrid.getButtons(), choices);


    }

    /**
     * Practice mode (type 2) and the review (type 4) never change unlock state; otherwise the chapter counts as passed
     * only when every question was right, e.g. 10 of 10 gives 1, 9 of 10 gives 0.
     */
    private void recordProgress() {
        if (type != 2 && type != 4) {
            // Only a right first tap counts as correct: a wrong tap sets the counter active, so the
            // right tap that follows adds nothing.
            int passed = questions == counter.getStart() ? 1 : 0;
            // Passes the pass flag together with the raw correct count and the total.
            UnlockUpdater.updateUnlock(context, getCourse(), testTypeId, chapterId, passed, counter.getStart(), questions);
        }
    }


    /**
     * SoundPool calls this once per loaded sample; AnswerSound.play receives these flags, so a tap
     * before loading finishes passes loaded as false.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (sampleId == sounds.getCorrectSoundId()) {
            sounds.setCorrectLoaded(true);
        } else if (sampleId == sounds.getWrongSoundId()) {
            sounds.setWrongLoaded(true);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_word_selection);

        init();

    }

    /**
     * Choice buttons are scored while awaitingAnswer and open the word popup afterwards, word
     * labels always open it, and favorite buttons toggle the matching choice's favorite; all of
     * these index the choice list 0 to 3.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.wo_example_view) {

            // Debounces speech: with lastClickTime 1000, a tap at 1200 is ignored and one at 1301
            // speaks.
            if (lastClickTime == 0 || lastClickTime + 300 < System.currentTimeMillis()) {

                lastClickTime = System.currentTimeMillis();
                TTSMO.speak(context, TtsType.EXAMPLE, currentWord);
            }

        } else if (i == R.id.wo_answer_view) {

            // Switches between the two renderings answerHtml gives for isFlipped.
            isFlipped = !isFlipped;
            String ans_tran = QuizHelper.answerHtml(context, currentWord.getId(), entryIndex, isFlipped);
            textViewAnswer.setText(Html.fromHtml(ans_tran), TextView.BufferType.SPANNABLE);
        } else if (i == R.id.wo_test_bo_ans1_view) {
            if (awaitingAnswer) {
                // Buttons 1 to 4 pass positions 1 to 4, the same scale as answer.
                checkChoice(answer, 1);
            } else {
                WordBean bean = choices.getWordItems().get(0).getWord();
                openWordPopup(bean);
            }
        } else if (i == R.id.wo_test_bo_ans2_view) {
            if (awaitingAnswer) {
                checkChoice(answer, 2);
            } else {
                WordBean bean = choices.getWordItems().get(1).getWord();
                openWordPopup(bean);
            }

        } else if (i == R.id.wo_test_bo_ans3_view) {
            if (awaitingAnswer) {
                checkChoice(answer, 3);
            } else {
                WordBean bean = choices.getWordItems().get(2).getWord();
                openWordPopup(bean);
            }

        } else if (i == R.id.wo_test_bo_ans4_view) {
            if (awaitingAnswer) {
                checkChoice(answer, 4);
            } else {
                WordBean bean = choices.getWordItems().get(3).getWord();
                openWordPopup(bean);
            }

        } else if (i == R.id.wo_tv_word1_value) {
            WordBean bean = choices.getWordItems().get(0).getWord();
            openWordPopup(bean);
        } else if (i == R.id.wo_tv_word2_value) {
            WordBean bean = choices.getWordItems().get(1).getWord();
            openWordPopup(bean);
        } else if (i == R.id.wo_tv_word3_value) {
            WordBean bean = choices.getWordItems().get(2).getWord();
            openWordPopup(bean);
        } else if (i == R.id.wo_tv_word4_value) {
            WordBean bean = choices.getWordItems().get(3).getWord();
            openWordPopup(bean);
        } else if (i == R.id.wo_favorite_img1) {
            FavoriteHelper.toggleFavorite(context, buttonGrid.getImageButtons().get(0), choices.getWordItems().get(0).getWord());

        } else if (i == R.id.wo_favorite_img2) {
            FavoriteHelper.toggleFavorite(context, buttonGrid.getImageButtons().get(1), choices.getWordItems().get(1).getWord());
        } else if (i == R.id.wo_favorite_img3) {
            FavoriteHelper.toggleFavorite(context, buttonGrid.getImageButtons().get(2), choices.getWordItems().get(2).getWord());
        } else if (i == R.id.wo_favorite_img4) {
            FavoriteHelper.toggleFavorite(context, buttonGrid.getImageButtons().get(3), choices.getWordItems().get(3).getWord());

        } else if (i == R.id.wo_nextbtn) {
            // The next button appears only after a right tap, and isLast only after a right tap on
            // the final question, so this branch runs once the last question is solved.
            if (!isLast) {
                showWord();
            } else {
                recordProgress();
                openResult();
            }
        }
    }


    private void openResult() {

        // countO and countX carry the right and wrong totals; finish removes the quiz, and the
        // transition override applies to the start and finish just issued.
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
     * The right and the tapped position, both 1 to 4. A right tap advances; a wrong tap
     * only counts and leaves the question open.
     */
    private void checkChoice(int rightChoice, int tappedChoice) {
        if (rightChoice == tappedChoice) {
            // passed
            AnswerSound.play(context, sounds.isCorrectLoaded(), sounds.getCorrectSoundId(), soundPool);

            // Before the last question currentPos moves on now and showWord renders it when next
            // is pressed; on the last, e.g. questions 10 with currentPos 9, it stays and isLast is
            // set instead.
            if (currentPos < questions - 1) {
                currentPos++;
                counter = CounterHelper.incrementFirst(counter, correctCountView);
                isLast = false;
            } else if (currentPos == questions - 1) {
                counter = CounterHelper.incrementFirst(counter, correctCountView);
                isLast = true;
            }
            // Runs before the mark is set and still uses currentWord, which holds the answered
            // question.
            showAnswer();

            // After a wrong tap on this question, the right tap shows no O and records nothing, so
            // the X stays visible.
            if (allowChallenge) {

                feedbackText.setText("O");

                feedbackText.setTextColor(getResources().getColor(R.color.correct, context.getTheme()));

                ReviewStore.markCorrect(context, getCourse(), currentWord.getId());
            }

        } else {
            // Each wrong tap adds to the wrong count and leaves awaitingAnswer set, but only the
            // first one shows X and records the word to ReviewStore.
            AnswerSound.play(context, sounds.isWrongLoaded(), sounds.getWrongSoundId(), soundPool);
            counter = CounterHelper.incrementSecond(counter, wrongCountView);
            if (allowChallenge) {
                feedbackText.setText("X");
                feedbackText.setTextColor(getResources().getColor(R.color.incorrect, context.getTheme()));

                ReviewStore.markWrong(context, getCourse(), currentWord.getId());
                allowChallenge = false;
            }

        }

    }

    /**
     * Ends the question: choice taps switch to the popup, the next button becomes reachable, and
     * the full translation and example replace the quiz text.
     */
    private void showAnswer() {

        awaitingAnswer = false;
        // onResume repeats this rebind while the answer is shown.
        QuestionHelper.bindViews(context, buttonGrid, choices);

        fgmBottom.addView(nextButton);


        String tran = HtmlTextUtil.colorizeBrackets(context, currentWord.getTranslation());
        textViewAnswer.setText(Html.fromHtml(tran), TextView.BufferType.SPANNABLE);

        String text = HtmlTextUtil.formatField(context, currentWord, "example");
        if (romanOn) {
            // With romanization on, this rendering replaces the plain formatted example.
            text = QuizUtil.exampleHtml(context, currentWord);
        }
        exampleTextView.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);

        QuizHelper.revealChoices(context, buttonGrid.getButtons(), choices);
        ChoiceBinder.showChoiceViews(context, buttonGrid.getLabels(), choices);
    }

    /**
     * Opens the popup for the tapped word using its own id and its own course id.
     */
    private void openWordPopup(WordBean word) {
        Intent myIntent = new Intent(context, PopupWord.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.putExtra("wordId", word.getId());
        myIntent.putExtra("course", word.getCourse_id());
        context.startActivity(myIntent);

    }

    /**
     * Runs once from init: wires every view and creates a fresh counter at 0 right and 0 wrong
     * before the first showWord.
     */
    private void bindViews() {

        fgmImage = findViewById(R.id.wo_test_image);

        wordImg = findViewById(R.id.wo_test_word_img);

        tvProgress = findViewById(R.id.tv_pogress);

        TextView correctLabel = findViewById(R.id.tv_correct_number);
        TextView wrongLabel = findViewById(R.id.tv_wrong_number);

        // These label views, and the grid views below, are null-checked before use.
        if (correctLabel != null) {
            correctLabel.setTypeface(FontUtil.getTextFont(context));
        }
        if (wrongLabel != null) {
            wrongLabel.setTypeface(FontUtil.getTextFont(context));
        }

        correctCountView = findViewById(R.id.tv_o);
        wrongCountView = findViewById(R.id.tv_x);

        counter = new RangeState();
        counter.setActive(false);
        counter.setStart(0);
        counter.setEnd(0);

        correctCountView.setText("0");
        wrongCountView.setText("0");

        tvProgress.setTypeface(FontUtil.getTextFont(context));

        correctCountView.setTypeface(FontUtil.getTextFont(context));
        wrongCountView.setTypeface(FontUtil.getTextFont(context));

        feedbackText = findViewById(R.id.tv_feedback);
        feedbackText.setTypeface(FontUtil.getMarkFont(context));


        exampleTextView = findViewById(R.id.wo_example_view);
        exampleTextView.setTypeface(FontUtil.getExampleFont(context));
        exampleTextView.setMovementMethod(new ScrollingMovementMethod());
        exampleTextView.setOnClickListener(this);


        textViewAnswer = findViewById(R.id.wo_answer_view);

        textViewAnswer.setTypeface(FontUtil.getTextFont(context));
        textViewAnswer.setMovementMethod(new ScrollingMovementMethod());
        textViewAnswer.setOnClickListener(this);

        fgmBottom = findViewById(R.id.wo_test_bottom_frame);

        nextButton = findViewById(R.id.wo_nextbtn);
        nextButton.setOnClickListener(this);
        // The next button stays out of the bottom frame until showAnswer adds it back.
        fgmBottom.removeAllViews();

        // The grid keeps rows, buttons, labels and favorite buttons in position order 1 to 4,
        // which the get(0) to get(3) calls in onClick rely on.
        buttonGrid = new ButtonGrid();

        ArrayList<LinearLayout> rows = new ArrayList<>();
        LinearLayout layout1 = findViewById(R.id.linearLayout_btn_row1);
        LinearLayout layout2 = findViewById(R.id.linearLayout_btn_row2);
        LinearLayout layout3 = findViewById(R.id.linearLayout_btn_row3);
        LinearLayout layout4 = findViewById(R.id.linearLayout_btn_row4);

        rows.add(layout1);
        rows.add(layout2);
        rows.add(layout3);
        rows.add(layout4);
        buttonGrid.setRows(rows);


        Button textViewChoiceButton1 = findViewById(R.id.wo_test_bo_ans1_view);
        Button textViewChoiceButton2 = findViewById(R.id.wo_test_bo_ans2_view);
        Button textViewChoiceButton3 = findViewById(R.id.wo_test_bo_ans3_view);
        Button textViewChoiceButton4 = findViewById(R.id.wo_test_bo_ans4_view);

        if (textViewChoiceButton1 != null) {
            textViewChoiceButton1.setOnClickListener(this);
        }
        if (textViewChoiceButton2 != null) {
            textViewChoiceButton2.setOnClickListener(this);
        }
        if (textViewChoiceButton3 != null) {
            textViewChoiceButton3.setOnClickListener(this);
        }
        if (textViewChoiceButton4 != null) {
            textViewChoiceButton4.setOnClickListener(this);
        }

        // A button that was not found is still added, as null, so later positions keep their
        // index.
        ArrayList<Button> buttons = new ArrayList<>();
        buttons.add(textViewChoiceButton1);
        buttons.add(textViewChoiceButton2);
        buttons.add(textViewChoiceButton3);
        buttons.add(textViewChoiceButton4);
        buttonGrid.setButtons(buttons);

        TextView wordLabel1 = findViewById(R.id.wo_tv_word1_value);
        TextView wordLabel2 = findViewById(R.id.wo_tv_word2_value);
        TextView wordLabel3 = findViewById(R.id.wo_tv_word3_value);
        TextView wordLabel4 = findViewById(R.id.wo_tv_word4_value);

        if (wordLabel1 != null) {
            wordLabel1.setOnClickListener(this);
        }
        if (wordLabel2 != null) {
            wordLabel2.setOnClickListener(this);
        }
        if (wordLabel3 != null) {
            wordLabel3.setOnClickListener(this);
        }
        if (wordLabel4 != null) {
            wordLabel4.setOnClickListener(this);
        }

        ArrayList<TextView> labels = new ArrayList<>();
        labels.add(wordLabel1);
        labels.add(wordLabel2);
        labels.add(wordLabel3);
        labels.add(wordLabel4);
        buttonGrid.setLabels(labels);

        ImageButton ib1 = findViewById(R.id.wo_favorite_img1);
        ImageButton ib2 = findViewById(R.id.wo_favorite_img2);
        ImageButton ib3 = findViewById(R.id.wo_favorite_img3);
        ImageButton ib4 = findViewById(R.id.wo_favorite_img4);

        if (ib1 != null) {
            ib1.setOnClickListener(this);
        }
        if (ib2 != null) {
            ib2.setOnClickListener(this);
        }
        if (ib3 != null) {
            ib3.setOnClickListener(this);
        }
        if (ib4 != null) {
            ib4.setOnClickListener(this);
        }

        ArrayList<ImageButton> imageButtons = new ArrayList<>();
        imageButtons.add(ib1);
        imageButtons.add(ib2);
        imageButtons.add(ib3);
        imageButtons.add(ib4);
        buttonGrid.setImageButtons(imageButtons);

        // Favorite buttons are detached from their rows right after being stored, so they start
        // off screen while the grid still holds them for toggling.
        if (layout1 != null) {
            layout1.removeView(ib1);
        }
        if (layout2 != null) {
            layout2.removeView(ib2);
        }
        if (layout3 != null) {
            layout3.removeView(ib3);
        }
        if (layout4 != null) {
            layout4.removeView(ib4);
        }

    }

    /**
     * Rebinds the grid the way showAnswer did, but only once the answer is shown; an open question
     * is left untouched.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!awaitingAnswer) {
            QuestionHelper.bindViews(context, buttonGrid, choices);

        }

    }

}
