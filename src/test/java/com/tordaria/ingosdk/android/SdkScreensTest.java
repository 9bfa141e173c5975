/*
 * Drives the deposit SDK's screens from the app. Each test reaches the SDK landing through
 * CheckDepositTest's toLanding, and most then make a check deposit through deposit. From there,
 * the tests follow history, identity questions, document photos, the voided-check follow-up, card
 * management or customer service. Screen text is checked with assertShows on the app driver. Two
 * tests end the app's task in the middle of a deposit and go on with a new driver from
 * frankingPendingAfterRestart, relying on the SDK's server to keep the pending deposit.
 */
package com.tordaria.ingosdk.android;

import static com.solrotra.android.ui.addmoney.CheckDepositTest.confirm;
import static com.solrotra.android.ui.addmoney.CheckDepositTest.photographCheck;
import static com.solrotra.android.ui.addmoney.CheckDepositTest.toLanding;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.ui.addmoney.AddMoneyCheckSpeedbump;
import com.tordaria.ingosdk.android.ui.activity.ApprovalReviewActivity;
import com.tordaria.ingosdk.android.ui.activity.CameraActivity;
import com.tordaria.ingosdk.android.ui.activity.CardsActivity;
import com.tordaria.ingosdk.android.ui.activity.CustomerServiceActivity;
import com.tordaria.ingosdk.android.ui.activity.DepositFundsActivity;
import com.tordaria.ingosdk.android.ui.activity.FundsTimingActivity;
import com.tordaria.ingosdk.android.ui.activity.HistoryActivity;
import com.tordaria.ingosdk.android.ui.activity.HistoryTransactionDetailActivity;
import com.tordaria.ingosdk.android.ui.activity.KycQuestionActivity;
import com.tordaria.ingosdk.android.ui.activity.SdkLandingActivity;

import org.junit.Test;

/** The SDK's other screens, each from its landing reached from the app's start. */
public class SdkScreensTest extends AppTestBase {

    @Test
    public void historyListsTheDepositAndItsDetailShowsTheCheckImages() {
        toLanding(app);
        // 42500 cents is the $425.00 shown in the history row; the in-days timing chosen here is
        // why the detail says Funds in days.
        deposit("42500", "activity_funds_timing_in_days_container");
        app.later(8).later(8).clickText("OK").waitFor(SdkLandingActivity.class);
        app.click("activity_sdk_landing_view_history_container").waitFor(HistoryActivity.class);
        // The row text joins status, card and amount with newlines.
        assertShows("Approved\nCard ending in 4417\n$425.00");
        // The deposit sits at row 1 of the history list, as it also does in the cancel test below.
        app.row(1).waitFor(HistoryTransactionDetailActivity.class);
        assertShows("Funds in days");
        // The check preview inside the front container must hold a drawable, so the photographed
        // image was loaded back into the detail.
        assertNotNull(((ImageView) app.view("activity_history_transaction_detail_front_preview").findViewById(R.id.check_preview_image_view)).getDrawable());
    }

    @Test
    public void rightIdentityAnswersGoOnToTheReview() {
        toLanding(app);
        // Unlike the 42500 deposits, this amount is followed by identity questions before the
        // review.
        deposit("220000", "activity_funds_timing_in_days_container");
        // Answers two then four are the right pair; the wrong-answer test replaces the first with
        // answer one.
        answer("activity_kyc_question_answer_two_layout", "activity_kyc_question_answer_four_layout").waitFor(ApprovalReviewActivity.class);
        // Answered right, the customer is not sent to manual verification: the next deposit starts.
        app.later(8).later(8).clickText("OK").waitFor(SdkLandingActivity.class);
        app.click("activity_sdk_landing_deposit_funds").waitFor(DepositFundsActivity.class);
    }

    @Test
    public void wrongIdentityAnswerLeadsToManualVerification() {
        toLanding(app);
        deposit("220000", "activity_funds_timing_in_days_container");
        answer("activity_kyc_question_answer_one_layout", "activity_kyc_question_answer_four_layout");
        assertShows("We need photos of your ID and of you");
    }

    @Test
    public void identityQuestionTimeoutLeadsToIdAndPortraitPhotosInReview() {
        toLanding(app);
        deposit("220000", "activity_funds_timing_in_days_container");
        app.waitFor(KycQuestionActivity.class);
        // Letting the question screen wait out its time brings a dialog whose Continue starts the
        // document photos.
        app.later(61).clickText("Continue");
        // Three camera screens come in this order, each named by its prompt; each photo is taken
        // by tapping the camera view and then the use button.
        for (String photo : new String[] { "Front of your ID", "Back of your ID", "A photo of you" }) {
            app.waitFor(CameraActivity.class);
            assertShows(photo);
            app.click("activity_camera_root").click("activity_camera_use");
        }
        assertShows("Your documents are being reviewed");
        app.clickText("OK").waitFor(SdkLandingActivity.class);
        // The server keeps the documents in review, so the next deposit is refused until then.
        app.click("activity_sdk_landing_deposit_funds");
        assertShows("Your documents are being reviewed");
    }

    @Test
    public void inMinutesAskForTheVoidedCheckAndAreApprovedOnceItIsSent() {
        toLanding(app);
        // With in-minutes timing, the review goes on to ask for a photo of the check marked VOID.
        deposit("42500", "activity_funds_timing_in_minutes_container");
        app.waitFor(ApprovalReviewActivity.class);
        app.later(8).later(8);
        app.clickText("Take Photo").waitFor(CameraActivity.class);
        assertShows("Check with VOID written on it");
        app.click("activity_camera_root").click("activity_camera_use").waitFor(ApprovalReviewActivity.class);
        assertShows("Your deposit was approved");
    }

    @Test
    public void voidedCheckRefusedCancelsTheDepositWithAFrankingReason() {
        toLanding(app);
        deposit("42500", "activity_funds_timing_in_minutes_container");
        app.waitFor(ApprovalReviewActivity.class);
        app.later(8).later(8);
        // Cancelling asks for a reason from a list; row 0 is the reason the assertion expects.
        app.clickText("Cancel Deposit");
        assertShows("I no longer have the check");
        app.row(0).waitFor(SdkLandingActivity.class);
    }

    @Test
    public void depositWaitingForItsVoidedCheckIsBadgedAndFinishedFromHistory() {
        // A driver on the SDK landing after a restart, with the deposit still waiting for its
        // voided check.
        com.solrotra.android.AppDriver again = frankingPendingAfterRestart();
        // The history badge marks the pending deposit; the end of the test checks that it is gone
        // once the deposit is finished.
        assertEquals(android.view.View.VISIBLE, again.view("activity_sdk_landing_view_history_badge").getVisibility());
        // Starting a new deposit is blocked by a message that points to the pending one and offers
        // View History.
        again.click("activity_sdk_landing_deposit_funds");
        assertTrue(again.screenText(), again.screenText().contains("A deposit still needs a photo of the check with VOID written on it."));
        again.clickText("View History").waitFor(HistoryActivity.class);
        again.row(1).waitFor(HistoryTransactionDetailActivity.class);
        again.click("activity_history_transaction_detail_complete_check_button").clickText("Take Photo").waitFor(CameraActivity.class);
        again.click("activity_camera_root").click("activity_camera_use").waitFor(ApprovalReviewActivity.class);
        assertTrue(again.screenText(), again.screenText().contains("Voided check received") && again.screenText().contains("Your deposit was approved"));
        again.clickText("OK").waitFor(HistoryActivity.class);
        again.back().waitFor(SdkLandingActivity.class);
        assertEquals(android.view.View.GONE, again.view("activity_sdk_landing_view_history_badge").getVisibility());
    }

    @Test
    public void depositWaitingForItsVoidedCheckIsCancelledFromHistory() {
        com.solrotra.android.AppDriver again = frankingPendingAfterRestart();
        again.click("activity_sdk_landing_view_history_container").waitFor(HistoryActivity.class);
        again.row(1).waitFor(HistoryTransactionDetailActivity.class);
        again.click("activity_history_transaction_detail_complete_check_button").clickText("Cancel Deposit");
        assertTrue(again.screenText(), again.screenText().contains("I no longer have the check"));
        again.row(0).waitFor(HistoryActivity.class);
        // The cancelled row carries no amount, unlike the approved row in the history test.
        assertEquals("Cancelled\nCard ending in 4417", again.rows().get(1));
        again.back().waitFor(SdkLandingActivity.class);
        assertEquals(android.view.View.GONE, again.view("activity_sdk_landing_view_history_badge").getVisibility());
    }

    /**
     * An in-minutes deposit left at the review's voided-check request (which offers no way out but
     * the photo or cancelling), the app's task ended by the system, and the SDK entered again after
     * signing in: a new driver, while the SDK's server keeps the deposit.
     */
    private com.solrotra.android.AppDriver frankingPendingAfterRestart() {
        // The helper stops with the review showing Take Photo, so the deposit is left mid-request
        // when the task ends.
        toLanding(app);
        deposit("42500", "activity_funds_timing_in_minutes_container");
        app.waitFor(ApprovalReviewActivity.class);
        app.later(8).later(8);
        assertShows("Take Photo");
        app.endTask();
        // A new driver is needed because the old one's task was ended; this launch opens straight
        // on the password sign-in, without the upgrade notes.
        com.solrotra.android.AppDriver again = new com.solrotra.android.AppDriver().launch();
        again.waitFor(com.solrotra.android.unauthenticated.login.LoginPasswordActivity.class);
        again.type("username", "alex_rivera").type("password", "Sunrise2024").click("login_button");
        again.clickText("OK").clickText("OK").waitFor(com.solrotra.android.ui.account.CardListActivity.class);
        // Goes through home, Deposit a Check and the speedbump's continue, as a user would, to
        // re-enter the SDK.
        again.home().clickText("Deposit a Check").waitFor(AddMoneyCheckSpeedbump.class);
        again.click("add_money_check_speedbump_continue").waitFor(SdkLandingActivity.class);
        return again;
    }

    @Test
    public void cardsAreAddedAfterTheBinCheckRenamedGivenNewExpiryAndDeleted() {
        toLanding(app);
        app.click("activity_sdk_landing_view_card_info").waitFor(CardsActivity.class);
        // This number is refused by the card check as soon as it is typed, before any submit.
        app.click("activity_cards_add").type("dialog_add_card_number", "5100000000000008");
        assertShows("This card cannot be used for check deposits.");
        app.clickText("OK").type("dialog_add_card_number", "4000123412345531").type("dialog_add_card_nickname", "Travel")
                .type("dialog_add_card_full_name", "Alex Rivera").type("dialog_add_card_zip", "30301").type("dialog_add_card_expiration", "04/29");
        app.click("dialog_add_card_submit");
        // Each entry is the nickname, the last four digits and the expiry as MMYY, in the server's
        // order; the new card comes last.
        assertEquals("[Everyday 4417 0928, Bills 8802 0327, Travel 5531 0429]", cards());
        // Choice 0 is rename, 1 is a new expiry and 2 is delete, as the three edits below use
        // them.
        edit("Bills", 0);
        // The rename dialog's first EditText receives the new nickname.
        editText(app.dialogView()).setText("Groceries");
        app.clickText("Submit");
        assertEquals("[Everyday 4417 0928, Groceries 8802 0327, Travel 5531 0429]", cards());
        // The expiry picker is accepted at its default, which the next lines compute as this month
        // two years ahead. For example, month 11 of a year ending in 30 gives "1132"; the % 100
        // keeps two digits when the century rolls over.
        edit("Groceries", 1).clickText("OK");
        java.util.Calendar now = java.util.Calendar.getInstance();
        String picked = String.format("%02d%02d", now.get(java.util.Calendar.MONTH) + 1, (now.get(java.util.Calendar.YEAR) + 2) % 100);
        assertEquals("[Everyday 4417 0928, Groceries 8802 " + picked + ", Travel 5531 0429]", cards());
        edit("Everyday", 2).clickText("Delete");
        assertEquals("[Groceries 8802 " + picked + ", Travel 5531 0429]", cards());
    }

    /** The edit button on that card's page of the pager, then the chosen edit. */
    private com.solrotra.android.AppDriver edit(String nickname, int choice) {
        // Searches the whole window for the page showing that nickname, because more than one card
        // page's views can be present at once.
        editButton(app.top().getWindow().getDecorView(), nickname).performClick();
        // Lets the click's work run, then picks the chosen row of the edit list.
        return app.settle().row(choice);
    }

    /**
     * Depth-first, with children searched before the view itself. The result is the edit button of
     * the smallest group that holds both an edit button and, as its first nickname view, one with
     * the given text. Leaves and groups without a match give null.
     */
    private static android.view.View editButton(android.view.View view, String nickname) {
        if (!(view instanceof android.view.ViewGroup)) {
            return null;
        }
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = editButton(((android.view.ViewGroup) view).getChildAt(i), nickname);
            if (found != null) {
                return found;
            }
        }
        android.widget.TextView name = (android.widget.TextView) view.findViewById(R.id.fragment_card_nickname);
        return name != null && nickname.equals(name.getText().toString()) ? view.findViewById(R.id.fragment_card_edit) : null;
    }

    /** The cards as the SDK last loaded them from its server. */
    private static String cards() {
        java.util.List<String> cards = new java.util.ArrayList<String>();
        // Reads the SDK's in-memory session rather than the screen, so the list reflects the last
        // cards response.
        for (com.tordaria.ingosdk.android.http.json.model.Card card : com.tordaria.ingosdk.android.manager.InstanceManager.getUserSession().getMobileCardResponse().cards) {
            cards.add(card.cardNickname + " " + card.lastFourDigits + " " + card.expirationMonthYear);
        }
        return cards.toString();
    }

    @Test
    public void customerServiceDialsItsNumber() {
        toLanding(app);
        app.click("activity_sdk_landing_customer_service").waitFor(CustomerServiceActivity.class);
        app.click("activity_customer_service_phone");
        // The dial intent leaves the app, so it is read from the driver's outsideIntents rather
        // than from a new screen.
        assertEquals("tel:1-555-0100", app.outsideIntents.get(0).getData().toString());
    }

    /**
     * Uses CheckDepositTest's steps to photograph a check for the given cents on the deposit
     * screen, move on to funds timing and confirm with the given timing container.
     */
    private void deposit(String cents, String timing) {
        photographCheck(app, cents);
        app.click("activity_deposit_funds_next").waitFor(FundsTimingActivity.class);
        confirm(app, timing);
    }

    /**
     * Each of the two questions is answered by tapping an answer layout and then next; the driver
     * is returned so that the caller can wait for the following screen.
     */
    private com.solrotra.android.AppDriver answer(String first, String second) {
        app.waitFor(KycQuestionActivity.class);
        app.click(first).click("activity_kyc_question_next");
        return app.click(second).click("activity_kyc_question_next");
    }

    /**
     * Depth-first search that returns the first EditText at or under the view, or null.
     */
    private static EditText editText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The failure message is the whole screen text, which shows which screen was up.
     */
    private void assertShows(String text) {
        assertTrue(app.screenText(), app.screenText().contains(text));
    }
}
