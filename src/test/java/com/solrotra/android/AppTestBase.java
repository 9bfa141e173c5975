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
