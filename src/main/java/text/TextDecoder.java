package text;

import android.content.Context;

/**
 * Pass-through: this class decodes nothing. decode returns its input unchanged, and the app's
 * data is stored as plain text.
 */
public class TextDecoder {

    /**
     * The Context is not used, and a null text comes back as null.
     */
    public static String decode(Context context, String text) {
        return text;
    }
}
