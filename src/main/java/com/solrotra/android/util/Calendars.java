package com.solrotra.android.util;

import java.util.Calendar;

public class Calendars {

    /**
     * Clears the time of day, so that only the calendar day is left to compare.
     */
    public static void zeroTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
