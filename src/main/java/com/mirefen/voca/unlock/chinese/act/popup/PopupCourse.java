package com.mirefen.voca.unlock.chinese.act.popup;

import util.AssetReader;
import font.FontUtil;

import settings.LanguageUtil;
import prefs.PrefsStore;

import state.StudyState;

import store.WordListCache;

import base.BaseActivity;

import course.html.CourseHtml;

import user.UserStatus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.study.StudyChapterList;
import com.mirefen.voca.unlock.chinese.bean.json.AuthorBean;
import com.mirefen.voca.unlock.chinese.bean.json.AuthorJSON;
import com.mirefen.voca.unlock.chinese.bean.json.CourseBean;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Shows a course's description and author, then starts studying it, first loading its word list
 * from assets into the cache when the stored count differs from the course's word count.
 */
public class PopupCourse extends BaseActivity implements View.OnClickListener{

    private Context context;

    private CourseBean course;
    private ArrayList<WordBean> words;
    private AuthorBean author;
    private WebView webView;
    private LinearLayout container;
    private Dialog loadingDialog;

    private void init() {
        Intent intent = getIntent();
        course = new CourseBean();
        // Missing extras fall back to course 1 and author 1; a missing word_count becomes -1,
        // which makes the click handler skip loading words.
        course.setId(intent.getIntExtra("courseId", 1));
        course.setCourse_translation(intent.getStringExtra("course"));
        course.setDescription(intent.getStringExtra("description"));
        course.setLevel(intent.getIntExtra("level", 1));
        course.setWord_count(intent.getIntExtra("word_count", -1));
        course.setAuthor(intent.getStringExtra("author"));
        course.setAuthor_id(intent.getIntExtra("author_id", 1));
        setupViews();
    }

    // Retrieve author data by system language.
    private void loadAuthorInfo() {
        String language = LanguageUtil.getLanguage(this);
        String filePath;
        switch(language) {
            case "ko" :
                filePath = "json/ko/getAuthorInfo1.json";
                break;
            case "es" :
                filePath = "json/es/getAuthorInfo1.json";
                break;
            case "ja" :
                filePath = "json/ja/getAuthorInfo1.json";
                break;
            default :
                filePath = "json/en/getAuthorInfo1.json";
                break;
        }
        String msg = AssetReader.readText(PopupCourse.this, filePath);
        Gson gson = new Gson();
        AuthorJSON json = gson.fromJson(msg, AuthorJSON.class);
        if(json.getCode() == 200) {
            author = json.getAuthor();
            // Display author data after complete loading them.
            showCourseInfo();
        }
    }

    // Retrieve word data corresponding to courseId by system language,
    // then fill the cache by the word data.
    private void loadWordList(int courseId) {
        String language = LanguageUtil.getLanguage(this);  // Get the system language code.
        // The English path is the default, and the switch replaces it only for ko, es and ja; the
        // ".json" suffix is appended when the file is read.
        String filePath = "json/en/getWordList" + courseId;  // Path for word json files.
        switch(language) {
            case "ko" :
                filePath = "json/ko/getWordList" + courseId;
                break;
            case "es" :
                filePath = "json/es/getWordList" + courseId;
                break;
            case "ja" :
                filePath = "json/ja/getWordList" + courseId;
                break;
        }
        String msg = AssetReader.readText(PopupCourse.this, filePath + ".json");
        Gson gson = new Gson();
        WordJSON json = gson.fromJson(msg, WordJSON.class);
        if(json.getCode() == 200) {
            // Fill the word cache after complete loading words.
            words = json.getWord_list();  // List of JSON word data objects.
            // The list is stored in the cache on a background thread, and the study screen starts
            // only after that finishes.
            new WordListLoadTask().execute(courseId);  // Start the Async Task.
        } else {
            // 실패했을 때
            loadingDialog.dismiss();
        }
    }

    @SuppressLint("StaticFieldLeak")
    class WordListLoadTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... courseIds) {
            int courseId = courseIds[0];
            WordListCache.store(context, courseId, words);
            // Cache the list of WordBean objects.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // All word data have been added to cache.
            loadingDialog.dismiss();
            startStudy();  // Run the study activity.
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.button_action) {
            int storedCount = UserStatus.getWordCount(context, course.getId());
            // If word_count is provided and differs from the stored count,
            // the word list for this course is loaded from assets.
            if(course.getWord_count() != -1 && storedCount != course.getWord_count()) {
                showLoadingDialog();  // Show loading dialog while loading words.
                loadWordList(course.getId());  // Use word data in JSON files.
            } else {
                // Otherwise just run the study activity.
                startStudy();
            }
        }
    }


    /**
     * Saves the course for the daily-word receiver, resets the word position to 0, and clears the
     * back stack so the study list becomes the root.
     */
    private void startStudy() {
        // Save the selected course id.
        PrefsStore.putInt(context, "COURSE", course.getId());
        // Reset the saved word position.
        PrefsStore.putInt(context, "WORD_ID", 0);
        StudyState.setStarted(true);
        Intent intent = new Intent(PopupCourse.this, StudyChapterList.class);
        startActivity(intent);  // Start the activity for this course.
        finishAffinity();  // Clear actvities in background.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_h_out);
    }

    private void showLoadingDialog() {
        // The screen is kept on while the word list is cached.
        container = findViewById(R.id.main_container);
        container.setKeepScreenOn(true);
        loadingDialog = new Dialog(PopupCourse.this,
                R.style.ThemeDialogRoundedCorners);
        LinearLayout dialogView = (LinearLayout)View.inflate(this, R.layout.dialog_general, null);
        TextView text_title = dialogView.findViewById(R.id.text_title);
        text_title.setText(context.getString(R.string.text_download_title));
        text_title.setTypeface(FontUtil.getTypeface(context));
        TextView text_desc = dialogView.findViewById(R.id.text_content);
        text_desc.setText(context.getString(R.string.text_download_desc));
        text_desc.setTypeface(FontUtil.getTypeface(context));
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelling on an outside tap is disabled; the dialog is closed only by load completion,
        // a load failure or onDestroy.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(dialogView);
        loadingDialog.show();
    }

    private void showCourseInfo() {
        CourseHtml.loadCourse(this, webView, course, author);  // Fill the page with data.
    }

    private void setupViews() {
        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Load author data.
        loadAuthorInfo();
        // Set button to run study activity.
        Button button_action = findViewById(R.id.button_action);
        button_action.setOnClickListener(this);
        button_action.setTypeface(FontUtil.getTypeface(this));
        container = findViewById(R.id.main_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_course);
        context = getApplicationContext();
        // context must be set before init, because setupViews and later handlers read it.
        init();  // Set up views.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadingDialog is null unless words were loaded, so it is checked before being dismissed.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
