/*
 * UI tests of sending money from a card, run through the shared app driver after signIn from
 * AppTestBase. Each test opens SendMoneyActivity and picks a sender and a recipient through
 * choose. It then checks the validation dialogs, the fee shown for the chosen pair, and the
 * balances the card list shows once the send is confirmed.
 */
package com.solrotra.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.ui.account.CardListActivity;

import org.junit.Test;

import java.util.Calendar;

public class SendMoneyTest extends AppTestBase {

    /**
     * Each picker opens CardContactPickerActivity and returns to SendMoneyActivity. Waiting after
     * every tap keeps the next tap from landing on the wrong screen.
     */
    private void choose(String from, String to) {
        app.click("send_from").waitFor(CardContactPickerActivity.class);
        app.clickText(from).waitFor(SendMoneyActivity.class);
        app.click("send_to").waitFor(CardContactPickerActivity.class);
        app.clickText(to).waitFor(SendMoneyActivity.class);
    }

    /**
     * The offset is counted from the real current date, so a negative value gives a past day. The
     * picker is closed with OK, and any dialog that follows is left for the caller to read.
     */
    private void pickDate(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        app.click("date").pickDate(day).clickText("OK");
    }

    @Test
    public void sendsToAContactWithTheCvvAndOpensTheCardListWithTheNewBalance() {
        signIn("alex_rivera", "Sunrise2024");
        app.clickText("Send Money").waitFor(SendMoneyActivity.class);
        // The fee depends on the pair. Here the recipient is another person and the fee is $1.00;
        // between two of the user's own cards, as in the next test, it is $0.00.
        choose("**4417", "Jordan");
        assertTrue(app.screenText(), app.screenText().contains("Fee: $1.00"));
        app.click("send_money");
        assertTrue(app.dialogText(), app.dialogText().contains("Invalid Amount") && app.dialogText().contains("Invalid CVV"));
        app.clickText("OK");
        // The amount is typed as $1,234.5 and comes back in the confirmation with two decimals.
        app.type("amount", "$1,234.5").type("note", "rent").type("pin_cvv", "417").click("send_money");
        assertTrue(app.dialogText(), app.dialogText().contains("send $1,234.50 to Jordan?"));
        // Worked: 2,347.51 − 1,234.50 − 1.00 = 1,112.01.
        app.clickText("Yes").waitFor(CardListActivity.class);
        // $2,347.51 less the amount and the fee to others
        assertTrue(app.screenText(), app.screenText().contains("$1,112.01"));
    }

    @Test
    public void ownCardsTakeNoFeeNorCvvAPastDateIsRefusedALaterOneHoldsTheMoneyAndCancelClears() {
        signIn("alex_rivera", "Sunrise2024");
        app.clickText("Send Money").waitFor(SendMoneyActivity.class);
        choose("**4417", "**8802");
        app.type("amount", "9");
        // Cancel from the menu resets both pickers and empties the amount, so the pair has to be
        // chosen again.
        app.menu("menu_cancel");
        assertTrue(app.screenText(), app.screenText().contains("Tap to choose an account") && app.screenText().contains("Tap to choose a recipient"));
        assertEquals("", ((TextView) app.view("amount")).getText().toString());

        choose("**4417", "**8802");
        assertTrue(app.screenText(), app.screenText().contains("Fee: $0.00"));
        // No CVV is asked for between the user's own cards, so its row is hidden.
        assertEquals(View.GONE, app.view("card_pin_cvv").getVisibility());
        pickDate(-1);
        assertTrue(app.dialogText(), app.dialogText().contains("Invalid date"));
        app.clickText("OK");
        // A refused past date leaves the field at Now.
        assertEquals("Now", ((TextView) app.view("date")).getText().toString());
        pickDate(2);
        assertFalse(app.screenText().contains("Now"));
        // Worked: 2,347.51 − 5.00 = 2,342.51 with no fee, while 424.01 on the other card is
        // unchanged.
        app.type("amount", "5").click("send_money").clickText("Yes").waitFor(CardListActivity.class);
        // Dated later: the sender is debited now, the other card is credited on the day.
        assertTrue(app.screenText(), app.screenText().contains("$2,342.51") && app.screenText().contains("$424.01"));
    }
}
