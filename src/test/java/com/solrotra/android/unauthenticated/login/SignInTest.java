package com.solrotra.android.unauthenticated.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.GAServiceManager;
import com.solrotra.android.AppTestBase;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.unauthenticated.AgreementActivity;
import com.solrotra.android.util.DeviceInformation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SignInTest extends AppTestBase {

    /** Opens the app on its first run, which shows the upgrade notes once. */
    private void openPasswordScreen() {
        app.launch().waitFor(UpgradeNotesActivity.class);
        app.click("button_confirm").waitFor(LoginPasswordActivity.class);
    }

    /**
     * There is no wait here, because the result may be a toast, a dialog or a new screen.
     */
    private void signInHere(String username, String password) {
        app.type("username", username).type("password", password).click("login_button");
    }

    /** The tokens the stand-in holds, by reflection on its state. */
    static Map<?, ?> serverSessions() throws Exception {
        // The map is an instance field, so it is read from the object stored in the
        // "solrotra.standin.instance" system property. If that property is missing, Field.get
        // throws.
        java.lang.reflect.Field sessions = standin.MobileServiceStandIn.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        Object standIn = System.getProperties().get("solrotra.standin.instance");
        return (Map<?, ?>) sessions.get(standIn);
    }

    @Test
    public void passwordSignInShowsEachAlertThenTheCardsAndRemembersTheUsername() {
        openPasswordScreen();
        // Ticked before sign-in so that the username field is still filled after the logout below.
        app.click("remember_username");
        signInHere("alex_rivera", "Sunrise2024");
        assertTrue(app.dialogText(), app.dialogText().contains("System message"));
        app.clickText("OK");
        assertTrue(app.dialogText(), app.dialogText().contains("Message for you"));
        app.clickText("OK").waitFor(CardListActivity.class);
        // The drawer's logout ends at the sign-in screen, with no upgrade notes this time.
        app.clickText("Log Out").waitFor(LoginPasswordActivity.class);
        assertEquals("alex_rivera", ((TextView) app.view("username")).getText().toString());
    }

    @Test
    public void anEmptyPasswordIsCheckedHereAndAWrongOneShowsTheServersMessage() {
        openPasswordScreen();
        signInHere("alex_rivera", "");
        // An empty password is caught on the phone with a toast, and no dialog appears.
        assertEquals("Username/Password cannot be Empty", ShadowToast.getTextOfLatestToast());
        assertNull(app.dialogText());
        signInHere("alex_rivera", "Sunrise2025");
        assertTrue(app.dialogText(), app.dialogText().contains("The username or password is incorrect."));
        // After a wrong password the password field is cleared, but the username stays.
        assertEquals("", ((TextView) app.view("password")).getText().toString());
    }

    @Test
    public void theAgreementIsAskedWhenNoneIsAcceptedAndAcceptGoesOn() {
        openPasswordScreen();
        signInHere("sam_carter", "Harbor77x");
        // sam_carter has no accepted agreement, so the agreement screen comes before the card
        // list.
        app.waitFor(AgreementActivity.class);
        app.click("accept_button").clickText("OK").waitFor(CardListActivity.class);
    }

    @Test
    public void decliningTheAgreementSignsOutAndDeletesTheToken() throws Exception {
        openPasswordScreen();
        signInHere("sam_carter", "Harbor77x");
        app.waitFor(AgreementActivity.class);
        app.click("decline_button").waitFor(LoginPasswordActivity.class);
        // Declining ends the server session too, which leaves the session map empty.
        assertTrue(serverSessions().isEmpty());
    }

    @Test
    public void onADeviceWithAPasscodeTheSplashOpensThePasscodeSignIn() {
        // This device is the one the stand-in holds alex_rivera's passcode 1357 for.
        DeviceInformation.androidId = "UniRush-00000000-0000-0000-0000-000000000001";
        // The passcode preference must be set along with the device id before launch, or the
        // splash opens the password screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalPreferences", 0).edit()
                .putBoolean("SOLROTRA_USE_PASSCODE", true).commit();
        app.launch().waitFor(UpgradeNotesActivity.class);
        app.click("button_confirm").waitFor(LoginPasscodeActivity.class);
        // A wrong passcode shows a dialog and keeps the passcode screen open for another try.
        typePasscode("1111");
        assertTrue(app.dialogText(), app.dialogText().contains("The passcode is incorrect."));
        app.clickText("OK");
        typePasscode("1357");
        app.clickText("OK").clickText("OK").waitFor(CardListActivity.class);
        // Leaving the card list through its confirmation returns to the passcode screen, because
        // the passcode is still in place.
        app.home().back().clickText("OK").waitFor(LoginPasscodeActivity.class);
        // The switch link moves from passcode sign-in to password sign-in.
        app.click("login_switch_type").waitFor(LoginPasswordActivity.class);
    }

    @Test
    public void theBannersShowUnderTheFormAndATapOpensItsUrlAndRecordsAPageView() {
        openPasswordScreen();
        assertTrue(app.screenText(), app.screenText().contains("Load cash with a MoneyPak"));
        // An open keyboard takes most of the form's height; the banners then hide until it closes.
        View form = app.view("root_layout_parent");
        int height = form.getHeight();
        // The form is cut to a third of its height, e.g. 900 becomes 300, and a global-layout
        // event is dispatched so that the keyboard check runs against the new size.
        form.layout(0, 0, form.getWidth(), height / 3);
        form.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, app.view("layout_hide_when_keyboard_present").getVisibility());
        // The full height is restored and a layout event dispatched again, so the banner is
        // showing when it is clicked.
        form.layout(0, 0, form.getWidth(), height);
        form.getViewTreeObserver().dispatchOnGlobalLayout();
        app.clickText("Load cash with a MoneyPak");
        // The banner opens its page through an ACTION_VIEW intent, which the driver records
        // instead of launching.
        Intent opened = app.outsideIntents.get(0);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString(), opened.getDataString().endsWith("/Content/Static/AboutMoneyPak2.html"));
        // Queued analytics hits are sent at once, so the page view appears in the log before the
        // assertion. Its path includes the local address the app was pointed at.
        GAServiceManager.getInstance().dispatchLocalHits();
        assertTrue(ShadowLog.getLogsForTag("GAServiceManager").toString().contains("loginWithPassword/http/127.0.0.1/"));
    }
}
