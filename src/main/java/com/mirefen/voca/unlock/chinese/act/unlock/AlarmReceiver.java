/*
 * Every broadcast this receiver gets, whatever its action or extras, is passed to
 * BootScheduler.scheduleAll with the receiving context.
 */
package com.mirefen.voca.unlock.chinese.act.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lockscreen.BootScheduler;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context c, Intent intent) {
        BootScheduler.scheduleAll(c);
    }
}
