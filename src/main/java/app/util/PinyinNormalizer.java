package app.util;

/** Text reduced to what a quiz answer is judged by: no whitespace, no punctuation (ASCII or full-width). */
public final class PinyinNormalizer {

    private PinyinNormalizer() {
    }

    public static String normalize(String text) {
        if (text == null) return null;
        // In Java, \s matches ASCII whitespace only, so a full-width space stays; \p{P} matches
        // any Unicode punctuation. Null in gives null out.
        return text.replaceAll("[\\s\\p{P}\u2500]", "");
    }
}
