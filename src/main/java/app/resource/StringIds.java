/*
 * Holds two int constants, named for a message and a title string.
 */
package app.resource;

public final class StringIds {
  public static final int messageString = 2131820723;
  public static final int titleString = 2131820722;
}
