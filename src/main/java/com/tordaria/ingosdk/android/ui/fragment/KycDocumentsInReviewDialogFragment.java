/*
 * Shows the in-review notice with a single dismiss-labelled button, built through the shared
 * attention-view layout, and turns that button's press into a yes answer for the caller.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;

/**
 * Tells the user that their identity documents are being reviewed; its one action acknowledges
 * (answers yes).
 */
public class KycDocumentsInReviewDialogFragment extends BooleanDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateAttentionView(inflater, container, getString(R.string.ingo_dialog_kyc_in_review_message),
				R.string.dialog_attention_dismiss_action, 0);
	}

	/**
	 * Overridden so that pressing the dismiss-labelled button answers true to the caller.
	 */
	@Override
	protected void onDismissAction() {
		answer(true);
	}

	public static KycDocumentsInReviewDialogFragment newInstance(int requestCode) {
		KycDocumentsInReviewDialogFragment fragment = new KycDocumentsInReviewDialogFragment();
		fragment.requestCode = requestCode;
		// Back presses and outside touches do not close it, so the user has to press the button.
		fragment.setCancelable(false);
		return fragment;
	}
}
