/*
 * Checks both ways to get a binding. After inflate, its fields must be the very views found by id
 * in its root. bind on a hand-built root that lacks one view must fail.
 */
package app.ui.binding;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.mirefen.voca.unlock.chinese.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ChapterViewBinding inflates the chapter layout and binds its two text views. */
@RunWith(RobolectricTestRunner.class)
public class ChapterViewBindingTest {

    @Test
    public void inflatesAndBindsBothTextViews_aRootWithoutSubtitleTextThrowsNamingIt() {
        Context context = RuntimeEnvironment.getApplication();
        ChapterViewBinding binding = ChapterViewBinding.inflate(LayoutInflater.from(context));
        // assertSame checks identity, so each field must be that view object from the inflated
        // tree.
        assertSame(binding.getRoot().findViewById(R.id.titleText), binding.titleView);
        assertSame(binding.getRoot().findViewById(R.id.subtitleText), binding.subtitleView);

        ConstraintLayout root = new ConstraintLayout(context);
        TextView title = new TextView(context);
        title.setId(R.id.titleText);
        root.addView(title);
        // The root holds only titleText, so bind fails on subtitleText. The message must end with
        // that view's resource name, which says which view was missing.
        NullPointerException e = assertThrows(NullPointerException.class, () -> ChapterViewBinding.bind(root));
        assertTrue(e.getMessage(), e.getMessage().endsWith("id/subtitleText"));
    }
}
