package app.util;

import util.HtmlTemplate;

/** The result chart page's head, the same as every generated page's. */
public final class ChartTemplate {

    private ChartTemplate() {
    }

    /**
     * Delegates to HtmlTemplate, so a change to the shared head changes the chart page too.
     */
    public static String head() { return HtmlTemplate.getHead(); }
    public static String foot() { return HtmlTemplate.getTail(); }
}
