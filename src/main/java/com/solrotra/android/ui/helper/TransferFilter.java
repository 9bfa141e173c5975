/*
 * Holds one app-wide set of transfer filter criteria and returns the transfers that pass them as a
 * new list. The shared instance keeps its criteria between calls until reset restores the
 * defaults. When the filter flag is false, every transfer is copied across unchanged. Otherwise
 * the checks run in order: deposit type, text, date range, then amount range.
 */
package com.solrotra.android.ui.helper;

import com.solrotra.android.entity.Transfer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransferFilter {

    private static final String TAG = "TransferFilter";

    private TransferFilter() {}

    /**
     * The instance is created on the first getInstance call and kept for all later callers, so
     * criteria set by one caller are seen by every other.
     */
    private static TransferFilter _instance = null;

    private Date startDate;
    private Date endDate;
    private Float minAmount;
    private Float maxAmount;
    private Boolean credit = true;
    private Boolean debit = true;
    private Boolean filter = false;

    private String filterText = null;

    public Boolean isFilter() {
        return filter;
    }

    public void setFilter(Boolean filter) {
        this.filter = filter;
    }

    public static TransferFilter getInstance() {
        if(_instance == null ) {
            if (_instance == null) {
                _instance = new TransferFilter();
            }
        }
        return _instance;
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


    public List<Transfer> filter(List<Transfer> data) {
       // The input list is only read and results go to a fresh list, so null data yields an empty
       // list.
       List<Transfer> resultData = new ArrayList<>();
       if ( data != null ) {
           for ( Transfer transfer : data ) {

               if (isFilter()) {
                   // With credit and debit both false, nothing passes while filtering is on.
                   if ((credit && transfer.IsDeposit) || (debit && !transfer.IsDeposit)) {
                       // Because && binds tighter than ||, a transfer matches when filterText is
                       // null or when one of four cases holds. In two cases FromDisplayText or
                       // ToDisplayText contains the text and neither the transfer nor that side is
                       // owned by the user. In the other two FromLastFour or ToLastFour contains
                       // it and both the transfer and that side are owned by the user. The fields
                       // are lowercased but filterText is not.
                       if (filterText == null || transfer.FromDisplayText.toLowerCase().contains(filterText) && ! transfer.IsOwnedByUser && ! transfer.FromIsOwnedByUser
                               || transfer.ToDisplayText.toLowerCase().contains(filterText) && ! transfer.IsOwnedByUser && ! transfer.ToIsOwnedByUser
                               || transfer.FromLastFour.toLowerCase().contains(filterText) && transfer.IsOwnedByUser && transfer.FromIsOwnedByUser
                               || transfer.ToLastFour.toLowerCase().contains(filterText) && transfer.IsOwnedByUser && transfer.ToIsOwnedByUser) {
                           if (startDate != null && endDate != null) {
                               // Both ends of the range are inclusive, and the range is checked
                               // only when both dates are set.
                               if ((transfer.TransferDate.after(startDate) || transfer.TransferDate.equals(startDate)) && (transfer.TransferDate.before(endDate) || transfer.TransferDate.equals(endDate))) {
                                   if (minAmount != null && maxAmount != null) {
                                       // Bounds are scaled by 100: minAmount 5 and maxAmount 50
                                       // admit Amount 500 through 5000 inclusive. When either
                                       // bound is null, amounts are not checked.
                                       if (((transfer.Amount > minAmount * 100 || transfer.Amount == minAmount * 100) && ( (transfer.Amount < maxAmount * 100 || transfer.Amount == maxAmount * 100 )))) {
                                           resultData.add(transfer);
                                       }
                                   } else {
                                       resultData.add(transfer);
                                   }
                               }
                           } else if (minAmount != null && maxAmount != null) {
                               if (((transfer.Amount > minAmount * 100 || transfer.Amount == minAmount * 100) && ( (transfer.Amount < maxAmount * 100 || transfer.Amount == maxAmount * 100 )))) {
                                   resultData.add(transfer);
                               }
                           } else {
                               resultData.add(transfer);
                           }
                       }
                   }
               } else {
                   resultData.add(transfer);
               }
           }
       }
        return resultData;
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
