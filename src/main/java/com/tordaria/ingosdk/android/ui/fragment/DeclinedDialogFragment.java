/*
 * Shows a declined deposit as a non-cancelable attention dialog with the server's decline reason,
 * or a stock message when that reason is empty, and an optional host-supplied view under it. The
 * request code and reason are kept in the fragment arguments, so they survive recreation of the
 * fragment. Answers reach the activity through the base class's onDismiss with that request code.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.ui.view.DeclineView;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Tells the user the deposit was declined, with the server's reason when it gave one and the
 * host's decline view (IngoSdkManager's decline view class) when set. Positive: view the history.
 */
public class DeclinedDialogFragment extends BooleanDialogFragment {

	private static final Logger logger = new Logger(DeclinedDialogFragment.class);

	private static final String ARG_REQUEST_CODE = "requestCode";
	private static final String ARG_DECLINE_REASON = "declineReason";

	private TransactionData transactionData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments are read before super.onCreate, so a request code in saved state still
		// takes precedence over the one in the arguments.
		Bundle args = getArguments();
		if (args != null) {
			requestCode = args.getInt(ARG_REQUEST_CODE, requestCode);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String reason = getArguments() == null ? null : getArguments().getString(ARG_DECLINE_REASON);
		// TextUtils.isEmpty treats both a null and an empty reason as missing.
		View view = inflateAttentionView(inflater, container,
				TextUtils.isEmpty(reason) ? getString(R.string.ingo_dialog_declined_message) : reason,
				R.string.dialog_attention_dismiss_action, R.string.ingo_dialog_view_history);
		Class<DeclineView> declineViewClass = IngoSdkManager.getInstance().getDeclineViewClass();
		if (declineViewClass != null) {
			try {
				// Needs a public constructor taking a Context. Any failure is logged, and the
				// dialog is shown without the extra view.
				addUnderMessage(view, declineViewClass.getConstructor(Context.class).newInstance(getActivity()));
			} catch (Exception e) {
				logger.error("Could not create the decline view", e);
			}
		}
		return view;
	}

	public static DeclinedDialogFragment newInstance(int requestCode, TransactionData transactionData) {
		DeclinedDialogFragment fragment = new DeclinedDialogFragment();
		fragment.requestCode = requestCode;
		fragment.transactionData = transactionData;
		Bundle args = new Bundle();
		args.putInt(ARG_REQUEST_CODE, requestCode);
		// A null transactionData stores a null reason, which later shows the stock message.
		args.putString(ARG_DECLINE_REASON, transactionData == null ? null : transactionData.declineReasonMessage);
		fragment.setArguments(args);
		// Back presses and outside touches do not close the dialog, so the user must pick one of
		// its two actions.
		fragment.setCancelable(false);
		return fragment;
	}
}
