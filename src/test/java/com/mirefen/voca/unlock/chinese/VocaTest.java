/*
 * Launches Voca in three states: words stored, nothing stored, and started with the notification
 * extra. Robolectric's shadow reads back the activity Voca started next. Each case fixes the next
 * screen or, with words present, the menu's shape and its test button.
 */
package com.mirefen.voca.unlock.chinese;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import com.google.gson.Gson;
import com.mirefen.voca.unlock.chinese.act.settings.CourseLanguageActivity;
import com.mirefen.voca.unlock.chinese.act.settings.Settings;
import com.mirefen.voca.unlock.chinese.act.test.TestList;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import store.WordListCache;

/** The start: Voca routes to the language choice, to Settings, or shows its menu. */
@RunWith(RobolectricTestRunner.class)
public class VocaTest {

    @Test
    public void withWordsShowsTheMenuAndOpensAScreen() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // The bundled English word list is stored as course 1, so Voca finds words and builds its
        // menu instead of routing away.
        WordJSON words = new Gson().fromJson(new InputStreamReader(
                ctx.getAssets().open("json/en/getWordList1.json"), "UTF-8"), WordJSON.class);
        WordListCache.store(ctx, 1, words.getWord_list());
        Voca voca = Robolectric.buildActivity(Voca.class).setup().get();
        // The menu is the first child of the content view's first child. It must hold eight views,
        // and the second is the button labelled R.string.title_test.
        ViewGroup menu = (ViewGroup) ((ViewGroup) voca.findViewById(android.R.id.content)).getChildAt(0);
        menu = (ViewGroup) menu.getChildAt(0);
        assertEquals(8, menu.getChildCount());
        Button test = (Button) menu.getChildAt(1);
        assertEquals(voca.getString(R.string.title_test), test.getText().toString());
        // Clicking that button must start TestList.
        test.performClick();
        assertEquals(TestList.class.getName(), shadowOf(voca).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutWordsOpensTheLanguageChoice() {
        // No words are stored here, so Voca must start the language choice.
        Voca voca = Robolectric.buildActivity(Voca.class).setup().get();
        assertEquals(CourseLanguageActivity.class.getName(),
                shadowOf(voca).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromTheLockNotificationOpensSettings() {
        // Here too no words are stored, yet the "notification" extra alone makes Settings the next
        // screen instead of the language choice.
        Voca voca = Robolectric.buildActivity(Voca.class, new Intent().putExtra("notification", true)).setup().get();
        assertEquals(Settings.class.getName(), shadowOf(voca).getNextStartedActivity().getComponent().getClassName());
    }
}
