/*
 * Walks the forgotten-password and forgotten-passcode flows from the first-run sign-in screen:
 * card check, security question, then a new password or passcode, and finally signing out and back
 * in with the new secret. Every test reaches the card check through forgot, which takes the
 * sign-in screen to wait for, because a phone set to passcode sign-in opens the passcode screen
 * instead. Each wrong answer, mismatched confirmation or short card field is checked through its
 * dialog or toast before the right value is entered.
 */
package com.solrotra.android.unauthenticated.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.unauthenticated.login.LoginPasscodeActivity;
import com.solrotra.android.unauthenticated.login.LoginPasswordActivity;
import com.solrotra.android.unauthenticated.login.UpgradeNotesActivity;
import com.solrotra.android.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RecoveryTest extends AppTestBase {

    /** From the first run's sign-in screen to the card check, for alex's card. */
    private void forgot(Class<?> signIn) {
        app.launch().waitFor(UpgradeNotesActivity.class);
        // Waits by simple name, so the same helper serves both the password and the passcode
        // sign-in screens.
        app.click("button_confirm").waitFor(signIn.getSimpleName());
        app.click("forgot_button").waitFor(ForgotPasswordActivity.class);
    }

    @Test
    public void aForgottenPasswordIsReplacedAfterTheRightAnswerAndWorksAtTheNextSignIn() {
        forgot(LoginPasswordActivity.class);
        enterCard("4000123412344417", "417", "123456789");
        app.waitFor(SecurityQuestionActivity.class);
        assertTrue(app.screenText().contains("What was the name of your first pet?"));
        // A wrong answer keeps the user on the question with an error dialog; only the right
        // answer on the next line opens the password change.
        app.type("answer", "Max").click("next");
        assertTrue(dismissDialog().contains("The answer to the security question is incorrect."));
        app.type("answer", "Rex").click("next").waitFor(RecoveryChangePasswordActivity.class);
        assertEquals("alex_rivera", ((TextView) app.view("username")).getText().toString());
        // The confirmation differs from the new password in its last digit, so submit is refused
        // with a toast and the screen stays.
        app.type("new_password", "Moonrise2025").type("confirm_password", "Moonrise2024").click("submit_button");
        assertEquals("Passwords didn't Match", ShadowToast.getTextOfLatestToast());
        app.type("confirm_password", "Moonrise2025").click("submit_button").waitFor(CardListActivity.class);

        // Signing in with the new password afterwards shows that the server stored it, not only
        // the screen.
        app.clickText("Log Out").waitFor(LoginPasswordActivity.class);
        app.type("username", "alex_rivera").type("password", "Moonrise2025").click("login_button");
        app.clickText("OK").clickText("OK").waitFor(CardListActivity.class);
    }

    @Test
    public void aForgottenPasscodeIsReplacedFromThePasscodeScreenAndWorksAtTheNextSignIn() {
        // Alex's phone of the seed data, whose last sign-in used the passcode.
        PreferenceStore phone = new PreferenceStore(RuntimeEnvironment.getApplication());
        // Setting the device id and the passcode flag before launch makes the app open the
        // passcode sign-in, which is why forgot waits for LoginPasscodeActivity here.
        phone.setDeviceId("UniRush-00000000-0000-0000-0000-000000000001");
        phone.setLoginUsingPasscode(true);
        forgot(LoginPasscodeActivity.class);
        enterCard("4000123412344417", "417", "123456789");
        app.waitFor(SecurityQuestionActivity.class);
        app.type("answer", "Rex").click("next").waitFor(RecoverySetPasscodeActivity.class);
        // The passcode is typed twice, as entry and confirmation; after a mismatch, both entries
        // are typed again.
        typePasscode("2468");
        typePasscode("2460");
        assertTrue(dismissDialog().contains("Passcode don't match"));
        typePasscode("2468");
        typePasscode("2468");
        app.waitFor(CardListActivity.class);

        app.clickText("Log Out").waitFor(LoginPasscodeActivity.class);
        typePasscode("1357");
        assertTrue(dismissDialog().contains("The passcode is incorrect."));
        typePasscode("2468");
        app.clickText("OK").clickText("OK").waitFor(CardListActivity.class);
    }

    @Test
    public void theCardCheckNamesEachShortFieldAndTheQuestionNeedsAnAnswer() {
        forgot(LoginPasswordActivity.class);
        // Each field is invalid: the card number has 15 digits, the CVV has 2 and the SSN is
        // empty. The one dialog names all three fields rather than stopping at the first.
        enterCard("400012341234441", "41", "");
        String shortFields = dismissDialog();
        assertTrue(shortFields, shortFields.contains("-Invalid Card Number") && shortFields.contains("-Invalid CVV") && shortFields.contains("-Invalid SSN"));
        // The fields are well formed but the SSN differs in its last digit, so the local checks
        // pass and the server refuses the card.
        enterCard("4000123412344417", "417", "123456780");
        assertTrue(dismissDialog().contains("The card details do not match our records."));
        enterCard("4000123412344417", "417", "123456789");
        app.waitFor(SecurityQuestionActivity.class);
        // Tapping next with the answer left empty brings its own dialog, separate from the
        // wrong-answer one.
        app.click("next");
        assertTrue(dismissDialog().contains("Please answer the secret question"));
    }
}
