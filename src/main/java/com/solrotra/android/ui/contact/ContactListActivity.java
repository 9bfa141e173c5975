/*
 * Shows the user's contacts in a list with a search box that filters by nickname. Each resume
 * clears the list and asks the worker for contacts. handleContactsList sorts the result and keeps
 * it as the full list, and the search listener filters that list again on every keystroke. Tapping
 * a row opens the contact's detail screen, and the add menu item opens the add screen.
 */
package com.solrotra.android.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.solrotra.android.R;
import com.solrotra.android.communication.result.ContactListResult;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.ui.helper.BaseListActivity;
import com.solrotra.android.ui.helper.ContactListAdapter;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.solrotra.android.util.Strings;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactListActivity extends BaseListActivity {

	private static final String TAG = "ContactsListActivity";

	/**
	 * Full sorted list from the last result; filtering reads from it to build what the adapter
	 * shows.
	 */
	private ArrayList<Contact> _contacts_list;

	private ContactListAdapter _adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		setContentView(R.layout.contact_list);
		setTitle(R.string.contacts);
	}
	
	@Override
	protected void trackPageView(AnalyticsUtility analyticsUtility) {
		analyticsUtility.trackPage("contactList");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps an old list from showing while the new request is pending.
		clearAdapter();
		showProgressDialog();
		getWorker().getContacts(false, null);
	}

	@Subscribe
	public void handleContactsList(ContactListResult data) {
		_contacts_list = new ArrayList<Contact>();

			// The result is sorted in place and then kept as the list itself, and a null filter
			// shows every contact.
			sortData(data);
			_contacts_list = data;
			filterByName(_contacts_list, null);
		
	}
	/**
	 * Matching is a case-insensitive substring test on Nickname, so the filter "an" keeps both
	 * "Dana" and "ANNE". An empty or null filter shows the unfiltered list itself, and a null list
	 * leaves the adapter untouched.
	 */
	public void filterByName(ArrayList<Contact> data, String filterString) {
		if (data != null) {
			ArrayList<Contact> filteredList;
			if (!Strings.isNullOrEmpty(filterString)) {
				filteredList = new ArrayList<Contact>();
				for (Contact el : data) {
					if (el.Nickname.toLowerCase().contains(filterString.toLowerCase())) {
						filteredList.add(el);
					}
				}
			} else {
				filteredList = data;
			}
			_adapter = new ContactListAdapter(this, filteredList);
			setListAdapter(_adapter);
		}
	}

	private void clearAdapter() {
		_adapter = null;
		setListAdapter(null);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The position is read from the current adapter, so while a filter is active it refers to
		// the filtered list.
		Contact contact = _adapter.getItem(position);

		Intent contactDetailIntent = new Intent(this, ContactDetailActivity.class);

		contactDetailIntent.putExtra("CONTACT_ID", contact.ContactId);

		startActivity(contactDetailIntent);
	}
	/**
	 * Rebuilds the list from the full list on every text change, so deleting characters widens the
	 * result again; returning false leaves default handling to the SearchView.
	 */
	private SearchView.OnQueryTextListener searchTextWatcher = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextChange(String newText) {
			clearAdapter();
			filterByName(_contacts_list, newText);

			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}

	};

	private void showAddContact() {
		Intent addContactIntent = new Intent(this, ContactAddActivity.class);
		Log.v(TAG, "Loading Contact add Screen");
		startActivity(addContactIntent);
	}

	private void sortData(List<Contact> data) {

		Comparator<Contact> sortData = new Comparator<Contact>() {

			@Override
			public int compare(Contact lhs, Contact rhs) {
				// Nicknames are compared upper-cased, so "bob" sorts before "Carl"; beyond that
				// the order follows String.compareTo.
				return lhs.Nickname.toUpperCase().toString().compareTo(rhs.Nickname.toUpperCase().toString());
			}
		};

		Collections.sort(data, sortData);
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = new MenuInflater(this);

		inflater.inflate(R.menu.search_menu, menu);

		// The search view uses the action bar's themed context and becomes the search item's
		// collapsible action view; the add item is inflated after it.
		SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint("Contains:");
		searchView.setIconifiedByDefault(true);
		searchView.setOnQueryTextListener(searchTextWatcher);

		MenuItem menuItem = menu.findItem(R.id.search);
		menuItem.setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		inflater.inflate(R.menu.add_item_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = false;

		switch (item.getItemId()) {
		case R.id.menu_add:
			retval = true;
			showAddContact();
			break;
		default:
			retval = super.onOptionsItemSelected(item);
		}

		return retval;
	}
}
