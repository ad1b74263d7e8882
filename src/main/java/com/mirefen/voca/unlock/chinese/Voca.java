/*
 * Runs its checks in onCreate in a fixed order: the notification extra first, then the stored word
 * count, and it builds the menu only when both pass. Each forward calls finish and then returns,
 * so Voca leaves the back stack and no menu is built on a closing activity. The menu is made in
 * code rather than from a layout, with one button per screen class.
 */
package com.mirefen.voca.unlock.chinese;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirefen.voca.unlock.chinese.act.course.Course;
import com.mirefen.voca.unlock.chinese.act.record.RecordMy;
import com.mirefen.voca.unlock.chinese.act.settings.CourseLanguageActivity;
import com.mirefen.voca.unlock.chinese.act.settings.Settings;
import com.mirefen.voca.unlock.chinese.act.study.StudyChapterList;
import com.mirefen.voca.unlock.chinese.act.study.StudyStarWord;
import com.mirefen.voca.unlock.chinese.act.study.StudyWordList;
import com.mirefen.voca.unlock.chinese.act.test.TestList;
import com.mirefen.voca.unlock.chinese.act.test.TestWordWrong;

import prefs.PrefsStore;
import user.UserStatus;

/**
 * The launcher and home. The lock-screen notification opens it with the extra "notification",
 * which goes on to Settings; with no words stored for the current course it goes on to the
 * language choice (the path a reset takes); otherwise it shows the menu of the app's screens.
 */
public class Voca extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to false, so an ordinary launcher start skips this branch.
        if (getIntent().getBooleanExtra("notification", false)) {
            startActivity(new Intent(this, Settings.class));
            finish();
            return;
        }
        // COURSE defaults to 1 when it was never saved. On a fresh install course 1 is checked,
        // and with no words stored its count is 0, so the language choice opens.
        if (UserStatus.getWordCount(this, PrefsStore.getInt(this, "COURSE", 1)) == 0) {
            startActivity(new Intent(this, CourseLanguageActivity.class));
            finish();
            return;
        }
        // Buttons appear from top to bottom in the order of the addButton calls below.
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        addButton(menu, R.string.study, StudyChapterList.class);
        addButton(menu, R.string.title_test, TestList.class);
        addButton(menu, R.string.learnBookmark, StudyStarWord.class);
        addButton(menu, R.string.btn_wordlist, StudyWordList.class);
        addButton(menu, R.string.title_wrong_list, TestWordWrong.class);
        addButton(menu, R.string.record_my, RecordMy.class);
        addButton(menu, R.string.settings_title, Settings.class);
        addButton(menu, R.string.last_book_00, Course.class);
        // A ScrollView holds only one direct child, hence the wrapping LinearLayout; it lets the
        // eight buttons scroll on short screens.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(menu);
        setContentView(scroll);
    }

    /**
     * title is a string resource id, which setText resolves; each tap starts a new instance of the
     * captured screen class.
     */
    private void addButton(LinearLayout menu, int title, Class<?> screen) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        menu.addView(button);
    }
}
