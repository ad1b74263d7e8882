package time;

/** An hour and minute of the day, as TimeUtil.parseTime reads it from "HH:mm". */
public final class TimeOfDay {

    private final int hour;
    private final int minute;

    /**
     * The values are kept as given, with no range check, so 25 stays 25.
     */
    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
