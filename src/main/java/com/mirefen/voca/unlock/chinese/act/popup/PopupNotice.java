/*
 * Shows a title and description passed in the intent, with two buttons. The positive button saves
 * true under the preference key passed in, and then both buttons close the popup.
 */
package com.mirefen.voca.unlock.chinese.act.popup;

import font.FontUtil;

import base.BaseActivity;

import prefs.PrefsStore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirefen.voca.unlock.chinese.R;

public class PopupNotice extends BaseActivity implements View.OnClickListener {

    /**
     * Starts empty and is replaced by the "preferenceKey" extra. When the key is empty, the
     * positive button saves nothing.
     */
    private String preferenceKey = "";

    @SuppressLint("NewApi")
    private void populateViews() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");  // Title of the message.
        String desc = intent.getStringExtra("desc");    // Content of the message.
        // Kept in a field because onClick needs it later, after this method has returned.
        preferenceKey = intent.getStringExtra("preferenceKey");  // Name of the preference associated with the current message.

        TextView text_title = findViewById(R.id.text_title);
        text_title.setTypeface(FontUtil.getTypeface(this));
        text_title.setText(title);
        TextView text_desc = findViewById(R.id.text_desc);
        text_desc.setTypeface(FontUtil.getTypeface(this));
        text_desc.setText(desc);

        Button btn_yes = findViewById(R.id.button_positive);
        btn_yes.setTypeface(FontUtil.getTypeface(this));
        btn_yes.setOnClickListener(this);
        Button btn_no = findViewById(R.id.button_negative);
        btn_no.setTypeface(FontUtil.getTypeface(this));
        btn_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the positive button can save, and the key is written only when it is not empty. The
        // negative button just closes the popup.
        if(id == R.id.button_positive) {
            // Prevent further display of the current message.
            if(!"".equals(preferenceKey)) {
                PrefsStore.putBoolean(this, preferenceKey, true);
            }
            finish();
        } else if(id == R.id.button_negative) {
            finish();
        }
    }

    /**
     * Only passes the change on to super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_notice);  // Set the activity screen layout.
        // The content view is set first so that populateViews can find the text views and buttons.
        populateViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
