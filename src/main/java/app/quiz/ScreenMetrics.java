package app.quiz;

import android.content.Context;
import android.view.WindowManager;

import app.device.ScreenSize;

/** The screen size ChartHtml scales the result chart by. */
public final class ScreenMetrics {

    private ScreenMetrics() {
    }

    /**
     * The real screen size, including the system bars, as ScreenSize.of reports it.
     */
    public static ScreenSize getScreenSize(Context context, WindowManager wm) {
        return ScreenSize.of(wm);
    }
}
