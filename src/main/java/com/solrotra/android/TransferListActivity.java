/*
 * Shows the transfers for one card or contact in an expandable list, fetched asynchronously and
 * narrowed by a TransferFilter. onCreate reads a TransferRequest from saved state or else the
 * launching intent, finishes if there is none, and asks _worker for the list. The result reaches
 * handleTransferList, which copies the data into _transfer_list. Filter changes from the search
 * box, the action button and onResume all go through applyFilterToData, which builds a fresh
 * adapter, gives it to the filter, runs the filter over _transfer_list and expands every group.
 * Returning from a transfer's detail screen reloads the list.
 */
package com.solrotra.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Transfer;
import com.solrotra.android.entity.TransferRequest;
import com.solrotra.android.ui.helper.TransferFilter;
import com.solrotra.android.ui.helper.TransferListAdapter;
import com.solrotra.android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The TransferListActivity activity provides a view of a list of transfers. The
 * activity is created passing in a TRANSFER_ID extra holding a TransferRequest
 * for either a card owned by the user or a contact. The list can be filtered
 * by search text.
 **/

public class TransferListActivity  extends BaseActivity {

	private static final String TAG = "TransferListActivity";

	/**
	 * Obtained from getInstance and kept for the activity's lifetime; its flag picks the action
	 * button icon, and its text is read back in onResume to refill the search box.
	 */
	TransferFilter _filter =  TransferFilter.getInstance();

	private ExpandableListView _expandable_list;
	/**
	 * Null until handleTransferList delivers a successful result; onResume uses that null to skip
	 * filtering before any data exists. Each load replaces it with a fresh copy.
	 */
	private List<Transfer> _transfer_list;

	private TransferListAdapter _adapter;
	private TransferRequest _transferRequest;

	private EditText _search;
	private TextView _message;

	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Comparing with the stored text keeps the onResume setText call, which writes the
			// filter's own text back into the box, from starting a second filter pass.
			if (!s.toString().equals(_filter.getFilterText())) {
				// Stored lowercase, so typing "Rent" stores "rent"; empty text turns the flag off,
				// which brings back the plain filter icon.
				_filter.setFilterText(s.toString().toLowerCase());
				if(s.toString().equals("")){
					_filter.setFilter(false);
				} else{
					_filter.setFilter(true);
				}
				applyFilterToData();
				updateActionButtonText();
			}			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// not used
		}

		@Override
		public void afterTextChanged(Editable s) {
			// not used
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_list);

		findChildren();
		wireEvents();
		setTitle(getResources().getString(R.string.transfers_title));	

		// Saved state is tried first, then the launching intent's extras; both are looked up under
		// the TRANSFER_ID key.
		_transferRequest = getTransferRequestFromBundle(savedInstanceState);
		if (_transferRequest == null) {
			Intent intent = getIntent();
			Bundle intentBundle = intent.getExtras();
			_transferRequest = getTransferRequestFromBundle(intentBundle);
		}
		// Without a request there is nothing to fetch, so the activity closes before
		// loadTransferList can use the null request.
		if (_transferRequest == null) {
			Log.e(TAG, "No TransferRequest provided");
			finish();
			return;
		}

		updateActionButtonText();
		loadTransferList();
		Log.v(TAG, "Loaded TransferListActivity successfully");		

	}

	/**
	 * Starts the asynchronous fetch; the listener lets the base workResult run first and then
	 * hands the result to handleTransferList.
	 */
	private void loadTransferList () {	

		//Call the worker thread to execute the asynchronous task
		_worker.getTransferList(_transferRequest, new WorkResultListener<List<Transfer>>() {

			@Override
			protected void workResult(WorkResult<List<Transfer>> result) {
				super.workResult(result);
				handleTransferList(result);
			}			
		});

		// Tracking runs as soon as the request has been queued, not when the result comes back.
		if (_transferRequest.CardIsOwnedByUser){
			_tracking.trackPage("transfers_for_card");
		}else{
			_tracking.trackPage("transfers_for_contact");
		}
	}

	/**
	 * Returns null when the bundle is null or has no TRANSFER_ID; the stored value is cast to
	 * TransferRequest.
	 */
	private TransferRequest getTransferRequestFromBundle(Bundle bundle) {
		TransferRequest transferRequest = null;
		if (bundle != null) {
			if (bundle.containsKey("TRANSFER_ID"))
				transferRequest = (TransferRequest) bundle.get("TRANSFER_ID");
		}
		return transferRequest;
	}

	protected void handleTransferList(WorkResult<List<Transfer>> result) {
		// ErrorCode 0 means success; any other value goes to displayError.
		if(result.ErrorCode == 0){
			displayTransferList(result.Data);
		} else {
			displayError(result);
		}
	}

	protected void displayTransferList(List<Transfer> transferList) {
		// A new list is built from the result's entries before filtering. On this success path the
		// progress dialog is dismissed.
		_transfer_list =  new ArrayList<Transfer>();

		for(Transfer transfer: transferList) {
			_transfer_list.add(transfer);
		}
		applyFilterToData();		
		updateActionButtonText();
		_progressDialog.dismiss();		 
	}

	@Override
	protected void findChildren() {
		super.findChildren();
		
		_expandable_list = (ExpandableListView) findViewById(R.id.listView);
		_search = (EditText) findViewById(R.id.search);
		_search.addTextChangedListener(filterTextWatcher);
		_message = (TextView) findViewById(R.id.txt_message);
		// Starts with an empty adapter so the list view has one before any data arrives;
		// applyFilterToData replaces it later.
		_adapter = new TransferListAdapter (this,new ArrayList<>(),new ArrayList<>());
		_expandable_list.setAdapter(_adapter);
	}

	@Override
	protected void wireEvents() {
		super.wireEvents();
		_expandable_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(final ExpandableListView parent,final View v, final int groupPosition, final int childPosition,final long id) {
				packTransferDetail(groupPosition,childPosition);
				return true;
			}
		});

		_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				loadTransferFilter();
			}
		});
	}

	/**
	 * Refreshes the adapter, then expands every group, since groups start collapsed. When no rows
	 * remain, for example because the filter matched nothing, the empty message is shown instead.
	 */
	public void expandList (){
		_adapter.notifyDataSetChanged();
		final int groupCount = _expandable_list.getCount();
		for (int i=0; i<groupCount; i++) {
			_expandable_list.expandGroup(i);
		}
		if(_expandable_list.getCount() == 0){
			_message.setVisibility(View.VISIBLE);
		}else{
			_message.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unhooks the watcher and clears the filter's adapter, so the filter no longer holds this
		// activity's adapter.
		_search.removeTextChangedListener(filterTextWatcher);
		_filter.setAdapter(null);
	}

	/**
	 * Builds a new request that carries the list's card id and ownership plus the tapped
	 * transfer's id, then opens TransferDetailActivity with request code 5.
	 */
	private void packTransferDetail(final int groupPosition,final int childPosition) {
		Log.v(TAG, "Click on transfer List item " + childPosition);				

		final Transfer transfer = _adapter.getTransferData(groupPosition,childPosition);


		TransferRequest tRequest = new TransferRequest();

		tRequest.CardIsOwnedByUser = _transferRequest.CardIsOwnedByUser;
		tRequest.CardId = _transferRequest.CardId;
		tRequest.TransferId = transfer.TransferId;


		Intent transferDetail = new Intent(this, TransferDetailActivity.class);

		transferDetail.putExtra("TRANSFER_ID", tRequest);
		startActivityForResult(transferDetail, 5);
	}

	/**
	 * Works as a toggle. With a filter active, clearing the text fires the watcher, which resets
	 * the flag and refilters unless the stored text was already empty; the explicit calls cover
	 * that case. With no filter active, it opens TransferFilterActivity.
	 */
	private void loadTransferFilter() {
		if(_filter.isFilter()){
			_search.setText("");
			_filter.setFilter(false);
			applyFilterToData();					
			updateActionButtonText();

		}else{
			Intent transferFilterActivity = new Intent(this, TransferFilterActivity.class);
			startActivity(transferFilterActivity);			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refilters only when data has loaded and a filter is on, refilling the search box first.
		// The button icon is refreshed whether or not this branch runs.
		if (_transfer_list != null && _filter.isFilter()) {
			if (_filter.getFilterText() != null){
				_search.setText(_filter.getFilterText());
			}
			applyFilterToData();
		}
		updateActionButtonText();
	}

	private void updateActionButtonText(){
		_action.setVisibility(View.VISIBLE);
		if (_filter.isFilter()){
			setActionButton(R.drawable.removefilter);
		}
		else{
			setActionButton(R.drawable.filter);
		}	
	}

	@SuppressWarnings("unchecked")
	private void clearAdapter (){
		_adapter = null;
		_adapter = new TransferListAdapter (this,new ArrayList<>(),new ArrayList<>());
		_expandable_list.setAdapter(_adapter);
	}


	/**
	 * A first press of the search key focuses the search box and shows the keyboard; pressed again
	 * while the box has focus, it acts like the action button.
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if(_search.hasFocus()){
				loadTransferFilter();
			} else {
				_search.requestFocus(); 
				final InputMethodManager mgr = (InputMethodManager) TransferListActivity.this.getSystemService(INPUT_METHOD_SERVICE);
				mgr.showSoftInput(_search, InputMethodManager.SHOW_IMPLICIT);
			}
		}
		return super.onKeyUp(keyCode, msg);
	}

	/**
	 * The fresh adapter is given to the filter before filter runs over the data, and expandList
	 * refreshes and expands it afterwards.
	 */
	private void applyFilterToData(){
		clearAdapter();
		_filter.setAdapter(_adapter);	
		_filter.filter(_transfer_list);
		expandList();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// Code 5 is the code packTransferDetail uses. Any return from the detail screen, whatever
		// its resultCode, reloads the list with the progress dialog showing.
		case 5:
			_progressDialog.show();
			loadTransferList();

			break;
		default:
			break;
		}
	}

}
