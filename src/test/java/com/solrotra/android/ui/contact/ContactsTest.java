/*
 * Drives the contact screens through the shared app driver. Each test signs in as alex_rivera,
 * reaches the contact list, and then checks one of these: the listing and its search filter, the
 * links from a contact's detail screen, renaming and deleting, or adding a contact by card search
 * or from an address-book entry. Each helper chains driver calls and waits for the expected
 * activity before the next step, so no action lands on a screen that is still changing. The
 * expected lists depend on the seeded cardholders and on alphabetical order: a new nickname such
 * as Casey lands first, and Morgan Savings lands between Morgan and Sam.
 */
package com.solrotra.android.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.ui.SendMoneyActivity;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.ui.account.TransferListActivity;
import com.solrotra.android.unauthenticated.login.LoginPasswordActivity;
import com.solrotra.android.unauthenticated.login.UpgradeNotesActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsTest extends AppTestBase {

    /**
     * The two OK clicks dismiss the two alerts that follow a password sign-in. Only after that
     * does the card list appear, and the Contacts entry can then be clicked by its text.
     */
    private void openContacts() {
        startSignIn("alex_rivera", "Sunrise2024");
        app.clickText("OK").clickText("OK").waitFor(CardListActivity.class);
        app.clickText("Contacts").waitFor(ContactListActivity.class);
    }

    /**
     * On a first run the launch shows the upgrade notes before the password screen. The login
     * click is not followed by a wait, so the caller must handle whatever comes next.
     */
    private void startSignIn(String username, String password) {
        app.launch().waitFor(UpgradeNotesActivity.class);
        app.click("button_confirm").waitFor(LoginPasswordActivity.class);
        app.type("username", username).type("password", password).click("login_button");
    }

    /**
     * Reads the ListView's adapter directly rather than the screen text, so the assertions compare
     * item order exactly. Each item must be a Contact, or the cast fails.
     */
    private List<String> nicknames() {
        ListAdapter adapter = ((ListView) app.top().findViewById(android.R.id.list)).getAdapter();
        List<String> names = new ArrayList<String>();
        // The null check in the loop condition makes a list with no adapter yet give an empty list
        // instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((Contact) adapter.getItem(i)).Nickname);
        }
        return names;
    }

    /**
     * Opens the add screen from its menu, picks the search criterion by its button id, and
     * submits. It does not wait afterwards, because the outcome can be a dialog, a result list, a
     * card chooser or the nickname screen, depending on how many matches there are.
     */
    private void search(String button, String field, String value) {
        app.menu("menu_add").waitFor(ContactAddActivity.class);
        app.click(button).waitFor(ContactAddSearchCriteriaActivity.class);
        app.type(field, value).click("search");
    }

    /**
     * On the final add screen the first line of text is the suggested nickname, e.g. "Morgan" for
     * Morgan Ellis.
     */
    private void assertNickname(String expected) {
        app.waitFor(ContactAddFinalActivity.class);
        assertEquals(expected, app.screenText().split("\n")[0]);
    }

    @Test
    public void listShowsTheContactsFilteredBySearch() {
        openContacts();
        assertEquals(Arrays.asList("Jordan", "Morgan", "Sam"), nicknames());
        // Neither Jordan nor Morgan contains the upper-case text "OR", so the expected result
        // holds only if the filter ignores case. Sam has no match and drops out.
        app.clickText("Search").type("abs__search_src_text", "OR");
        assertEquals(Arrays.asList("Jordan", "Morgan"), nicknames());
    }

    @Test
    public void detailLeadsOnAndRenameAndDeleteShowInTheList() {
        openContacts();
        // Row 0 is Jordan, per the list checked above. The send-money screen must name that
        // contact, so the choice carries across screens.
        app.row(0).waitFor(ContactDetailActivity.class);
        app.click("transfer_layout").waitFor(TransferListActivity.class);
        app.back().waitFor(ContactDetailActivity.class);
        app.click("send_money").waitFor(SendMoneyActivity.class);
        assertTrue(app.screenText(), app.screenText().contains("Jordan"));
        app.back().waitFor(ContactDetailActivity.class);
        app.click("contact_edit").waitFor(ContactEditActivity.class);
        // An empty nickname is refused with a dialog and the edit screen stays open. After OK, the
        // same field takes the new name.
        app.type("nick_name", "").click("contact_edit_done");
        assertTrue(app.dialogText(), app.dialogText().contains("Nickname should not be empty"));
        app.clickText("OK").type("nick_name", "Jo").click("contact_edit_done").waitFor(ContactDetailActivity.class);
        app.back().waitFor(ContactListActivity.class);
        // The renamed contact keeps its place, because "Jo" still sorts before Morgan and Sam.
        assertEquals(Arrays.asList("Jo", "Morgan", "Sam"), nicknames());
        // Row 1 is now Morgan; deleting it leaves only Jo and Sam.
        app.row(1).waitFor(ContactDetailActivity.class);
        app.click("contact_edit").waitFor(ContactEditActivity.class);
        app.menu("menu_delete").clickText("Delete").waitFor(ContactListActivity.class);
        assertEquals(Arrays.asList("Jo", "Sam"), nicknames());
    }

    @Test
    public void addBySearchThroughThePersonsCards() {
        openContacts();
        // The phone is Morgan's and Casey's: two people, then Morgan's two cards.
        search("contact_search_phone_number", "phone_number", "(512) 555-0188");
        app.waitFor(ContactSearchResultActivity.class);
        app.row(0).waitFor(ChooseCardActivity.class);
        assertTrue(app.screenText(), app.screenText().startsWith("Morgan Ellis\nhas 2 cards"));
        app.row(1);
        assertNickname("Morgan");
        // The same cardholder can be added again under a second nickname, so the list then holds
        // both Morgan entries.
        app.type("nick_name", "Morgan Savings").click("contact_edit_done").waitFor(ContactListActivity.class);
        assertEquals(Arrays.asList("Jordan", "Morgan", "Morgan Savings", "Sam"), nicknames());
    }

    @Test
    public void searchGoesOnByResultType() {
        openContacts();
        // A value with no @ or domain is refused by its format, before any result screen opens.
        search("contact_search_email_address", "email", "morgan.ellis");
        assertTrue(app.dialogText(), app.dialogText().contains("Please enter a valid email address"));
        // None: the message, and OK goes back to the criteria.
        app.clickText("OK").type("email", "nobody@example.com").click("search").waitFor(ContactSearchResultActivity.class);
        // With no match, the result screen shows only this message. OK returns to the criteria, so
        // the next search can be typed at once.
        assertTrue(app.dialogText(), app.dialogText().contains("No cardholder matched your search."));
        app.clickText("OK").waitFor(ContactAddSearchCriteriaActivity.class);
        // One person with two cards: a card row leads to that card.
        app.type("email", "morgan.ellis@example.com").click("search").waitFor(ContactSearchResultActivity.class);
        // One person's results list the person's name and then card rows that begin with
        // asterisks.
        assertTrue(app.screenText(), app.screenText().startsWith("Morgan Ellis\n**"));
        app.row(0);
        assertNickname("Morgan");
        app.back().waitFor(ContactSearchResultActivity.class);
        // Its Add button goes straight on as well.
        app.click("add_button");
        assertNickname("Morgan");
        // The first back leaves the nickname screen and the second leaves the result list.
        app.back().back().waitFor(ContactAddSearchCriteriaActivity.class);
        // One card: straight to the nickname.
        app.type("email", "jordan.blake@example.com").click("search");
        assertNickname("Jordan");
    }

    @Test
    public void addFromTheAddressBook() {
        openContacts();
        app.menu("menu_add").waitFor(ContactAddActivity.class);
        // Neither e-mail nor phone finds anyone; the name with city and state does.
        app.click("contact_search_device_contact").pickContact("Casey Ellis", "casey@home.example", "206-555-0100", "Austin", "TX");
        assertNickname("Casey");
        app.click("contact_edit_done").waitFor(ContactListActivity.class);
        assertEquals(Arrays.asList("Casey", "Jordan", "Morgan", "Sam"), nicknames());
    }

    @Test
    public void addressBookSearchTriesEmailThenPhoneThenName() {
        openContacts();
        app.menu("menu_add").waitFor(ContactAddActivity.class);
        // Jordan's e-mail comes before Morgan's and Casey's phone and Casey's name.
        app.click("contact_search_device_contact").pickContact("Casey Ellis", "jordan.blake@example.com", "512-555-0188", "Austin", "TX");
        assertNickname("Jordan");
        app.back().waitFor(ContactAddActivity.class);
        // Jordan's phone comes before Casey's name.
        app.click("contact_search_device_contact").pickContact("Casey Ellis", "", "503-555-0199", "Austin", "TX");
        assertNickname("Jordan");
        app.back().waitFor(ContactAddActivity.class);
        // When the name finds nobody either, its message shows.
        app.click("contact_search_device_contact").pickContact("Pat Nobody", "pat@home.example", "", "Austin", "TX");
        app.waitFor(ContactSearchResultActivity.class);
        assertTrue(app.dialogText(), app.dialogText().contains("No cardholder matched your search."));
    }

    @Test
    public void addressBookNameWithATrailingSpaceIsSearched() {
        openContacts();
        app.menu("menu_add").waitFor(ContactAddActivity.class);
        // A name with only a trailing space after it, and no e-mail or phone, still reaches the
        // name search and its no-match message rather than being rejected earlier.
        app.click("contact_search_device_contact").pickContact("Pat ", "", "", "Austin", "TX");
        app.waitFor(ContactSearchResultActivity.class);
        assertTrue(app.dialogText(), app.dialogText().contains("No cardholder matched your search."));
    }
}
