package app.util;

import java.text.Normalizer;
import java.util.Locale;

/** One written form for comparing answers: composed accents (ǎ typed as a + ˇ equals ǎ), lower case. */
public final class PinyinFormat {

    private PinyinFormat() {
    }

    public static String format(String text) {
        if (text == null) return null;
        // Locale.ROOT keeps lower-casing independent of the device language. Null in gives null
        // out.
        return Normalizer.normalize(text, Normalizer.Form.NFC).toLowerCase(Locale.ROOT);
    }
}
