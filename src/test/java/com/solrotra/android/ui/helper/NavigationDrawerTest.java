/*
 * Checks the side navigation drawer. It opens by itself once after sign-in, and each item opens
 * its screen. Which items appear follows the device traits set by app.device: whether a dialer
 * exists and which store installed the app. Calls and store links go out as intents that the
 * driver records in outsideIntents in click order, so the test checks their targets instead of
 * following them.
 */
package com.solrotra.android.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.ui.account.CardsTest;
import com.solrotra.android.ui.account.GoalListActivity;

import org.junit.Test;

public class NavigationDrawerTest extends AppTestBase {

    /**
     * Asks the DrawerLayout whether the side panel is open, rather than only whether it is
     * visible.
     */
    private boolean drawerOpen() {
        return ((DrawerLayout) app.view("navigation_drawer_layout")).isDrawerOpen(app.view("side_navigation_layout"));
    }

    private String drawerText() {
        // The panel's text has one item per line, which lets an item be matched together with its
        // trailing newline.
        return com.solrotra.android.AppDriver.textOf(app.view("side_navigation_layout"));
    }

    @Test
    public void drawerBouncesOnceAndEachItemLeadsOn() {
        // The first argument means a dialer exists; the second names Google's store package as the
        // installer.
        app.device(true, "com.android.vending");
        CardsTest.signIn(app);
        assertTrue(drawerOpen());
        app.clickText("My Goals").waitFor(GoalListActivity.class);
        assertFalse(drawerOpen());
        app.home();
        assertTrue(drawerOpen());
        // Each pair holds an item's text and the simple name of the activity it should open. Back
        // after each one must land on the goal list again.
        String[][] items = { { "Send Money", "SendMoneyActivity" }, { "Add Money", "AddMoneyMenuActivity" },
                { "Load a MoneyPak", "AddMoneyMoneypakEntryActivity" }, { "Direct Deposit", "CardContactPickerActivity" },
                { "Contacts", "ContactListActivity" }, { "Security", "SecurityActivity" } };
        for (String[] item : items) {
            app.clickText(item[0]).waitFor(item[1]);
            app.back().waitFor(GoalListActivity.class);
        }
        // Neither click waits, because both leave the app. Index 0 is the call and index 1 is the
        // store link, in click order.
        app.clickText("Call Customer Service").clickText("Rate the App");
        assertEquals(Intent.ACTION_CALL, app.outsideIntents.get(0).getAction());
        assertEquals("tel:18005550100", app.outsideIntents.get(0).getDataString());
        assertEquals("market://details?id=com.solrotra.android", app.outsideIntents.get(1).getDataString());
        // With Google's store as installer, the Amazon rating item is absent, and the
        // check-deposit item is absent as well.
        assertFalse(drawerText().contains("Rate the App on Amazon") || drawerText().contains("Deposit a Check"));
        app.clickText("My Cards").waitFor(CardListActivity.class);
        // The bounce came once: this new card list keeps its drawer shut.
        assertFalse(drawerOpen());
    }

    @Test
    public void itemsFollowTheDevicesNavTags() {
        // No dialer, installed from Amazon's store; the check SDK never runs here.
        app.device(false, "com.amazon.venezia");
        CardsTest.signIn(app);
        String shown = drawerText();
        assertTrue(shown, shown.contains("Rate the App on Amazon\n") && shown.contains("Log Out\n"));
        // "Rate the App\n" with its newline tells the plain rating item apart from "Rate the App
        // on Amazon".
        assertFalse(shown, shown.contains("Call Customer Service") || shown.contains("Rate the App\n") || shown.contains("Deposit a Check"));
    }
}
