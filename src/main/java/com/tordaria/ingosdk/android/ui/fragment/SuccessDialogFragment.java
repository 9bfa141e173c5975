/*
 * Builds the approval message from the transaction type and adds the host's RatingView under it
 * when one is set. On its only button it forwards the approved transaction's details to the host's
 * handler, then answers yes. The response, franking flag and type are set only in newInstance and
 * kept in plain fields.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.TransactionType;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.view.RatingView;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Tells the user the deposit was approved: funds in minutes (type 100) or in the server's number
 * of days, with the host's rating view when set. Its one action reports the approval to the
 * host's OnTransactionApprovedHandler and answers yes.
 */
public class SuccessDialogFragment extends BooleanDialogFragment {

	private static final Logger logger = new Logger(SuccessDialogFragment.class);

	private ReviewStatusResponse reviewStatusResponse;
	private boolean hasBeenFranked;
	private int transactionType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// IN_MINUTES gives the minutes title and header. Any other type gives the days title and a
		// header formatted with the delay in days from AppPrefs; for example, a delay of 3 fills
		// the header's placeholder with 3.
		String message = transactionType == TransactionType.IN_MINUTES
				? getString(R.string.in_minutes_title) + "\n\n" + getString(R.string.funds_available_now_void_in_minutes_header)
				: getString(R.string.in_days_title) + "\n\n" + String.format(getString(R.string.transaction_approved_in_days_header), AppPrefs.getInstance().getDelayTimeInDays());
		View view = inflateAttentionView(inflater, container, message, R.string.dialog_ok_action, 0);
		// The class is instantiated reflectively through its (Context) constructor, which
		// RatingView declares. A subclass that lacks that constructor, or whose constructor
		// throws, is logged, and the dialog then shows without a rating view.
		Class<RatingView> ratingViewClass = IngoSdkManager.getRatingViewClass();
		if (ratingViewClass != null) {
			try {
				addUnderMessage(view, ratingViewClass.getConstructor(Context.class).newInstance(getActivity()));
			} catch (Exception e) {
				logger.error("Could not create the rating view", e);
			}
		}
		return view;
	}

	@Override
	protected void onDismissAction() {
		// Without a response or its transaction data, the handler call is skipped, but the dialog
		// still answers yes.
		TransactionData data = reviewStatusResponse == null ? null : reviewStatusResponse.transactionData;
		if (data != null) {
			IngoSdkManager.getInstance().getOnTransactionApprovedHandler().onApproved(
					data.loadAmount, data.cardNickname, transactionType, data.transactionId, hasBeenFranked);
		}
		answer(true);
	}

	public static SuccessDialogFragment newInstance(int requestCode, ReviewStatusResponse reviewStatusResponse, boolean hasBeenFranked, int transactionType) {
		SuccessDialogFragment fragment = new SuccessDialogFragment();
		fragment.requestCode = requestCode;
		fragment.reviewStatusResponse = reviewStatusResponse;
		fragment.hasBeenFranked = hasBeenFranked;
		fragment.transactionType = transactionType;
		fragment.setCancelable(false);
		return fragment;
	}
}
