/*
 * Tests the A-Z word list of sample course 2, which has eight words. It covers sorting by pinyin,
 * the letter grid that jumps to a word, and search by word or meaning with a progress dialog. It
 * also covers cancelling that search on leaving, the word popup with its picture, bookmark and
 * speech, and the web search popup with back navigation. Each test opens the list afresh with
 * AsyncTask work run inline, so a search finishes once the main looper is idled. The word grid is
 * read through its adapter, whose cells are TextViews.
 */
package com.mirefen.voca.unlock.chinese.act.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import app.study.IndexItem;
import bookmark.BookmarkStore;
import com.google.gson.Gson;
import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.popup.PopupSearch;
import com.mirefen.voca.unlock.chinese.act.popup.PopupWord;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import prefs.PrefsStore;
import store.WordListCache;
import util.AssetReader;

/** Jobs 9-11: all words A-Z with the letter grid and the search, the word popup and the web search. */
@RunWith(RobolectricTestRunner.class)
public class StudyWordListTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Kept so the leaving test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<StudyWordList> controller;
    private StudyWordList screen;
    private GridView words;

    /** Stores sample course 2 as PopupCourse does, makes it current and opens the word list. */
    @Before
    public void openWordList() {
        String json = AssetReader.readText(ctx, "json/en/getWordList2.json");
        WordListCache.store(ctx, 2, new Gson().fromJson(json, WordJSON.class).getWord_list());
        PrefsStore.putInt(ctx, "COURSE", 2);
        // Runs AsyncTask background work on the calling thread; results are still posted to the
        // main looper, which is idled next.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(StudyWordList.class).setup();
        screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        words = screen.findViewById(R.id.grid_unit);
    }

    private String wordAt(int position) {
        // Builds a fresh cell from the adapter, so it reflects the current list even for rows off
        // screen.
        return ((TextView) words.getAdapter().getView(position, null, words)).getText().toString();
    }

    private void search(String query) {
        ((EditText) screen.findViewById(R.id.input_word_search)).setText(query);
        // The search runs only on the button, and idling delivers its result.
        screen.findViewById(R.id.button_sort_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wordsAreSortedByPinyinAndTheLetterGridJumps() {
        assertEquals(8, words.getAdapter().getCount());
        assertTrue(wordAt(0).startsWith("茶"));       // chá
        assertTrue(wordAt(7).startsWith("水"));       // shuǐ
        GridView letters = screen.findViewById(R.id.grid_word);
        // Initials c h h l l m p s: each letter up to a word's initial is headed at that word.
        StringBuilder headings = new StringBuilder();
        for (int i = 0; i < letters.getAdapter().getCount(); i++) {
            IndexItem item = (IndexItem) letters.getAdapter().getItem(i);
            headings.append(item.getTitle()).append(item.getPosition());
        }
        assertEquals("A0B0C0D1E1F1G1H1I3J3K3L3M5N6O6P6Q7R7S7", headings.toString());
        int last = letters.getAdapter().getCount() - 1;
        IndexItem letter = (IndexItem) letters.getAdapter().getItem(last);
        // Tapping the last letter, S, selects its word at position 7 in the word grid.
        letters.performItemClick(letters.getAdapter().getView(last, null, letters), last, last);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(letter.getPosition(), words.getSelectedItemPosition());
    }

    @Test
    public void searchFiltersByWordOrMeaningAndALetterTapOrAnEmptyQueryShowsAll() {
        search("blue");
        // Blue matches one word by its meaning.
        assertEquals(1, words.getAdapter().getCount());
        assertTrue(wordAt(0).startsWith("蓝色"));
        GridView letters = screen.findViewById(R.id.grid_word);
        // A letter tap clears the filter and selects the first word under that letter.
        letters.performItemClick(letters.getAdapter().getView(11, null, letters), 11, 11);   // L
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, words.getAdapter().getCount());
        assertTrue(wordAt(words.getSelectedItemPosition()).startsWith("蓝色"));   // lán sè, L's first word
        // A search by the Chinese character itself also matches.
        search("绿");
        assertTrue(wordAt(0).startsWith("绿色"));
        search("");
        assertEquals(8, words.getAdapter().getCount());
    }

    @Test
    public void leavingWhileASearchLoadsCancelsItAndClosesItsDialog() {
        ((EditText) screen.findViewById(R.id.input_word_search)).setText("blue");
        // The search is started, but its result is not delivered before the activity is destroyed.
        screen.findViewById(R.id.button_sort_search).performClick();
        controller.pause().stop().destroy();
        // Destroying dismisses the progress dialog. Idling afterwards still leaves all eight
        // words, so the cancelled search's result is never applied.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, words.getAdapter().getCount());
    }

    @Test
    public void aTapOpensTheWordPopupWithItsBookmarkAndPicture() {
        search("red");
        // A tap on the filtered cell starts PopupWord, which is then built from that intent.
        words.getAdapter().getView(0, null, words).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PopupWord.class.getName(), intent.getComponent().getClassName());
        PopupWord popup = Robolectric.buildActivity(PopupWord.class, intent).setup().get();

        assertEquals("红色", ((Button) popup.findViewById(R.id.wordButton)).getText().toString());
        // Tapping the placeholder loads the picture as a bitmap. The star then bookmarks course 2
        // word 5, and the word button starts speech of type tts.
        popup.findViewById(R.id.imagePlaceholder).performClick();
        assertTrue(((ImageButton) popup.findViewById(R.id.imageToggleButton)).getDrawable() instanceof BitmapDrawable);
        popup.findViewById(R.id.favoriteButton).performClick();
        assertTrue(BookmarkStore.isBookmarked(ctx, 2, 5));
        popup.findViewById(R.id.wordButton).performClick();
        assertEquals("tts", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("type"));
    }

    @Test
    public void aLongPressSearchesTheWebAndBackWalksItsHistory() {
        View cell = words.getAdapter().getView(0, null, words);
        cell.performLongClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PopupSearch.class.getName(), intent.getComponent().getClassName());
        ActivityController<PopupSearch> controller = Robolectric.buildActivity(PopupSearch.class, intent).setup();
        WebView web = controller.get().findViewById(R.id.webview);
        // The URL is the search_url string formatted with the Uri-encoded first word, 茶.
        assertEquals(ctx.getString(R.string.search_url, Uri.encode("茶")), shadowOf(web).getLastLoadedUrl());

        // With history, back calls goBack once and keeps the popup open; without it, back finishes
        // the popup.
        shadowOf(web).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(controller.get().isFinishing());
        shadowOf(web).setCanGoBack(false);
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(controller.get().isFinishing());
    }
}
