/*
 * Shows a card's transactions in an expandable list and narrows them through the app-wide
 * TransactionFilter instance. onCreate finds the card id in saved state or intent extras and asks
 * the worker for the transactions. The result event copies them into _transaction_history, and
 * applyFilterToData rebuilds the adapter, hands it to the filter and expands every group. The
 * search box and the advanced-search menu item both write to the same shared filter.
 * TransactionFilterActivity only updates that filter and finishes, so onResume reapplies it to
 * show those values on return.
 */
package com.solrotra.android.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.solrotra.android.R;
import com.solrotra.android.communication.result.TransactionListResult;
import com.solrotra.android.entity.Transaction;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.ui.helper.TransactionFilter;
import com.solrotra.android.ui.helper.TransactionListAdapter;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryActivity extends BaseActivity {
	private static final String TAG = "TransactionHistoryActivity";
	
	private ExpandableListView _expandable_list;
	private TransactionListAdapter _adapter;
	private TextView _message;
	private Long _cardId;
	/**
	 * Unfiltered copy of the last loaded transactions that every filter pass starts from; it stays
	 * null until the first result arrives, which onResume checks.
	 */
	private List<Transaction> _transaction_history;
	/**
	 * TransactionFilterActivity writes to this same instance, so both screens share one filter
	 * state.
	 */
	TransactionFilter _filter = TransactionFilter.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//load and inject layout view and child views
		setContentView(R.layout.transaction_history);
		findChildren();
		//wire events
		wireEvents();
		
		//get card id parameter 
		Long cardId = getCardIdFromBundle(savedInstanceState);
		// Saved state wins; the intent extras are read only when the saved bundle has no card id.
		if(cardId == null){
			Bundle bundle = getIntent().getExtras();
			cardId = getCardIdFromBundle(bundle);
			
			if(cardId == null){
				Log.e(TAG,"No CardId Provided");
				// finish() does not stop onCreate, so return rather than request with a null card id.
				finish();
				return;
			}else{
				_cardId= cardId;
			}
		}else{
			_cardId = cardId;
		}
		
		// The transactions come back later through handleGetTransactionsResult, not as a return
		// value.
		getWorker().getTransactions(_cardId, null);
	}
	
	@Override
    protected void trackPageView(AnalyticsUtility tracker) { 
        tracker.trackPage("transactionList"); 
    }
	
	@Override
	protected void findChildren() {
		super.findChildren();
		_expandable_list = (ExpandableListView)findViewById(R.id.listView);
		_message = (TextView)findViewById(R.id.txt_message);
		_adapter = new TransactionListAdapter(this, 
				new ArrayList<String>(),
				new ArrayList<ArrayList<Transaction>>());
		_expandable_list.setAdapter(_adapter);
	}
	
	@Override
	protected void wireEvents() {
		super.wireEvents();
		
		//open transaction detail
		_expandable_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id){
				packTransactionDetail(groupPosition, childPosition);
				return true;
		}});
		
		// The title is only set when the launching intent carries extras.
		if (getIntent().getExtras() != null) {
			setTitle(R.string.card_title, getIntent().getExtras().getString("CARD_NO_LAST_FOUR"));
		}
	}
	
	/**
	 * Copies the items into a list this activity holds, then redraws through the current filter
	 * rather than showing the raw data.
	 */
	protected void displayTransactionList(List<Transaction> data) {
		_transaction_history = new ArrayList<Transaction>();
		for(Transaction txn : data){
			_transaction_history.add(txn);
		}
		
		applyFilterToData();
		dismissProgressDialog();
	}
	
	/**
	 * A boxed Long lets null mean no id: a null bundle or one without CARD_ID both give null, and
	 * a present key gives its long value.
	 */
	private Long getCardIdFromBundle(Bundle bundle){
		Long cardId = null;
		
		if(bundle != null && bundle.containsKey("CARD_ID")){
			cardId = bundle.getLong("CARD_ID");
		}
		
		return cardId;
	}
	
	public void expandList(){
		_adapter.notifyDataSetChanged();
		
		int groupCount = _expandable_list.getCount();
		
        for (int i=0; i<groupCount; i++) {
            _expandable_list.expandGroup(i);
        }
        
        // The message appears only when the list has no rows at all, for example when the filter
        // matched nothing.
        if(_expandable_list.getCount() == 0){
        	_message.setVisibility(View.VISIBLE);
    	}
    	else{
    	    _message.setVisibility(View.GONE);
    	}
	}	
	
	private void packTransactionDetail(int groupPos, int childPos){
		Log.v(TAG, "Click on Transaction History List item " + childPos);

		// get selected transaction data 
		Transaction txn = _adapter.getTransactionData(groupPos, childPos);
		
		Intent transaction_detail_intent = new Intent(this, TransactionDetailActivity.class);
		// pass transaction as parcelable
		transaction_detail_intent.putExtra("TRANSACTION", txn);
		startActivity(transaction_detail_intent);
	}
	
	/**
	 * The same menu item toggles: with a filter active it clears it and redraws the full list at
	 * once; otherwise it opens the filter screen, whose changes are picked up in onResume.
	 */
	private void loadTransactionFilter(){
		//Action item click "Clear Advanced Search"
		if(_filter.isFilter()){
			_filter.reset();
			applyFilterToData();
		}
		else{
			//Action item click "Advanced Search"
			Intent transaction_filter_intent = new Intent(this, TransactionFilterActivity.class);
			startActivity(transaction_filter_intent);
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Skips the pass before the first load, when there is nothing to filter, and when no
        // filter is set.
        if(_transaction_history != null && _filter.isFilter()){
        	applyFilterToData();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared filter would otherwise keep this activity's adapter, and so the activity.
		_filter.setAdapter(null);
	}
	 /**
     * Reset adapter in the expandable list
     */
	private void clearAdapter(){
		// A new adapter is used rather than emptying the old one, so each filter pass starts from
		// empty group and child lists.
		_adapter = null;
		_adapter = new TransactionListAdapter(this, 
				new ArrayList<String>(),
				new ArrayList<ArrayList<Transaction>>());
        _expandable_list.setAdapter(_adapter);
	}
	
	 /**
     * Handle event for getTransactionList results ready. Display the list
     */
	@Subscribe
	public void handleGetTransactionsResult(TransactionListResult getTransactionsResult){
		
			// TransactionListResult is passed where a List<Transaction> is expected, so the result
			// itself is the list of transactions.
			displayTransactionList(getTransactionsResult);
	}
	
	private SearchView.OnQueryTextListener filterTextWatcher= new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(final String query) {
			// Returning false leaves submit to the search view's default handling, since filtering
			// already happens as the text changes.
			return false;
		}

		@Override
		public boolean onQueryTextChange(final String newText) {
			
			//Set filter text
			if(!newText.toString().equals(_filter.getFilterText())){				
				// An empty box then calls reset instead of keeping empty text, and any other text
				// turns the filter on.
				_filter.setFilterText(newText.toString().toLowerCase());
				
				//checks if it empty of not and set filter boolean accordingly 
				if(newText.equals(""))
	    			_filter.reset();
	    		else
	    			_filter.setFilter(true);
				
				applyFilterToData();
			}
			return true;
		}
	};
	
	private void applyFilterToData(){
		// Order matters: the new adapter must be registered with the filter before filter runs,
		// and expandList then refreshes and expands what it received.
		clearAdapter();
		_filter.setAdapter(_adapter);
    	_filter.filter(_transaction_history);
    	expandList();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.search_menu, menu);
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint("Contains:");
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(filterTextWatcher);
        MenuItem item = menu.findItem(R.id.search);
        // COLLAPSE_ACTION_VIEW makes the item open into the search box when tapped and fold back
        // when closed.
        item.setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);  
        
    	//adding advanced filter action item to the menu
        inflater.inflate(R.menu.advanced_search_menu, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			//Action Item "Advanced Search"
			case (R.id.advanced_filter):
				loadTransactionFilter();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
}
