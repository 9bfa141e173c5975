/*
 * Covers app start-up. A normal first run shows the upgrade notes and then the password sign-in.
 * When the host the app talks to is stopped before launch, initialisation fails and an error
 * dialog is shown on the splash activity.
 */
package com.solrotra.android.unauthenticated.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.StandInHost;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void splashInitialisesAndOpensThePasswordSignIn() {
        // A first run counts as an upgrade: the notes show once over the sign-in screen.
        app.launch().waitFor(UpgradeNotesActivity.class);
        app.click("button_confirm").waitFor(LoginPasswordActivity.class);
        assertTrue(app.screenText(), app.screenText().contains("Password"));
    }

    @Test
    public void aFailedInitialisationShowsTheErrorOnTheSplash() {
        // The host is stopped before launch, so the initialisation request made during launch
        // cannot succeed.
        StandInHost.current().stop();
        app.launch();
        assertTrue(app.top() instanceof LoginActivity);
        // app.describe() becomes the failure message, showing the screen state if no dialog
        // appeared.
        assertNotNull(app.describe(), app.dialogText());
    }
}
