/*
 * Drives each quiz activity under Robolectric by the path a user takes: TestList picks the kind of
 * test, TestChapterList picks chapter 1, and the intent it starts is built into the quiz activity.
 * Before each test the sample word list is read from assets, cached under series 1, and its
 * chapter 1 words are kept in chapter. The helpers search those words to work out which word a
 * screen is asking, then tap or type the right or a wrong answer. Each chapter quiz answers four
 * questions, most with one wrong, and ends in assertResult, which checks the TestResult intent,
 * the chapter's done mark and its tb_record row. Two tests instead start a quiz from the bookmark
 * list and the review list, and check that no chapter progress is written.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import app.db.ChapterDao;
import app.ui.model.ChapterItem;
import app.ui.model.WordResult;
import bookmark.BookmarkStore;
import com.google.gson.Gson;
import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;
import database.DatabaseHelper;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import quiz.WrongWordStore;
import review.ReviewStore;
import store.WordListCache;
import util.AssetReader;

/** The seven quizzes on chapter 1 of the sample course, picked in TestList and TestChapterList. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Robolectric's application context, shared by the cache, stores, DAO and database helper, so
     * every part reads the same test data.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Chapter 1's words in file order; asked() walks them in this order, so when two words match a
     * screen the earlier one is taken.
     */
    private final List<WordBean> chapter = new ArrayList<>();

    @Before
    public void loadCourse() {
        ArrayList<WordBean> words = new Gson().fromJson(
                AssetReader.readText(ctx, "json/en/getWordList1.json"), WordJSON.class).getWord_list();
        // Must run before any activity is built;
        // meaningSelectionOffersChoicesWhenFewOtherMeaningsAreLeft stores a changed list under the
        // same key to alter what its quiz offers.
        WordListCache.store(ctx, 1, words);
        for (WordBean w : words) if (w.getChapter_id() == 1) chapter.add(w);
    }

    /** Taps the kind in TestList, then chapter 1's title in TestChapterList, and opens the quiz. */
    private Activity pick(int testTypeId) {
        // List type 1 goes through the chapter list, so tapping the kind starts TestChapterList
        // rather than a quiz.
        Intent toChapters = tapKind(1, testTypeId);
        Activity chapters = Robolectric.buildActivity(TestChapterList.class, toChapters).setup().get();
        GridView grid = chapters.findViewById(R.id.grid);
        // Cell 0 is chapter 1, and only its title view starts the quiz; a click on the grid item
        // itself starts nothing, as TestListTest shows.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.titleView).performClick();
        return start(shadowOf(chapters).getNextStartedActivity());
    }

    /** Opens TestList with the list type and taps the kind; returns what it starts. */
    private Intent tapKind(int type, int testTypeId) {
        Activity list = Robolectric.buildActivity(TestList.class, new Intent(ctx, TestList.class).putExtra("type", type)).setup().get();
        ListView kinds = list.findViewById(R.id.listView);
        // TestList has no row for kind 6, so kinds 1 to 5 sit in rows 0 to 4 and kinds 7 and 8 in
        // rows 5 and 6; for example, 7 gives row 5.
        int row = testTypeId < 6 ? testTypeId - 1 : testTypeId - 2;
        kinds.getAdapter().getView(row, null, kinds).findViewById(R.id.button).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    private static Activity start(Intent toQuiz) {
        // Builds whatever quiz the intent names, so one helper serves every kind.
        return Robolectric.buildActivity(quizClass(toQuiz), toQuiz).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> quizClass(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test instead of throwing a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The chapter word whose field, brackets aside, is all in the shown text. */
    private WordBean asked(CharSequence shown, Function<WordBean, String> field) {
        for (WordBean w : chapter) {
            boolean all = true;
            // Splitting on bracketed parts drops them, so "a[b]c" must appear in the shown text as
            // both "a" and "c"; a bracket at the very start leaves an empty piece, which always
            // matches.
            for (String piece : field.apply(w).split("\\[[^\\]]*\\]")) all &= shown.toString().contains(piece);
            if (all) return w;
        }
        // Fails when no chapter word fits, so a screen showing the wrong text fails here rather
        // than later.
        throw new AssertionError("no word for " + shown);
    }

    private static CharSequence text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText();
    }

    /** Checks the four choices are distinct and hold the answer; returns the right and a wrong button. */
    private static Button[] choices(Activity a, String answer, int... ids) {
        HashSet<String> seen = new HashSet<>();
        Button right = null, wrong = null;
        for (int id : ids) {
            Button b = a.findViewById(id);
            seen.add(b.getText().toString());
            // Because of the size check below, exactly one button can equal the answer; wrong ends
            // up as the last button that does not.
            if (b.getText().toString().equals(answer)) right = b; else wrong = b;
        }
        assertEquals(4, seen.size());
        // The answer is the failure message, so a missing right choice names what was expected.
        assertNotNull(answer, right);
        return new Button[] {right, wrong};
    }

    /** The started TestResult carries the counts and the quiz closes; the chapter is stored as tried, perfect or not. */
    private void assertResult(Activity quiz, int testTypeId, int countO, int countX) {
        // Only the first started activity is checked, so the quiz must start nothing else before
        // TestResult.
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(TestResult.class.getName(), result.getComponent().getClassName());
        assertTrue(quiz.isFinishing());
        assertEquals(countO, result.getIntExtra("countO", -1));
        assertEquals(countX, result.getIntExtra("countX", -1));
        assertEquals(1, result.getIntExtra("chapterId", -1));
        ArrayList<ChapterItem> days = new ChapterDao(ctx).getDayList(1, testTypeId);
        assertEquals(1, days.size());
        // The chapter counts as done only after a run with no wrong answers; any X still creates
        // the day entry, just not done.
        assertEquals(countX == 0, days.get(0).isDone());
        try (SQLiteDatabase db = new DatabaseHelper(ctx).getReadableDatabase(); Cursor c = db.rawQuery(
                "SELECT tr_correct, tr_total FROM tb_record WHERE tr_series = 1 AND tr_type = ? AND tr_day = 1",
                new String[] {String.valueOf(testTypeId)})) {
            assertTrue(c.moveToFirst());
            assertEquals(countO, c.getInt(0));
            // The total is 4 because every chapter run in these tests asks four questions; a quiz
            // that graded an answer twice would make countO plus countX disagree with it.
            assertEquals(4, c.getInt(1));
        }
    }

    private WordResult wrongWord() {
        ArrayList<WordResult> wrong = WrongWordStore.getWrongWords(ctx);
        // Exactly one word must be stored, so a second grading of the same wrong answer would fail
        // here.
        assertEquals(1, wrong.size());
        return wrong.get(0);
    }

    @Test
    public void meaningSelectionGradesFirstPickAndStoresTheWrongWord() {
        Activity a = pick(1);
        WordBean first = null;
        for (int q = 0; q < 4; q++) {
            assertEquals((q + 1) + "/4", text(a, R.id.progressText).toString());
            WordBean w = asked(text(a, R.id.wordText), WordBean::getExample);
            Button[] b = choices(a, w.getMeaning(), R.id.button1, R.id.button2, R.id.button3, R.id.button4);
            if (q == 0) {
                first = w;
                // The second tap on the same wrong button must leave the wrong count at 1.
                b[1].performClick();
                assertEquals("X", text(a, R.id.resultMark).toString());
                b[1].performClick();
                assertEquals("1", text(a, R.id.wrongCountText).toString());
            }
            // After a wrong first pick, tapping the right answer still shows X, because only the
            // first pick is graded.
            b[0].performClick();
            assertEquals(q == 0 ? "X" : "O", text(a, R.id.resultMark).toString());
            if (q == 0) {
                a.findViewById(R.id.imageButton3).performClick();
                assertEquals(1, BookmarkStore.listBookmarks(ctx).size());
            }
            // The correct count trails q by one: question 0 was wrong, so after question q it
            // reads q.
            assertEquals(String.valueOf(q), text(a, R.id.correctCountText).toString());
            // No result screen may start before the fourth question's next tap.
            if (q < 3) assertNull(shadowOf(a).getNextStartedActivity());
            a.findViewById(R.id.nextButton).performClick();
        }
        assertResult(a, 1, 3, 1);
        assertEquals(first.getId(), wrongWord().getWord().getId());
    }

    @Test
    public void meaningSelectionOffersChoicesWhenFewOtherMeaningsAreLeft() {
        // Giving word 1 the meaning of word 0 leaves fewer distinct meanings, so choices() is not
        // used, as it needs four distinct buttons.
        chapter.get(1).setMeaning(chapter.get(0).getMeaning());
        WordListCache.store(ctx, 1, new ArrayList<>(chapter));
        Activity a = pick(1);
        for (int q = 0; q < 4; q++) {
            String meaning = asked(text(a, R.id.wordText), WordBean::getExample).getMeaning();
            for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.button4}) {
                // Taps every button showing the meaning; the mark below shows that the question
                // still got a right answer to pick.
                if (text(a, id).toString().equals(meaning)) a.findViewById(id).performClick();
            }
            assertEquals("O", text(a, R.id.resultMark).toString());
            a.findViewById(R.id.nextButton).performClick();
        }
        assertResult(a, 1, 4, 0);
    }

    @Test
    public void wordSelectionPerfectRunPlaysTheSoundAndUnlocksTheChapter() {
        // Cast to reach the quiz's soundPool so the shadow can mark the touch sound as loaded;
        // without the load notice the sound is not counted as played.
        TestWordSelection a = (TestWordSelection) pick(2);
        ShadowSoundPool pool = shadowOf(a.soundPool);
        pool.notifyResourceLoaded(R.raw.touch12, true);
        for (int q = 0; q < 4; q++) {
            WordBean w = asked(text(a, R.id.wo_example_view), WordBean::getExample);
            choices(a, w.getWord(), R.id.wo_test_bo_ans1_view, R.id.wo_test_bo_ans2_view,
                    R.id.wo_test_bo_ans3_view, R.id.wo_test_bo_ans4_view)[0].performClick();
            assertEquals("O", text(a, R.id.tv_feedback).toString());
            a.findViewById(R.id.wo_nextbtn).performClick();
        }
        assertTrue(pool.wasResourcePlayed(R.raw.touch12));
        assertResult(a, 2, 4, 0);
        assertTrue(WrongWordStore.getWrongWords(ctx).isEmpty());
    }

    /** Types answers; a wrong one moves on too, and Enter after the button does not grade again. */
    private void typeAnswers(Activity a, int exampleId, int inputId, int submitId, int markId, int nextId,
            Function<WordBean, String> shownField, Function<WordBean, String> answerField) {
        for (int q = 0; q < 4; q++) {
            WordBean w = asked(text(a, exampleId), shownField);
            EditText input = a.findViewById(inputId);
            // The first question gets text that is not the answer, so it is marked X; the others
            // get the expected answer.
            input.setText(q == 0 ? "不对" : answerField.apply(w));
            a.findViewById(submitId).performClick();
            // Enter after the button must not grade again; assertResult's counts of 3 and 1 out of
            // 4 would break if it did.
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals(q == 0 ? "X" : "O", text(a, markId).toString());
            a.findViewById(nextId).performClick();
        }
    }

    @Test
    public void wordWritingGradesTypedWords() {
        Activity a = pick(3);
        typeAnswers(a, R.id.testWordWritingExampleTV, R.id.testWordWritingAnswerET, R.id.testWordWritingResultBTN,
                R.id.testWordWritingReultTV, R.id.testWordWritingNextBTN, WordBean::getExample, WordBean::getWord);
        assertResult(a, 3, 3, 1);
        // The word typed wrong at question 0 is stored with getCorrect() of 1.
        assertEquals(1, wrongWord().getCorrect());
    }

    @Test
    public void wordSpeakingTakesThePickedRecognizerResult() {
        Activity a = pick(4);
        WordBean w = asked(text(a, R.id.wo_example_view), WordBean::getExample);
        a.findViewById(R.id.wo_btn_speech).performClick();
        // The speech button must launch recognition for a result, asking for Chinese.
        IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals("zh", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> heard = new ArrayList<>();
        heard.add("不对");
        heard.add(w.getWord());
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        GridView candidates = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.grid_view);
        // Position 1 is the real word in the heard list, so picking it proves the chosen
        // candidate, not the first one, fills the input.
        candidates.performItemClick(null, 1, 1);
        // Runs work posted to the main looper so the pick reaches edit_voice before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(w.getWord(), text(a, R.id.edit_voice).toString());
        a.findViewById(R.id.btn_enter).performClick();
        assertEquals("O", text(a, R.id.tv_feedback).toString());
        a.findViewById(R.id.wo_nextbtn).performClick();
        for (int q = 1; q < 4; q++) {
            EditText input = a.findViewById(R.id.edit_voice);
            // After the recognizer round, question 1 is typed wrong and 2 and 3 right, giving 3
            // right and 1 wrong.
            input.setText(q == 1 ? "不对" : asked(text(a, R.id.wo_example_view), WordBean::getExample).getWord());
            a.findViewById(R.id.btn_enter).performClick();
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            a.findViewById(R.id.wo_nextbtn).performClick();
        }
        assertResult(a, 4, 3, 1);
    }

    @Test
    public void sentenceCompletionGradesTheArrangedCharacters() {
        Activity a = pick(5);
        for (int q = 0; q < 4; q++) {
            assertEquals((q + 1) + "/4", text(a, R.id.test_sentence_completion_n_tv_number).toString());
            // Reversing the characters on question 0 arranges the sentence wrongly, so it is
            // marked X.
            arrange(a, q == 0);
            // Taking a piece out and putting it back must not change the X already given.
            if (q == 0) takeOutAndPutBackAPiece(a);
            assertEquals(q == 0 ? "X" : "O", text(a, R.id.test_sentence_completion_n_mark).toString());
            a.findViewById(R.id.common_next_n_ib).performClick();
        }
        assertResult(a, 5, 3, 1);
    }

    /** Taps the grid's characters in the example's order, or reversed. */
    private void arrange(Activity a, boolean reversed) {
        WordBean w = asked(text(a, R.id.test_sentence_completion_n_tv_translation), WordBean::getTranslation);
        // Only bare characters are tapped: brackets, punctuation and whitespace are removed, so
        // "我[们]好。" gives "我们好".
        String chars = w.getExample().replaceAll("[\\[\\]\\p{P}\\s]", "");
        if (reversed) chars = new StringBuilder(chars).reverse().toString();
        GridView grid = a.findViewById(R.id.test_sentence_completion_n_grid);
        // The cell views are fetched once, so the clickable checks below read the same objects
        // that were tapped.
        List<TextView> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            cells.add((TextView) grid.getAdapter().getView(i, null, grid));
        }
        for (char c : chars.toCharArray()) {
            for (TextView cell : cells) {
                // Takes the first clickable cell with that character; a repeated character
                // therefore needs another cell that is still clickable.
                if (cell.isClickable() && cell.getText().toString().equals(String.valueOf(c))) {
                    cell.performClick();
                    break;
                }
            }
        }
    }

    /** Taps a piece of the marked answer (as LinkMovementMethod does: selects its span, clicks it), then picks it again. */
    private void takeOutAndPutBackAPiece(Activity a) {
        TextView answer = a.findViewById(R.id.test_sentence_completion_n_tv_answer);
        Spannable text = (Spannable) answer.getText();
        ClickableSpan piece = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // Mirrors a touch through LinkMovementMethod, which selects the span's range before its
        // onClick runs.
        Selection.setSelection(text, text.getSpanStart(piece), text.getSpanEnd(piece));
        piece.onClick(answer);
        GridView grid = a.findViewById(R.id.test_sentence_completion_n_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
            // Taps every clickable cell, putting the removed piece back and finishing the answer
            // again.
            if (cell.isClickable()) cell.performClick();
        }
    }

    @Test
    public void bookmarkQuizAsksTheBookmarksAndSavesNoProgress() {
        // One bookmark, so the bookmark quiz has a single question.
        BookmarkStore.add(ctx, 1, 3);
        // List type 2 with kind 5 opens the bookmark sentence-completion quiz directly, without a
        // chapter list.
        Activity a = start(tapKind(2, 5));
        assertEquals("1/1", text(a, R.id.test_sentence_completion_n_tv_number).toString());
        arrange(a, false);
        a.findViewById(R.id.common_next_n_ib).performClick();
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("countO", -1));
        // A bookmark run records no day for kind 5.
        assertTrue(new ChapterDao(ctx).getDayList(1, 5).isEmpty());
    }

    @Test
    public void reviewQuizOfAWrongWordSavesNoChapterProgress() {
        ReviewStore.recordWrong(ctx, 1, 3);
        // List type 4 with kind 1 asks the recorded wrong word as a meaning-selection question.
        Activity a = start(tapKind(4, 1));
        WordBean w = asked(text(a, R.id.wordText), WordBean::getExample);
        choices(a, w.getMeaning(), R.id.button1, R.id.button2, R.id.button3, R.id.button4)[0].performClick();
        a.findViewById(R.id.nextButton).performClick();
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("countO", -1));
        assertTrue(new ChapterDao(ctx).getDayList(1, 1).isEmpty());
    }

    @Test
    public void wordListeningSpeaksTheWordAndGradesWhatIsTyped() {
        Activity a = pick(7);
        // Opening the quiz starts a service asked to speak, with type "tts".
        Intent spoken = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("tts", spoken.getStringExtra("type"));
        // The meaning is hidden until its button is tapped, and typeAnswers reads it to find the
        // asked word.
        a.findViewById(R.id.btnMeaningLg).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtMeaningLg).getVisibility());
        typeAnswers(a, R.id.txtMeaningLg, R.id.txtAnswer, R.id.txtButtonLg, R.id.txtOX, R.id.ButtonNext,
                WordBean::getMeaning, WordBean::getWord);
        assertResult(a, 7, 3, 1);
        assertEquals(R.anim.slide_up_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void sentenceListeningGradesTheTypedExample() {
        Activity a = pick(8);
        typeAnswers(a, R.id.txtMeaningLg, R.id.txtAnswer, R.id.txtButtonLg, R.id.txtOX, R.id.ButtonNext,
                WordBean::getTranslation, w -> w.getExample().replaceAll("[\\[\\]]", ""));
        assertResult(a, 8, 3, 1);
        // The mark's colour reflects the last answer, which was right.
        assertEquals(ctx.getColor(R.color.correct), ((TextView) a.findViewById(R.id.txtOX)).getCurrentTextColor());
        assertEquals(R.anim.slide_up_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
    }
}
