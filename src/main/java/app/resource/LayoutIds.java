package app.resource;

/**
 * Layout id that must match the packaged resource table entry.
 */
public final class LayoutIds {
  public static final int layoutMain = 2131099812;
}
