package com.mirefen.voca.unlock.chinese.act.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import prefs.PrefsStore;

/**
 * Registered by ScreenService for screen-off: opens the lock-screen quiz when LOCK_STUDIED_ON is
 * on, else the lock-screen study.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read on every screen-off, so a changed setting applies at the next lock.
        Class<?> screen = PrefsStore.getBoolean(context, "LOCK_STUDIED_ON", false) ? UnlockTest.class : UnlockStudy.class;
        // A receiver's context is no activity, so NEW_TASK is required.
        context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
