/*
 * A restricted user, sam_carter, must verify a card number and CVV before reaching send money. The
 * first test reaches the verification from the drawer item and the second from a contact's send
 * button. Each ends on the send-money screen once the CVV matches. The second test also completes
 * a payment to the chosen contact.
 */
package com.solrotra.android.ui.profile;

import static org.junit.Assert.assertTrue;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.ui.SendMoneyActivity;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.ui.contact.ContactDetailActivity;
import com.solrotra.android.ui.contact.ContactListActivity;

import org.junit.Test;

public class ResolveRestrictedUserTest extends AppTestBase {

    /**
     * The card number is always the same and only the CVV changes. A two-digit CVV gets "not
     * valid", a well-formed wrong one gets "does not match", and "614" passes.
     */
    private void verify(String cvv) {
        app.type("unrestrict_account_cardnumber", "4000222233336614").type("unrestrict_account__cvv", cvv).click("unrestrict_account_complete");
    }

    @Test
    public void aRestrictedUserVerifiesACardBeforeSendMoneyAndThenGetsThere() {
        signIn("sam_carter", "Harbor77x");
        app.clickText("Send Money").waitFor(ResolveRestrictedUserActvity.class);
        // Each failed try leaves the verification screen open behind its dialog, so after OK the
        // fields can be filled again.
        verify("61");
        assertTrue(app.dialogText(), app.dialogText().contains("CVV is not valid"));
        app.clickText("OK");
        verify("999");
        assertTrue(app.dialogText(), app.dialogText().contains("does not match"));
        app.clickText("OK");
        verify("614");
        app.waitFor(SendMoneyActivity.class);
        // The only card is the source.
        assertTrue(app.screenText(), app.screenText().contains("**6614"));
    }

    @Test
    public void theContactsSendButtonGoesThroughTheVerificationToSendMoneyToThatContact() {
        signIn("sam_carter", "Harbor77x");
        app.clickText("Contacts").waitFor(ContactListActivity.class);
        app.row(0).waitFor(ContactDetailActivity.class);
        // Row 0 is Alex, whom the later confirmation names as the payee.
        app.click("send_money").waitFor(ResolveRestrictedUserActvity.class);
        verify("614");
        app.waitFor(SendMoneyActivity.class);
        app.type("amount", "5").type("pin_cvv", "614").click("send_money");
        // The typed amount "5" comes back formatted as $5.00, together with the contact's name.
        assertTrue(app.dialogText(), app.dialogText().contains("send $5.00 to Alex?"));
        app.clickText("Yes").waitFor(CardListActivity.class);
        assertTrue(app.screenText(), app.screenText().contains("$637.75"));
    }
}
