package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

import app.device.ScreenSize;

/** The screen's orientation, and its size for scaling icons. */
public final class Orientation {

    private Orientation() {
    }

    /** Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE. */
    public static int getOrientation(Resources resources) {
        // This can also be ORIENTATION_UNDEFINED.
        return resources.getConfiguration().orientation;
    }

    /** The short side in pixels (the width in portrait). */
    public static int getScreenSize(Context context, WindowManager wm) {
        // The short side whatever the rotation, so icons scale the same either way.
        return ScreenSize.of(wm).getShortSide();
    }
}
