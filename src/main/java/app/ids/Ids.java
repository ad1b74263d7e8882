/*
 * Holds a single integer resource identifier as a compile-time constant.
 */
package app.ids;

public final class Ids {
  public static final int resourceId = 2131362804;
}
