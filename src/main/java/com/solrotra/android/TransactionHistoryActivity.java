/*
 * Shows one card's transactions in an expandable list, with a search box and an action button that
 * turns filtering on or off. The card id comes from saved state or else the launching intent, and
 * goes to the worker; a successful result is copied into _transaction_history. Every filter change
 * goes through applyFilterToData, whether from typing, clearing with the action button or
 * returning to the screen in onResume. applyFilterToData builds a fresh adapter, gives it to the
 * TransactionFilter singleton, filters the stored list and expands every group. The singleton
 * outlives the activity, so onDestroy detaches the adapter from it.
 */
package com.solrotra.android;

import android.content.Context;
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
import com.solrotra.android.entity.Transaction;
import com.solrotra.android.ui.helper.ExpandableListAdapter;
import com.solrotra.android.ui.helper.TransactionFilter;
import com.solrotra.android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryActivity extends BaseActivity {

  private static final String TAG                = "TransactionHistoryActivity";

  private ExpandableListAdapter _adapter;
  private ExpandableListView    _expandable_list;
  private EditText              _search;
  private TextView              _message;

  /**
   * Obtained through getInstance rather than created here, so its text and on/off state survive
   * this screen; onResume reads that state back after the filter screen closes.
   */
  TransactionFilter             _filter          = TransactionFilter.getInstance();
  private Long                  _cardId;
  /**
   * Unfiltered copy of the worker's result. It stays null until the first successful load, and
   * onResume uses that to skip filtering before any data exists.
   */
  private List<Transaction>     _transaction_history;

  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.transaction_history);

    findChildren();
    wireEvents();
    // Called before any data arrives so the button shows the filter or remove-filter icon that
    // matches the filter's current state.
    updateActionButtonText();

    // Saved state is checked before the intent extras; getCardIdFromBundle returns null for a
    // missing bundle or key, so either source may be absent.
    _cardId = getCardIdFromBundle(savedInstanceState);
    if (_cardId == null) {
      Bundle intentBundle = getIntent().getExtras();
      _cardId = getCardIdFromBundle(intentBundle);
      if (_cardId == null) {
        Log.e(TAG, "No CardId Provided");
        // finish() returns normally, so stop here rather than request with a null card id.
        finish();
        return;
      }
    }
    _worker.getTransactions(_cardId, new WorkResultListener<List<Transaction>>() {
      @Override
      protected void workResult(WorkResult<List<Transaction>> workResult) {
        super.workResult(workResult);
        handleGetTransactionsResult(workResult);
      }
    });

    _tracking.trackPage("transactions_for_card");
  }

  @Override
  protected void findChildren() {
    super.findChildren();

    _expandable_list = (ExpandableListView) findViewById(R.id.listView);
    _search = (EditText) findViewById(R.id.search);
    _search.addTextChangedListener(filterTextWatcher);
    _message = (TextView) findViewById(R.id.txt_message);
    // Empty group and child lists give the list view an adapter before the worker returns;
    // applyFilterToData later replaces it.
    _adapter = new ExpandableListAdapter(this, new ArrayList<>(),
        new ArrayList<>());
    _expandable_list.setAdapter(_adapter);
  }

  @Override
  protected void wireEvents() {
    super.wireEvents();

    // add a click listener for every children of expandable Lists
    _expandable_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
          int childPosition, long id) {

        packTransactionDetail(groupPosition, childPosition);
        // Returning true marks the child click as handled.
        return true;
      }
    });

    // The action button acts as a toggle: loadTransactionFilter clears an active filter or else
    // opens the filter screen.
    _action.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        loadTransactionFilter();
      }
    });

    // add last four card digits to title
    Bundle bundle = this.getIntent().getExtras();
    // The title is only set when the intent carries extras.
    if (bundle != null) {
      // With a CARD_NO_LAST_FOUR extra of 1234 the title reads xx1234.
      this.setTitle("xx" + bundle.getString("CARD_NO_LAST_FOUR"));
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Handle search key
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      if (_search.hasFocus()) {
        loadTransactionFilter();
      } else {
        _search.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(_search, InputMethodManager.SHOW_IMPLICIT);
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  /** 
   * A text watcher that filters the list as the user types.
   */
  private TextWatcher filterTextWatcher = new TextWatcher() {
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence text, int start, int before, int count) {
      // Comparing against the stored text skips refiltering when the box is set to what the filter
      // already holds, as happens with the setText in onResume.
      if (!text.toString().equals(_filter.getFilterText())) {
        _filter.setFilterText(text.toString());
        // An empty box turns filtering off and any other text turns it on.
        if (text.toString().equals("")) {
          _filter.setFilter(false);
        } else {
          _filter.setFilter(true);
        }
        applyFilterToData();
        updateActionButtonText();
      }
    }

    public void afterTextChanged(Editable s) {}
  };
  /** 
   * Called when the activity is destroyed.
   * Removes the filter TextWatcher and lets go of the adapter the shared filter holds
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The watcher is removed and the singleton drops its adapter, which was built with this
    // activity as its context, so the shared filter no longer points into this screen.
    _search.removeTextChangedListener(filterTextWatcher);
    _filter.setAdapter(null);
  }

  protected void displayTransactionList(List<Transaction> data) {
    // Copies the items into a list owned by this activity, so later filtering reads this copy
    // rather than the worker's list.
    _transaction_history = new ArrayList<Transaction>();
    for (Transaction txn : data) {
      _transaction_history.add(txn);
    }
    applyFilterToData();
    updateActionButtonText();

    // Reached only on success; the error path in handleGetTransactionsResult calls displayError
    // instead.
    _progressDialog.dismiss();
  }

  /**
   * Refreshes the list, expands every group and shows the empty message
   * when there is nothing to show.
   */
  public void expandList() {
    _adapter.notifyDataSetChanged();
    // The count is taken once before the loop, so the indices cover the rows counted before any
    // group was expanded.
    for (int i = 0, count = _expandable_list.getCount(); i < count; i++) {
      _expandable_list.expandGroup(i);
    }
    // Zero rows shows the empty message, whether there are no transactions or none pass the
    // filter.
    if (_expandable_list.getCount() == 0) {
      _message.setVisibility(View.VISIBLE);
    } else {
      _message.setVisibility(View.GONE);
    }
  }

  private void packTransactionDetail(int groupPosition, int childPosition) {
    Log.v(TAG, "Click on Transaction History List item " + childPosition);

    // The positions come from the click and index whichever adapter applyFilterToData set last;
    // the chosen transaction goes to the detail screen as the TRANSACTION extra.
    Transaction txn = _adapter.getTransactionData(groupPosition, childPosition);

    Intent transactionDetailIntent = new Intent(this, TransactionDetailActivity.class);
    transactionDetailIntent.putExtra("TRANSACTION", txn);
    startActivity(transactionDetailIntent);
  }

  private void loadTransactionFilter() {
    if (_filter.isFilter()) {
      _search.setText("");
      _filter.setFilter(false);
      applyFilterToData();
      updateActionButtonText();
    } else {
      Intent transactionFilterIntent = new Intent(this, TransactionFilterActivity.class);
      startActivity(transactionFilterIntent);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Skipped until transactions have loaded, because onResume also runs straight after onCreate,
    // before the worker returns.
    if (_transaction_history != null) {
      if (_filter.isFilter()) {
        if (_filter.getFilterText() != null) {
          // Restoring the text fires filterTextWatcher, but it returns early because the text
          // already equals the stored filter text.
          _search.setText(_filter.getFilterText());
        }
        applyFilterToData();
      }
    }
    updateActionButtonText();
  }

  private void updateActionButtonText() {
    _action.setVisibility(View.VISIBLE);
    if (_filter.isFilter()) {
      setActionButton(R.drawable.removefilter);
    } else {
      setActionButton(R.drawable.filter);
    }
  }
  
  private void clearAdapter() {
    // clean adapter up before applying filter
    _adapter = null;
    // A new empty adapter replaces the old one instead of emptying it, so each filter pass starts
    // from nothing.
    _adapter = new ExpandableListAdapter(this, new ArrayList<>(),
        new ArrayList<>());
    _expandable_list.setAdapter(_adapter);
  }

  private Long getCardIdFromBundle(Bundle bundle) {
    Long result = null;
    if (bundle != null && bundle.containsKey("CARD_ID")) {
      // getLong returns a primitive that is boxed here, so a present key always yields a non-null
      // id.
      result = bundle.getLong("CARD_ID");
    }
    return result;
  }

  private void handleGetTransactionsResult(WorkResult<List<Transaction>> workResult) {
    // ErrorCode 0 means success; any other value shows the error and leaves the list as it was.
    if (workResult.ErrorCode == 0) {
      displayTransactionList(workResult.Data);
    } else {
      displayError(workResult);
    }
  }

  /**
   * Rebuilds the adapter and applies the current filter to the transaction history.
   */
  private void applyFilterToData() {
    clearAdapter();
    // The order is set here: the new adapter goes to the filter, the stored list is filtered, then
    // expandList refreshes and expands whatever the adapter now holds.
    _filter.setAdapter(_adapter);
    _filter.filter(_transaction_history);
    expandList();
  }
}
