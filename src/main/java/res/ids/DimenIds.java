/*
 * Fixed integer resource identifiers for three dimension sizes.
 */
package res.ids;

public final class DimenIds {

    public static final int dimenSmall = 2131165520;
    public static final int dimenMedium = 2131165521;
    public static final int dimenLarge = 2131165522;
}
