package daily.word;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The daily-word times are read on the real clock. This moves the default time zone so that the
 * local time is now about midday: "23:59" is then later today and "00:00" past, at any hour of the
 * run. restore() puts the machine's time zone back.
 */
public final class MiddayTimeZone {

    private static TimeZone saved;

    private MiddayTimeZone() {
    }

    public static void set() {
        // The machine's zone is kept so restore() can put it back.
        saved = TimeZone.getDefault();
        // The current UTC hour, 0 to 23.
        long utcHour = System.currentTimeMillis() / 3_600_000L % 24;
        // Offset = 12 - utcHour, from GMT-11 to GMT+12. At 03 UTC this gives GMT+9 and at 20 UTC
        // GMT-8, both putting local time at 12.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", 12 - utcHour)));
    }

    public static void restore() {
        TimeZone.setDefault(saved);
    }
}
