/*
 * Schedules the daily-word broadcast to DailyWordReceiver through AlarmManager, switched by the
 * DAILY_WORD_ON preference (on by default) and timed by the DAILY_WORD_TIME string (default
 * "21:00"). If the current minute is at or before today's daily time, an RTC_WAKEUP alarm is set
 * for today. Otherwise a SET_TIME alarm at the time from DateUtil.getSetTime goes to the same
 * receiver. Both alarms use request code 0, but their actions differ, so they are separate
 * PendingIntents and can be pending together.
 */
package daily.word;

import util.DateUtil;
import util.TimeUtil;
import time.TimeOfDay;

import prefs.PrefsStore;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mirefen.voca.unlock.chinese.act.dailyword.DailyWordReceiver;

import java.sql.Timestamp;
import java.util.Calendar;

public class DailyWordAlarm {

    public static void scheduleDailyWord(Context context) {
        if (PrefsStore.getBoolean(context, "DAILY_WORD_ON", true)) {
            if (isBeforeDailyTime(context)) {
                // alarm for daily word
                Calendar settingTime = computeDailyWordTime(context);

                AlarmManager alarmManager = (AlarmManager) context.
                        getSystemService(context.ALARM_SERVICE);
                Intent intent = new Intent("com.mirefen.voca.unlock.chinese.action.DAILY_WORD_TIME");
                intent.setClass(context, DailyWordReceiver.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        intent, PendingIntent.FLAG_MUTABLE);
                // At the daily minute with some seconds gone, this trigger time is already past,
                // so AlarmManager delivers it at once.
                alarmManager.set(AlarmManager.RTC_WAKEUP, settingTime.getTimeInMillis(), pendingIntent);

            } else {
                AlarmManager alarmManager = (AlarmManager) context.
                        getSystemService(context.ALARM_SERVICE);
                Intent intent = new Intent("com.mirefen.voca.unlock.chinese.action.DAILY_WORD_TIME");
                intent.setClass(context, DailyWordReceiver.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        intent, PendingIntent.FLAG_MUTABLE);
                // Past today's time, any pending daily-word alarm is cancelled before the SET_TIME
                // alarm is set; rescheduleDailyWord skips this cancel.
                alarmManager.cancel(pendingIntent);

                scheduleTimeSetter(context);
            }
        }
    }

    /**
     * Uses today's date with the stored hour and minute; 00:00 becomes 00:00:30, so a midnight
     * setting fires 30 seconds after midnight.
     */
    private static Calendar computeDailyWordTime(Context context){
        Calendar calendar = Calendar.getInstance();
        String displayTime = PrefsStore.getString(context, "DAILY_WORD_TIME",
                "21:00");
        TimeOfDay parsedTime = TimeUtil.parseTime(displayTime);
        int second = 0;
        if (parsedTime.getHour() == 0 && parsedTime.getMinute() == 0){
            // seconds for midnight
            second = 30;
        }
        calendar.set(Calendar.HOUR_OF_DAY, parsedTime.getHour());
        calendar.set(Calendar.MINUTE, parsedTime.getMinute());
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    /**
     * Compares hours, then minutes, and counts the equal minute as before: with 21:00 set, 20:59
     * and 21:00 give true and 21:01 gives false. The current time is formatted and parsed again
     * with the same TimeUtil parser as the preference.
     */
    private static boolean isBeforeDailyTime(Context context){
        String timeStr = TimeUtil.formatTime(new Timestamp(System
                .currentTimeMillis()));
        TimeOfDay nowTime = TimeUtil.parseTime(timeStr);

        String displayTime = PrefsStore.getString(context, "DAILY_WORD_TIME",
                "21:00");
        TimeOfDay dailyTime = TimeUtil.parseTime(displayTime);

        boolean result = false;

        if (nowTime.getHour() < dailyTime.getHour() ||
                (nowTime.getHour() == dailyTime.getHour() &&
                        nowTime.getMinute() <= dailyTime.getMinute())) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public static void scheduleTimeSetter(Context context){
        Calendar calendar = DateUtil.getSetTime();

        AlarmManager alarmManager = (AlarmManager) context.
                getSystemService(context.ALARM_SERVICE);
        Intent intent = new Intent("com.mirefen.voca.unlock.chinese.action.SET_TIME");
        intent.setClass(context, DailyWordReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_MUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * The intent matches the scheduling one in action, receiver class and request code 0, which is
     * what lets cancel find the pending alarm.
     */
    public static void cancelDailyWord(Context context){
        AlarmManager alarmManager = (AlarmManager) context.
                getSystemService(context.ALARM_SERVICE);
        Intent intent = new Intent("com.mirefen.voca.unlock.chinese.action.DAILY_WORD_TIME");
        intent.setClass(context, DailyWordReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_MUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Makes the same choice as scheduleDailyWord, but the late branch sets the SET_TIME alarm
     * without cancelling a pending daily-word alarm.
     */
    public static void rescheduleDailyWord(Context context){
        if (PrefsStore.getBoolean(context, "DAILY_WORD_ON", true)){
            if (isBeforeDailyTime(context)){
                // notify before daily time
                Calendar settingTime = computeDailyWordTime(context);

                AlarmManager alarmManager = (AlarmManager) context.
                        getSystemService(context.ALARM_SERVICE);
                Intent intent = new Intent("com.mirefen.voca.unlock.chinese.action.DAILY_WORD_TIME");
                intent.setClass(context, DailyWordReceiver.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        intent, PendingIntent.FLAG_MUTABLE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, settingTime.getTimeInMillis(), pendingIntent);

            } else {
                // Set a time setter
                scheduleTimeSetter(context);
            }
        }
    }
}
