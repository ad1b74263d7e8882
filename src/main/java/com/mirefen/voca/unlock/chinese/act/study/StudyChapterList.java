/*
 * Shows the chapters of a course as a scrolling list and opens the chapter screen when a row's
 * title, pinyin or meaning text is tapped. Each row is colored by whether its chapter is done.
 * onCreate calls init, which sets context and builds the list through setupRecyclerView. onResume
 * compares the course's last studied chapter with the one stored at setup, rebuilds the list only
 * if it changed, and refreshes the rows either way. Each event received through onEvent may offer
 * an overlay-permission dialog and ask for notification permission, and BootScheduler is scheduled
 * once that permission is granted or is not needed. A ScrollListener tracks scroll direction and
 * reports it on each scroll-state change.
 */
package com.mirefen.voca.unlock.chinese.act.study;

import font.FontUtil;

import callback.CallbackEvent;
import callback.EventCallback;

import app.wordlist.ChapterList;
import app.wordlist.ProgressSaver;
import app.study.StudyItem;
import prefs.PrefsStore;
import data.repo.CourseRepo;
import lockscreen.BootScheduler;
import state.StudyState;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.voca.unlock.chinese.R;
import com.telriro.permissions.PermissionRequester;

import java.util.ArrayList;

public class StudyChapterList extends base.BaseActivity implements EventCallback {

    private final String TAG = StudyChapterList.class.getSimpleName();

    /**
     * The activity's copy of the list. setupRecyclerView hands this same reference to the adapter,
     * and openChapter reads chapter ids and titles from it by row position.
     */
    private ArrayList<StudyItem> chapters;
    private ChapterAdapter chapterAdapter;

    /**
     * The course's last studied chapter, taken at the most recent setupRecyclerView call; onResume
     * compares against it.
     */
    private int lastChapterId;

    /**
     * Bound to POST_NOTIFICATIONS when the activity is constructed; its granted action is attached
     * only later, in requestNotificationPermission.
     */
    private final PermissionRequester permissionRequester = new PermissionRequester(this, Manifest.permission.POST_NOTIFICATIONS);

    /**
     * Granted action for the notification request; it schedules the same BootScheduler work as the
     * no-request path.
     */
    private void onNotificationPermissionGranted(PermissionRequester rq) {
        BootScheduler.schedule(this);
    }

    class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

        private Context context;
        private ArrayList<StudyItem> chapters;

        public ChapterAdapter(Context context, ArrayList<StudyItem> chapters) {
            this.context = context;
            this.chapters = chapters;
        }

        public class ChapterViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout paddingLayout;
            private LinearLayout  backgroundLayout;
            private TextView titleView;
            private TextView pinyinView;
            private TextView meaningView;

            /**
             * Typefaces are applied only when all three text views exist in the inflated layout.
             */
            private ChapterViewHolder(View view, Context context) {
                super(view);

                paddingLayout = view.findViewById(R.id.paddingLayout);
                backgroundLayout = view.findViewById(R.id.backgroundLayout);
                titleView = view.findViewById(R.id.title);
                pinyinView = view.findViewById(R.id.tv_pinyin);
                meaningView = view.findViewById(R.id.tv_meaning);

                if (titleView != null && pinyinView != null && meaningView != null) {
                    titleView.setTypeface(FontUtil.getTitleTypeface(context));
                    pinyinView.setTypeface(FontUtil.getTextTypeface(context));
                    meaningView.setTypeface(FontUtil.getTextTypeface(context));
                }
            }
        }

        @NonNull
        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter, parent, false);
            return new ChapterViewHolder(view, parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {

            // The split words must yield at least two entries: entry 0 fills the pinyin line and
            // entry 1 fills the meaning line.
            ArrayList<String> list = ProgressSaver.splitAlternating(chapters.get(position).getWords());

            // Dimensions are truncated to whole pixels. Only the first row gets extra top space,
            // so its top padding is view_margin plus spacing_m, while every other side and row
            // uses view_margin alone.
            int firstPadding = (int) context.getResources().getDimension(R.dimen.spacing_m);
            int defaultPadding = (int) context.getResources().getDimension(R.dimen.view_margin);
            if (position == 0) {
                holder.paddingLayout.setPadding(defaultPadding, defaultPadding + firstPadding, defaultPadding, defaultPadding);
            } else {
                holder.paddingLayout.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
            }

            holder.titleView.setText(chapters.get(position).getTitle());
            holder.pinyinView.setText(Html.fromHtml(list.get(0)), TextView.BufferType.SPANNABLE);
            holder.meaningView.setText(Html.fromHtml(list.get(1)), TextView.BufferType.SPANNABLE);

            // Both branches set the background and all three text colors, so a recycled view never
            // keeps the colors of the row it showed before.
            if (chapters.get(position).isDone()) {
                holder.backgroundLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_ripple_cell_completed));

                holder.titleView.setTextColor(context.getResources().getColorStateList(R.color.off_white, context.getTheme()));
                holder.pinyinView.setTextColor(context.getResources().getColorStateList(R.color.off_white, context.getTheme()));
                holder.meaningView.setTextColor(context.getResources().getColorStateList(R.color.off_white, context.getTheme()));
            } else {
                holder.backgroundLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_ripple_cell));

                holder.titleView.setTextColor(context.getResources().getColorStateList(R.color.colorPrimary, context.getTheme()));
                holder.pinyinView.setTextColor(context.getResources().getColorStateList(R.color.colorPrimary, context.getTheme()));
                holder.meaningView.setTextColor(context.getResources().getColorStateList(R.color.colorPrimary, context.getTheme()));
            }

            // Each listener captures the position at bind time and is replaced on the next bind.
            // All three paths lead to openChapter with the row's background layout.
            holder.titleView.setOnClickListener(view -> onTitleClick(position, holder, view));
            holder.pinyinView.setOnClickListener(view -> onPinyinClick(position, holder, view));
            holder.meaningView.setOnClickListener(view -> onMeaningClick(position, holder, view));
        }

        @Override
        public int getItemCount() {
            return chapters.size();
        }

        private void onTitleClick(int position, ChapterViewHolder holder, View v) {
            openChapter(position, holder.backgroundLayout);
        }

        private void onPinyinClick(int position, ChapterViewHolder holder, View v) {
            openChapter(position, holder.backgroundLayout);
        }

        private void onMeaningClick(int position, ChapterViewHolder holder, View v) {
            openChapter(position, holder.backgroundLayout);
        }

        /**
         * position is an index into the activity's list; the "chapterId" extra sent is the item's
         * own chapter id.
         */
        private void openChapter(int position, LinearLayout ripple) {
            Intent intent = new Intent(StudyChapterList.this, StudyChapter.class);
            intent.putExtra("chapterId", StudyChapterList.this.chapters.get(position).getChapterId());
            intent.putExtra("chapter", StudyChapterList.this.chapters.get(position).getTitle());
            startActivity(intent);
            overridePendingTransition(R.anim.animation_d_f_uptodown, R.anim.animation_d_holdoff);
            // The pressed background stays after the new screen starts. When onResume calls
            // notifyDataSetChanged, the row is rebound and gets its done or not-done background
            // again.
            ripple.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_ripple_cell_pressed));
        }

    }

    /**
     * Builds the chapter list, its adapter and the scroll listener from scratch, then scrolls to
     * the last chapter studied. Each call replaces the ScrollListener of the
     * RecyclerView.
     */
    private void setupRecyclerView() {
        // context must already be set, which init does before calling this method.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        // The list is rebuilt from the course each time, so done flags and order reflect current
        // progress.
        chapters = ChapterList.buildChapterItems(context, course);
        chapterAdapter = new ChapterAdapter(context, chapters);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(chapterAdapter);
            // Without clearing, every rebuild triggered from onResume would stack another
            // ScrollListener, and each scroll-state change would report the direction more than
            // once.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new ScrollListener());
        }

        // The last chapter studied in the course is kept in lastChapterId so onResume can compare
        // it and rebuild only when it has changed.
        lastChapterId = CourseRepo.lastStudiedChapter(context, course);
        recyclerView.scrollToPosition(ChapterList.findChapterPosition(chapters, lastChapterId));
    }

    private void init() {
        // context is assigned first because setupRecyclerView and later lifecycle methods read it.
        context = this;
        setToolbarTitle(getString(R.string.study));
        setupRecyclerView();
    }

    private void requestNotificationPermission() {
        // The runtime request is made only on API 33 or newer while POST_NOTIFICATIONS is not yet
        // granted. Older versions, or an existing grant, go straight to scheduling.
        if (Build.VERSION.SDK_INT >= 33
                && !com.telriro.permissions.PermissionChecks.isGranted(this, Manifest.permission.POST_NOTIFICATIONS)) {
            permissionRequester
                    .setGrantedAction(this::onNotificationPermissionGranted)
                    .request();
        } else {
            BootScheduler.schedule(this);
        }
    }

    private void showOverlayPermissionDialog() {
        // The dialog appears only when the LOCK_ON preference is on (true if never stored), the
        // API level is 29 or higher, and overlay drawing is not yet allowed. Otherwise nothing is
        // shown.
        if (PrefsStore.getBoolean(context, "LOCK_ON", true) && Build.VERSION.SDK_INT >= 29 && !Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(this, R.style.myAlertDialogStyle)
                    .setTitle(getString(R.string.app_name_full))
                    .setMessage(getString(R.string.permission_message))
                    .setPositiveButton(getString(R.string.permission_yes), (dialog, which) -> {
                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())
                        );
                        // StudyState is marked before the system settings screen is started.
                        StudyState.markExternalLaunch();
                        startActivity(intent);

                    })
                    .setNegativeButton(getString(R.string.permission_no), (dialog, i) -> dialog.dismiss())
                    .show();
        }
    }

    @Override
    public void onEvent(CallbackEvent event) {
        // The guard skips the permission prompts when init has not run yet or the activity is
        // finishing or destroyed, since a dialog cannot be shown then.
        if (context != null && !isFinishing() && !isDestroyed()) {
            showOverlayPermissionDialog();
            requestNotificationPermission();
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        /**
         * The last scroll direction seen. It starts as up, so a state change before any movement
         * reports onListScrolledUp.
         */
        boolean isScrolledDown = false;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Every state change, including the start and end of a drag, reports the latest
            // direction rather than a change in direction.
            if (this.isScrolledDown)
                onListScrolledDown();
            else
                onListScrolledUp();
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The thresholds differ by direction. For example, dy 21 marks scrolling down and dy
            // -6 marks scrolling up, while any dy from -5 to 20 keeps the previous value, so small
            // jitter does not flip the direction.
            if (dy > 20)
                this.isScrolledDown = true;
            else if (dy < -5)
                this.isScrolledDown = false;
        }
    }

    /* Activity Implementation*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_chapterlist);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The value is read fresh on each resume, so studying a chapter in StudyChapter and coming
        // back makes it differ from lastChapterId.
        int currentLastChapterId = CourseRepo.lastStudiedChapter(context, course);
        // The list is rebuilt only when the last chapter studied differs from the one taken at the
        // last setup.
        if (lastChapterId != currentLastChapterId) {
            setupRecyclerView();
        }

        // This runs even after a rebuild. Rebinding every row refreshes done colors and clears any
        // pressed backgrounds left by openChapter.
        chapterAdapter.notifyDataSetChanged();

    }

}
