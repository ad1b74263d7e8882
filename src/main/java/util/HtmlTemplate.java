package util;

/** The start and end of the head of the app's generated HTML pages; the page adds its own links and styles between them. */
public final class HtmlTemplate {

    private HtmlTemplate() {
    }

    public static String getHead() {
        // The head is left open. getTail closes it, and the page's body follows that.
        return "<!DOCTYPE html><html><head><meta charset='utf-8'>";
    }

    public static String getTail() {
        return "</head>";
    }
}
