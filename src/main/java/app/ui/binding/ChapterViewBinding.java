/*
 * Binds the chapter layout to typed fields: the root, which doubles as the container, plus a title
 * and a subtitle TextView found by id. bind checks that both children exist and otherwise throws
 * naming the missing id; inflate builds the layout from LayoutIds.chapterView and passes it to
 * bind.
 */
package app.ui.binding;

import app.resource.LayoutIds;
import app.view.ViewIds;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ChapterViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout container;

    public final TextView titleView;

    public final TextView subtitleView;

    private ChapterViewBinding(
            ConstraintLayout rootView,
            ConstraintLayout container,
            TextView titleView,
            TextView subtitleView
    ) {
        this.rootView = rootView;
        this.container = container;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The root must itself be a ConstraintLayout or the cast throws. id is reassigned before each
     * lookup, so the exception names the view that was not found: titleText if the first lookup
     * fails, subtitleText if only the second does.
     */
    public static ChapterViewBinding bind(View rootView) {
        ConstraintLayout container = (ConstraintLayout) rootView;
        int id = ViewIds.titleText;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
            id = ViewIds.subtitleText;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView != null) {
                return new ChapterViewBinding(container, container, titleView, subtitleView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ChapterViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChapterViewBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated without attaching so the view is added at most once, by the addView below; with
        // attachToParent true, parent must be non-null.
        View rootView = inflater.inflate(LayoutIds.chapterView, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
