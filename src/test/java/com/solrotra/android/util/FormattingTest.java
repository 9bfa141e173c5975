/*
 * Checks the app's display and wire formats. FormatHelper turns pennies into dollar strings, and
 * GsonHelper's Gson reads service dates with and without a time. That Gson also maps an empty date
 * string to null and writes a date back with the date part only.
 */
package com.solrotra.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solrotra.android.entity.Transfer;
import com.solrotra.android.ui.helper.FormatHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/**
 * The amounts and dates the screens show, and the dates the service sends, as the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class FormattingTest {

    @Test
    public void penniesShowAsDollars() {
        // 123456 pennies shows as $1,234.56, with two decimals and a thousands separator; 5
        // pennies keeps the leading zero as $0.05.
        assertEquals("$1,234.56", FormatHelper.formatPenniesAsCurrency(123456));
        assertEquals("$0.05", FormatHelper.formatPenniesAsCurrency(5));
    }

    @Test
    public void serviceDatesParseInEachOfTheirShapes() {
        Transfer transfer = GsonHelper.getGson().fromJson(
                "{\"DepositDate\":\"2026-03-04\",\"TransferDate\":\"2026-03-04T13:45:10\"}", Transfer.class);
        Calendar deposit = Calendar.getInstance();
        deposit.setTime(transfer.DepositDate);
        assertEquals(2026, deposit.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, deposit.get(Calendar.MONTH));
        assertEquals(4, deposit.get(Calendar.DAY_OF_MONTH));
        Calendar sent = Calendar.getInstance();
        sent.setTime(transfer.TransferDate);
        assertEquals(13, sent.get(Calendar.HOUR_OF_DAY));
        // An empty string gives a null date rather than a parse failure.
        assertNull(GsonHelper.getGson().fromJson("{\"DepositDate\":\"\"}", Transfer.class).DepositDate);
        // Serializing drops any time part, so a date-only value read above is written back as the
        // same text.
        assertEquals("\"2026-03-04\"", GsonHelper.getGson().toJson(transfer.DepositDate, Date.class));
    }
}
