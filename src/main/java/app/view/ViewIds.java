/*
 * Names three int ids: two read from the generated R.id class and one written out as a number.
 */
package app.view;

import com.mirefen.voca.unlock.chinese.R;

public final class ViewIds {
  public static final int buttonView = 2131362807;
  public static final int subtitleText = R.id.subtitleText;
  public static final int titleText = R.id.titleText;
}
