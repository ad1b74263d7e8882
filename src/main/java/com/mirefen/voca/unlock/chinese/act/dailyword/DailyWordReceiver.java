/*
 * Handles three broadcast actions. On boot it reschedules the daily-word alarm and the
 * BootScheduler alarms. For any other action, it first reads the saved course. The daily-word
 * action then shows that course's notification and schedules the time setter. The set-time action
 * schedules the next daily word.
 */
package com.mirefen.voca.unlock.chinese.act.dailyword;

import daily.word.DailyWordAlarm;
import daily.word.DailyWordNotifier;

import prefs.PrefsStore;

import lockscreen.BootScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DailyWordReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast with no action is ignored entirely.
        if (action != null) {
            if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                // Reset the alarms when the device is rebooted.
                DailyWordAlarm.rescheduleDailyWord(context);
                // Boot handling runs without checking the saved course, so alarms are restored
                // even when no course is chosen.
                BootScheduler.reschedule(context);
            } else {
                // Falls back to course 1 when nothing is saved. A stored -1 means no course, and
                // then neither custom action does anything.
                int courseId = PrefsStore.getInt(context, "COURSE", 1);
                if (courseId != -1) {
                    if (action.equals("com.mirefen.voca.unlock.chinese.action.DAILY_WORD_TIME")) {
                        // Show daily word notification.
                        DailyWordNotifier.startWordNotification(context, courseId);
                        // Set a new alarm for the next day word notification.
                        DailyWordAlarm.scheduleTimeSetter(context);
                    } else if (action.equals("com.mirefen.voca.unlock.chinese.action.SET_TIME")) {
                        DailyWordAlarm.scheduleDailyWord(context);
                    }
                }
            }
        }
    }
}
