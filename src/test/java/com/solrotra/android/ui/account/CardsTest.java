/*
 * UI tests of the card screens: the card list, a card's detail, adding and removing a card, goals,
 * and the transaction and transfer lists with their search box and advanced filter. Every test
 * signs in through the launcher and reads screens through rows(), which flattens the visible list
 * into one string so that whole lists can be compared. filter opens the list's own filter screen,
 * fills it in, applies it and returns the flattened result. Choosing the advanced_filter menu item
 * again on a filtered list clears the filter, and the rule tests rely on this between cases.
 */
package com.solrotra.android.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.android.AppDriver;
import com.solrotra.android.AppTestBase;
import com.solrotra.android.ui.HelpImageActivity;
import com.solrotra.android.unauthenticated.login.LoginPasswordActivity;
import com.solrotra.android.unauthenticated.login.UpgradeNotesActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CardsTest extends AppTestBase {

    /** From the launcher to alex's card list. */
    public static void signIn(AppDriver app) {
        // The two OK taps dismiss the dialogs that follow login, before the card list is waited
        // for.
        app.launch().waitFor(UpgradeNotesActivity.class);
        app.click("button_confirm").waitFor(LoginPasswordActivity.class);
        app.type("username", "alex_rivera").type("password", "Sunrise2024").click("login_button");
        app.clickText("OK").clickText("OK").waitFor(CardListActivity.class);
    }

    /**
     * Signs in, opens the first card's detail and taps the given row; callers then wait for the
     * screen that row opens.
     */
    private void openFirstCard(String row) {
        signIn(app);
        app.row(0).waitFor(CardDetailActivity.class);
        app.click(row);
    }

    /** Opens the advanced filter, fills it (null leaves a field empty), applies it and gives the rows shown. */
    private String filter(String text, String from, String to, String min, String max, boolean credits, boolean debits) {
        // The booleans become the marker strings that the array form reads. Any non-empty string
        // would count as checked.
        return filter(new String[] { text, from, to, min, max, credits ? "C" : "", debits ? "D" : "" });
    }

    /** The same with { text, from, to, min, max, "C" for credits, "D" for debits }. */
    private String filter(String[] f) {
        String text = f[0], from = f[1], to = f[2], min = f[3], max = f[4];
        // Marker fields are tested only for emptiness, so they must not be null.
        boolean credits = !f[5].isEmpty(), debits = !f[6].isEmpty();
        // The current screen's class decides which filter screen to wait for and which list to
        // wait for on the way back.
        Class<?> list = app.top().getClass();
        app.menu("advanced_filter").waitFor(list == TransferListActivity.class ? "TransferFilterActivity" : "TransactionFilterActivity");
        String[][] fields = { { "search", text }, { "from_date", from }, { "to_date", to }, { "min_amount", min }, { "max_amount", max } };
        for (String[] field : fields) {
            // A null value skips typing, so the field keeps whatever the filter screen opened
            // with.
            if (field[1] != null) {
                app.type(field[0], field[1]);
            }
        }
        // A box is clicked only to leave its kind out, so both boxes are expected to open checked.
        if (!credits) {
            app.click("checkbox_credit");
        }
        if (!debits) {
            app.click("checkbox_debit");
        }
        // Waiting for the list by its simple name makes sure the rows read afterwards are the
        // filtered ones.
        app.click("filter_apply").waitFor(list.getSimpleName());
        return rows();
    }

    /** The list's rows in one line: rows apart by " / ", a row's texts by " ", a date heading as "DAY" (the seed's dates are days from now). */
    private String rows() {
        // Newlines inside a row become spaces. The pattern matches headings made of a three-letter
        // month, a day, a comma and a four-digit year, so the expected strings hold whatever day
        // the test runs.
        return String.join(" / ", app.rows()).replace('\n', ' ').replaceAll("[A-Z][a-z]{2} \\d{1,2}, \\d{4}", "DAY");
    }

    /**
     * Formats a day offset as month/day/year without zero padding, the form the date fields show.
     * Calendar.MONTH counts from 0, hence the +1, so the fifth day of the first month begins with
     * 1/5/.
     */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR);
    }

    @Test
    public void cardListShowsEachCardWithItsBalance() {
        signIn(app);
        // Rows come back in list order, the card ending 4417 first, each with its expiry, plan,
        // status and balance.
        assertEquals("**4417 Exp 09/28 Pay-As-You-Go Plan Status: Active $2,347.51 / **8802 Exp 03/27 Monthly Plan Status: Active $424.01", rows());
        // The plastic's image comes from the service (landscape plastics are 320 wide), in place of the default.
        assertEquals(320, ((ImageView) app.pass(3000).view("card_list_image")).getDrawable().getIntrinsicWidth());
        // Beside its picture each row's text still shows, and both rows fit on the screen.
        assertTrue(app.screenText(), app.screenText().contains("**8802") && app.view("card_list_last_four").getWidth() > 0);
    }

    @Test
    public void cardDetailShowsTheCardAndLeadsOn() {
        signIn(app);
        app.row(0).waitFor(CardDetailActivity.class);
        for (String shown : new String[] { "**4417 Exp 09/28", "$2,347.51", "Status: Active", "Pay-As-You-Go Plan", "AR4417" }) {
            assertTrue(shown, app.screenText().contains(shown));
        }
        app.click("card_detail_transactions_row").waitFor(TransactionHistoryActivity.class);
        app.back().waitFor(CardDetailActivity.class);
        app.click("card_detail_transfers_row").waitFor(TransferListActivity.class);
        app.back().waitFor(CardDetailActivity.class);
        app.click("card_detail_dd_information").waitFor(CardDDInformation.class);
        // The account number shown ends with the card's last four digits.
        assertTrue(app.screenText().contains("92014417"));
    }

    @Test
    public void aCardIsAddedAfterAMistakeAndRemoved() {
        signIn(app);
        app.menu("menu_add").waitFor(CardAddActivity.class);
        app.click("question_button").waitFor(HelpImageActivity.class);
        app.back().waitFor(CardAddActivity.class);
        // The first card number has fifteen digits and is refused. The retry with sixteen digits
        // is accepted and adds a third row.
        app.type("card_add_cardnumber", "400012341234553").type("card_add_cvv", "531").type("card_add_ssn", "123456789");
        app.click("card_add_complete");
        assertTrue(app.dialogText(), app.dialogText().contains("Invalid Card Number"));
        app.clickText("OK").type("card_add_cardnumber", "4000123412345531").click("card_add_complete").waitFor(CardListActivity.class);
        assertEquals(3, app.rows().size());
        // The first card lacks the feature that allows removal; the new one has it.
        app.row(0).waitFor(CardDetailActivity.class);
        assertFalse(app.screenText().contains("Delete"));
        app.back().waitFor(CardListActivity.class);
        // Row 2 is the newly added card, the last of three.
        app.row(2).waitFor(CardDetailActivity.class);
        // The menu item asks for confirmation, and the dialog's Delete button removes the card.
        app.menu("menu_delete").clickText("Delete").waitFor(CardListActivity.class);
        assertEquals(2, app.rows().size());
    }

    @Test
    public void goalsShowTheirBalanceAndTransfers() {
        signIn(app);
        app.clickText("My Goals").waitFor(GoalListActivity.class);
        assertEquals("Vacation Fund $250.00", rows());
        app.row(0).waitFor(TransferListActivity.class);
        // A goal opens its transfers in the same TransferListActivity; the last row is the $50.00
        // credit from the card ending 4417.
        assertTrue(rows(), rows().endsWith("**4417 Exp 09/28 Complete +$50.00"));
    }

    @Test
    public void transactionHistoryIsSearchedFilteredAndOpened() {
        openFirstCard("card_detail_transactions_row");
        app.waitFor(TransactionHistoryActivity.class);
        app.search("shell");
        // The lowercase search finds the uppercase description.
        assertTrue(rows(), rows().endsWith(" / SHELL OIL 57442 AUSTIN TX $42.10"));
        // Emptying the search restores the full list before the filter is applied.
        app.search("");
        // Debits only, with both bounds kept inclusive: rows of exactly $35.67 and $75.00 both
        // appear.
        assertTrue(filter(null, null, null, "$35.67", "$75.00", false, true).startsWith("Pending / Transfer to **2209 $75.00 / HEB #412"));
        app.row(1).waitFor(TransactionDetailActivity.class);
        assertTrue(app.screenText().contains("HEB #412 AUSTIN TX"));
    }

    @Test
    public void transactionFilterRules() {
        openFirstCard("card_detail_transactions_row");
        app.waitFor(TransactionHistoryActivity.class);
        // The unfiltered list is kept so it can be compared with the list after each clear.
        String all = rows();
        // Each case holds the seven filter fields, followed by the text the result must end with.
        // The amount case keeps rows from $35.67 to $75.00, and the date case runs from twelve
        // days back to five days back.
        String[][] cases = {
                { null, null, null, null, null, "C", "", "Transfer from **1188 +$40.00 / DAY / ACME CORP PAYROLL DIRECT DEP +$1,850.00" },
                { null, null, null, "$35.67", "$75.00", "C", "D", "Pending / Transfer to **2209 $75.00 / HEB #412 AUSTIN TX $35.67 / DAY / "
                        + "Transfer from **1188 +$40.00 / DAY / SHELL OIL 57442 AUSTIN TX $42.10 / DAY / Transfer to Vacation Fund $50.00" },
                { null, day(-12), day(-5), null, null, "C", "D", "Transfer from **1188 +$40.00 / DAY / NETFLIX.COM $15.99 / DAY / Transfer fee $1.00 / "
                        + "Transfer to **1188 $25.00 / DAY / SHELL OIL 57442 AUSTIN TX $42.10" },
                { "Netflix", null, null, null, null, "C", "D", "NETFLIX.COM $15.99" },
                { null, null, null, null, null, "", "", "" } };
        for (String[] c : cases) {
            String shown = filter(c);
            assertTrue(shown, shown.endsWith(c[7]));
            // The filter menu item clears an active filter.
            app.menu("advanced_filter");
            assertEquals(all, rows());
        }
        // A cleared filter's criteria don't come back with the next search.
        filter(null, null, null, null, null, true, false);
        app.menu("advanced_filter").search("austin");
        // Counting split pieces works here because each AUSTIN is followed by more text, so split
        // has no trailing empty piece to drop.
        assertEquals(4, rows().split("AUSTIN").length - 1);
    }

    @Test
    public void aBareDollarSignInEitherFilterIsTakenAsNoAmount() {
        openFirstCard("card_detail_transactions_row");
        // The filter is first applied empty, then cleared by the menu item, then applied with a
        // lone $ in both bounds, and the two results must match.
        String plain = filter(null, null, null, null, null, true, true);
        app.menu("advanced_filter");
        assertEquals(plain, filter(null, null, null, "$", "$", true, true));
        // Back leaves the transaction list for the card detail, from which the transfer list
        // opens.
        app.back().waitFor(CardDetailActivity.class);
        app.click("card_detail_transfers_row").waitFor(TransferListActivity.class);
        plain = filter(null, null, null, null, null, true, true);
        app.menu("advanced_filter");
        assertEquals(plain, filter(null, null, null, "$", "$", true, true));
    }

    @Test
    public void aDatePickedInEitherFilterLandsInItsFieldAndFiltersTheList() {
        openFirstCard("card_detail_transactions_row");
        app.waitFor(TransactionHistoryActivity.class);
        app.menu("advanced_filter").waitFor(TransactionFilterActivity.class);
        // Seven days back as the earliest date keeps a newer transaction and drops an older one.
        pickDate("from_date", -7);
        app.click("filter_apply").waitFor(TransactionHistoryActivity.class);
        assertTrue(rows(), rows().contains("NETFLIX.COM") && !rows().contains("SHELL OIL"));
        app.back().waitFor(CardDetailActivity.class);
        app.click("card_detail_transfers_row").waitFor(TransferListActivity.class);
        app.menu("advanced_filter").waitFor(TransferFilterActivity.class);
        // Seven days back as the latest date keeps the older transfer and drops a newer one.
        pickDate("to_date", -7);
        app.click("filter_apply").waitFor(TransferListActivity.class);
        assertTrue(rows(), rows().contains("Jordan Complete $25.00") && !rows().contains("Morgan"));
    }

    @Test
    public void aTypedDateTheFilterCannotReadKeepsTheFilterOpen() {
        openFirstCard("card_detail_transactions_row");
        app.waitFor(TransactionHistoryActivity.class);
        app.menu("advanced_filter").waitFor(TransactionFilterActivity.class);
        // A date with dashes is typed rather than picked. Applying it leaves the filter screen on
        // top, which describe() reports first.
        app.type("from_date", "12-16-2026").click("filter_apply");
        assertTrue(app.describe(), app.describe().startsWith("TransactionFilterActivity"));
    }

    /** Touches a date field twice (the first touch gives it focus, the second opens the picker) and picks that day. */
    private void pickDate(String field, int days) {
        app.touch(field).touch(field);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        app.pickDate(c).clickText("OK");
        // The field must read exactly as day() formats the same offset.
        assertEquals(day(days), ((TextView) app.view(field)).getText().toString());
    }

    @Test
    public void transfersAreSearchedFilteredAndOneIsCanceled() {
        openFirstCard("card_detail_transfers_row");
        app.waitFor(TransferListActivity.class);
        // Credits only leaves a single transfer under one date heading.
        assertEquals("DAY / Jordan Complete +$40.00", filter(null, null, null, null, null, true, false));
        // The menu item clears the credit filter before the search. app.rows() counts the heading
        // as well, so size 2 means one transfer.
        app.menu("advanced_filter").search("morgan");
        assertTrue(rows(), rows().endsWith(" / Morgan Pending $75.00") && app.rows().size() == 2);
        app.row(0).waitFor(TransferDetailActivity.class);
        // Cancelling keeps the detail screen open and marks the transfer Canceled.
        app.click("transfer_detail_cancel").clickText("Yes").waitFor(TransferDetailActivity.class);
        assertTrue(app.screenText().contains("Canceled"));
        app.back().waitFor(TransferListActivity.class);
        app.back().waitFor(CardDetailActivity.class);
        app.back().waitFor(CardListActivity.class);
        // Worked: 2,347.51 + 76.00 = 2,423.51, so the balance rises by the $75.00 transfer and
        // $1.00 more.
        assertTrue(rows(), rows().contains("$2,423.51"));
    }

    @Test
    public void transferFilterRules() {
        openFirstCard("card_detail_transfers_row");
        app.waitFor(TransferListActivity.class);
        // Own accounts are found by their last four digits, others by name.
        app.search("4417");
        // Four transfers match the digits 4417.
        assertEquals(4, app.rows().size());
        assertTrue(rows(), rows().contains("**8802") && rows().contains("Vacation Fund"));
        app.search("");
        // Each case holds the seven filter fields, followed by every row text the result must
        // contain. The amount case keeps only the $40.00 to $75.00 transfers.
        String[][] cases = {
                { "Jordan", null, null, null, null, "C", "D", "Jordan Complete +$40.00", "Jordan Complete $25.00" },
                { null, null, null, "$40.00", "$75.00", "C", "D", "Morgan Pending $75.00", "Jordan Complete +$40.00", "Vacation Fund Complete $50.00" },
                { null, day(-10), day(-4), null, null, "C", "D", "**8802 Exp 03/27 Complete $100.00", "Jordan Complete +$40.00", "Jordan Complete $25.00" },
                { null, null, null, null, null, "", "D", "**8802", "Morgan", "Jordan Complete $25.00", "Vacation Fund" } };
        for (String[] c : cases) {
            String shown = filter(c);
            for (int i = 7; i < c.length; i++) {
                assertTrue(shown, shown.contains(c[i]));
            }
            // Each transfer sits under its own date heading, so half the split pieces is the
            // transfer count; three expected texts mean six pieces.
            assertEquals(shown, c.length - 7, shown.split(" / ").length / 2);
            // Clears the filter before the next case.
            app.menu("advanced_filter");
        }
        // Emptying the search box clears the filter: the next search finds the debits again.
        filter(null, null, null, null, null, true, false);
        // Searching and then emptying the box clears the credits-only filter, so the later search
        // finds the pending debit.
        app.search("jordan");
        app.search("");
        app.search("morgan");
        assertTrue(rows(), rows().endsWith(" / Morgan Pending $75.00"));
    }
}
