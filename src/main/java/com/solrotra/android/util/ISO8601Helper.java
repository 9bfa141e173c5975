/*
 * Parses and formats three ISO 8601 shapes through shared static SimpleDateFormat instances. The
 * shapes are date only, date-time without a zone, and date-time with milliseconds and a trailing
 * Z. The first two use the device's default time zone, and the third is fixed to UTC in the static
 * block. The Opt variants log failures and return null instead of throwing ParseException.
 */
package com.solrotra.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ISO8601Helper {
  private static final String TAG = "ISO8601Helper";
  private static SimpleDateFormat _iso8601DateFormat = new SimpleDateFormat("yyyy-MM-dd");
  private static SimpleDateFormat _iso8601DateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
  /**
   * The 'Z' is matched as literal text, so the value is read in UTC.
   */
  private static SimpleDateFormat _iso8601DateTimeFormatZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
  static {
    _iso8601DateTimeFormatZ.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  public static Date parseDate(String dateString) throws ParseException {
    // DateFormat.parse reads from the start of the text and ignores anything after a successful
    // match.
    Date d = _iso8601DateFormat.parse(dateString);
    return d;
  }

  public static Date parseDateOpt(String dateString) {
    Date d = null;

    try {
      d = _iso8601DateFormat.parse(dateString);
    } catch (ParseException e) {
      Log.v(TAG, "Failed to parse date '" + dateString + "'");
    }

    return d;
  }

  public static Date parseDateTime(String dateString) throws ParseException {
    Date d = _iso8601DateTimeFormat.parse(dateString);
    return d;
  }

  public static Date parseDateTimeOpt(String dateString) {
    Date d = null;

    try {
      d = _iso8601DateTimeFormat.parse(dateString);
    } catch (ParseException e) {
      Log.v(TAG, "Failed to parse date '" + dateString + "'");
    }

    return d;
  }

  public static String toDateString(Date depositDate) {
    // A null date gives null. Formatting uses the default time zone and drops the time of day.
    String dateString = depositDate == null ? null : _iso8601DateFormat.format(depositDate);
    return dateString;
  }

  public static Date parseDateTimeTz(String dateString) throws ParseException {
    Date d = _iso8601DateTimeFormatZ.parse(dateString);
    return d;
  }

  public static Date parseDateTimeTzOpt(String jsonDate) {
    Date d = null;

    try {
      d = parseDateTimeTz(jsonDate);
    } catch (ParseException e) {
      Log.v(TAG, "Failed to parse date '" + jsonDate + "'");
    }

    return d;
  }
}
