/*
 * Shows the chapters for one test type in a grid and opens the matching test screen when a chapter
 * title is tapped. onCreate sets the layout and calls init. init reads testTypeId from the intent,
 * sets the title and calls setupViews. setupViews decodes the lock icons, builds the chapter list
 * for that test type and attaches ChapterAdapter. The adapter reads the shared chapters list and
 * both icon bitmaps on every bind, so all three must be set before the grid draws. Taps are
 * handled on each row's title view, because the grid's own item click does nothing.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import base.BaseActivity;
import app.ui.model.ChapterItem;
import app.quiz.CategoryRepo;
import app.quiz.ChapterList;
import util.BitmapUtil;
import font.FontUtil;
import app.util.Orientation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirefen.voca.unlock.chinese.R;

import java.util.ArrayList;

public class TestChapterList extends BaseActivity {

    private GridView gridView;
    /**
     * Filled once in setupViews from ChapterList for the current testType. The adapter indexes it
     * directly, so getCount, bindView and startTest all refer to the same position.
     */
    private ArrayList<ChapterItem> chapters;
    private ChapterAdapter adapter;

    /**
     * Square icons scaled to a tenth of the screen size. lockBitmap marks a selected chapter that
     * is not done, and unlockBitmap marks a selected chapter that is done.
     */
    private Bitmap unlockBitmap, lockBitmap;

    /**
     * Replaced in init by the testTypeId extra, or 1 when the extra is absent, before the chapter
     * list is built. startTest uses it to pick which test screen to open.
     */
    private int testType = 1;

    class ChapterAdapter extends BaseAdapter {

        private class ViewHolder {
            public TextView titleView;
            public ImageView statusIcon;
        }

        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public String getItem(int position) {
            // Returns the chapter's own position value as text, not the adapter index.
            return chapters.get(position).getPosition() + "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Child views are inflated and looked up only for a new row. A recycled row reuses the
            // holder stored in its tag, so bindView must reset every field it sets.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_quiz_chapter, parent, false);
                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(R.id.titleView);
                holder.statusIcon = convertView.findViewById(R.id.statusIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            bindView(position, holder);

            return convertView;
        }

        @SuppressLint("NewApi")
        private void bindView(final int position, final ViewHolder holder) {

            // 타이틀
            holder.titleView.setText(chapters.get(position).getTitle());
            holder.titleView.setTypeface(FontUtil.getTypeface(activity));
            // The listener goes on the title rather than the grid item, since the grid's item
            // listener is empty. Position is captured on each bind, so a recycled row opens the
            // chapter it now shows.
            holder.titleView.setOnClickListener(v -> {
                startTest(position, v);
            });

            // Selected and done shows the unlock icon, and selected but not done shows the lock
            // icon. A chapter that is not selected gets a null image, so a recycled row keeps no
            // stale icon.
            if (chapters.get(position).isSelected()) {
                if (chapters.get(position).isDone()) {
                    holder.statusIcon.setImageBitmap(unlockBitmap);
                } else {
                    holder.statusIcon.setImageBitmap(lockBitmap);
                }
            } else {
                holder.statusIcon.setImageBitmap(null);
            }

        }


        private void startTest(int position, View v) {
            //  테스트 종류별 화면을 다르게 처리한다.
            Intent i = null;

            // Maps the test type to its screen: 1 meaning selection, 2 word selection, 3 word
            // writing, 4 word speaking, 5 sentence completion, 7 word listening and 8 sentence
            // listening. Any other id, such as 6, leaves i null, so the tap does nothing.
            switch (testType) {
                case 1:
                    i = new Intent(activity, TestMeaningSelection.class);
                    i.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;

                case 2:
                    i = new Intent(activity, TestWordSelection.class);
                    i.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                case 3:
                    i = new Intent(activity, TestWordWriting.class);
                    i.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                case 4:
                    i = new Intent(activity, TestWordSpeaking.class);
                    i.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                case 5:
                    i = new Intent(activity, TestSentenceCompletion.class);
                    i.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                case 7:
                    i = new Intent(activity, TestWordListening.class);
                    i.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                case 8:
                    i = new Intent(activity, TestSentenceListening.class);
                    i.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
            }

            if (i != null) {
                // Sends the chapter's position value as chapterId and its title as chapter. No
                // type extra is set, so the test screen falls back to its default of 1.
                i.putExtra("testTypeId", testType);
                i.putExtra("chapterId", chapters.get(position).getPosition());
                i.putExtra("chapter", chapters.get(position).getTitle());
                startActivity(i);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        }

    }

    private void setupViews() {
        gridView = findViewById(R.id.grid);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            onChapterClicked(parent, view, position, id);
        });

        // The icon edge is a tenth of the screen size; for example, a size of 1080 gives 108-pixel
        // icons.
        final int BITMAP_SIZE = Orientation.getScreenSize(activity, activity.getWindowManager()) / 10;
        // 잠김/해제 아이콘
        this.lockBitmap     = BitmapUtil.decodeScaled(getResources(), R.drawable.icon_lock_off,    BITMAP_SIZE, BITMAP_SIZE);
        this.unlockBitmap   = BitmapUtil.decodeScaled(getResources(), R.drawable.icon_lock_done,      BITMAP_SIZE, BITMAP_SIZE);

        // 목록
        chapters = ChapterList.buildChapterItems(activity, getDatabase(), testType);

        // The adapter is attached last, after chapters and both bitmaps exist, since binding reads
        // all three.
        setupAdapter(activity);
    }

    // 항목 클릭 시에는 아무 동작도 하지 않는다.
    private void onChapterClicked(AdapterView parent, View view, int position, long id) {
    }

    private void setupAdapter(Context context) {
        adapter = new ChapterAdapter();
        gridView.setAdapter(adapter);
    }

    @SuppressLint("NewApi")
    private void init() {
        activity = this;

        // 인텐트 수신
        Intent i = getIntent();
        // Must be read before setupViews, which builds the chapter list for this test type.
        this.testType = i.getIntExtra("testTypeId", 1);

        // 페이지 제목
        setTitleText(CategoryRepo.categoryName(activity, testType));

        // 전체 생성
        setupViews();

        final int BITMAP_SIZE = Orientation.getScreenSize(activity, activity.getWindowManager()) / 10;
        this.lockBitmap     = BitmapUtil.decodeScaled(getResources(), R.drawable.icon_lock_off,    BITMAP_SIZE, BITMAP_SIZE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout must be set before init, because setupViews looks up the grid inside it.
            setContentView(R.layout.common_choice_gridview);
            init();
    }

}
