/*
 * Lists the test categories as buttons and routes a tap according to the list type given in the
 * intent. Type 1 opens the chapter grid for the chosen test type, and types 2 and 3 start the test
 * at once. Type 4 starts the test only when the review store holds words; otherwise it shows a
 * message and opens the study chapter list. A test started directly receives the chapterId,
 * chapter name and list type this screen was given. init reads the intent, initViews loads the
 * categories and builds the adapter, and setupList attaches the adapter to the list.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import base.BaseActivity;
import app.ui.model.CategoryItem;
import app.quiz.CategoryRepo;
import review.ReviewStore;
import font.FontUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.study.StudyChapterList;

import java.util.ArrayList;

public class TestList extends BaseActivity {

    /**
     * Forwarded unchanged to a test started from here. init replaces it with the chapterId extra,
     * defaulting to 1.
     */
    private int chapterId = -1;
    /**
     * Replaced in init by the chapter extra, which is null when the intent lacks it, and passed on
     * as the test's chapter name.
     */
    private String chapterName = "";
    /**
     * Decides what a button tap does for values 1 to 4. It is also forwarded to the started test
     * as its type extra.
     */
    private int listType = 1;

    private ArrayList<CategoryItem> items;

    private AbsListView listView;
    private ListAdapter adapter;

    class ListAdapter extends BaseAdapter {
        private class ViewHolder {
            public Button button;
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows read items directly rather than through getItem.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // The typeface is set only when a row is inflated, since a recycled button keeps it.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_quiz_selection, parent, false);
                holder = new ViewHolder();
                holder.button = convertView.findViewById(R.id.button);
                holder.button.setTypeface(FontUtil.getTypeface(activity));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindView(position, holder);

            return convertView;
        }
        @SuppressLint("NewApi")
        private void bindView(final int position, final ViewHolder holder) {
            holder.button.setText(items.get(position).getTitle());
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any list type other than 1 to 4 matches no branch, so the tap does nothing.
                    if (listType == 1) {
                        Intent i = new Intent(activity, TestChapterList.class);
                        i.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("testTypeId", items.get(position).getTypeId());
                        startActivity(i);
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    } else if (listType == 4) {
                        // An empty review list leaves nothing to test, so the user is told so and
                        // sent to the study chapter list instead.
                        if (ReviewStore.getAll(activity).size() == 0) {
                            Toast.makeText(activity, activity.getString(R.string.msg_empty_word_list), Toast.LENGTH_LONG).show();
                            Intent i = new Intent(activity, StudyChapterList.class);
                            i.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        } else {
                            startTest(items.get(position).getTypeId());
                        }
                    } else if (listType == 2 || listType == 3) {
                        startTest(items.get(position).getTypeId());
                    }
                }
            });
        }

        /**
         * Uses the same type-to-screen mapping as the chapter grid; ids outside 1 to 5, 7 and 8
         * start nothing.
         */
        private void startTest(int testType) {
            //  테스트 종류별 화면을 다르게 처리한다.
            Intent i = null;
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
                i.putExtra("testTypeId", testType);
                i.putExtra("chapterId", chapterId);
                i.putExtra("chapter", chapterName);
                // The test screen reads this as its type; the meaning test skips saving unlock
                // progress when the type is 2 or 4.
                i.putExtra("type", listType);
                startActivity(i);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        }
    }

    private void initViews() {
        // Categories are loaded before the adapter is created, because getCount reads items.
        items = CategoryRepo.loadCategories(activity);
        adapter = new ListAdapter();
        listView = findViewById(R.id.listView);
    }
    private void setupList() {
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void init() {
        activity = this;
        // 제목 설정
        setTitleText(getString(R.string.title_test));

        Intent i = getIntent();
        this.chapterId      = i.getIntExtra("chapterId", 1);
        this.chapterName    = i.getStringExtra("chapter");
        this.listType       = i.getIntExtra("type", 1);

        // initViews must run before setupList, which attaches the adapter to the list view that
        // initViews looked up.
        initViews();
        setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_choice_listview);
        init();
    }
}
