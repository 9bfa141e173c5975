package com.solrotra.android.ui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class that reformats many kinds of data into visually-friendly strings for display in the GUI
 */
public class FormatHelper
{
    /**
     * Private member formatters
     */
    private static DateFormat _shortDateFormatter = DateFormat.getDateInstance(DateFormat.SHORT);
    /**
     * DateFormat is not thread-safe, and these shared static instances are only safe to use from
     * one thread.
     */
    private static DateFormat _mediumDateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);

    /**
     * A static method to underline a string
     *
     * @param spannableString string to underline
     * @return underlined
     */
    public static SpannableString underlineText(SpannableString spannableString) {
        // The span covers the whole string; flags of 0 give the default span behaviour.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        return spannableString;
    }


    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public static float convertDpToPixel(float dp, Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // For example, 16dp at density 2.0 gives 32px. The result is not rounded.
        return dp * (metrics.density);
    }

    /**
     * Formats short date
     *
     * @param date date to format
     * @return formatted date string
     */
    public static String formatShortDate(Date date)
    {
        return _shortDateFormatter.format(date);
    }

    /**
     * Formats medium date
     *
     * @param date date to format
     * @return formatted date string
     */
    public static String formatMediumDate(Date date)
    {
        return _mediumDateFormatter.format(date);
    }

    /**
     * Converts pennies into dollars string format
     * @param pennies number of pennies
     * @return string formatted in dollars
     */
    public static String formatPenniesAsCurrency(int pennies)
    {
        // The value goes through float, which holds about 7 significant digits, so very large
        // balances can lose cents; for example, 123456 gives $1,234.56.
        float dollars = (float)pennies / 100.0f;
        // Locale.US fixes the dollar sign and separators whatever the device locale; negative
        // values use that locale's negative format.
        return NumberFormat.getCurrencyInstance(Locale.US).format(dollars);
    }

    /**
     * Converts double in dollars into dollars string format
     *
     * @param dollars number of dollars
     * @return string formatted in dollars
     */
    public static String formatDoubleAsCurrency(double dollars)
    {
        return NumberFormat.getCurrencyInstance(Locale.US).format(dollars);
    }

    /**
     * Fixes String values from server that don't translate well to null values
     * @param inputString String that could be "null"
     * @return inputString or null if inputString is "null"
     */
    public static String fixNull(String inputString)
    {
        // Only the exact lowercase literal "null" becomes null. A real null passes through
        // unchanged.
        inputString = "null".equals(inputString) ? null : inputString;
        return inputString;
    }
}
