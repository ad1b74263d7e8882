package com.mirefen.voca.unlock.chinese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host: launches the activity the manifest names for the
 * launcher intent, follows the screen it hands on to, and prints that screen's title and buttons
 * (the rows of a list to tap count as buttons).
 * Not part of the ordinary test run (its name matches no test pattern); the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // An app with no launcher activity fails here on get(0). Otherwise the first match is
        // used.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // setClassName fills the component that getComponent reads below.
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Screens that finish while starting another are passed over. A screen that starts one but
        // stays open is the one printed.
        while (screen.isFinishing() && next != null) {
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Screen: " + screen.getTitle());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views and all their children are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        // A button or a list row prints as one bracketed line of all its texts, and its children
        // are not visited again.
        if (view instanceof Button || view.getParent() instanceof RecyclerView || view.getParent() instanceof AdapterView) {
            System.out.println("[" + texts(view).trim() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static String texts(View view) {
        // Button extends TextView, so a button's own text is returned and its subviews are not
        // searched.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        String all = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }
}
