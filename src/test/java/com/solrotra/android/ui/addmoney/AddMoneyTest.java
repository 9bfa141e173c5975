/*
 * UI tests of the add money menu and of the card load flow through AddMoneyMoneypakEntryActivity
 * and its confirm screen. They check which menu rows a user sees and the info page those rows
 * open. They also check the entry validation and the phone-number dialog, a load confirmed in two
 * parts, and a load taken whole, each ending with the balance on the card list.
 */
package com.solrotra.android.ui.addmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.ui.CardContactPickerActivity;
import com.solrotra.android.ui.HelpImageActivity;
import com.solrotra.android.ui.WebContentViewActivity;
import com.solrotra.android.ui.account.CardListActivity;

import org.junit.Test;

public class AddMoneyTest extends AppTestBase {

    @Test
    public void theMenuShowsTheRowsTheRolesAllowAndItsInfoRowsOpenTheServicesPages() {
        signIn("sam_carter", "Harbor77x");
        app.clickText("Add Money").waitFor(AddMoneyMenuActivity.class);
        // For this user the menu shows the load row and hides the check row.
        assertEquals(View.VISIBLE, app.view("cash_load_moneypak").getVisibility());
        assertEquals(View.GONE, app.view("cash_load_check").getVisibility());
        app.click("cash_load_info_moneygram").waitFor(WebContentViewActivity.class);
        WebView page = (WebView) app.view("web_view");
        // The page URL is the solrotra.service.url system property plus a static path; the shadow
        // reports the last URL the WebView loaded.
        assertEquals(System.getProperty("solrotra.service.url") + "/Content/Static/AboutMoneyGram.html", shadowOf(page).getLastLoadedUrl());
        // The page's link to the MoneyPak load opens it in the app.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "solrotra://app/add_money/load_moneypak");
        app.waitFor(AddMoneyMoneypakEntryActivity.class);
    }

    @Test
    public void aMoneyPakIsValidatedConfirmedInTwoPartsAndLoadedOntoThePickedCard() {
        app.device(true, null);
        signIn("alex_rivera", "Sunrise2024");
        app.clickText("Load a MoneyPak").waitFor(AddMoneyMoneypakEntryActivity.class);
        app.click("question_button").waitFor(HelpImageActivity.class);
        // The help screen opened from the entry form hides its explanation text.
        assertEquals(View.GONE, app.view("explanation_text").getVisibility());
        app.back().waitFor(AddMoneyMoneypakEntryActivity.class);
        app.click("cash_load_continue");
        // With no card and no number, both errors show in one dialog.
        assertTrue(app.dialogText(), app.dialogText().contains("Please select a card") && app.dialogText().contains("Please enter the MoneyPak number"));
        app.clickText("OK").click("load_to_card_row").waitFor(CardContactPickerActivity.class);
        app.clickText("**8802").waitFor(AddMoneyMoneypakEntryActivity.class);
        app.type("cash_load_source_instrument", "16180339887498").click("cash_load_continue");
        assertTrue(app.dialogText(), app.dialogText().contains("reported lost or stolen"));
        // Tapping the phone number leaves the app with a tel: intent, captured as the first entry
        // of outsideIntents.
        app.clickText("1-866-555-0134");
        assertEquals("tel:1-866-555-0134", app.outsideIntents.get(0).getDataString());
        app.clickText("OK").type("cash_load_source_instrument", "27182818284590").click("cash_load_continue");
        app.waitFor(AddMoneyMoneypakConfirmActivity.class);
        assertTrue(app.screenText(), app.screenText().contains("$500.00\nLoad tomorrow\n$400.00"));
        app.clickText("Load in Two Parts");
        assertTrue(app.dialogText(), app.dialogText().contains("$500.00 was loaded onto card **8802"));
        app.clickText("OK").waitFor(CardListActivity.class);
        // Worked: 424.01 + 500.00 = 924.01 on the card ending 8802.
        assertTrue(app.screenText(), app.screenText().contains("$924.01"));
    }

    @Test
    public void theOnlyCardIsPickedAndAWholeMoneyPakLoadsAtOnce() {
        signIn("sam_carter", "Harbor77x");
        app.clickText("Add Money").waitFor(AddMoneyMenuActivity.class);
        // No card row is tapped before continue, because this user's only card is already picked.
        app.click("cash_load_moneypak").waitFor(AddMoneyMoneypakEntryActivity.class);
        app.type("cash_load_source_instrument", "31415926535897").click("cash_load_continue");
        app.waitFor(AddMoneyMoneypakConfirmActivity.class);
        // No delayed-load row shows for this number, so Load Now takes the whole amount at once.
        assertEquals(View.GONE, app.view("table_row_delayed_load").getVisibility());
        app.clickText("Load Now").clickText("OK").waitFor(CardListActivity.class);
        assertTrue(app.screenText(), app.screenText().contains("$693.75"));
    }
}
