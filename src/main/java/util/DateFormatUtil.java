package util;

/** Day-of-month text as two digits, to match CalendarUtil's month keys. */
public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    /** "5" gives "05"; a blank calendar cell ("") stays "". */
    public static String twoDigits(String day) {
        // Null and two-digit text pass through unchanged.
        return day != null && day.length() == 1 ? "0" + day : day;
    }
}
