/*
 * Shows the cancel reasons from a CancelReasonsResponse as a list in a dimmed, untitled,
 * translucent dialog. The reason the user taps is reported to the host activity, which must
 * implement CancelReasonsCallback. newInstance stores the response in the arguments, and
 * onViewCreated reads it back and builds a string array from each reason's value. A tap passes
 * that string to cancelReasonSelected and dismisses the dialog, which cannot be cancelled by back
 * press or outside touch.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.response.CancelReasonsResponse;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;

public class CancelReasonsDialogFragment extends SherlockDialogFragment {

	public interface CancelReasonsCallback {
		public void cancelReasonSelected(String reasonKey);
	}
	CancelReasonsCallback callback;
	
	/**
	 * Set through newInstance; the reasons are also kept in the arguments, from which a recreated
	 * fragment takes them.
	 */
	CancelReasonsResponse reasonsResponse;
	String cancellingWhere;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// The cast fails when the activity lacks the interface, and the failure is rethrown as
			// a RuntimeException so attaching fails at once.
			callback = (CancelReasonsCallback)activity;
		} catch(Exception e) {
			throw new RuntimeException("Cannot use CancelReasonsCallback if interface not implemented.");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_cancel_reasons, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Overwrites the field with the copy from the arguments, so the list is always built from
		// what newInstance stored under REASONS.
		reasonsResponse = (CancelReasonsResponse)getArguments().getSerializable(REASONS);
		
		((IngoTextView)view.findViewById(R.id.dialog_cancel_reasons_header)).setText(getString(R.string.why_are_you_cancelling));
		
		ListView reasonsList = (ListView)view.findViewById(R.id.dialog_cancel_reasons_list);
		// The array keeps the order of reasons, so a list position maps directly to the matching
		// reason. An empty reasons list gives an empty list in the dialog.
		final String[] reasonsArr = new String[reasonsResponse.reasons.size()];
		for(int i = 0; i < reasonsResponse.reasons.size(); i++) {
			reasonsArr[i] = reasonsResponse.reasons.get(i).value;
		}
		reasonsList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.cancel_reason_text_view, android.R.id.text1, reasonsArr));
		reasonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The string passed on is the displayed value of the reason, taken from the array
				// by the tapped position.
				String reasonKey = reasonsArr[position];
				
				callback.cancelReasonSelected(reasonKey);
				dismiss();
			}
		});
	}
	
	private static final String REASONS = "reasons";
	
	public static CancelReasonsDialogFragment newInstance(CancelReasonsResponse reasons, String cancellingWhere) {
		CancelReasonsDialogFragment cancelDialog = new CancelReasonsDialogFragment();
		
		cancelDialog.reasonsResponse = reasons;
		cancelDialog.cancellingWhere = cancellingWhere;
		Bundle args = new Bundle();
		args.putSerializable(REASONS, reasons);
		cancelDialog.setArguments(args);
		
		cancelDialog.setCancelable(false);
		
		return cancelDialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Theme_Translucent gives a see-through window. The attributes set below then size it to
	    // its content and dim the screen behind it by half.
	    Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
	    
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	    WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();

	    // dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added after
	    // setAttributes.
	    wlmp.dimAmount = 0.5f;
	    
	    wlmp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
	    wlmp.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
	    
	    dialog.getWindow().setAttributes(wlmp);
	    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    
	    return dialog;
	}
}
