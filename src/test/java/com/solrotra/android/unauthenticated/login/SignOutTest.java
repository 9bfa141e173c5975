/*
 * Signs in through the first-run path and checks logging out and the busy spinner. Each test goes
 * from the upgrade notes to the password screen, enters alex's credentials and passes two OK
 * dialogs before the card list appears. The logout test counts the server's sessions after a
 * cancelled logout and again after a confirmed one. The spinner test holds the server's lock so
 * the sign-in call stays in flight while the progress fragment is looked up.
 */
package com.solrotra.android.unauthenticated.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.ui.account.CardListActivity;

import org.junit.Test;

public class SignOutTest extends AppTestBase {

    /**
     * Shared sign-in path for the logout test; the two OK taps clear the dialogs that come between
     * the login button and the card list.
     */
    private void signInAsAlex() {
        app.launch().waitFor(UpgradeNotesActivity.class);
        app.click("button_confirm").waitFor(LoginPasswordActivity.class);
        app.type("username", "alex_rivera").type("password", "Sunrise2024").click("login_button");
        app.clickText("OK").clickText("OK").waitFor(CardListActivity.class);
    }

    @Test
    public void theMenusLogoutAsksFirstThenEndsTheSessionOnTheServer() throws Exception {
        signInAsAlex();
        app.menu("menu_logout");
        assertTrue(app.dialogText(), app.dialogText().contains("Do you want to log out?"));
        app.clickText("Cancel");
        assertNull(app.dialogText());
        // A cancelled logout must leave the single session that the sign-in opened.
        assertEquals(1, SignInTest.serverSessions().size());
        app.menu("menu_logout").clickText("OK").waitFor(LoginPasswordActivity.class);
        assertTrue(SignInTest.serverSessions().isEmpty());
    }

    @Test
    public void theSpinnerShowsWhileACallRuns() {
        app.launch().waitFor(UpgradeNotesActivity.class);
        app.click("button_confirm").waitFor(LoginPasswordActivity.class);
        app.type("username", "alex_rivera").type("password", "Sunrise2024");
        FragmentActivity screen = (FragmentActivity) app.top();
        // The stand-in serves one request at a time under its own lock: holding it keeps the call running.
        synchronized (System.getProperties().get("solrotra.standin.instance")) {
            app.view("login_button").performClick();
            // Runs the pending main-looper tasks so that whatever the click posted, including
            // showing the spinner fragment, has happened before the lookup.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment"));
        }
        // The call can only finish once the synchronized block exits and releases the lock; by the
        // time the card list shows, the spinner fragment must be gone.
        app.settle().clickText("OK").clickText("OK").waitFor(CardListActivity.class);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment"));
    }
}
