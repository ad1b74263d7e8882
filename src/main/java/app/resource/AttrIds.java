/*
 * Groups three named int constants, fixed at compile time, for use by other code.
 */
package app.resource;

public final class AttrIds {
  public static final int attrOne = 2130968980;
  public static final int attrThree = 2130968982;
  public static final int attrTwo = 2130968981;
}
