/*
 * Gathers three view ids from the generated R class under shorter names for reuse.
 */
package app.viewids;

import com.mirefen.voca.unlock.chinese.R;

public final class ResourceIds {
    public static final int titleViewId = R.id.textViewTitle;
    public static final int progressViewId = R.id.textProgress;
    public static final int buttonViewId = R.id.pauseBtn;
}
