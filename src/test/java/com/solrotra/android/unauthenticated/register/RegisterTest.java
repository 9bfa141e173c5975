/*
 * Exercises registration from the password sign-in screen: card details, then username and
 * password, three security questions, a passcode and the agreement, ending on the card list. The
 * first test completes the flow and signs in again twice, once with the passcode and once with the
 * password after switching the sign-in type. The second test feeds each step bad input and server
 * refusals and checks the dialog text before moving on with valid values. The helpers each fill
 * one step and leave the waiting to the caller.
 */
package com.solrotra.android.unauthenticated.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.analytics.tracking.android.GAServiceManager;
import com.solrotra.android.AppTestBase;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.unauthenticated.AgreementActivity;
import com.solrotra.android.unauthenticated.login.LoginPasscodeActivity;
import com.solrotra.android.unauthenticated.login.LoginPasswordActivity;
import com.solrotra.android.unauthenticated.login.UpgradeNotesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RegisterTest extends AppTestBase {

    private void openRegistration() {
        app.launch().waitFor(UpgradeNotesActivity.class);
        app.click("button_confirm").waitFor(LoginPasswordActivity.class);
        app.click("register_button").waitFor(RegisterCardActivity.class);
    }

    /**
     * Fills the three fields and taps next; the caller then either waits for the next screen or
     * reads the error dialog.
     */
    private void credentials(String username, String password, String confirm) {
        app.type("username", username).type("password", password).type("confirm_password", confirm).click("next");
    }

    /** Picks the question in that row of the server's list for the slot, and answers it. */
    private void question(String slot, int row, String text) {
        // Rows index the server's question list, so two slots given the same row pick the same
        // question, which is how the repeated-question case is produced.
        app.click("question_" + slot + "_row").row(row);
        app.type("answer_" + slot, text);
    }

    @Test
    public void aNewCardHolderRegistersWithAPasscodeAndSignsInAgainWithItAndWithThePassword() {
        openRegistration();
        // This card is not yet registered; its last four, 7725, reappear masked on the card list.
        enterCard("4000999911117725", "725", "678912345");
        app.waitFor(RegisterCredentialsActivity.class);
        credentials("taylor_n", "Maple2025", "Maple2025");
        app.waitFor(RegisterQuestionsActivity.class);
        question("one", 0, "Rex");
        question("two", 2, "Houston");
        question("three", 4, "Blue");
        app.click("next").waitFor(RegisterSecurityActivity.class);
        // The passcode is chosen on its own screen and entered twice; the security screen then
        // shows the chosen digits.
        app.click("passcode_layout").waitFor(NewPasscodeActivity.class);
        typePasscode("2468");
        typePasscode("2468");
        app.waitFor(RegisterSecurityActivity.class);
        assertEquals("2468", ((TextView) app.view("passcode")).getText().toString());
        app.click("next").waitFor(AgreementActivity.class);
        app.click("accept_button").clickText("OK").waitFor(CardListActivity.class);
        assertTrue(app.screenText(), app.screenText().contains("**7725"));

        // After registration, Log Out lands on the passcode sign-in, and each sign-in here is
        // followed by one OK dialog, against two for alex's account.
        app.clickText("Log Out").waitFor(LoginPasscodeActivity.class);
        typePasscode("2468");
        app.clickText("OK").waitFor(CardListActivity.class);
        app.menu("menu_logout").clickText("OK").waitFor(LoginPasscodeActivity.class);
        // The switch on the passcode screen leads to the password screen for the second sign-in.
        app.click("login_switch_type").waitFor(LoginPasswordActivity.class);
        app.type("username", "taylor_n").type("password", "Maple2025").click("login_button");
        app.clickText("OK").waitFor(CardListActivity.class);
    }

    @Test
    public void eachStepChecksItsInputAndAServerRefusalKeepsTheUserOnIt() {
        openRegistration();
        // Each field is one digit short: 15 card digits, a 2-digit CVV and an 8-digit SSN. All
        // three errors arrive in one dialog.
        enterCard("400099991111772", "72", "67891234");
        String shortFields = dismissDialog();
        assertTrue(shortFields, shortFields.contains("Invalid Card Number") && shortFields.contains("Invalid CVV") && shortFields.contains("Invalid SSN"));
        // Alex's card is already registered, so the server refuses it and the user stays on the
        // card step.
        enterCard("4000123412344417", "417", "123456789");
        assertTrue(dismissDialog().contains("This card is already registered."));
        // With a positive local dispatch period, queued hits reach the log only through this call,
        // so the add-card event is flushed before the log is searched.
        GAServiceManager.getInstance().dispatchLocalHits();
        assertTrue(ShadowLog.getLogsForTag("GAServiceManager").toString().contains("&ea=add card"));
        enterCard("4000999911117725", "725", "678912345");
        app.waitFor(RegisterCredentialsActivity.class);

        // The five-character username passes while "tay" (three characters) fails below. The
        // five-character "Maple" and six-character "Abcdef" fail as passwords while the
        // nine-character "Maple2025" passes.
        credentials("taylo", "Maple", "");
        String noPassword = dismissDialog();
        assertTrue(noPassword, !noPassword.contains("Invalid Username") && noPassword.contains("Invalid Password") && noPassword.contains("Invalid Confirm Password"));
        // A valid password with a different confirmation reports the mismatch but not an invalid
        // password.
        credentials("tay", "Maple2025", "Maple2026");
        String mismatch = dismissDialog();
        assertTrue(mismatch, mismatch.contains("Invalid Username") && mismatch.contains("Password's did not match") && !mismatch.contains("Invalid Password"));
        // The minimum holds whatever the confirmation, and the match is exact.
        credentials("taylor_n", "Abcdef", "abcdef");
        String shortAndCase = dismissDialog();
        assertTrue(shortAndCase, shortAndCase.contains("Invalid Password \nPassword's did not match"));
        // A well-formed username that already exists is refused by the server only after the local
        // checks pass.
        credentials("alex_rivera", "Maple2025", "Maple2025");
        assertTrue(dismissDialog().contains("That username is already taken."));
        credentials("taylor_n", "Maple2025", "Maple2025");
        app.waitFor(RegisterQuestionsActivity.class);

        // Slots one and two both pick row 1, which gives a repeated question, and slot three's
        // empty answer is reported; slot two has an answer, so it is not.
        question("one", 1, "Rex");
        question("two", 1, "Houston");
        question("three", 3, "");
        app.click("next");
        String questions = dismissDialog();
        assertTrue(questions, questions.contains("Same questions repeated\nInvalid answer three") && !questions.contains("Invalid answer two"));
        // Moving slot two to row 2 removes the repeat; answer_three is typed directly because slot
        // three keeps its question.
        question("two", 2, "Houston");
        app.type("answer_three", "Blue");
        app.click("next").waitFor(RegisterSecurityActivity.class);

        app.click("passcode_layout").waitFor(NewPasscodeActivity.class);
        typePasscode("2468");
        typePasscode("2469");
        assertTrue(dismissDialog().contains("Passcode don't match"));
        // Entry starts over: both passes again.
        typePasscode("1357");
        typePasscode("1357");
        app.waitFor(RegisterSecurityActivity.class);
        // The security screen shows the second, matching passcode, not the first attempt.
        assertEquals("1357", ((TextView) app.view("passcode")).getText().toString());
    }
}
