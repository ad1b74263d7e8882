/*
 * Sorts a width and height into a long and a short side, so callers get the same values in
 * portrait and landscape. For example, 1080 x 1920 and 1920 x 1080 both give long 1920 and short
 * 1080.
 */
package app.device;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/** The screen's real size in pixels, by its long and short side. */
public final class ScreenSize {

    private final int longSide;
    private final int shortSide;

    public ScreenSize(int width, int height) {
        longSide = Math.max(width, height);
        shortSide = Math.min(width, height);
    }

    public static ScreenSize of(WindowManager wm) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display, including areas such as the navigation bar,
        // unlike getMetrics.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    public int getLongSide() {
        return longSide;
    }

    public int getShortSide() {
        return shortSide;
    }
}
