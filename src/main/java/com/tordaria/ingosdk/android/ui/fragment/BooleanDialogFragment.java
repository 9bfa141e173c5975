package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.tordaria.ingosdk.android.R;

/**
 * Base of the SDK's yes/no dialogs: the answer goes to the holding activity's
 * BooleanDialogFragmentInterface.onDismiss with the requestCode given at creation. The dialog is
 * a translucent window over the half-dimmed activity, showing only the fragment's layout.
 */
public class BooleanDialogFragment extends SherlockDialogFragment {

	private static final String STATE_REQUEST_CODE = "requestCode";

	public interface BooleanDialogFragmentInterface {
		public void onDismiss(int requestCode, boolean affirmative);
	}

	/**
	 * Set in onAttach; the holding activity must implement BooleanDialogFragmentInterface.
	 */
	protected BooleanDialogFragmentInterface callback;

	protected int requestCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			requestCode = savedInstanceState.getInt(STATE_REQUEST_CODE, requestCode);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_REQUEST_CODE, requestCode);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (BooleanDialogFragmentInterface) activity;
		} catch (ClassCastException e) {
			throw new RuntimeException("Holding Activity Must Implement Boolean Dialog Fragment Interface");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
		wlmp.dimAmount = 0.5f;
		wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wlmp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(wlmp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		return dialog;
	}

	/**
	 * Closes the dialog and reports the answer.
	 */
	protected void answer(boolean affirmative) {
		dismiss();
		callback.onDismiss(requestCode, affirmative);
	}

	/**
	 * Builds the dialog from the attention layout: the message, a dismiss action that answers
	 * no and, when positiveAction is not 0, a positive action that answers yes.
	 */
	protected View inflateAttentionView(LayoutInflater inflater, ViewGroup container, CharSequence message, int dismissAction, int positiveAction) {
		View view = inflater.inflate(R.layout.dialog_attention, container, false);
		((TextView) view.findViewById(R.id.dialog_attention_message_textview)).setText(message);
		TextView dismiss = (TextView) view.findViewById(R.id.dialog_attention_dismiss_action_textview);
		dismiss.setText(dismissAction);
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDismissAction();
			}
		});
		if (positiveAction != 0) {
			TextView positive = (TextView) view.findViewById(R.id.dialog_attention_positive_action_textview);
			positive.setVisibility(View.VISIBLE);
			positive.setText(positiveAction);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPositiveAction();
				}
			});
		}
		return view;
	}

	protected void onDismissAction() {
		answer(false);
	}

	protected void onPositiveAction() {
		answer(true);
	}

	/**
	 * Adds a view under the attention layout's message.
	 */
	protected static void addUnderMessage(View attentionView, View extra) {
		View message = attentionView.findViewById(R.id.dialog_attention_message_textview);
		ViewGroup parent = (ViewGroup) message.getParent();
		parent.addView(extra, parent.indexOfChild(message) + 1);
	}
}
