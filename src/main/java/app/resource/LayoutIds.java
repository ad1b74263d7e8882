/*
 * Pairs a layout value read from the generated R class with an int constant written out directly.
 */
package app.resource;

import com.mirefen.voca.unlock.chinese.R;

public final class LayoutIds {
  public static final int chapterView = R.layout.chapter_view;
  public static final int layoutMain = 2131099812;
}
