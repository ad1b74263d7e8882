/*
 * Checks the chapter list of the current course and what the screen asks for on opening. The first
 * test stores course 1 with chapter 1 marked studied and checks the two rows: the finished one
 * drawn in off white, the open one in the primary colour. It also checks that tapping a title
 * starts StudyChapter with the chapter's id and name. The other tests check the overlay permission
 * dialog and the notification permission request. They also check that the lock screen work named
 * unlock is enqueued only once notifications are granted: either on the grant result, or at once
 * when the permission is already held.
 */
package com.mirefen.voca.unlock.chinese.act.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import app.wordlist.ProgressSaver;
import com.google.gson.Gson;
import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;
import lockscreen.FreshWorkManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import prefs.PrefsStore;
import store.WordListCache;
import util.AssetReader;

/** Job 4: the chapter list of the current course, and the permission asks made once it shows. */
@RunWith(RobolectricTestRunner.class)
public class StudyChapterListTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() throws Exception {
        // Runs before every test so the WorkManager checks begin from the same state.
        FreshWorkManager.reset();
    }

    /** Stores a sample course as PopupCourse does and makes it the current one. */
    private void loadCourse(int courseId) {
        // Reads the sample word list for the given course id from assets, caches it under that id
        // and makes that course current.
        String json = AssetReader.readText(ctx, "json/en/getWordList" + courseId + ".json");
        WordListCache.store(ctx, courseId, new Gson().fromJson(json, WordJSON.class).getWord_list());
        PrefsStore.putInt(ctx, "COURSE", courseId);
    }

    private View row(StudyChapterList screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Relies on the activity having laid out the list during setup; a row that is not bound
        // yet has no view holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsChaptersMarksFinishedOnesAndOpensOne() {
        loadCourse(1);
        // Chapter 1 is marked studied so the two rows differ in colour.
        ProgressSaver.markStudied(ctx, 1, 1);
        StudyChapterList screen = Robolectric.buildActivity(StudyChapterList.class).setup().get();

        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        TextView done = row(screen, 0).findViewById(R.id.title);
        assertEquals("Greetings", done.getText().toString());
        assertTrue(((TextView) row(screen, 0).findViewById(R.id.tv_pinyin)).getText().toString().contains("你好"));
        assertEquals(ctx.getColor(R.color.off_white), done.getCurrentTextColor());
        TextView open = row(screen, 1).findViewById(R.id.title);
        assertEquals(ctx.getColor(R.color.colorPrimary), open.getCurrentTextColor());

        // Tapping the open chapter starts StudyChapter with its id 2 and its title as extras.
        open.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(StudyChapter.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("chapterId", 0));
        assertEquals("People", started.getStringExtra("chapter"));
    }

    @Test
    public void asksForOverlayAndNotificationsThenSchedulesTheLockScreen() throws Exception {
        loadCourse(1);
        StudyChapterList screen = Robolectric.buildActivity(StudyChapterList.class).setup().get();

        AlertDialog overlay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.permission_message), shadowOf(overlay).getMessage().toString());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // This takes the permission request activity off the queue, so the next call returns the
        // overlay settings intent.
        shadowOf(screen).getNextStartedActivity(); // the system's permission ask
        // Accepting the overlay dialog starts the system overlay settings, and idling lets the
        // click's work run.
        overlay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());

        assertFalse(WorkManager.isInitialized());  // nothing scheduled before the grant
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The grant is recorded in the shadow before the result callback is called with the
        // request code and permission Robolectric logged. The callback and any later permission
        // check therefore agree that it is granted.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Exactly one unique work named unlock exists after the grant.
        assertEquals(1, WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("unlock").get().size());
    }

    @Test
    public void withNotificationsAllowedSchedulesTheLockScreenAtOnce() throws Exception {
        // Granted before the screen opens, so no grant result is needed and the work is enqueued
        // during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        loadCourse(1);
        Robolectric.buildActivity(StudyChapterList.class).setup();
        assertEquals(1, WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("unlock").get().size());
    }
}
