package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;

/**
 * Asks the user to promise to keep the paper check and not to deposit it again. Positive: the
 * promise is given.
 */
public class PromiseDialogFragment extends BooleanDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateAttentionView(inflater, container, getString(R.string.ingo_dialog_promise_message),
				R.string.cancel, R.string.ingo_dialog_promise_action);
	}

	public static PromiseDialogFragment newInstance(int requestCode) {
		PromiseDialogFragment fragment = new PromiseDialogFragment();
		fragment.requestCode = requestCode;
		fragment.setCancelable(false);
		return fragment;
	}
}
