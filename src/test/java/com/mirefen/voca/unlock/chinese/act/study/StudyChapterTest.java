/*
 * Studies chapter 2 of a sample course opened through the course list helpers. The first test
 * checks that the meaning shows after a touch and the hint shows a picture. It also checks that
 * the test button and a stored chapter record appear only after scrolling down the list. The
 * second test checks that tapping a word or an example starts Mp3Service with a speech file, at
 * most once a second. It also checks that the service plays the clip at the stored speed, unloads
 * it from a shadowed SoundPool, and only shows a toast at volume 0. The third checks that
 * bookmarks are kept per course and word and are shown by StudyStarWord.
 */
package com.mirefen.voca.unlock.chinese.act.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import bookmark.BookmarkStore;
import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.course.CourseJobsTest;
import com.mirefen.voca.unlock.chinese.act.service.Mp3Service;
import com.mirefen.voca.unlock.chinese.act.test.TestList;
import data.repo.CourseRepo;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import prefs.PrefsStore;

/** Jobs 5-7: study a chapter, hear a word through Mp3Service, bookmark a word. */
@RunWith(RobolectricTestRunner.class)
public class StudyChapterTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Starts sample course 2 (English) through the course list and PopupCourse, as a user does. */
    private void loadCourse() {
        // Stores the course through the same steps the course screen test takes.
        CourseJobsTest.pressStart(CourseJobsTest.tapCourse(1));
    }

    /** Opens chapter 2 ("Colours") as the chapter list does. */
    private StudyChapter openChapter() {
        loadCourse();
        // The extras are those the chapter list passes: the chapter id and its title.
        Intent intent = new Intent(ctx, StudyChapter.class).putExtra("chapterId", 2).putExtra("chapter", "Colours");
        return Robolectric.buildActivity(StudyChapter.class, intent).setup().get();
    }

    private static View row(StudyChapter screen, int position) {
        RecyclerView list = screen.findViewById(R.id.words);
        // Works only for rows the list has laid out; the first rows are laid out during setup.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View view) {
        // Sends a down and an up event at the same instant instead of calling performClick, so the
        // view's touch handling runs.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void studyRevealsAndFinishesTheChapterOnlyAtItsLastWord() {
        StudyChapter screen = openChapter();
        View first = row(screen, 0);
        // The first row is 红色, and opening stores WORD_ID 5, the same word id the bookmark test
        // below finds for that row.
        assertEquals("红色", ((Button) first.findViewById(R.id.word_title)).getText().toString());
        assertEquals(5, PrefsStore.getInt(ctx, "WORD_ID", 0));
        Button meaning = first.findViewById(R.id.meaning);
        // The meaning stays masked until touched; the touch then shows the English gloss.
        assertEquals("  ?", meaning.getText().toString());
        tap(meaning);
        assertTrue(meaning.getText().toString().contains("red"));

        // The hint puts the picture button inside image_layout with a decoded bitmap.
        first.findViewById(R.id.hintButton).performClick();
        RelativeLayout image = first.findViewById(R.id.image_layout);
        ImageButton picture = first.findViewById(R.id.imageButton1);
        assertEquals(image, picture.getParent());
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);

        LinearLayout testButtons = screen.findViewById(R.id.test_button_container);
        // Before the scroll there is no test button and no chapter record.
        assertEquals(0, testButtons.getChildCount());
        assertTrue(CourseRepo.loadChapters(ctx, 2, 0).isEmpty());

        RecyclerView list = screen.findViewById(R.id.words);
        // Scrolling to position 3 and idling the looper lets the scroll callbacks run. Only then
        // does the test button appear and a chapter record with position 2 get stored.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, testButtons.getChildCount());
        assertEquals(2, CourseRepo.loadChapters(ctx, 2, 0).get(0).getPosition());

        // The test button starts TestList with type 3 for this chapter id.
        screen.findViewById(R.id.test_button).performClick();
        Intent test = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestList.class.getName(), test.getComponent().getClassName());
        assertEquals(3, test.getIntExtra("type", 0));
        assertEquals(2, test.getIntExtra("chapterId", 0));
    }

    /** Robolectric's SoundPool, also keeping the clips the pool still holds. */
    @Implements(SoundPool.class)
    public static class HeldClips extends ShadowSoundPool {
        /**
         * Static, so the test reads it without reaching the shadow instance Robolectric creates
         * for the pool.
         */
        static final Set<Integer> held = new HashSet<>();

        @Implementation
        protected int load(String path, int priority) {
            // Robolectric's load assigns the id, which is recorded as held before it is returned.
            int id = super.load(path, priority);
            held.add(id);
            return id;
        }

        @Implementation
        protected boolean unload(int soundId) {
            // Does not call Robolectric's unload. It only reports whether the id was held, which
            // is false for an unknown or already unloaded id.
            return held.remove(soundId);
        }
    }

    @Test
    @Config(shadows = HeldClips.class)
    public void aTapPlaysTheWordAtTheStoredSpeedOnceASecond() throws Exception {
        StudyChapter screen = openChapter();
        View word = row(screen, 0).findViewById(R.id.word_title);
        // Tapping the word starts Mp3Service with the path of an existing speech file and type
        // tts.
        word.performClick();
        Intent speak = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Mp3Service.class.getName(), speak.getComponent().getClassName());
        String path = speak.getStringExtra("path");
        assertTrue(path, new File(path).isFile());
        assertEquals("tts", speak.getStringExtra("type"));

        row(screen, 0).findViewById(R.id.example).performClick();
        // A second tap within a second of the first starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Thread.sleep(1001); // the speech throttle goes by the wall clock
        row(screen, 0).findViewById(R.id.example).performClick();
        assertTrue(new File(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("path")).isFile());

        // Speed and volume are stored before the service is built, and it is built with the same
        // intent the screen sent.
        PrefsStore.putFloat(ctx, "TTS_SPEED", 0.8f);
        PrefsStore.putInt(ctx, "VOLUME", 5);
        ServiceController<Mp3Service> player = Robolectric.buildService(Mp3Service.class, speak).create().startCommand(0, 1);
        // The service's pool is read from its private soundPool field to reach its shadow.
        SoundPool pool = ReflectionHelpers.getField(player.get(), "soundPool");
        // Reporting the load as finished is what makes the service play the clip, and the playback
        // rate must equal the stored 0.8.
        shadowOf(pool).notifyPathLoaded(path, true);
        assertTrue(shadowOf(pool).wasPathPlayed(path));
        assertEquals(0.8f, shadowOf(pool).getPathPlaybacks(path).get(0).rate, 0.001f);
        assertTrue(HeldClips.held.isEmpty());  // the played clip does not stay in the pool

        // A fresh service with volume 0 shows the volume message as a toast.
        PrefsStore.putInt(ctx, "VOLUME", 0);
        Robolectric.buildService(Mp3Service.class, speak).create().startCommand(0, 2);
        assertEquals(ctx.getString(R.string.service_mp3_volume_0), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBookmarkIsStoredPerCourseAndWordAndListedWithTheBookmarks() {
        StudyChapter screen = openChapter();
        ImageButton star = row(screen, 0).findViewById(R.id.favorite_button);
        // The star stores the bookmark under course 2 and word 5, not under course 1, and
        // StudyStarWord then lists one word. A second tap removes it.
        star.performClick();
        assertTrue(BookmarkStore.isBookmarked(ctx, 2, 5));
        assertFalse(BookmarkStore.isBookmarked(ctx, 1, 5));
        StudyStarWord starred = Robolectric.buildActivity(StudyStarWord.class).setup().get();
        assertEquals(1, ((RecyclerView) starred.findViewById(R.id.recycler_words)).getAdapter().getItemCount());
        star.performClick();
        assertFalse(BookmarkStore.isBookmarked(ctx, 2, 5));
    }
}
