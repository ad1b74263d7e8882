/*
 * Shows one chapter's words as a scrolling list of study cards and reveals a test button once the
 * reader reaches the end. init reads the chapter from the launching Intent, loads its words into
 * the shared items list and hands that same list to WordAdapter, which binds each card. In each
 * card the picture, meaning, translation and note start hidden and are revealed by tapping.
 * Tapping the word or example speaks it through TTSMO. ScrollListener watches for the last row;
 * the first time it shows, it marks the chapter studied and adds the test button, which opens
 * TestList.
 */
package com.mirefen.voca.unlock.chinese.act.study;

import font.FontUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.wordlist.HtmlTextUtil;
import app.wordlist.ProgressSaver;
import app.wordlist.WordIndexFinder;

import prefs.PrefsStore;
import sound.SoundSettings;
import state.StudyState;
import bookmark.BookmarkStore;
import image.WordImageLoader;
import base.BaseActivity2;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.test.TestList;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 챕터학습 화면
 */
public class StudyChapter extends BaseActivity2 implements View.OnClickListener, SoundPool.OnLoadCompleteListener {

    /**
     * Holds one card's views and its reveal state. Roman, example, translation, hint, image and
     * note views are kept as fields even while detached, so a bind can add them back to their
     * containers. Word and roman text use the word font; hint, meaning, translation and note use
     * the text font.
     */
    static class WordViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private RelativeLayout imageContainer;
        private ImageButton imageButton;
        private Button hintButton;
        private ImageButton favoriteButton;
        private Button wordButton;
        private Button exampleButton;
        private LinearLayout wordRomanLayout;
        private Button wordRomanButton;
        private LinearLayout exampleRomanLayout;
        private Button exampleRomanButton;
        private Button meaningButton;
        private Button translationButton;
        private ScrollView exampleScroll;
        private ScrollView translationScroll;
        private LinearLayout noteLayout;
        private TextView noteText;

        /**
         * Per-card toggles for the hidden parts. Holders are recycled, so onBindViewHolder resets
         * all four to false; otherwise a new word could inherit a revealed state from the previous
         * one.
         */
        private boolean imageShown = false;
        private boolean meaningShown = false;
        private boolean translationShown = false;
        private boolean noteShown = false;

        public WordViewHolder(View itemView, Context context) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root);
            imageContainer = itemView.findViewById(R.id.image_layout);
            imageButton = itemView.findViewById(R.id.imageButton1);
            hintButton = itemView.findViewById(R.id.hintButton);
            hintButton.setTypeface(FontUtil.getTextFont(context));
            favoriteButton = itemView.findViewById(R.id.favorite_button);
            wordButton = itemView.findViewById(R.id.word_title);
            wordButton.setTypeface(FontUtil.getWordFont(context));
            exampleButton = itemView.findViewById(R.id.example);
            exampleButton.setTypeface(FontUtil.getWordFont(context));
            wordRomanLayout = itemView.findViewById(R.id.roman_title_layout);
            wordRomanButton = itemView.findViewById(R.id.word_title_roman);
            wordRomanButton.setTypeface(FontUtil.getWordFont(context));
            exampleRomanLayout = itemView.findViewById(R.id.example_roman_layout);
            exampleRomanButton = itemView.findViewById(R.id.example_roman);
            exampleRomanButton.setTypeface(FontUtil.getWordFont(context));
            meaningButton = itemView.findViewById(R.id.meaning);
            meaningButton.setTypeface(FontUtil.getTextFont(context));
            exampleScroll = itemView.findViewById(R.id.example_area);
            translationScroll = itemView.findViewById(R.id.translation_area);
            translationButton = itemView.findViewById(R.id.translation);
            translationButton.setTypeface(FontUtil.getTextFont(context));
            noteLayout = itemView.findViewById(R.id.note);
            noteText = itemView.findViewById(R.id.txt_study_note);
            noteText.setTypeface(FontUtil.getTextFont(context));
        }
    }

    /**
     * Chapter title from the Intent. It is shown in the toolbar and passed on to TestList.
     */
    private String chapterName = "";
    private WordAdapter wordAdapter;

    private LinearLayout container;
    private Button testButton;
    /**
     * Defaults to 1, the same fallback init uses when the Intent has no "chapterId".
     */
    private int chapterId = 1;
    /**
     * Set the first time the last row is visible and never cleared. This keeps the test button
     * insertion and ProgressSaver.markStudied to one run per activity instance.
     */
    private boolean reachedEnd = false;
    /**
     * Cached "ROMAN_ON" preference, read in init and re-read in onResume. When it is false,
     * onBindViewHolder detaches the roman word and example views.
     */
    private boolean romanIsOn = true;

    /**
     * The same list object is passed to WordAdapter. Words appended here are therefore what the
     * adapter counts and binds.
     */
    private final List<Object> items = new ArrayList<Object>();

    /**
     * Appends each loaded word to items one by one. The list field is final and shared with the
     * adapter, so it is filled in place rather than replaced.
     */
    private void addWords(ArrayList<WordBean> words) {
        for (int k = 0; k < words.size(); k++) {
            items.add(words.get(k));
        }
    }

    @SuppressLint("NewApi")
    private void init() {
        // Assigns the activity to the inherited context field, which the listeners and the
        // adapter's bookmark, TTS and preference calls use.
        context = this;
        //초기값 설정
        romanIsOn = PrefsStore.getBoolean(this, "ROMAN_ON", true);

        //이전 화면에서 넘어온 챕터명
        Intent intent = getIntent();
        // May be null if the launcher sent no "chapter" extra. In that case the title becomes "
        // null" and null is forwarded to TestList.
        chapterName = intent.getStringExtra("chapter");
        chapterId = intent.getIntExtra("chapterId", 1);

        setTitleText(" " + chapterName);
        setupToolbar();

        //word list 조회
        addWords(WordIndexFinder.loadWords(context, bookId, chapterId));

        // The test button is looked up before its container is emptied. The reference survives
        // removal, so ScrollListener can add it back later.
        container = findViewById(R.id.test_button_container);
        testButton = findViewById(R.id.test_button);
        testButton.setTypeface(FontUtil.getTextFont(context));
        testButton.setOnClickListener(this);
        // Hides the test button at start by detaching it. It comes back only when the end of the
        // list is reached.
        container.removeAllViews();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        wordAdapter = new WordAdapter(context, items);

        // Set up only if the layout has a words list. The adapter is still created either way, so
        // onResume can notify it.
        RecyclerView rv = findViewById(R.id.words);
        if(rv != null) {
            rv.setHasFixedSize(true);
            rv.setLayoutManager(linearLayoutManager);
            rv.setAdapter(wordAdapter);
            rv.addOnScrollListener(new ScrollListener());
        }
    }

    /**
     * The back action first closes an open start drawer and stays on the screen. Only when no
     * drawer is open, or the layout has none, does it call StudyState.onLeave(this, 400) and then
     * the base back handling.
     */
    @Override
    public void handleBack() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer != null) {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                StudyState.onLeave(this, 400);
                super.handleBack();
            }
        } else {
            StudyState.onLeave(this, 400);
            super.handleBack();
        }
    }

    /**
     * Only the test button is handled. It starts TestList with new-task and clear-top flags,
     * passes chapterId, chapter and type 3, and plays a slide-up transition.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_button: {
                Intent intent = new Intent(this, TestList.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("chapterId", chapterId);
                intent.putExtra("chapter", chapterName);
                intent.putExtra("type", 3);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
                break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_chapter);
        init();
    }

    /**
     * Once a SoundPool sample finishes loading, plays it once (loop 0) at normal speed (rate 1.0)
     * with priority 1. The left and right volume both come from SoundSettings.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId,
                               int status) {
        float volume = SoundSettings.getVolume(context);
        soundPool.play(sampleId, volume, volume, 1, 0, 1.0f);
    }

    /**
     * Re-reads the roman setting and rebinds every row, so a change made on another screen applies
     * on return. This relies on init having built wordAdapter in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        //로마자 ON Off 재설정
        romanIsOn = PrefsStore.getBoolean(context, "ROMAN_ON", true);
        wordAdapter.notifyDataSetChanged();
    }

    /**
     * Tracks the last scroll direction from onScrolled deltas and reports it on every scroll-state
     * change.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        boolean scrollingDown = false;
        @Override
        public void onScrollStateChanged (RecyclerView recyclerView,  int newState) {
            if (scrollingDown) {
                onScrolledDown();
            } else {
                onScrolledUp();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Uses hysteresis: down needs more than 20 px, up needs less than -5 px, and deltas in
            // between keep the previous direction. For example, dy = 10 after a downward fling
            // leaves scrollingDown true.
            if (dy > 20) {
                scrollingDown = true;
            } else if (dy < -5) {
                scrollingDown = false;
            }

            // This fires when the last adapter item is laid out on screen, meaning first visible
            // position plus visible child count equals the item count. For example, with 20 words,
            // first visible 15 and 5 children visible, 15 + 5 = 20. The reachedEnd flag limits this
            // to once per activity instance.
            if(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition()  + recyclerView.getChildCount()
                    == recyclerView.getLayoutManager().getItemCount()) {
                if(!reachedEnd) {
                    // Adds the button only if the container is still empty. Re-adding a view that
                    // already has a parent would throw an IllegalStateException.
                    if (container.getChildCount() == 0) {
                        container.addView(testButton);
                    }
                    ProgressSaver.markStudied(context, bookId, chapterId);
                    reachedEnd = true;
                }
            }
        }
    }

    /**
     * Binds WordBean rows from the shared items list into WordViewHolder cards. Every row uses the
     * same row_study_chapter layout whatever the view type.
     */
    class WordAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private String tag = "StudyChapterWordAdapter";
        private Context context;
        private final List<Object> items;
        /**
         * Placeholder shown in place of a hidden meaning, translation or picture hint. It is
         * restored each time one of them is hidden again.
         */
        private String emptyText = "  ?";
        /**
         * Shown instead of the note body until the note is revealed, and again after it is hidden.
         */
        private String noteLabel = "  note";

        /**
         * Time of the most recent ACTION_DOWN on any card's meaning, translation or note. It is
         * shared across all rows, so an ACTION_UP counts as a tap only if it comes within 1000 ms
         * of the latest press anywhere in the list.
         */
        private long lastTouchTime = 0L;

        private WordAdapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // Any item that is not a WordBean gets type -1. onBindViewHolder still casts every
            // item to WordBean.
            if (items.get(position) instanceof WordBean) {
                return 0;
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_study_chapter, parent, false);
            return new WordViewHolder(v, parent.getContext());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            getItemViewType(position);
            // The margin is extra top space for the first row and extra bottom space for the last
            // row. The padding is applied on all sides of every row.
            final int margin = (int) context.getResources().getDimension(R.dimen.study_padding_top);
            final int padding = (int) context.getResources().getDimension(R.dimen.learn_word_vermargin_min);
            final WordViewHolder h = (WordViewHolder)holder;
            h.imageShown = false;
            h.meaningShown = false;
            h.translationShown = false;
            h.noteShown = false;
            final WordBean word = (WordBean)items.get(position);

            //word id를 Preference에 저장
            PrefsStore.putValue(StudyChapter.this.context, "WORD_ID", word.getId());

            //첫 행과 마지막 행에 여백 추가
            if(position == 0) {
                // Checked before the last-row case. With a single word, that row gets only the
                // extra top margin.
                h.rootLayout.setPadding(padding, margin + padding, padding, padding);
            } else if(position == getItemCount() - 1){
                h.rootLayout.setPadding(padding, padding, padding, margin + padding);
            } else {
                h.rootLayout.setPadding(padding, padding, padding, padding);
            }

            //load images
            if(word.getImage_url() == null || "".equals(word.getImage_url().trim())) {
                h.imageContainer.removeAllViews();
            } else {
                h.hintButton.setText(emptyText);
                h.imageButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.word_pic_hint));
                h.imageContainer.removeAllViews();
                h.imageContainer.addView(h.hintButton);
                h.hintButton.setVisibility(View.VISIBLE);

                h.hintButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The imageShown guard stops a second tap from adding imageButton again
                        // while it is still attached.
                        if(!h.imageShown) {
                            h.imageContainer.addView(h.imageButton);
                            h.hintButton.setVisibility(View.INVISIBLE);
                            WordImageLoader.load(StudyChapter.this.context, word, h.imageButton);
                            h.imageShown = true;
                        }
                    }
                });

                // Tapping the shown picture swaps it back for the hint. The image stays set on
                // imageButton, but the button is detached from the container.
                h.imageButton.setOnClickListener(v -> {
                    if(h.imageShown) {
                        h.hintButton.setText(emptyText);
                        h.imageContainer.removeAllViews();
                        h.imageContainer.addView(h.hintButton);
                        h.hintButton.setVisibility(View.VISIBLE);
                        h.imageShown = false;
                    }
                });
            }

            //책갈피 여부에 따라 active 처리
            boolean active = BookmarkStore.isBookmarked(context, bookId, word.getId());
            if(active) {
                h.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.best_btn_on));
            } else {
                h.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.best_btn_off));
            }
            h.favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean active = BookmarkStore.isBookmarked(context, bookId, word.getId());
                    if(active) {
                        BookmarkStore.remove(context, bookId, word.getId());
                        h.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.best_btn_off));
                    } else {
                        BookmarkStore.add(context, bookId, word.getId());
                        h.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.best_btn_on));
                    }
                }
            });

            //로마자
            if(romanIsOn) {
                // Re-attaches only when both roman views are detached, as after a bind with roman
                // off. If just one were attached, neither would be added here.
                if(h.wordRomanButton.getParent() == null && h.exampleRomanButton.getParent() == null) {
                    h.wordRomanLayout.addView(h.wordRomanButton);
                    h.exampleRomanLayout.addView(h.exampleRomanButton);
                }
                h.wordRomanButton.setText(word.getWord_roman());
                h.exampleRomanButton.setText(Html.fromHtml(HtmlTextUtil.formatField(context, word, "example_roman")
                ), TextView.BufferType.SPANNABLE);

                h.wordRomanButton.setOnClickListener(v -> {
                    // Debounces speech through lastClickTime, which is shared by every TTS tap on
                    // every card. A tap at 5000 ms is spoken, one at 5800 ms is ignored (6000 <
                    // 5800 is false), and one at 6100 ms is spoken.
                    if(lastClickTime == 0 || lastClickTime + 1000 < System.currentTimeMillis()) {
                        lastClickTime = System.currentTimeMillis();
                        TTSMO.speak(StudyChapter.this.context, TtsType.WORD, word);
                    }
                });
                h.exampleRomanButton.setOnClickListener(v -> {
                    if(lastClickTime == 0 || lastClickTime + 1000 < System.currentTimeMillis()) {
                        lastClickTime = System.currentTimeMillis();
                        TTSMO.speak(StudyChapter.this.context, TtsType.EXAMPLE, word);
                    }
                });
            } else {
                // Roman off detaches both roman views. The example-area block below adds the
                // example roman view back only when romanIsOn is true.
                h.wordRomanLayout.removeView(h.wordRomanButton);
                h.exampleRomanLayout.removeView(h.exampleRomanButton);
            }

            h.wordButton.setText(word.getWord());
            h.meaningButton.setText(emptyText);
            h.exampleButton.setText(Html.fromHtml(HtmlTextUtil.formatField(context, word, "example")
            ), TextView.BufferType.SPANNABLE);
            h.translationButton.setText(emptyText);
            // Only an exact empty string counts as no note. Any other value shows the note label
            // and enables tapping to reveal it.
            if(!"".equals(word.getNote())) {
                h.noteLayout.removeAllViews();
                h.noteLayout.addView(h.noteText);
                h.noteText.setText(noteLabel);
                // Reveals on a tap, not a long hold: ACTION_DOWN stamps the time, and ACTION_UP
                // toggles only if released within 1000 ms. Returning true consumes every event, so
                // no click listener on noteText will run.
                h.noteText.setOnTouchListener((v, event) -> {
                    int action = event.getAction();
                    if(action == MotionEvent.ACTION_DOWN) {
                        lastTouchTime = System.currentTimeMillis();
                    } else if(action == MotionEvent.ACTION_UP) {
                        if(lastTouchTime + 1000 > System.currentTimeMillis() ) {
                            if(!h.noteShown) {
                                h.noteText.setText(Html.fromHtml(
                                        word.getNote()), TextView.BufferType.SPANNABLE);
                                h.noteShown = true;
                            } else {
                                h.noteText.setText(Html.fromHtml(noteLabel), TextView.BufferType.SPANNABLE);
                                h.noteShown = false;
                            }
                        }
                    }
                    return true;
                });
            } else {
                h.noteText.setText("");
                h.noteLayout.removeAllViews();
            }

            //단어
            h.wordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(lastClickTime == 0 || lastClickTime + 1000 < System.currentTimeMillis()) {
                        lastClickTime = System.currentTimeMillis();
                        //Tap Audio
                        TTSMO.speak(StudyChapter.this.context, TtsType.WORD, word);
                    }
                }
            });
            //뜻
            h.meaningButton.setOnTouchListener((v, event) -> {
                int action = event.getAction();
                if(action == MotionEvent.ACTION_DOWN) {
                    lastTouchTime = System.currentTimeMillis();
                } else if(action == MotionEvent.ACTION_UP) {
                    if(lastTouchTime + 1000 > System.currentTimeMillis() ) {
                        if(!h.meaningShown) {
                            h.meaningButton.setText(
                                    Html.fromHtml(HtmlTextUtil.formatField(context, word, "meaning")
                                    ), TextView.BufferType.SPANNABLE);
                            h.meaningShown = true;
                        } else {
                            h.meaningButton.setText(emptyText);
                            h.meaningShown = false;
                        }
                    }
                }
                return true;
            });
            //예문
            h.exampleButton.setOnClickListener(v -> {
                if(lastClickTime == 0 || lastClickTime + 1000 < System.currentTimeMillis()) {
                    lastClickTime = System.currentTimeMillis();
                    TTSMO.speak(StudyChapter.this.context, TtsType.EXAMPLE, word);
                }
            });
            //번역
            h.translationButton.setOnTouchListener((v, event) -> {
                int action = event.getAction();
                if(action == MotionEvent.ACTION_DOWN) {
                    lastTouchTime = System.currentTimeMillis();
                } else if(action == MotionEvent.ACTION_UP) {
                    if(lastTouchTime + 1000 > System.currentTimeMillis() ) {
                        if(!h.translationShown) {
                            h.translationButton.setText(
                                    Html.fromHtml(HtmlTextUtil.formatField(context, word, "translation")
                                    ), TextView.BufferType.SPANNABLE);
                            h.translationShown = true;
                        } else {
                            h.translationButton.setText(emptyText);
                            h.translationShown = false;
                        }
                    }
                }
                return true;
            });

            // Runs last, so it overrides the roman attachment made above. The example roman layout
            // is cleared and, only when roman is on and the example is not bracket-only, the roman
            // button is re-added. A bracket-only example leaves the example, translation and roman
            // example areas empty.
            if(h.exampleScroll != null && h.translationScroll != null) {
                if(HtmlTextUtil.isBracketsOnly(word.getExample())) {
                    h.exampleScroll.removeAllViews();
                    h.translationScroll.removeAllViews();
                    h.exampleRomanLayout.removeAllViews();
                } else {
                    h.exampleScroll.removeAllViews();
                    h.translationScroll.removeAllViews();
                    h.exampleRomanLayout.removeAllViews();

                    h.exampleScroll.addView(h.exampleButton);
                    if(romanIsOn) {
                        h.exampleRomanLayout.addView(h.exampleRomanButton);
                    }
                    h.translationScroll.addView(h.translationButton);
                }
            }
        }

    }

}
