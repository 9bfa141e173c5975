package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;

/**
 * Asks whether to leave the review screen; the deposit goes on and its status stays in the
 * history. Positive: leave.
 */
public class LeaveTransactionDialogFragment extends BooleanDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateAttentionView(inflater, container, getString(R.string.ingo_dialog_leave_transaction_message),
				R.string.ingo_dialog_stay, R.string.ingo_dialog_leave);
	}

	public static LeaveTransactionDialogFragment newInstance(int requestCode) {
		LeaveTransactionDialogFragment fragment = new LeaveTransactionDialogFragment();
		fragment.requestCode = requestCode;
		fragment.setCancelable(false);
		return fragment;
	}
}
