package util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import time.TimeOfDay;

/** The daily-word time as "HH:mm" text, and the daily word's example as notification text. */
public final class TimeUtil {

    private TimeUtil() {
    }

    /** "21:05" gives 21 and 5; text that is not "HH:mm" gives the default 21:00. */
    public static TimeOfDay parseTime(String time) {
        try {
            // Null, a missing colon or non-numbers all throw here and give 21:00. Out-of-range
            // numbers such as "25:70" are kept.
            String[] parts = time.split(":");
            return new TimeOfDay(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        } catch (RuntimeException e) {
            return new TimeOfDay(21, 0);
        }
    }

    /** The 24-hour "HH:mm" of the time, the form parseTime reads. */
    public static String formatTime(Timestamp time) {
        // "HH" with Locale.ROOT gives 24-hour time with ASCII digits.
        return new SimpleDateFormat("HH:mm", Locale.ROOT).format(time);
    }

    public static String twoDigits(int value) {
        // 9 gives "09". Values of 10 and up are returned unchanged.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** The example as plain text: brackets dropped, the U+2500 segment marks made spaces. */
    public static String formatExample(String example) {
        if (example == null) return "";
        return example.replace("[", "").replace("]", "").replace('\u2500', ' ').trim();
    }
}
