/*
 * Exercises the security screen. The tests cover username display, the customer-service call
 * button, changing the username or password and signing in with the new value, and creating, using
 * and deleting a passcode. Helpers walk from launch through the upgrade notes and password sign-in
 * to the security screen, dismissing the two post-sign-in alerts on the way. Signing out through
 * the menu then shows whichever sign-in screen fits the device's passcode state, which the tests
 * wait for.
 */
package com.solrotra.android.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.unauthenticated.login.LoginPasscodeActivity;
import com.solrotra.android.unauthenticated.login.LoginPasswordActivity;
import com.solrotra.android.unauthenticated.login.UpgradeNotesActivity;
import com.solrotra.android.util.DeviceInformation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SecurityTest extends AppTestBase {

    /**
     * The two OK clicks dismiss the alerts that precede the card list.
     */
    private void signInHere(String username, String password) {
        app.type("username", username).type("password", password).click("login_button");
        app.clickText("OK").clickText("OK").waitFor(CardListActivity.class);
    }

    private void openSecurity(String username, String password) {
        app.launch().waitFor(UpgradeNotesActivity.class);
        app.click("button_confirm").waitFor(LoginPasswordActivity.class);
        signInHere(username, password);
        app.clickText("Security").waitFor(SecurityActivity.class);
    }

    private void signOut() {
        // OK confirms the logout dialog. The caller waits for the resulting screen, because it is
        // the passcode screen when a passcode is set.
        app.menu("menu_logout").clickText("OK");
    }

    private String shown(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void securityShowsTheUsernameAndTheCustomerServiceButtonDials() {
        // A phone: something answers a dial intent.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);
        // Called after the registration, so the dial resolver is already in place when it runs.
        DeviceInformation.init(RuntimeEnvironment.getApplication());
        openSecurity("alex_rivera", "Sunrise2024");
        assertEquals("alex_rivera", shown("username"));
        assertEquals(View.VISIBLE, app.view("customer_service_button").getVisibility());
        app.click("customer_service_button");
        assertEquals(Intent.ACTION_CALL, app.outsideIntents.get(0).getAction());
        assertEquals("tel:18005550100", app.outsideIntents.get(0).getDataString());
    }

    @Test
    public void aChangedUsernameSignsInAndTheOldOneNoLongerDoes() {
        openSecurity("alex_rivera", "Sunrise2024");
        app.click("txt_change_username").waitFor(ChangeUsernameActivity.class);
        // A username containing a space is refused with a dialog, and the screen stays open.
        app.type("new_username", "alex r").click("submit_button");
        assertTrue(app.dialogText(), app.dialogText().contains("Username is invalid"));
        app.clickText("OK");
        app.type("new_username", "alex_r2024").click("submit_button").waitFor(SecurityActivity.class);
        assertEquals("alex_r2024", shown("username"));
        signOut();
        app.waitFor(LoginPasswordActivity.class);
        // After the change, the old username is refused at sign-in.
        app.type("username", "alex_rivera").type("password", "Sunrise2024").click("login_button");
        assertTrue(app.dialogText(), app.dialogText().contains("The username or password is incorrect."));
        app.clickText("OK");
        signInHere("alex_r2024", "Sunrise2024");
    }

    @Test
    public void aChangedPasswordMustMatchItsConfirmationThenSignsIn() {
        openSecurity("alex_rivera", "Sunrise2024");
        app.click("txt_change_password").waitFor(ChangePasswordActivity.class);
        // A password that is invalid and also differs from its confirmation produces both messages
        // in one dialog.
        app.type("new_password", "moonrise").type("confirm_password", "Moonrise2052").click("submit_button");
        assertTrue(app.dialogText(), app.dialogText().contains("Password is invalid"));
        assertTrue(app.dialogText(), app.dialogText().contains("Password does not match"));
        app.clickText("OK");
        // The new password is now valid, but the confirmation still holds the old text, so only
        // the mismatch remains.
        app.type("new_password", "Moonrise2025").click("submit_button");
        assertTrue(app.dialogText(), app.dialogText().contains("Password does not match"));
        app.clickText("OK");
        app.type("confirm_password", "Moonrise2025").click("submit_button").waitFor(SecurityActivity.class);
        signOut();
        app.waitFor(LoginPasswordActivity.class);
        app.type("username", "alex_rivera").type("password", "Sunrise2024").click("login_button");
        assertTrue(app.dialogText(), app.dialogText().contains("The username or password is incorrect."));
        app.clickText("OK");
        signInHere("alex_rivera", "Moonrise2025");
    }

    @Test
    public void aPasscodeEnteredTwiceOpensTheNextStartAndDeletingItNoLongerDoes() {
        openSecurity("alex_rivera", "Sunrise2024");
        // With no passcode set, the entry reads "Create passcode".
        assertEquals("Create passcode", shown("txt_change_passcode"));
        app.click("txt_change_passcode").waitFor(SetPasscodeActivity.class);
        // The passcode must be entered twice and both entries must match; 2468 and 2460 differ in
        // the last digit.
        typePasscode("2468");
        typePasscode("2460");
        assertTrue(app.dialogText(), app.dialogText().contains("The passcodes do not match."));
        app.clickText("OK");
        typePasscode("2468");
        typePasscode("2468");
        app.waitFor(SecurityActivity.class);
        signOut();
        // Once a passcode is set, signing out leads to the passcode screen instead of the password
        // screen.
        app.waitFor(LoginPasscodeActivity.class);
        typePasscode("2468");
        app.clickText("OK").clickText("OK").waitFor(CardListActivity.class);
        // The drawer opened by itself on the first run only.
        app.home().clickText("Security").waitFor(SecurityActivity.class);
        // After the delete, the next sign-out falls back to the password screen.
        app.click("txt_delete_passcode");
        signOut();
        app.waitFor(LoginPasswordActivity.class);
    }

    @Test
    public void aPasscodeWhoseSecondDigitIsTypedFirstIsStillSet() {
        openSecurity("alex_rivera", "Sunrise2024");
        app.click("txt_change_passcode").waitFor(SetPasscodeActivity.class);
        // The first entry is typed digit by digit out of order: second, first, third, fourth. The
        // typePasscode call below is the confirming entry, and the two must still agree.
        app.touch("edit_passcode_two").type("edit_passcode_two", "4");
        app.touch("edit_passcode_one").type("edit_passcode_one", "2");
        app.touch("edit_passcode_three").type("edit_passcode_three", "6").type("edit_passcode_four", "8");
        typePasscode("2468");
        app.waitFor(SecurityActivity.class);
    }

    @Test
    public void aGuestIsWarnedBeforeSettingAPasscode() {
        app.launch().waitFor(UpgradeNotesActivity.class);
        app.click("button_confirm").waitFor(LoginPasswordActivity.class);
        app.type("username", "sam_carter").type("password", "Harbor77x").click("login_button");
        // This user has no accepted agreement, so accepting it comes before the single OK.
        app.click("accept_button").clickText("OK").waitFor(CardListActivity.class);
        app.clickText("Security").waitFor(SecurityActivity.class);
        app.click("txt_change_passcode").waitFor(SetPasscodeActivity.class);
        assertTrue(app.dialogText(), app.dialogText().contains("Set one only on a device that you alone use."));
        app.clickText("I understand");
    }
}
