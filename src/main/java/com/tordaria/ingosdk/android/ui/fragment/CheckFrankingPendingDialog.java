package com.tordaria.ingosdk.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.ui.activity.HistoryActivity;

/**
 * Tells the user that an earlier deposit waits for its voided check photo, which is completed
 * from that deposit in the history; the positive action opens the history.
 */
public class CheckFrankingPendingDialog extends BooleanDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateAttentionView(inflater, container, getString(R.string.ingo_dialog_franking_pending_message),
				R.string.dialog_attention_dismiss_action, R.string.ingo_dialog_view_history);
	}

	@Override
	protected void onPositiveAction() {
		getActivity().startActivityForResult(new Intent(getActivity(), HistoryActivity.class), 32);
		super.onPositiveAction();
	}
}
