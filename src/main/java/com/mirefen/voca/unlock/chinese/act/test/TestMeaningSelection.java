/*
 * Runs a four-choice quiz in which each question shows a word's example text and the user picks
 * the matching choice. init reads the test settings from the intent, loads the choice pool and
 * question list, wires the views and shows the first question. A wrong pick counts a miss and
 * leaves the buttons live for another try. A right pick counts a hit, advances index, grades all
 * four choices and reveals the next button. After the last question, next saves unlock progress
 * and opens the result screen with both counts. Fields such as index, currentChoices and the
 * challenge flags carry the state between these steps.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import sound.AnswerSound;
import base.BaseTestActivity;
import image.WordImageLoader;
import app.ui.model.ButtonGrid;
import app.ui.model.RangeState;
import app.ui.model.WordPage;
import app.quiz.ChoiceBinder;
import app.quiz.CounterHelper;
import app.quiz.QuestionHelper;
import app.quiz.QuizHelper;
import app.quiz.QuizUtil;
import app.quiz.UnlockUpdater;
import review.ReviewStore;
import app.study.WordEntry;
import font.FontUtil;
import app.wordlist.FavoriteHelper;
import app.wordlist.HtmlTextUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.popup.PopupWord;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;

import java.util.ArrayList;

public class TestMeaningSelection extends BaseTestActivity implements View.OnClickListener {

    /**
     * Rebuilt by showQuestion for each question. Button, label and favorite taps index its word
     * items 0 to 3 in button order.
     */
    private WordPage currentChoices;

    /**
     * Questions in play order; after init, its size also caps countAll.
     */
    private ArrayList<WordEntry> questions;
    /**
     * Pool handed to ChoiceBinder.buildChoices whenever a question's choices are built.
     */
    private ArrayList<WordEntry> candidates;

    private WordBean currentWord; // 단어 정보

    /**
     * checkAnswer advances this on a right pick, before the answer is displayed. The next tap on
     * the next button therefore shows questions.get(index) as the following question.
     */
    private int index = 0;
    private int chapterId = 1;
    private int type = 1;
    /**
     * Starts as the limit from QuizUtil and is lowered in init to the number of questions actually
     * built.
     */
    private int countAll = 10;
    /**
     * Taken from the page index of the current choices and compared with the number 1 to 4 that
     * each button passes to checkAnswer.
     */
    private int answerIndex = 0;
    private String chapterName;
    private int testType = 1; // 테스트 종류

    private boolean showTranslation = false;
    private boolean isFirstChallenge = true;    //  보기를 선택해 채점하는 상태이면 True
    private boolean isLastQuestion = false;     //  문제가 마지막인 경우 True가 됨
    /**
     * Cleared on the first wrong pick, so the O or X mark and the review record happen at most
     * once per question.
     */
    private boolean firstAttempt = true; // 첫 시도

    /**
     * start counts correct picks and end counts wrong picks; openResult sends them as countO and
     * countX.
     */
    private RangeState score;
    /**
     * Holds the four rows, buttons, reading labels and favorite buttons, each list in the same
     * order, so entry k belongs to choice k+1.
     */
    private ButtonGrid optionHelper;

    // 화면 버튼
    private LinearLayout detailLayout, exampleLayout;
    private ImageView wordImage; // 단어 이미지
    private ImageButton nextButton;
    private TextView progressText, correctCountText, wrongCountText,
            translationText, resultMark, wordText;

    private void showQuestion() {
        // Emptying the button layout also removes the next button; showAnswer adds it back only
        // after a right pick.
        exampleLayout.removeAllViews();
        QuestionHelper.resetViews(activity, optionHelper);

        // Resets the per-question state: the meaning is hidden, button taps grade picks again, and
        // the next pick counts as the first attempt.
        showTranslation = false;
        isFirstChallenge = true;
        firstAttempt = true;

        score.setActive(false);

        resultMark.setText("");

        // 진행 상황
        String progress = (index + 1) + "/" + countAll;
        // For example, index 0 with countAll 10 shows 1/10.
        progressText.setText(progress);

        // 단어 화면 처리
        entryIndex = questions.get(index).getIndex();
        String example;
        currentWord = questions.get(index).getWord(); // 현재 단어

        example = HtmlTextUtil.formatField(this, currentWord, "example");
        if (useExampleHtml) {
            example = QuizUtil.exampleHtml(activity, currentWord);
        }
        wordText.setText(Html.fromHtml(example), TextView.BufferType.SPANNABLE);

        String meaning = ChoiceBinder.meaningOrHidden(activity, currentWord.getId(), entryIndex, showTranslation);
        translationText.setText(Html.fromHtml(meaning), TextView.BufferType.SPANNABLE);

        // 예문에 따라 뜻 영역 표시 여부를 정한다
        if (HtmlTextUtil.isBracketsOnly(currentWord.getExample())) {
            translationText.setVisibility(View.INVISIBLE);
            translationText.setClickable(false);
        } else {
            translationText.setVisibility(View.VISIBLE);
            translationText.setClickable(true);
        }

        // 이미지
        detailLayout.removeAllViews();

        // 선택지
        // 4지선다 버튼에 텍스트를 지정
        currentChoices = ChoiceBinder.buildChoices(questions.get(index), candidates);
        answerIndex = currentChoices.getPageIndex();
        ChoiceBinder.setChoiceTexts(activity, optionHelper.getButtons(), currentChoices);

    }

    // 결과 화면으로 이동
    private void openResult() {
        Intent i = new Intent(activity, TestResult.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("testTypeId", testType);
        i.putExtra("chapterId", chapterId);
        i.putExtra("chapter", chapterName);
        i.putExtra("type", type);
        i.putExtra("countO", score.getStart());
        i.putExtra("countX", score.getEnd());
        startActivity(i);
        // finish closes the quiz, so going back from the result screen does not return to a
        // completed quiz.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    private void init() {
        activity = this;

        setupFonts();

        Intent i = getIntent();
        // Each extra falls back to 1 when absent, and chapterName stays null without a chapter
        // extra.
        this.testType   = i.getIntExtra("testTypeId",1);
        this.chapterId  = i.getIntExtra("chapterId", 1);
        this.chapterName= i.getStringExtra("chapter");
        this.type       = i.getIntExtra("type", 1);

        candidates = QuestionHelper.loadQuestions(activity, entryIndex); // 선택지

        countAll = QuizUtil.questionLimit(activity, type, entryIndex, chapterId);
        this.questions = QuizUtil.buildQuestions(activity, type, entryIndex, chapterId, countAll);

        // If fewer questions could be built than the limit, for example 7 built against a limit of
        // 10, countAll becomes 7. Progress text and the last-question check then match the list.
        if (countAll != questions.size()) {
            countAll = questions.size();
        }

        // 화면 제목
        setTitleText(QuizUtil.labelText(activity, type, testType, chapterName));

        // 화면 갱신
        initViews();

        // 첫 번째 문제 선정
        showQuestion();
    }

    // 사용자의 선택이 맞는지 체크
    private void checkAnswer(int correctAnswer, int selectedNumber) {

        // Both arguments use 1-based button numbers.
        if (selectedNumber == correctAnswer) {

            // 테스트 로그
            AnswerSound.play(activity, sounds.isCorrectLoaded(), sounds.getCorrectSoundId(), soundPool);

            //  알맞은 보기를 선택했다면, 다음 문제로 이동한다.
            if (index < countAll-1) {
                index++;
                score = CounterHelper.incrementFirst(score, correctCountText);

                // 현재 문제가 마지막이 아닌 경우
                isLastQuestion = false;

            // 마지막 문제라면, 보기 선택 시 결과 저장 및 결과 화면으로 이동 분기가 된다.
            } else if (index == countAll-1) {
                score = CounterHelper.incrementFirst(score, correctCountText);

                // 현재 문제가 마지막일 경우
                isLastQuestion = true;
            }

            // 정답을 선택한 경우인 showAnswer 함수로 이동
            showAnswer();
            // The O mark and the correct record appear only when no wrong pick came first on this
            // question. The hit count above rises either way.
            if (firstAttempt) {
                resultMark.setText("O");
                resultMark.setTextColor(getResources().getColor(R.color.setting_bg_blue, activity.getTheme()));

                ReviewStore.recordCorrect(activity, getDatabase(), currentWord.getId());
            }
        } else {

            // 테스트 로그
            AnswerSound.play(activity, sounds.isWrongLoaded(), sounds.getWrongSoundId(), soundPool);

            // 사용자가 잘못된 보기 선택 시, 오답 개수를 갱신한다.
            score = CounterHelper.incrementSecond(score, wrongCountText);

            // Only the first wrong pick on a question shows X and records it. isFirstChallenge
            // stays true, so the user can keep picking until right.
            if (firstAttempt) {
                resultMark.setText("X");
                resultMark.setTextColor(getResources().getColor(R.color.btn_pink, activity.getTheme()));

                ReviewStore.recordWrong(activity, getDatabase(), currentWord.getId());
                firstAttempt = false;
            }
        }
    }

    // xml의 버튼과 화면을 연결시키고, 이벤트 리스너로 클릭 리스너로 등록한다.
    private void initViews() {

        detailLayout = findViewById(R.id.detailLayout); // 이미지 레이아웃
        wordImage = findViewById(R.id.wordImage); // 단어 이미지

        progressText = findViewById(R.id.progressText);
        progressText.setTypeface(FontUtil.getTypeface(activity));

        TextView gradeCText = findViewById(R.id.gradeCText);
        TextView gradeXText = findViewById(R.id.gradeXText);

        // These grade labels may be absent from the layout, so each is null-checked before use.
        if (gradeCText != null) gradeCText.setTypeface(FontUtil.getTypeface(activity));
        if (gradeXText != null) gradeXText.setTypeface(FontUtil.getTypeface(activity));

        correctCountText = findViewById(R.id.correctCountText);
        wrongCountText = findViewById(R.id.wrongCountText);
        correctCountText.setTypeface(FontUtil.getTypeface(activity));
        wrongCountText.setTypeface(FontUtil.getTypeface(activity));

        resultMark = findViewById(R.id.resultMark);
        resultMark.setTypeface(FontUtil.getMarkTypeface(activity));

        wordText = findViewById(R.id.wordText);
        wordText.setTypeface(FontUtil.getWordTypeface(activity));
        wordText.setMovementMethod(new ScrollingMovementMethod());
        wordText.setOnClickListener(this);

        translationText = findViewById(R.id.translationText);
        translationText.setTypeface(FontUtil.getTypeface(activity));
        translationText.setMovementMethod(new ScrollingMovementMethod()); // 스크롤 되도록
        translationText.setOnClickListener(this);

        // buttonLayout is where the next button appears. It is emptied here and again in
        // showQuestion, and filled only in showAnswer.
        exampleLayout = findViewById(R.id.buttonLayout);
        nextButton = findViewById(R.id.nextButton);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        exampleLayout.removeAllViews();

        optionHelper = new ButtonGrid();
        ArrayList<LinearLayout> rows = new ArrayList<>();
        LinearLayout layoutRow1 = findViewById(R.id.layoutRow1);
        LinearLayout layoutRow2 = findViewById(R.id.layoutRow2);
        LinearLayout layoutRow3 = findViewById(R.id.layoutRow3);
        LinearLayout layoutRow4 = findViewById(R.id.layoutRow4);
        rows.add(layoutRow1);
        rows.add(layoutRow2);
        rows.add(layoutRow3);
        rows.add(layoutRow4);
        optionHelper.setRows(rows);

        Button button1 = findViewById(R.id.button1);
        Button button2 = findViewById(R.id.button2);
        Button button3 = findViewById(R.id.button3);
        Button button4 = findViewById(R.id.button4);
        if (button1 != null) button1.setOnClickListener(this);
        if (button2 != null) button2.setOnClickListener(this);
        if (button3 != null) button3.setOnClickListener(this);
        if (button4 != null) button4.setOnClickListener(this);
        ArrayList<Button> buttons = new ArrayList<>();
        buttons.add(button1);
        buttons.add(button2);
        buttons.add(button3);
        buttons.add(button4);
        // A missing button still adds a null entry, which keeps list positions aligned with choice
        // numbers.
        optionHelper.setButtons(buttons);

        TextView reading1Text = findViewById(R.id.reading1Text);
        TextView reading2Text = findViewById(R.id.reading2Text);
        TextView reading3Text = findViewById(R.id.reading3Text);
        TextView reading4Text = findViewById(R.id.reading4Text);
        if (reading1Text != null) reading1Text.setOnClickListener(this);
        if (reading2Text != null) reading2Text.setOnClickListener(this);
        if (reading3Text != null) reading3Text.setOnClickListener(this);
        if (reading4Text != null) reading4Text.setOnClickListener(this);
        ArrayList<TextView> readingTexts = new ArrayList<>();
        readingTexts.add(reading1Text);
        readingTexts.add(reading2Text);
        readingTexts.add(reading3Text);
        readingTexts.add(reading4Text);
        optionHelper.setLabels(readingTexts);

        ImageButton weight1Button = findViewById(R.id.imageButton3);
        ImageButton weight2Button = findViewById(R.id.imageButton4);
        ImageButton weight3Button = findViewById(R.id.imageButton5);
        ImageButton weight4Button = findViewById(R.id.imageButton6);
        if (weight1Button != null) weight1Button.setOnClickListener(this);
        if (weight2Button != null) weight2Button.setOnClickListener(this);
        if (weight3Button != null) weight3Button.setOnClickListener(this);
        if (weight4Button != null) weight4Button.setOnClickListener(this);
        ArrayList<ImageButton> weights = new ArrayList<>();
        weights.add(weight1Button);
        weights.add(weight2Button);
        weights.add(weight3Button);
        weights.add(weight4Button);
        optionHelper.setImageButtons(weights);

        // The favorite buttons are taken out of their rows at start but stay in optionHelper's
        // list, at the same index as their choice.
        if (layoutRow1 != null) layoutRow1.removeView(weight1Button);
        if (layoutRow2 != null) layoutRow2.removeView(weight2Button);
        if (layoutRow3 != null) layoutRow3.removeView(weight3Button);
        if (layoutRow4 != null) layoutRow4.removeView(weight4Button);

        // Both counters start at zero, matching the 0 written into the two count texts below.
        score = new RangeState();
        score.setActive(false);
        score.setStart(0);
        score.setEnd(0);

        correctCountText.setText("0");
        wrongCountText.setText("0");

    }

    private void openWordPopup(WordBean word) {
        Intent i = new Intent(activity, PopupWord.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The popup receives the chosen word's id and its course id.
        i.putExtra("wordId", word.getId());
        i.putExtra("course", word.getCourse_id());
        activity.startActivity(i);
    }

    private void saveResult() {
        // 목록 종류가 2이면 저장하지 않는다.
        // A review (type 4) is no chapter either, so it saves nothing too.
        if (type == 2 || type == 4) return;
        // isSolved holds only when correct picks equal the question count, for example 10 of 10.
        // It is sent as 1 or 0, along with the correct count and the total.
        boolean isSolved = countAll == score.getStart();
        UnlockUpdater.updateUnlock(activity, getDatabase(), testType, chapterId, isSolved ? 1 : 0, score.getStart(), countAll);
    }

    // 사용자가 정답을 선택하면 보여주는 화면
    private void showAnswer() {
        isFirstChallenge = false;    //정답들을 보여주었을 때는 더 이상 첫 번째 시도가 아니기 때문에 False로 바꿈.

        // 4개의 보기 버튼을 비활성화하고, 각 버튼을 그에 맞게 채점한다.
        QuestionHelper.bindViews(activity, optionHelper, currentChoices);

        // Adding the next button here is what lets the user move on; showQuestion removes it again
        // for the next question.
        exampleLayout.addView(nextButton);

        // 단어 화면
        String word = HtmlTextUtil.formatField(activity, currentWord, "example");

        if (useExampleHtml) {
            word = QuizUtil.exampleHtml(activity, currentWord);
        }

        wordText.setText(Html.fromHtml(word), TextView.BufferType.SPANNABLE);

        // 뜻 표시
        String meaning = HtmlTextUtil.colorizeBrackets(activity, currentWord.getTranslation());
        translationText.setText(Html.fromHtml(meaning),  TextView.BufferType.SPANNABLE);

        //  5. 보기를 보여주기 모드로
        ChoiceBinder.showChoiceButtons(activity, optionHelper.getButtons(), currentChoices);


        // 6. 정답 오답의 세부 채점
        QuizHelper.gradeLabels(activity, optionHelper.getLabels(), currentChoices);

        // 7. 이미지
        WordImageLoader.load(activity, currentWord, detailLayout, wordImage);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.wordText) { // 단어 클릭: 음성 출력
            // Taps within 300 ms of the last speech are ignored; for example, taps at 1000 ms and
            // 1200 ms speak once. A lastClickTime of zero lets the first tap through.
            if (this.lastClickTime == 0 || this.lastClickTime + 300 < System.currentTimeMillis()) {
                this.lastClickTime = System.currentTimeMillis();
                TTSMO.speak(activity, TtsType.EXAMPLE, currentWord);
            }

        } else if (id == R.id.translationText) {
            // 한국어 버튼: 한국어 표시
            showTranslation = !showTranslation;

            String meaning = ChoiceBinder.meaningOrHidden(activity, currentWord.getId(), entryIndex, showTranslation);
            translationText.setText(Html.fromHtml(meaning), TextView.BufferType.SPANNABLE);

        } else if (id == R.id.button1) {
            // While picks are being graded, a button tap checks its number; once the answer is
            // shown, the same tap opens that choice's word popup.
            if (isFirstChallenge) { // 첫 도전
                checkAnswer(answerIndex, 1);
            } else { // 정답을 보여주고 있는 상태
                openWordPopup(currentChoices.getWordItems().get(0).getWord());
            }
        } else if (id == R.id.button2) {
            if (isFirstChallenge) { // 첫 도전
                checkAnswer(answerIndex, 2);
            } else { // 정답을 보여주고 있는 상태
                openWordPopup(currentChoices.getWordItems().get(1).getWord());
            }
        } else if (id == R.id.button3) {
            if (isFirstChallenge) { // 첫 도전
                checkAnswer(answerIndex, 3);
            } else { // 정답을 보여주고 있는 상태
                openWordPopup(currentChoices.getWordItems().get(2).getWord());
            }
        } else if (id == R.id.button4) {
            if (isFirstChallenge) { // 첫 도전
                checkAnswer(answerIndex, 4);
            } else { // 정답을 보여주고 있는 상태
                openWordPopup(currentChoices.getWordItems().get(3).getWord());
            }

        } else if (id == R.id.reading1Text) {
            // Reading labels open the word popup in either state.
            openWordPopup(currentChoices.getWordItems().get(0).getWord());
        } else if (id == R.id.reading2Text) {
            openWordPopup(currentChoices.getWordItems().get(1).getWord());
        } else if (id == R.id.reading3Text) {
            openWordPopup(currentChoices.getWordItems().get(2).getWord());
        } else if (id == R.id.reading4Text) {
            openWordPopup(currentChoices.getWordItems().get(3).getWord());

        } else if (id == R.id.imageButton3) {
            // Toggles the favorite state of the matching choice's word, using that choice's
            // favorite button.
            FavoriteHelper.toggleFavorite(activity, optionHelper.getImageButtons().get(0), currentChoices.getWordItems().get(0).getWord());

        } else if (id == R.id.imageButton4) {
            FavoriteHelper.toggleFavorite(activity, optionHelper.getImageButtons().get(1), currentChoices.getWordItems().get(1).getWord());

        } else if (id == R.id.imageButton5) {
            FavoriteHelper.toggleFavorite(activity, optionHelper.getImageButtons().get(2), currentChoices.getWordItems().get(2).getWord());

        } else if (id == R.id.imageButton6) {
            FavoriteHelper.toggleFavorite(activity, optionHelper.getImageButtons().get(3), currentChoices.getWordItems().get(3).getWord());
        } else if (id == R.id.nextButton) {
            // The next button is reachable only after a right pick; isLastQuestion, set in
            // checkAnswer, decides between the next question and saving the results.
            if (!isLastQuestion) { //  모든 문제를 풀지 않은 상태
                showQuestion();

            } else { //  모든 문제를 풀어서 결과 화면으로 이동해야 함.
                saveResult();
                openResult();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up every view in it.
        setContentView(R.layout.quiz_meaning_select);
        init();
    }

    // 보기를 보여주고 있는 상태인데 온 경우
    @Override
    public void onResume() {
        super.onResume();
        // When the screen returns, for example from the word popup, while the answer is shown, the
        // graded button state is applied again.
        if (!isFirstChallenge) {
            QuestionHelper.bindViews(activity, optionHelper, currentChoices);
        }
    }
}
