/*
 * Asks the user to confirm a cancellation. The answer (true for yes, false for no) is reported
 * through the inherited callback along with the stored requestCode, and the dialog then dismisses
 * itself.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;

public class CancelDialogFragment extends BooleanDialogFragment {

	public CancelDialogFragment() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_cancel_transaction, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		view.findViewById(R.id.dialog_cancel_transaction_no).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback is notified before dismiss() is called, so the host gets the answer
				// before the dialog starts closing.
				callback.onDismiss(requestCode, false);
				dismiss();
			}
		});
		
		view.findViewById(R.id.dialog_cancel_transaction_yes).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onDismiss(requestCode, true);
				dismiss();
			}
		});
	}
	
	public static CancelDialogFragment newInstance(int requestCode) {
		CancelDialogFragment cancelDialog = new CancelDialogFragment();
		// requestCode is passed back unchanged in every onDismiss call. The no-argument
		// constructor leaves it at whatever value BooleanDialogFragment gives it.
		cancelDialog.requestCode = requestCode;
		
		cancelDialog.setCancelable(false);
		return cancelDialog;
	}
}
