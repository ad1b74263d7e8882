/*
 * Activity that shows a notice with a title, a body and two buttons, all in the bold typeface.
 * Confirm stores "LOCK_NOTICE" as true and closes the activity, while cancel only closes it.
 * UnlockStudy opens this notice whenever that flag is still false, so after a cancel it appears
 * again the next time UnlockStudy starts.
 */
package com.mirefen.voca.unlock.chinese.act.unlock;

import font.FontUtil;

import prefs.PrefsStore;

import base.BaseActivity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirefen.voca.unlock.chinese.R;

public class UnlockNotice extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.unlock_notice);

        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    private void bindViews() {
        TextView title = (TextView) this.findViewById(R.id.act_unlock_notice_title);
        title.setTypeface(FontUtil.getBoldTypeface(this));

        TextView content = (TextView) this.findViewById(R.id.act_unlock_notice_content);
        content.setTypeface(FontUtil.getBoldTypeface(this));

        Button confirm = (Button) this.findViewById(R.id.unlock_notice_confirm);
        confirm.setTypeface(FontUtil.getBoldTypeface(this));
        confirm.setOnClickListener(this);

        Button cancel = (Button) this.findViewById(R.id.unlock_notice_cancel);
        cancel.setTypeface(FontUtil.getBoldTypeface(this));
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            int viewId = v.getId();

            if ( viewId == R.id.unlock_notice_confirm ) {
                PrefsStore.putBoolean(this, "LOCK_NOTICE", true);
                this.finish();
            }
            else if( viewId == R.id.unlock_notice_cancel ) {
                this.finish();
            }
    }

}
