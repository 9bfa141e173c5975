/*
 * Groups transactions under date headings for an expandable list. The parallel lists date and
 * transactions share an index: transactions.get(i) holds the rows under date.get(i). addItem keeps
 * the two lists aligned, and the group and child methods read from them by position. Headers keep
 * the order in which their first transaction was added, and row views are reused when the list
 * passes one in.
 */
package com.solrotra.android.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.entity.Transaction;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Custom ExpandableListAdapter showing transactions grouped by date.
 */
public class TransactionListAdapter extends  BaseExpandableListAdapter {

    private Context context;
    public ArrayList<String> date; // header titles

    // Transactions for each header, by header index
    public ArrayList<ArrayList<Transaction>> transactions;
    private int green;
    private int black;
    private final LayoutInflater _layoutInflater;

    /**
     * Both lists are kept by reference and must start the same length, or the index pairing in
     * addItem breaks.
     */
    public TransactionListAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<Transaction>> children) {
        this.context = context;
        this.date = groups;
        this.transactions = children;
        // Both colors are resolved once here and reused for every amount.
        this.green = context.getResources().getColor(R.color.secondary_green);
        this.black = context.getResources().getColor(R.color.black);
        _layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final Transaction txn) {
        String txnDate;
        // Pending transactions share one "Pending" group whatever their date. The others are
        // grouped by the medium date string in the default locale, so transactions on the same day
        // land in one group.
        if ( txn.IsPending ) {
            txnDate = "Pending";
        } else {
            txnDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(txn.TransactionDate);
        }

        if ( ! date.contains(txnDate)) {
            date.add(txnDate);
        }

        int index = date.indexOf(txnDate);
        // A new header is always added last, so at most one list is missing. For example, with two
        // headers and two lists, a third header gets index 2; size 2 is below 3, so a third list
        // is appended.
        if ( transactions.size() < index+1 ) {
            transactions.add(new ArrayList<Transaction>());
        }

        transactions.get(index).add(txn);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.transactions.get(groupPosition).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions within their group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        Transaction txn = (Transaction) getChild(groupPosition, childPosition);
        if (convertView == null) {
            // Inflating with a null parent means the layout parameters on the row's root in XML
            // are not applied.
            convertView = _layoutInflater.inflate(R.layout.transaction_child_list, null);
        }
        // Set the transaction name
        TextView _txn_display_text = (TextView) convertView.findViewById(R.id.transaction_content);
        _txn_display_text.setText(txn.DisplayText);

        TextView _txn_amount = (TextView) convertView.findViewById(R.id.transaction_amount);

        if (txn.IsDeposit) {
            _txn_amount.setTextColor(this.green);
            _txn_amount.setText("+" + txn.getAmountDisplay());
        } else {
            _txn_amount.setTextColor(this.black);
            _txn_amount.setText(txn.getAmountDisplay());
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.transactions.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.date.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.date.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Headers are plain strings taken from date, so this cast holds.
        String group = (String) getGroup(groupPosition);
        if (convertView == null) {
            convertView = _layoutInflater.inflate(R.layout.transaction_group_list, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.transaction_date);
        tv.setText(group);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public Transaction getTransactionData(int groupPosition, int childPosition) {
        return (Transaction) getChild(groupPosition, childPosition);
    }

}
