/*
 * Backs an expandable list of transactions grouped under date labels, using two public lists that
 * line up by index: one holds the group labels and the other holds each group's transactions.
 * addItem files a transaction under "Pending" or under its medium-format date, and creates the
 * group when the label is new. The list widget then reads counts and items by position and calls
 * getGroupView and getChildView to fill the row layouts. In those rows, pending, deposit and other
 * transactions each get their own icon and amount color, resolved once in the constructor.
 */
package com.solrotra.android.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.entity.Transaction;

import java.text.DateFormat;
import java.util.ArrayList;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	/**
	 * Group labels, where index i matches the child list at index i in transactions.
	 */
	public ArrayList<String> date;
	public ArrayList<ArrayList<Transaction>> transactions;
	private int red;
	private int green;
	private int yellow;
	
	public ExpandableListAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<Transaction>> children) {
		this.context = context;
		this.date = groups;
		this.transactions = children;
		
		red = context.getResources().getColor(R.color.red);
		green = context.getResources().getColor(R.color.green);
		yellow = context.getResources().getColor(R.color.yellow);
	}
	
	public void addItem(Transaction txn) {
		String txnDate;
		
		// All pending transactions share one group whatever their date, and the others group by
		// the default locale's medium date text.
		if (txn.IsPending)
			txnDate = "Pending";
		else
			txnDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(txn.TransactionDate);
		
	   if (!date.contains(txnDate))
	        date.add(txnDate);
	    int index = date.indexOf(txnDate);
	    // A child list can be missing only for a label just appended above, so adding one list is
	    // enough while both lists grow together. For example, for a first pending transaction,
	    // date becomes [Pending], index is 0, and transactions size 0 < 1, so an empty list is
	    // added and then filled.
	    if (transactions.size() < index+1)
	        transactions.add(new ArrayList<Transaction>());
	    transactions.get(index).add(txn);
	}

	@Override
    public Object getChild(int groupPosition, int childPosition) {
            return transactions.get(groupPosition).get(childPosition);
    }

	@Override
    public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                    boolean isLastChild, View convertView, ViewGroup parent) {
		
		Transaction txn = (Transaction) getChild(groupPosition, childPosition);
		
		// Reuses the recycled row when one is given, or else inflates the child layout without
		// attaching it to a parent.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.transaction_child_list, null);
		}
		
		TextView _txn_display_text = (TextView) convertView.findViewById(R.id.transaction_content);
		_txn_display_text.setText(txn.DisplayText);
		
		TextView _txn_amount = (TextView) convertView.findViewById(R.id.transaction_amount);
		_txn_amount.setText(txn.getAmountDisplay());
		ImageView _txn_image = (ImageView) convertView.findViewById(R.id.credit_image);

		// Pending is checked first, so a pending deposit still shows the pending icon in yellow.
		// Only settled deposits get the debit icon in green, and every other settled transaction
		// gets the credit icon in red.
		if (txn.IsPending) {
			_txn_image.setImageResource(R.drawable.pending_icon);
			_txn_amount.setTextColor(yellow);
		}
		else if (txn.IsDeposit) {
			_txn_image.setImageResource(R.drawable.debit_icon);
			_txn_amount.setTextColor(green);
		}
		else {
			_txn_image.setImageResource(R.drawable.credit_icon);
			_txn_amount.setTextColor(red);
		}
			
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
            return transactions.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
            return date.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
            return date.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
            return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                    View convertView, ViewGroup parent) {
            String group = (String) getGroup(groupPosition);
            if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.transaction_group_list, null);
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
    
    /**
     * Does the same lookup as getChild but returns the result already cast to Transaction, and a
     * position out of range throws from ArrayList.
     */
    public Transaction getTransactionData(int _group_position, int _position) {
		Transaction txn = (Transaction) getChild(_group_position, _position);
		
		return txn;
	}
	
}
