/*
 * UI tests of the direct deposit screens: the bank details for a card, and the form sent by email
 * or by fax. After a send, sent() reads back the form that StandInHost.current() recorded as a
 * JSON object, so the tests check the stored fields as well as the screen.
 */
package com.solrotra.android.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.solrotra.android.AppTestBase;
import com.solrotra.android.StandInHost;
import com.solrotra.android.ui.CardContactPickerActivity;
import com.solrotra.android.ui.addmoney.AddMoneyMenuActivity;
import com.solrotra.android.ui.editor.AddressEditorActivity;

import org.junit.Test;

public class DirectDepositTest extends AppTestBase {

    /**
     * Checks the open dialog and then dismisses it, so the form can be edited again.
     */
    private void assertError(String message) {
        assertTrue(app.dialogText(), app.dialogText().contains(message));
        app.clickText("OK");
    }

    /** The form the service keeps, once the confirmation is dismissed. */
    private JsonObject sent() {
        app.clickText("OK").waitFor(CardDDInformation.class);
        // Reads the first recorded form; each test sends only one.
        return StandInHost.current().directDepositForms().get(0).getAsJsonObject();
    }

    @Test
    public void theBankDetailsShowAndTheProfilesFormIsEmailedForTheWholeCheck() {
        signIn("alex_rivera", "Sunrise2024");
        app.clickText("Direct Deposit").waitFor(CardContactPickerActivity.class);
        app.clickText("**4417").waitFor(CardDDInformation.class);
        // Labels and values are separated by newlines in the screen text.
        assertTrue(app.screenText(), app.screenText().contains("Solrotra Bank, N.A.\nBank address\nPO Box 4410\nAustin, TX 78765\nRouting number\n124303120\nAccount number\n92014417"));
        app.click("dd_information_send").waitFor(CardDDSendActivity.class);
        assertTrue(app.screenText(), app.screenText().contains("Alex Rivera") && app.screenText().contains("Austin, TX 78704"));
        // Delivery is switched to email from the choices on the sendthrough row.
        app.click("dd_cardholder_sendthrough").clickText("Email");
        app.type("dd_cardholder_destination", "payroll@company.com").click("confirm_send");
        JsonObject form = sent();
        // JsonElement.toString prints numbers and booleans bare, while strings go through
        // getAsString to drop the JSON quotes. Email delivery is stored as type 0 and a whole
        // check as true.
        assertEquals("0 true payroll@company.com 100001 78704", form.get("DeliveryType") + " " + form.get("EntireCheck") + " "
                + form.get("RecipientEmailAddress").getAsString() + " " + form.get("CardId") + " " + form.getAsJsonObject("CardholderStreetAddress").get("Zip").getAsString());
    }

    @Test
    public void theFaxNumberThePartAmountAndTheAddressAreCheckedBeforeTheFormIsFaxed() {
        signIn("alex_rivera", "Sunrise2024");
        app.clickText("Add Money").waitFor(AddMoneyMenuActivity.class);
        app.click("cash_load_directdeposit").waitFor(CardContactPickerActivity.class);
        app.clickText("**8802").waitFor(CardDDInformation.class);
        app.click("dd_information_send").waitFor(CardDDSendActivity.class);
        // Sending without a fax number fails first.
        app.click("confirm_send");
        assertError("Fax number is invalid");
        app.type("dd_cardholder_destination", "503-555-0199");
        // Choosing a partial check without an amount is refused.
        app.click("dd_cardholder_amount_row").click("dd_amountdialog_partialcheck").click("positiveButton").click("confirm_send");
        assertError("Deposit amount is not valid");
        app.click("dd_cardholder_amount_row").type("dd_amountdialog_partialamount", "2.1").click("positiveButton");
        app.click("dd_cardholder_address").waitFor(AddressEditorActivity.class);
        // Each bad field adds one line to a single dialog, in the order street, city, state, zip.
        app.type("address_street1", "").type("address_city", "").type("address_state", "N").type("address_zip", "1234").click("accept_changes");
        assertEquals("Error\nAddress is not valid: \n-Street address is required\n-City is required\n-State is not valid\n-Zip code is not valid\n\nOK\n", app.dialogText());
        // A lowercase state and a zip with a four-digit suffix are accepted.
        app.clickText("OK").type("address_street1", "500 Main St").type("address_city", "Austin").type("address_state", "tx").type("address_zip", "78701-1234");
        app.click("accept_changes").waitFor(CardDDSendActivity.class);
        // The amount 2.1 shows as $ 2.10.
        assertTrue(app.screenText(), app.screenText().contains("500 Main St") && app.screenText().contains("$ 2.10"));
        app.click("confirm_send");
        JsonObject form = sent();
        // Fax delivery is type 1. The partial amount is stored in cents, so 2.10 becomes 210, and
        // the fax number is stored without its dashes.
        assertEquals("1 false 210 5035550199 500 Main St", form.get("DeliveryType") + " " + form.get("EntireCheck") + " " + form.get("PartialCheckAmount") + " "
                + form.get("RecipientFaxNumber").getAsString() + " " + form.getAsJsonObject("CardholderStreetAddress").get("Street1").getAsString());
    }
}
