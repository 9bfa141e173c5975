/*
 * Holds one app-wide set of transaction filter criteria and adds each transaction that passes them
 * to a TransactionListAdapter. Callers get the shared instance, set the criteria and the adapter,
 * then call filter. reset restores the default criteria but keeps the adapter. While the filter
 * flag is false, every transaction is added unchanged.
 */
package com.solrotra.android.ui.helper;

import com.solrotra.android.entity.Transaction;
import com.solrotra.android.util.Log;

import java.util.Date;
import java.util.List;

public class TransactionFilter {

    private static final String TAG = "TransactionFilter";

    private TransactionFilter() {}

    /**
     * The instance is created lazily by getInstance and never replaced, so criteria persist for
     * every later caller until reset runs.
     */
    private static TransactionFilter _instance = null;

    private Date startDate;
    private Date endDate;
    private Float minAmount;
    private Float maxAmount;
    /**
     * Both flags default to true so deposits and non-deposits both pass. Setting both to false
     * drops every transaction while filtering is on.
     */
    private Boolean credit = true;
    private Boolean debit = true;
    private Boolean filter = false;
    private TransactionListAdapter adapter;
    private String filterText = null;

    public Boolean isFilter() {
        return filter;
    }

    public void setFilter(Boolean filter) {
        this.filter = filter;
    }

    public static TransactionFilter getInstance() {
        if(_instance == null ) {
            if (_instance == null) {
                _instance = new TransactionFilter();
            }
        }
        return _instance;
    }

    public void setAdapter(TransactionListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setStartDate(Date date) {
        startDate = date;
    }

    public void setEndDate(Date date) {
        endDate = date;
    }

    public void setMinAmount(Float amount) {
        minAmount = amount;
    }

    public void setMaxAmount(Float amount) {
        maxAmount = amount;
    }

    public void setCredit(Boolean credit) {
        this.credit = credit;
    }

    public void setDebit(Boolean debit) {
        this.debit = debit;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public String getFilterText() {
        return this.filterText;
    }


    /**
     * Matches are appended to the adapter's existing groups; nothing is cleared here.
     */
    public void filter(List<Transaction> data) {
       if ( data != null ) {
           for ( Transaction txn : data ) {
               if (isFilter()) {
                   // Checks run in order: deposit type, text, date range, then amount range. A
                   // transaction that fails any check is skipped.
                   if ((credit && txn.IsDeposit) || (debit && ! txn.IsDeposit)) {
                       // DisplayText is lowercased before the contains check, so letters in
                       // filterText must be lowercase to match.
                       if (filterText == null || txn.DisplayText.toLowerCase().contains(filterText)) {
                           // The date range applies only when both ends are set, and it includes
                           // both ends. With only one date set, dates are ignored.
                           if (startDate != null && endDate != null) {
                               if ((txn.TransactionDate.after(startDate) || txn.TransactionDate.equals(startDate)) && (txn.TransactionDate.before(endDate) || txn.TransactionDate.equals(endDate))) {
                                   if (minAmount != null && maxAmount != null) {
                                       // Bounds are scaled by 100 before comparing, and the range
                                       // applies only when both are set. For example, minAmount
                                       // 12.5 and maxAmount 20 admit Amount values from 1250
                                       // through 2000 inclusive.
                                       if (((txn.Amount > minAmount * 100 || txn.Amount == minAmount * 100) && ( (txn.Amount < maxAmount * 100 || txn.Amount == maxAmount * 100 )))) {
                                           adapter.addItem(txn);
                                       }
                                   } else {
                                       adapter.addItem(txn);
                                   }
                               }
                           } else if (minAmount != null && maxAmount != null) {
                               if (((txn.Amount > minAmount * 100 || txn.Amount == minAmount * 100) && ( (txn.Amount < maxAmount * 100 || txn.Amount == maxAmount * 100 )))) {
                                   adapter.addItem(txn);
                               }
                           } else {
                               adapter.addItem(txn);
                           }
                       }
                   }
               } else {
                   adapter.addItem(txn);
               }
           }
       }
       // The adapter must be set before filter is called, because this line reads it even when
       // data is null.
       Log.v(TAG, "Filter applied.  Remaining groups:" + adapter.getGroupCount());
    }

    public void reset() {
        startDate = null;
        endDate = null;
        minAmount = null;
        maxAmount = null;
        credit = true;
        debit = true;
        filter = false;
        filterText = null;
    }
}
