/*
 * Every getter returns one of three typefaces and ignores its Context argument. The named aliases
 * forward to the three role getters, so changing one role method changes every alias grouped under
 * it.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces, all system fonts (no font files ship). Three roles: text (labels, buttons,
 * meanings), word (Chinese words, examples, pinyin) and mark (the O/X result). The other names
 * are the ones the screens call; each is one of the three.
 */
public final class FontUtil {

    /**
     * Built once when the class loads and shared by every mark call; Typeface.create falls back to
     * the default family if sans-serif-light is not on the device.
     */
    private static final Typeface MARK = Typeface.create("sans-serif-light", Typeface.NORMAL);

    private FontUtil() {
    }

    public static Typeface getTextTypeface(Context context) {
        // A platform constant, so each call returns the same instance.
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getWordTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface getMarkTypeface(Context context) {
        return MARK;
    }

    /**
     * These nine aliases all resolve to the text role.
     */
    public static Typeface getTitleTypeface(Context context) { return getTextTypeface(context); }
    public static Typeface getFont(Context context) { return getTextTypeface(context); }
    public static Typeface getTypeface(Context context) { return getTextTypeface(context); }
    public static Typeface getTextFont(Context context) { return getTextTypeface(context); }
    public static Typeface getBoldFont(Context context) { return getTextTypeface(context); }
    public static Typeface getBoldTypeface(Context context) { return getTextTypeface(context); }
    public static Typeface getSansTypeface(Context context) { return getTextTypeface(context); }
    public static Typeface bold(Context context) { return getTextTypeface(context); }
    public static Typeface textTypeface(Context context) { return getTextTypeface(context); }

    /**
     * These seven aliases resolve to the word role, so getSerifTypeface also returns
     * Typeface.DEFAULT.
     */
    public static Typeface getWordFont(Context context) { return getWordTypeface(context); }
    public static Typeface getRegularFont(Context context) { return getWordTypeface(context); }
    public static Typeface getExampleFont(Context context) { return getWordTypeface(context); }
    public static Typeface getSerifTypeface(Context context) { return getWordTypeface(context); }
    public static Typeface getRegularTypeface(Context context) { return getWordTypeface(context); }
    public static Typeface regular(Context context) { return getWordTypeface(context); }
    public static Typeface exampleTypeface(Context context) { return getWordTypeface(context); }

    /**
     * These four aliases resolve to the mark role, getNumberFont included.
     */
    public static Typeface getNumberFont(Context context) { return getMarkTypeface(context); }
    public static Typeface getMarkFont(Context context) { return getMarkTypeface(context); }
    public static Typeface getLightTypeface(Context context) { return getMarkTypeface(context); }
    public static Typeface resultTypeface(Context context) { return getMarkTypeface(context); }
}
