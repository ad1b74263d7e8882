package app.view;

/**
 * View id that must match the packaged resource table entry.
 */
public final class ViewIds {
  public static final int buttonView = 2131362807;
}
