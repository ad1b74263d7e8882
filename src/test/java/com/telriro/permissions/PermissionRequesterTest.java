/*
 * Checks PermissionRequester on the notification permission. The action set through
 * setGrantedAction runs once when the user grants the permission, does not run when the user
 * denies it, and runs straight away, with no request shown, when the permission is already held.
 * Each check builds a fresh activity and feeds the captured request back to it as the system
 * would.
 */
package com.telriro.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import androidx.appcompat.app.AppCompatActivity;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The notification permission ask StudyChapterList makes before scheduling the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    private static final String PERMISSION = Manifest.permission.POST_NOTIFICATIONS;

    @Test
    public void grantedCallbackRunsOnlyWhenTheUserGrants() {
        // Both answers are tried in turn, each on a new activity and counter, so one pass leaves
        // nothing behind for the next.
        for (int answer : new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            AtomicInteger granted = new AtomicInteger();
            ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).create();
            AppCompatActivity activity = screen.get();
            // built during onCreate, as StudyChapterList's field is
            PermissionRequester requester = new PermissionRequester(activity, PERMISSION);
            screen.start().resume();
            requester.setGrantedAction(rq -> granted.incrementAndGet()).request();

            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertEquals(PERMISSION, asked.requestedPermissions[0]);
            // Robolectric records the request but never answers it. The result is delivered by
            // hand, using the captured request code and permission list, as the system's reply.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {answer});
            // Expected count: 1 after a grant, 0 after a denial.
            assertEquals(answer == PackageManager.PERMISSION_GRANTED ? 1 : 0, granted.get());
        }
    }

    @Test
    public void alreadyGrantedRunsTheCallbackWithoutAsking() {
        AtomicInteger granted = new AtomicInteger();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        // Granting on the application's shadow makes the permission check report it as held before
        // request() runs.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        new PermissionRequester(activity, PERMISSION).setGrantedAction(rq -> granted.incrementAndGet()).request();
        assertEquals(1, granted.get());
        // No permission request was recorded, so the callback came from the check alone.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
