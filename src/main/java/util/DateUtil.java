package util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Today's date key, course dates for display, and the daily word's re-arm time. */
public final class DateUtil {

    private DateUtil() {
    }

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        // Locale.ROOT keeps the key's digits ASCII in any user locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Calendar.getInstance().getTime());
    }

    /** A course's "yyyy-MM-dd" date in the user's date format; other text is returned as it is. */
    public static String formatDate(String date) {
        if (date == null) return "";
        try {
            // The parse reads only the leading yyyy-MM-dd and ignores any trailing text. Parsing
            // is lenient, so an out-of-range month rolls over instead of failing.
            return DateFormat.getDateInstance(DateFormat.MEDIUM)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** Tomorrow 00:00:00.000: when the daily word is armed again once today's time has passed. */
    public static Calendar getSetTime() {
        Calendar calendar = Calendar.getInstance();
        // Adding the day before zeroing the time gives the coming midnight, even at a month or
        // year end.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
