/*
 * Shows the words the learner got wrong in tests as cards in a RecyclerView, loaded from
 * WrongWordStore, and lets the learner start a retest of them. onCreate inflates the layout and
 * runs init, which wires the toolbar, the test button, the list and a scroll listener. It then
 * opens a notice popup unless the TEST_WORD_WRONG_NOTICE preference is already true. Each card
 * hides its meaning, translation, note and image behind placeholders that a short tap reveals, and
 * speaks the word or example through TTSMO under a shared one-second throttle. Marking a card
 * reviewed writes to ReviewStore and rebuilds the adapter from the store.
 */
package com.mirefen.voca.unlock.chinese.act.test;

import app.ui.model.WordResult;

import font.FontUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.wordlist.HtmlTextUtil;

import quiz.WrongWordStore;

import prefs.PrefsStore;

import image.WordImageLoader;

import review.ReviewStore;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.popup.PopupNotice;
import com.mirefen.voca.unlock.chinese.mo.tts.TTSMO;
import com.mirefen.voca.unlock.chinese.mo.tts.TtsType;

import base.BaseActivity2;

import java.util.ArrayList;

/**
 * Only the test button is registered with this click listener, so onClick handles just that id.
 */
public class TestWordWrong extends BaseActivity2 implements View.OnClickListener{

    private Button testButton;

    /**
     * Holds the preference value read once in onCreate; nothing in this class updates it
     * afterwards.
     */
    private boolean noticeShown;

    /**
     * Passes PopupNotice the same preference key that onCreate reads to decide whether to call
     * this method.
     */
    private void showWrongNotice() {
        String title = getString(R.string.notice);
        String desc = getString(R.string.test_wrong_notice_desc);
        
        Intent intent = new Intent(this, PopupNotice.class);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("preferenceKey", "TEST_WORD_WRONG_NOTICE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The adapter keeps its own reference to the list, so reassigning this field alone, as onClick
     * does, does not change what is shown.
     */
    private ArrayList<WordResult> words;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private WordAdapter adapter;



    /**
     * Must run after setContentView because it looks up views by id. It also sets the context
     * field that the list and the notice check in onCreate rely on.
     */
    @SuppressLint("NewApi")
    private void init() {
        context = this;
        setToolbarTitle(getString(R.string.title_wrong_list));
        setupToolbar();

        testButton = (Button)findViewById(R.id.test_btn);
        testButton.setTypeface(FontUtil.getBoldTypeface(context));
        testButton.setOnClickListener(this);

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
        }

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        words = WrongWordStore.getWrongWords(context);

        adapter = new WordAdapter(context, words);
        recyclerView.setAdapter(adapter);

        // Hides or shows the action bar according to the last scroll direction.
        recyclerView.addOnScrollListener(new ScrollListener());
    }

    /**
     * Rereads the store and swaps in a new adapter instead of notifying the old one, then scrolls
     * to the given row, clamped at 0. The detail button passes position-1: for row 5 it scrolls to
     * row 4, and for row 0 the -1 becomes 0.
     */
    public void reloadWords(int position) {
        words = WrongWordStore.getWrongWords(context);
        adapter = new WordAdapter(context, words);
        recyclerView.setAdapter(adapter);
        if(position<0) position=0;
        recyclerView.scrollToPosition(position);
    }


    /**
     * Binds one card per WordResult. Reveal state lives on each view holder and is reset on every
     * bind, because holders are recycled between positions.
     */
    class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {

        private String logTag = "StudyDayWordAdapter";
        private Context context;

        private ArrayList<WordResult> words;

        public WordAdapter(Context context, ArrayList<WordResult> _words) {
            this.context = context;
            this.words = _words;
        }

        /**
         * Placeholder text for the hidden meaning, translation and image hint.
         */
        private String placeholderText = "  ?";
        /**
         * Label shown while the note text is hidden.
         */
        private String noteLabel = "  note";

        // time of the last touch-down, used to accept only short taps
        private long lastTouchTime = 0L;


        /**
         * Caches one card's views. The flags record whether the image, meaning, translation and
         * note of the word currently bound to it are revealed.
         */
        public class WordViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout itemLayout;
            private RelativeLayout imageContainer;
            private ImageButton detailButton;
            private ImageButton imageButton;
            private Button imageHintButton;
            private TextView scoreText;
            private Button wordButton;
            private Button exampleButton;
            private LinearLayout romanWordLayout;
            private LinearLayout romanExampleLayout;
            private Button wordRomanButton;
            private boolean imageShown = false;
            private Button exampleRomanButton;
            private Button meaningButton;
            private ScrollView exampleScroll;
            private ScrollView exampleRomanScroll;
            private boolean meaningShown = false;
            private boolean translationShown = false;
            private boolean noteShown = false;
            private Button translationButton;
            private LinearLayout noteLayout;
            private TextView noteText;

            /**
             * Fonts are applied once here at inflation, so binding only has to set text and
             * listeners.
             */
            public WordViewHolder(View view, Context context) {
                super(view);
                itemLayout = (LinearLayout)view.findViewById(R.id.item_layout);
                imageContainer = (RelativeLayout)view.findViewById(R.id.image_container);
                imageButton = (ImageButton)view.findViewById(R.id.image_btn);
                imageHintButton = (Button)view.findViewById(R.id.image_hint_btn);
                imageHintButton.setTypeface(FontUtil.getBoldTypeface(context));
                detailButton = (ImageButton) view.findViewById(R.id.score_btn);
                scoreText = (TextView)view.findViewById(R.id.score_text);
                wordButton = (Button)view.findViewById(R.id.word_btn);
                wordButton.setTypeface(FontUtil.getRegularTypeface(context));
                exampleButton = (Button)view.findViewById(R.id.example_btn);
                exampleButton.setTypeface(FontUtil.getRegularTypeface(context));
                romanWordLayout = (LinearLayout)view.findViewById(R.id.roman_word_layout);
                wordRomanButton = (Button)view.findViewById(R.id.word_roman_btn);
                wordRomanButton.setTypeface(FontUtil.getRegularTypeface(context));
                romanExampleLayout = (LinearLayout)view.findViewById(R.id.roman_example_layout);
                exampleRomanButton = (Button)view.findViewById(R.id.example_roman_btn);
                exampleRomanButton.setTypeface(FontUtil.getRegularTypeface(context));
                meaningButton = (Button)view.findViewById(R.id.meaning_btn);
                meaningButton.setTypeface(FontUtil.getBoldTypeface(context));
                exampleScroll = (ScrollView)view.findViewById(R.id.example_scroll);
                exampleRomanScroll = (ScrollView)view.findViewById(R.id.example_roman_scroll);
                translationButton = (Button)view.findViewById(R.id.translation_btn);
                translationButton.setTypeface(FontUtil.getBoldTypeface(context));
                noteLayout = (LinearLayout)view.findViewById(R.id.note_layout);
                noteText = (TextView)view.findViewById(R.id.note_text);
                noteText.setTypeface(FontUtil.getBoldTypeface(context));
            }
        }

        @Override
        public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_words_wrong, parent, false);
            WordAdapter.WordViewHolder viewHolder = new WordAdapter.WordViewHolder(view, parent.getContext());
            return viewHolder;
        }

        /**
         * Listeners created here capture this bind's position and read words.get(position) at
         * click time.
         */
        @Override
        public void onBindViewHolder(final WordViewHolder holder, final int position) {
            holder.imageShown = false;
            holder.meaningShown = false;// 의미 보이기 true, null 상태이면 false
            holder.translationShown = false; // 번역 보이기 true, null 상태이면 false
            holder.noteShown = false;
            // The first card gets topPadding+otherPadding on top and the last card gets it at the
            // bottom. With a single item only the first branch runs, so that card gets the extra
            // space on top only.
            int topPadding = (int)	context.getResources().getDimension(R.dimen.small_list_padding);
            int otherPadding = (int)	context.getResources().getDimension(R.dimen.last_padding);
            if(position==0) holder.itemLayout.setPadding(otherPadding, topPadding+otherPadding, otherPadding, otherPadding);
            else if(position==getItemCount()-1) holder.itemLayout.setPadding(otherPadding, otherPadding, otherPadding, topPadding+otherPadding);
            else holder.itemLayout.setPadding(otherPadding, otherPadding, otherPadding, otherPadding);

            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the review by the result's index and word id, then reloads so the
                    // list stays near where this card was.
                    ReviewStore.markReviewed(TestWordWrong.this.context, words.get(position).getIndex(), words.get(position).getWord().getId());
                    reloadWords(position-1);
                }
            });
            // Shows getCorrect() with a leading minus; for example, 3 is shown as "-3".
            holder.scoreText.setText(String.format("-%d", words.get(position).getCorrect()));

            // Image controls appear only when the image URL is neither null nor empty; otherwise
            // the container is emptied. The container starts with only the hint button in it.
            if(words.get(position).getWord().getImage_url()!=null && !"".equals(words.get(position).getWord().getImage_url())) {
                holder.imageHintButton.setText(placeholderText);
                // Resets the image to the cancel drawable, clearing any picture left from an
                // earlier bind of this holder.
                holder.imageButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cancel));
                holder.imageContainer.removeAllViews();
                holder.imageContainer.addView(holder.imageHintButton);
                holder.imageHintButton.setVisibility(View.VISIBLE);
                holder.imageShown = false;

                holder.imageHintButton.setOnClickListener(v -> {
                    if (!holder.imageShown) {
                        // Adds the image beside the hint, which turns INVISIBLE and so still keeps
                        // its space. The picture is loaded again on each reveal.
                        holder.imageContainer.addView(holder.imageButton);
                        holder.imageHintButton.setVisibility(View.INVISIBLE);
                        WordImageLoader.load(TestWordWrong.this.context, words.get(position).getWord(), holder.imageButton);
                        holder.imageShown = true;
                    }
                });
                holder.imageButton.setOnClickListener(v -> {
                    if (holder.imageShown) {
                        holder.imageHintButton.setText(placeholderText);
                        // Hiding empties the container and puts back only the hint, which returns
                        // the card to its unrevealed layout.
                        holder.imageContainer.removeAllViews();
                        holder.imageContainer.addView(holder.imageHintButton);
                        holder.imageHintButton.setVisibility(View.VISIBLE);
                        holder.imageShown = false;
                    }
                });
            }
            else holder.imageContainer.removeAllViews();

            holder.wordButton.setText(words.get(position).getWord().getWord());
            holder.exampleButton.setText(Html.fromHtml(HtmlTextUtil.formatField(context, words.get(position).getWord(), "example")), TextView.BufferType.SPANNABLE);
            holder.meaningButton.setText(placeholderText);
            holder.translationButton.setText(placeholderText);

            // Only an empty note removes the note view. A null note takes the else branch, because
            // "".equals(null) is false.
            if("".equals(words.get(position).getWord().getNote())) {
                holder.noteText.setText("");
                holder.noteLayout.removeAllViews();
            } else {
                holder.noteLayout.removeAllViews();
                holder.noteLayout.addView(holder.noteText);
                holder.noteText.setText(noteLabel);

                // A tap counts only when ACTION_UP comes within 1000 ms of the last ACTION_DOWN.
                // For example, down at t and up at t+400 toggles the note, but up at t+1500 does
                // nothing. lastTouchTime is shared by every card's note, meaning and translation
                // views. Returning true consumes each event, so no click handling runs on this
                // view.
                holder.noteText.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        lastTouchTime = System.currentTimeMillis();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if ((lastTouchTime + 1000L) > System.currentTimeMillis()) {
                            if(!holder.noteShown) {
                                holder.noteText.setText(words.get(position).getWord().getNote());
                                holder.noteShown = true;
                            } else {
                                holder.noteText.setText(noteLabel);
                                holder.noteShown = false;
                            }
                        }
                    }
                    return true;
                });
            }
            // roman
            if(romanEnabled) {
                if(holder.wordRomanButton.getParent()==null && holder.exampleRomanButton.getParent()==null) {
                    holder.romanWordLayout.addView(holder.wordRomanButton);
                    holder.romanExampleLayout.addView(holder.exampleRomanButton);
                }
                holder.wordRomanButton.setText(words.get(position).getWord().getWord_roman());
                holder.exampleRomanButton.setText(Html.fromHtml(HtmlTextUtil.formatField(context, words.get(position).getWord(), "example_roman")), TextView.BufferType.SPANNABLE);
                // All speak buttons share the inherited lastTtsTime. A tap is spoken only if
                // lastTtsTime is 0 or more than 1000 ms have passed since the last accepted tap.
                // For example, after one is accepted at t, a tap at t+800 is ignored and one at
                // t+1200 speaks.
                holder.wordRomanButton.setOnClickListener(v -> {
                    if (lastTtsTime == 0
                            || (lastTtsTime + 1000L) < System.currentTimeMillis()) {
                        lastTtsTime = System.currentTimeMillis();
                        TTSMO.speak(TestWordWrong.this.context, TtsType.WORD, words.get(position).getWord());
                    }
                });
                holder.exampleRomanButton.setOnClickListener(v -> {
                    if (lastTtsTime == 0
                            || (lastTtsTime + 1000L) < System.currentTimeMillis()) {
                        lastTtsTime = System.currentTimeMillis();
                        TTSMO.speak(TestWordWrong.this.context, TtsType.EXAMPLE, words.get(position).getWord());
                    }
                });
            } else {
                // Detaches the roman buttons so a recycled holder does not show roman text while
                // romanEnabled is false.
                holder.romanWordLayout.removeView(holder.wordRomanButton);
                holder.romanExampleLayout.removeView(holder.exampleRomanButton);
            }

            // Speaks the headword under the same shared throttle as the roman and example buttons.
            holder.wordButton.setOnClickListener(v -> {
                if (lastTtsTime == 0
                        || (lastTtsTime + 1000L) < System.currentTimeMillis()) {
                    lastTtsTime = System.currentTimeMillis();
                    TTSMO.speak(TestWordWrong.this.context, TtsType.WORD, words.get(position).getWord());
                }
            });

            // 뜻 보기 버튼
            holder.meaningButton.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if ((lastTouchTime + 1000L) > System.currentTimeMillis()) {
                        if(!holder.meaningShown) {
                            // Renders the meaning from the HTML built by HtmlTextUtil as spannable
                            // text. The next short tap puts the placeholder back.
                            holder.meaningButton.setText(Html.fromHtml(HtmlTextUtil.formatField(context, words.get(position).getWord(), "meaning")), TextView.BufferType.SPANNABLE);
                            holder.meaningShown = true;
                        } else {
                            holder.meaningButton.setText(placeholderText);
                            holder.meaningShown = false;
                        }
                    }
                }
                return true;
            });

            holder.exampleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lastTtsTime == 0
                            || (lastTtsTime + 1000L) < System.currentTimeMillis()) {
                        lastTtsTime = System.currentTimeMillis();
                        // Speaks the example sentence under the shared throttle.
                        TTSMO.speak(TestWordWrong.this.context, TtsType.EXAMPLE, words.get(position).getWord());
                    }
                }
            });

            holder.translationButton.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if ((lastTouchTime + 1000L) > System.currentTimeMillis()) {
                        if(!holder.translationShown) {
                            // Reveals the translation the same way the meaning is revealed, with
                            // the same 1000 ms tap window.
                            holder.translationButton.setText(Html.fromHtml(HtmlTextUtil.formatField(context, words.get(position).getWord(), "translation")), TextView.BufferType.SPANNABLE);
                            holder.translationShown = true;
                        } else {
                            holder.translationButton.setText(placeholderText);
                            holder.translationShown = false;
                        }
                    }
                }
                return true;
            });

            // Runs only when both scroll views exist in the inflated layout. It runs after the
            // roman block and empties romanExampleLayout, so it overrides the roman example
            // placement made there. Each branch empties the containers first, so re-adding a view
            // never finds it still attached. If isBracketsOnly is true for the example, the
            // example, its roman form and the translation all stay hidden. Otherwise the example
            // and translation are re-added, and the roman example is re-added only when
            // romanEnabled is true.
            if(holder.exampleScroll!=null && holder.exampleRomanScroll!=null) {
                if (HtmlTextUtil.isBracketsOnly(words.get(position).getWord().getExample())) {
                    holder.exampleScroll.removeAllViews();
                    holder.exampleRomanScroll.removeAllViews();
                    holder.romanExampleLayout.removeAllViews();
                } else {
                    holder.exampleScroll.removeAllViews();
                    holder.exampleRomanScroll.removeAllViews();
                    holder.romanExampleLayout.removeAllViews();
                    holder.exampleScroll.addView(holder.exampleButton);
                    if(romanEnabled) holder.romanExampleLayout.addView(holder.exampleRomanButton);
                    holder.exampleRomanScroll.addView(holder.translationButton);
                }
            }
        }

        /**
         * Counts the adapter's own list, not the activity's words field.
         */
        @Override
        public int getItemCount() {
            return this.words.size();
        }
    }

    /**
     * Rereads the store on each tap so the empty check sees current data. It starts TestList with
     * type 4 only when at least one wrong word exists; otherwise it shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.test_btn:
                words = WrongWordStore.getWrongWords(context);
                if(words.size()>0) {
                    Intent intent = new Intent(context, TestList.class).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", 4);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.last_idle_activity);
                } else {
                    Toast.makeText(this, getString(R.string.toast_wrongword_empty2), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * setContentView must come before init, which finds views by id. The notice check must come
     * after init, because it reads the preference through the context that init sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_word_wrong);

        init();
        
        noticeShown = PrefsStore.getBoolean(context, "TEST_WORD_WRONG_NOTICE", false);
        if (!noticeShown) {
            showWrongNotice();
        }
    }

    /**
     * Rebinds every card from the adapter's existing list without rereading the store, which also
     * resets every card's revealed state.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * onScrolled records the scroll direction with a dead zone: a step down of more than 20 px
     * sets hideOnIdle, a step up of more than 5 px clears it, and smaller steps keep the last
     * value. onScrollStateChanged applies that value on every state change, not only when
     * scrolling becomes idle.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        boolean hideOnIdle = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (hideOnIdle) {
                hideActionBar();
            } else {
                showActionBar();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 20) {
                hideOnIdle = true;
            } else if (dy < -5) {
                hideOnIdle = false;
            }
        }
    }
}
