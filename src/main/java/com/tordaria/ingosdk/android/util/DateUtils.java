/*
 * Converts between Date objects and the SDK's string formats: timestamps in GMT, display strings
 * for the current date and time, and birth dates in year-first or year-last order. The three
 * formatters are static and shared by every caller. Only the timestamp formatter is set to GMT,
 * and the others use the device time zone.
 */
package com.tordaria.ingosdk.android.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {
    private static final Logger logger = new Logger(DateUtils.class);

    private static final DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private static final DateFormat yearFirstFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final DateFormat yearLastFormatter = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

    static {
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so timestamps
        // are in GMT either way.
        dateFormatter.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Accepts a string date and attempts to return a native Java Date object containing
     * that values.
     *
     * @param rawDate the date
     * @return the converted Date
     */
    public static Date dateFromISO8601DateString(String rawDate) {
        Date date = null;
        if(rawDate == null) {
            logger.error("Null Date String INput");
        }
        else {
            // The pattern stops at seconds, so fractional seconds are cut at the '.'. Without a
            // '.', everything from 'Z' on is dropped instead.
            int loc = rawDate.indexOf(".");
            if (loc > 0) {
                rawDate = rawDate.substring (0,loc) ;  
            }
            else {
                loc = rawDate.indexOf("Z");
                if (loc > 0)  {
                    rawDate = rawDate.substring (0,loc) ;
                }
            }

            try {
                date = dateFormatter.parse(rawDate);
            }
            catch(ParseException e) {
                // Null input and unparseable input both yield null, with only a log entry.
                logger.error("Encountered ParseException while trying to convert a String date to a Date: " + e.toString(), e);
            }
        }

        return date;
    }
    
    /**
     * Returns the current system date
     * (dd-MM-yyyy)
     *
     * @return the date
     */
    public static String manualVerificationCurrentDateString() {
    	// Built for each call in the device time zone, with the day first.
    	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    	String currentDate = (sdf.format(new Date()));
    	
    	return currentDate;
    }
    


    /**
     * Returns the current system time
     * "HH:mm"
     *
     * @return the time
     */
    public static String manualVerificationCurrentTimeString() {
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
    	String currentTime = sdf.format(new Date());
    	
    	return currentTime;
    }
    
    /**
     * Returns specific display Date and Time string
     * from Date object
     * "MMM dd yyyy hh:mm a"
     *
     * @return the time
     */
    public static String getMonthTimeDisplayFromDate(Date date) {
    	// Uses a 12-hour clock with an AM/PM marker and a short English month name.
    	SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy hh:mm a", Locale.US);
    	String time = sdf.format(date);
    	
    	return time;
    }

    /**
     * The output has no fractional seconds or zone suffix, so dateFromISO8601DateString parses it
     * back.
     */
    public static String createISO8601DateStringFromDate(Date date) {
        return dateFormatter.format(date);
    }

    public static String convertCustomerInfoToDisplay(String customerInfoDOB) {
    	String s = null;
		try {
			// Returns null if the input does not parse. Formatters are lenient by default, so an
			// out-of-range day rolls into the next month instead of failing.
			Date date = yearFirstFormatter.parse(customerInfoDOB);
			s = yearLastFormatter.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return s;
    }

    public static String convertDOBToCustomerInfo(String displayDOB) {
		String s = null;
		try {
			// Reverse of convertCustomerInfoToDisplay, turning month-day-year into year-first, and
			// null on a parse failure.
			Date date = yearLastFormatter.parse(displayDOB);
			String dString = yearFirstFormatter.format(date);
			s = dString.trim();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return s;
    }

    private DateUtils() {}

}
