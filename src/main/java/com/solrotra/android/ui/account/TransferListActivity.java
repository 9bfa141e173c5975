/*
 * Shows the transfers of one card, described by a TransferRequest read from saved state or the
 * launching intent under the key "TRANSFER_ID"; without one the screen closes at once. Data is
 * requested through getWorker(), and results return as events to the @Subscribe methods:
 * handleCard retitles the screen and handleTransferList stores a copy of the list and shows it.
 * Each display passes that full copy through the shared TransferFilter and installs a new adapter,
 * so the search view, the filter screen and onResume all recompute from the unfiltered list.
 * Tapping a row opens TransferDetailActivity, and the list reloads when it returns.
 */
package com.solrotra.android.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.result.TransferListResult;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.Transfer;
import com.solrotra.android.entity.TransferRequest;
import com.solrotra.android.ui.helper.BaseListActivity;
import com.solrotra.android.ui.helper.TransferFilter;
import com.solrotra.android.ui.helper.TransferListAdapter;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TransferListActivity extends BaseListActivity {
	private static final String TAG = TransferListActivity.class.getSimpleName();
	/**
	 * Identifies the card; its CardId and ownership flag are copied into each detail request.
	 */
	private TransferRequest _transferRequest;
	private TransferListAdapter _adapter;
	/**
	 * Unfiltered copy of the latest loaded list; null until the first result arrives, which
	 * onResume checks.
	 */
	private List<Transfer> _transfer_list;
	private TextView _message;
	/**
	 * Shared with TransferFilterActivity, so settings made there are visible here when this screen
	 * resumes.
	 */
	TransferFilter _filter = TransferFilter.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_list);

		// get the argument data
		_transferRequest = getTransferRequestFromBundle(savedInstanceState);
		if (_transferRequest == null) {
			final Intent intent = getIntent();
			Bundle intentBundle = intent.getExtras();
			_transferRequest = getTransferRequestFromBundle(intentBundle);
		}

		if (_transferRequest == null) {
			Log.e(TAG, "No TransferRequest provided");
			finish();
			return;
		}

		// findChildren reads _transferRequest.CardId, so it must run after the request is found.
		findChildren();
		wireEvents();
		setTitle(this.getResources().getString(R.string.transfers_title));

		loadTransferList();

		// Its Card result arrives in handleCard, which replaces the title with the card's last
		// four digits.
		getWorker().getCard(_transferRequest.CardId, null);
	}

	@Override
	protected void trackPageView(AnalyticsUtility analytics) {
		analytics.trackPage("transferList");
	}

	private void loadTransferList() {
		getWorker().getTransferList(_transferRequest, null);
	}

	// Private Utility Methods
	private TransferRequest getTransferRequestFromBundle(Bundle stateBundle) {
		TransferRequest result = null;
		if ((stateBundle != null) && stateBundle.containsKey("TRANSFER_ID")) {
			result = (TransferRequest) stateBundle.get("TRANSFER_ID");
		}
		return result;
	}

	@Subscribe
	public void handleCard(Card card) {
		setTitle(card.getLastFourWithPrefix());
	}

	@Subscribe
	public void handleTransferList(TransferListResult transferListResult) {
		displayTransferList(transferListResult);
	}

	protected void displayTransferList(List<Transfer> data) {
		// The copy gives applyFilterToData a full list owned by this activity to filter again
		// later.
		_transfer_list =  new ArrayList<Transfer>(data);
		applyFilterToData();
		dismissProgressDialog();
	}

	@Override
	protected void findChildren() {
		super.findChildren();
		_message = (TextView) findViewById(R.id.txt_message);
		// Empty placeholder; applyFilterToData replaces it once data exists.
		_adapter = new TransferListAdapter(this, _transferRequest.CardId, new ArrayList<Transfer>());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		packTransferDetail(position);
	}

	// Pack up the Transfer object and send off to the Transfer Detail screen
	private void packTransferDetail(int position) {
		// The position indexes the adapter currently shown, so it maps to the displayed, possibly
		// filtered, row.
		Transfer transfer = _adapter.getDataItem(position);
		final TransferRequest request = new TransferRequest();
		request.CardIsOwnedByUser = _transferRequest.CardIsOwnedByUser;
		request.CardId = _transferRequest.CardId;
		request.TransferId = transfer.TransferId;

		// Execute the intent for the Transfer Detail screen
		final Intent transferDetailIntent = new Intent(this, TransferDetailActivity.class);
		transferDetailIntent.putExtra("TRANSFER_ID", request);

		startActivityForResult(transferDetailIntent, RequestCode.TRANSFER_DETAIL);
	}
	
	/**
	 * The advanced filter item toggles: with a filter active it clears it and shows the full list,
	 * otherwise it opens the filter screen, whose settings are applied in onResume.
	 */
	private void loadTransferFilter() {		
		// if a filter has been set, clear it. Otherwise, load the filter activity
		if (_filter.isFilter()) {
			_filter.reset();
			_filter.setFilter(false);			
			applyFilterToData();
		} else {
			final Intent transferFilterIntent = new Intent(this, TransferFilterActivity.class);
			startActivity(transferFilterIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped until the first list arrives, since filtering needs _transfer_list.
		if (_transfer_list != null && _filter.isFilter()) {
			if (_filter.getFilterText() != null) {
			}
			applyFilterToData();
		}
	}
	
	private void clearAdapter() {
		_adapter = null;
		_adapter = new TransferListAdapter(this, _transferRequest.CardId, new ArrayList<Transfer>());
		setListAdapter(_adapter);
	}
	
	/**
	 * Rebuilds the display from _filter.filter applied to the full list, never to a previously
	 * filtered one.
	 */
	private void applyFilterToData() {
		clearAdapter();
		
		List<Transfer> data = _filter.filter(_transfer_list);
		
		_adapter =  new TransferListAdapter(this, _transferRequest.CardId, data);
		setListAdapter(_adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case RequestCode.TRANSFER_DETAIL:
				// If we're returning from the Transfer Detail activity,
				// Refresh the list in case anything has changed
				showProgressDialog();
				loadTransferList();
				break;

		}
	}

	private SearchView.OnQueryTextListener filterTextWatcher = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextSubmit(String query) {
			// Returning false leaves submit to the SearchView's own handling.
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {

			// Reacts only when the text differs from the stored one; empty text resets the filter,
			// any other text marks it active, and returning true marks the change as handled.
			if (!newText.toString().equals(_filter.getFilterText())) {
				_filter.setFilterText(newText.toString().toLowerCase());
				
				if (newText.equals(""))
					_filter.reset();
				else
					_filter.setFilter(true);
				
				applyFilterToData();
			}
			return true;
		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.search_menu, menu);

		// Use the action bar's themed context for the search view
		Context actionBarContext = getSupportActionBar().getThemedContext();
		SearchView searchView = new SearchView(actionBarContext);
		searchView.setQueryHint("Contains:");
		searchView.setIconifiedByDefault(true);
		searchView.setOnQueryTextListener(filterTextWatcher);

		MenuItem searchItem = menu.findItem(R.id.search);
		// Shows the search view in the action bar when there is room, collapsing to an icon
		// otherwise.
		searchItem.setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		// Adds the advanced_filter item handled in onOptionsItemSelected.
		inflater.inflate(R.menu.advanced_search_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items other than advanced_filter take the base class result.
		boolean result = true;

		switch (item.getItemId()) {
			case R.id.advanced_filter:
				loadTransferFilter();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
