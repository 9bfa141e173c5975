package com.solrotra.android;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test opens the app from its launcher intent against a fresh stand-in web service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        try {
            StandInHost.reset();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected final AppDriver app = new AppDriver();

    /** Opens the app and signs in; the agreement and each alert are accepted on the way to the card list. */
    protected void signIn(String username, String password) {
        app.launch().waitFor("UpgradeNotesActivity");
        app.click("button_confirm").waitFor("LoginPasswordActivity");
        app.type("username", username).type("password", password).click("login_button");
        for (int step = 0; step < 5 && !app.describe().startsWith("CardListActivity"); step++) {
            if (app.describe().startsWith("AgreementActivity")) {
                app.click("accept_button");
            } else {
                app.clickText("OK");
            }
        }
        app.waitFor("CardListActivity");
    }

    /** Types a passcode into the four one-digit boxes of the passcode screens. */
    protected void typePasscode(String passcode) {
        String[] boxes = { "edit_passcode_one", "edit_passcode_two", "edit_passcode_three", "edit_passcode_four" };
        for (int i = 0; i < 4; i++) {
            app.type(boxes[i], passcode.substring(i, i + 1));
        }
    }

    /** Fills in and sends the card form (card_add) that adding, registering and recovery share. */
    protected void enterCard(String number, String cvv, String ssn) {
        app.type("card_add_cardnumber", number).type("card_add_cvv", cvv).type("card_add_ssn", ssn).click("card_add_complete");
    }

    /** The dialog's text, after which its OK closes it. */
    protected String dismissDialog() {
        String text = app.dialogText();
        app.clickText("OK");
        return text;
    }

    @Before
    public void startStandIn() throws Exception {
        StandInHost.reset();
        // Each test is a new process of the app: the process-wide singletons start empty.
        for (String singleton : new String[] { "com.solrotra.android.communication.Worker",
                "com.solrotra.android.ui.helper.TransactionFilter", "com.solrotra.android.ui.helper.TransferFilter" }) {
            java.lang.reflect.Field instance = Class.forName(singleton).getDeclaredField("_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
