/*
 * Shows a progress dialog with no title that back presses and outside touches cannot close, so the
 * code that shows it has to dismiss it.
 */
package com.solrotra.android.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.solrotra.android.R;

public class ProgressDialogFragment extends DialogFragment {

	public static final String FRAGMENT_TAG = "ProgressDialogFragment";
	
	public static ProgressDialogFragment createInstance() {
		return new ProgressDialogFragment();
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Called on the fragment rather than on the dialog, so the setting also holds when the
		// dialog is recreated.
		setCancelable(false);
		return inflater.inflate(R.layout.dialog_progress, container, false);
	}
	
}
