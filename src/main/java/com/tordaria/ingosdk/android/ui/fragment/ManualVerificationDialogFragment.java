/*
 * Builds a two-button attention dialog whose message comes from a string resource chosen by the
 * caller. The resource id is stored in a field and in the fragment arguments, so it can be read
 * back when the view is created again.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;

/**
 * Tells the user that photos of their ID and of themselves are needed, with the caller's
 * explanation. Positive: take the photos.
 */
public class ManualVerificationDialogFragment extends BooleanDialogFragment {

	private static final String ARG_MESSAGE_RESOURCE_ID = "messageResourceId";

	private int messageResourceId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			// The arguments win over the field, because after a recreation the field is back at 0
			// and only the saved arguments still hold the id; the field is the default when the
			// key is absent.
			messageResourceId = getArguments().getInt(ARG_MESSAGE_RESOURCE_ID, messageResourceId);
		}
		return inflateAttentionView(inflater, container, getString(messageResourceId),
				R.string.ingo_dialog_not_now, R.string.ingo_dialog_continue);
	}

	public static ManualVerificationDialogFragment newInstance(int requestCode, int messageResourceId) {
		ManualVerificationDialogFragment fragment = new ManualVerificationDialogFragment();
		fragment.requestCode = requestCode;
		fragment.messageResourceId = messageResourceId;
		// Reuses any arguments already set, so their other keys are kept.
		Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
		args.putInt(ARG_MESSAGE_RESOURCE_ID, messageResourceId);
		fragment.setArguments(args);
		fragment.setCancelable(false);
		return fragment;
	}
}
