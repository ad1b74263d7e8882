package util;

/** An example sentence as the plain answer of the sentence-completion quiz. */
public final class ExampleCleaner {

    private ExampleCleaner() {
    }

    /** Tags, brackets and U+2500 segment marks dropped, the bracketed words kept; null gives "". */
    public static String clean(String example) {
        if (example == null) return "";
        // Unlike TimeUtil.formatExample, this drops the U+2500 marks instead of making them
        // spaces. An unclosed "<" is left in the text.
        return example.replaceAll("<[^>]*>", "").replace("[", "").replace("]", "").replace("\u2500", "").trim();
    }
}
