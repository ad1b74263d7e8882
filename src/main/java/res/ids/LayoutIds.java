/*
 * Fixed integer resource identifier for one layout.
 */
package res.ids;

public final class LayoutIds {

    public static final int layoutId = 2130969551;
}
