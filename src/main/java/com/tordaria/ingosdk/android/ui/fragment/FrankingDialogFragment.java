package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.ui.activity.CameraActivity;

/**
 * Asks the user to write VOID on the check and photograph it. The positive action opens the
 * camera for the voided check (saved as the "void" file) and answers yes once a photo was taken,
 * so the caller can upload it; the dismiss action answers no (cancel the deposit).
 */
public class FrankingDialogFragment extends BooleanDialogFragment {

	private static final int REQUEST_VOID_PICTURE = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateAttentionView(inflater, container, getString(R.string.ingo_dialog_franking_message),
				R.string.dialog_attention_cancel_transaction, R.string.ingo_dialog_franking_take_photo);
	}

	@Override
	protected void onPositiveAction() {
		Intent intent = new Intent(getActivity(), CameraActivity.class);
		intent.putExtra(SdkIntentExtras.ACTIVITY_CAMERA_PICTURE_TYPE, CameraActivity.PICTURE_VOID);
		startActivityForResult(intent, REQUEST_VOID_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_VOID_PICTURE && resultCode == Activity.RESULT_OK) {
			answer(true);
		}
	}

	public static FrankingDialogFragment newInstance(int requestCode) {
		FrankingDialogFragment fragment = new FrankingDialogFragment();
		fragment.requestCode = requestCode;
		fragment.setCancelable(false);
		return fragment;
	}
}
