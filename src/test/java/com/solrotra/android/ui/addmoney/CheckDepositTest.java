/*
 * UI tests of check deposits through the SDK's screens, reached from the app's drawer entry.
 * toLanding signs in and accepts the privacy policy and terms. photographCheck fills in the amount
 * and the card and takes both photos, then confirm and review push the deposit through funds
 * timing to the approval review. The tests then read dialogs and screens for the amount limits,
 * the fee arithmetic, the decline shown in history, what a rotation keeps, and where photos from
 * another camera app are written.
 */
package com.solrotra.android.ui.addmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrotra.android.AppDriver;
import com.solrotra.android.AppTestBase;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.unauthenticated.login.LoginPasswordActivity;
import com.solrotra.android.unauthenticated.login.UpgradeNotesActivity;
import com.tordaria.ingosdk.android.service.LocationService;
import com.tordaria.ingosdk.android.ui.activity.AboutActivity;
import com.tordaria.ingosdk.android.ui.activity.ApprovalReviewActivity;
import com.tordaria.ingosdk.android.ui.activity.CameraActivity;
import com.tordaria.ingosdk.android.ui.activity.DepositFundsActivity;
import com.tordaria.ingosdk.android.ui.activity.FundsTimingActivity;
import com.tordaria.ingosdk.android.ui.activity.HistoryActivity;
import com.tordaria.ingosdk.android.ui.activity.HistoryTransactionDetailActivity;
import com.tordaria.ingosdk.android.ui.activity.PrivacyPolicyActivity;
import com.tordaria.ingosdk.android.ui.activity.SdkLandingActivity;
import com.tordaria.ingosdk.android.ui.activity.TermsAndConditionsActivity;

import org.junit.Test;

/** Check deposits through the SDK, from the app's drawer to the SDK's screens and back. */
public class CheckDepositTest extends AppTestBase {

    @Test
    public void sdkLandsAfterPrivacyAndTermsAndBackReturnsToTheApp() {
        toLanding(app);
        // Once the privacy policy and terms are accepted, the landing shows Deposit History.
        assertShows("Deposit History");
        // Back leaves the SDK for the app's speedbump screen.
        app.back().waitFor(AddMoneyCheckSpeedbump.class);
        // Both were accepted on the SDK's server: a second start lands at once, and About opens from the landing.
        app.click("add_money_check_speedbump_continue").waitFor(SdkLandingActivity.class);
        app.click("activity_sdk_landing_about").waitFor(AboutActivity.class);
        assertShows("Deposit checks to your card by taking photos of them.");
    }

    @Test
    public void checkUnderMinimumIsRefusedAndInDaysIsApproved() {
        toLanding(app);
        // Amounts are typed in cents: 425 is $4.25, under the $5.00 minimum, and 42500 is $425.00.
        photographCheck(app, "425");
        app.click("activity_deposit_funds_next");
        assertShows("The minimum check amount is $5.00.");
        app.clickText("OK").type("activity_deposit_funds_amount_edit_text", "42500");
        app.click("activity_deposit_funds_next").waitFor(FundsTimingActivity.class);
        review("activity_funds_timing_in_days_container");
        assertShows("Your deposit was approved");
        // With the mock-location switch off, the deposit went with the device's own position.
        assertEquals(AppDriver.LATITUDE, LocationService.getLocationData().getLatitude(), 0);
    }

    @Test
    public void checkOverCardLimitIsRefusedAndOverInMinutesMaximumIsDeclined() {
        toLanding(app);
        // 300000 cents is $3,000.00, over the card's limit; 150000 is $1,500.00.
        photographCheck(app, "300000");
        app.click("activity_deposit_funds_next");
        assertShows("The amount is over this card's limit.");
        app.clickText("OK").type("activity_deposit_funds_amount_edit_text", "150000");
        app.click("activity_deposit_funds_next").waitFor(FundsTimingActivity.class);
        app.click("activity_funds_timing_in_minutes_container");
        // Worked for $1,500.00: 2% is 30.00 and 4% is 60.00, so 1,500 − 30 + 2 = 1,472.00 and
        // 1,500 − 60 + 2 = 1,442.00.
        app.type("activity_funds_timing_promo_input", "SAVE2").click("activity_funds_timing_apply_promo");
        // In minutes: 2% for a government check, 4% for another, each less the $2 promo.
        assertShows("- 30.00\n- 60.00\nPromo\n+ 2.00\n+ 2.00\nYou receive\n$1,472.00\n$1,442.00");
        review("activity_funds_timing_in_minutes_container");
        // The in-minutes timing is declined for $1,500.00 because it is above $1,000.00.
        assertShows("Checks over $1,000.00 can't be funded in minutes.");
        app.clickText("View History").waitFor(HistoryTransactionDetailActivity.class);
        assertShows("$1,500.00");
        app.back().waitFor(HistoryActivity.class);
        // History records the deposit as declined on the card ending 4417.
        assertEquals("Declined\nCard ending in 4417", app.rows().get(1));
    }

    @Test
    public void amountTooLongToReadKeepsTheLastAmount() {
        toLanding(app);
        app.click("activity_sdk_landing_deposit_funds").waitFor(DepositFundsActivity.class);
        // 42500 shows as $425.00. The long value typed next can't be read as an amount, so the
        // field keeps $425.00.
        app.type("activity_deposit_funds_amount_edit_text", "42500").type("activity_deposit_funds_amount_edit_text", "$425.009999999999999999");
        assertEquals("$425.00", ((android.widget.TextView) app.view("activity_deposit_funds_amount_edit_text")).getText().toString());
    }

    @Test
    public void depositCancelledOnTheFeesReturnsToTheLanding() {
        toLanding(app);
        photographCheck(app, "42500");
        app.click("activity_deposit_funds_next").waitFor(FundsTimingActivity.class);
        // Cancelling from the fees screen asks for a reason, and the fee reason is among those
        // listed.
        app.click("activity_funds_timing_cancel").clickText("Yes");
        assertShows("The fee is too high");
        // Picking the first reason returns to the landing.
        app.row(0).waitFor(SdkLandingActivity.class);
    }

    @Test
    public void cancelReasonsStillShowAfterTheDeviceTurns() {
        toLanding(app);
        photographCheck(app, "42500");
        app.click("activity_deposit_funds_next").waitFor(FundsTimingActivity.class);
        // rotate() recreates the screen right after Yes, so the list of reasons must survive that.
        app.click("activity_funds_timing_cancel").clickText("Yes").rotate();
        assertShows("The fee is too high");
        app.row(0).waitFor(SdkLandingActivity.class);
    }

    @Test
    public void feesStillShowAfterTheDeviceTurnsAndTheDepositGoesOn() {
        toLanding(app);
        photographCheck(app, "42500");
        app.click("activity_deposit_funds_next").waitFor(FundsTimingActivity.class);
        // Rotating while the submit dialog is open must keep the dialog.
        app.click("activity_funds_timing_in_days_container").click("activity_funds_timing_confirm").rotate();
        assertShows("in days. Submit the deposit?");
        app.click("dialog_check_approval_yes").waitFor(ApprovalReviewActivity.class);
    }

    @Test
    public void photosFromAnotherCameraAppAreKeptInTheAppsOwnFolder() {
        // External storage is mounted and a second camera app is registered for
        // ACTION_IMAGE_CAPTURE, so the spinner has a second choice to select.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(application.getPackageManager()).addResolveInfoForIntent(new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        toLanding(app);
        app.click("activity_sdk_landing_deposit_funds").waitFor(DepositFundsActivity.class);
        ((android.widget.Spinner) app.view("activity_deposit_funds_cam_select_spinner")).setSelection(1);
        // Picking item 1 and tapping the front preview sends the capture intent out of the app,
        // and its EXTRA_OUTPUT tells the other app where to write.
        app.click("activity_deposit_funds_check_preview_front");
        android.net.Uri photo = app.outsideIntents.get(app.outsideIntents.size() - 1).getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The output path must lie under the app's own external files folder.
        assertTrue(photo.getPath(), photo.getPath().startsWith(application.getExternalFilesDir(null).getPath()));
    }

    /** From the app's start, signed in as alex_rivera, through the drawer's check item to the SDK's landing. */
    public static void toLanding(AppDriver app) {
        app.launch().waitFor(UpgradeNotesActivity.class);
        app.click("button_confirm").waitFor(LoginPasswordActivity.class);
        app.type("username", "alex_rivera").type("password", "Sunrise2024").click("login_button");
        app.clickText("OK").clickText("OK").waitFor(CardListActivity.class);
        app.clickText("Deposit a Check").waitFor(AddMoneyCheckSpeedbump.class);
        // Each agreement is accepted with its button and then the dialog's Accept. The first test
        // shows that a later start skips these screens, so this helper expects a fresh start.
        app.click("add_money_check_speedbump_continue").waitFor(PrivacyPolicyActivity.class);
        app.click("activity_privacy_policy_accept").clickText("Accept").waitFor(TermsAndConditionsActivity.class);
        app.click("activity_terms_and_conditions_accept").clickText("Accept").waitFor(AboutActivity.class);
        app.back().waitFor(SdkLandingActivity.class);
    }

    /** Amount in cents, the first card, and both sides taken with the phone's camera. */
    public static void photographCheck(AppDriver app, String cents) {
        app.click("activity_sdk_landing_deposit_funds").waitFor(DepositFundsActivity.class);
        // Choose confirms the card picked in the card dialog.
        app.type("activity_deposit_funds_amount_edit_text", cents).click("activity_deposit_funds_card_root").clickText("Choose");
        for (String side : new String[] { "front", "back" }) {
            // Each side opens CameraActivity; tapping the root and then use returns to the form.
            app.click("activity_deposit_funds_check_preview_" + side).waitFor(CameraActivity.class);
            app.click("activity_camera_root").click("activity_camera_use").waitFor(DepositFundsActivity.class);
        }
    }

    /** Confirms the funds timing and lets the review poll through its steps. */
    private void review(String timing) {
        confirm(app, timing).waitFor(ApprovalReviewActivity.class);
        app.later(8).later(8);
    }

    public static AppDriver confirm(AppDriver app, String timing) {
        // Picks a timing, confirms it and answers yes in the approval dialog, returning the driver
        // so the caller can wait for the next screen.
        return app.click(timing).click("activity_funds_timing_confirm").click("dialog_check_approval_yes");
    }

    /**
     * The screen text is the failure message, so a failed check shows what was on screen.
     */
    private void assertShows(String text) {
        assertTrue(app.screenText(), app.screenText().contains(text));
    }
}
