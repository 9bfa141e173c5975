/*
 * Shows a dialog with a title, a message or custom content, two buttons and an optional dial
 * button, all taken from a Builder. The Builder collects settings through chained setters, and
 * createInstance stores it as a serializable fragment argument. onCreateView reads the builder
 * back, inflates the dialog layout, binds the views with ButterKnife and then fills or hides each
 * part. Listeners and the content view are transient. If they come back null, each button falls
 * back to dismissing the dialog and no custom content is added.
 */
package com.solrotra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.TextViews;
import com.solrotra.android.util.DeviceInformation;

import java.io.Serializable;

public class CustomDialogFragment extends DialogFragment {
	
	public static final String FRAGMENT_TAG = "CustomDialogFragmentTag";
	
	/**
	 * Assigned only in onCreateView; the click listeners read it later, when the buttons are
	 * pressed.
	 */
	private Builder _builder = null;
	
	/**
	 * Package-visible rather than private so the view injector in this package can assign them.
	 */
	@InjectView(R.id.dialog_title) TextView _dialog_title;
	@InjectView(R.id.message) TextView _dialog_message;
	@InjectView(R.id.dial_phone) Button _dial_phone;
	@InjectView(R.id.positiveButton) Button _positive_button;
	@InjectView(R.id.negativeButton) Button _negative_button;
	@InjectView(R.id.content) LinearLayout _content_layout;
	
	/**
	 * The framework re-creates fragments through this empty constructor, so all configuration has
	 * to travel in the arguments.
	 */
	public CustomDialogFragment() {
	}
	
	public static CustomDialogFragment createInstance(Builder builder) {
		CustomDialogFragment fragment = new CustomDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable(Data.BUILDER, builder);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If the fragment was not made through createInstance, getArguments() returns null and
		// this line throws.
		_builder = (Builder)getArguments().getSerializable(Data.BUILDER);
		View layout = inflater.inflate(R.layout.dialog, container, false);
		ButterKnife.inject(this, layout);
		// Runs before the dialog receives its content view; requesting a window feature after
		// content is set throws.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextViews.setTextOrHide(_dialog_title, _builder.title);
		// The listener is attached only when setTextOrHide returns true. With no positive listener
		// the button just dismisses; with one, dismissing is left to that listener.
		if(TextViews.setTextOrHide(_positive_button, _builder.positiveButtonText))
			_positive_button.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if(_builder.positiveButtonClickListener != null)
						_builder.positiveButtonClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
					else
						dismiss();
				}
			});
		if(TextViews.setTextOrHide(_negative_button, _builder.negativeButtonText))
			_negative_button.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if(_builder.negativeButtonClickListener != null)
						_builder.negativeButtonClickListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
					else
						dismiss();
				}
			});
		// The message wins: when both a message and a content view are set, the content view is
		// ignored. The message is parsed as HTML, so a plain-text message must escape characters
		// such as < and &.
		if(_builder.message != null) {
			Spanned spannedMessage = Html.fromHtml(_builder.message);
			_dialog_message.setText(spannedMessage);
		}
		else if(_builder.contentView != null) {
			_content_layout.removeAllViews();
			// The builder's view must not already have a parent, or addView throws
			// IllegalStateException.
			_content_layout.addView(_builder.contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// On a device without telephony the dial button is neither filled nor hidden, so it stays
		// as the layout defines it.
		if(DeviceInformation.hasTelephony()) {
			if(TextViews.setTextOrHide(_dial_phone, _builder.phoneNumber))
				_dial_phone.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						// ACTION_CALL places the call directly instead of opening the dialer, and
						// it needs the CALL_PHONE permission. The number is appended to the tel:
						// URI as given.
						Intent dial = new Intent(Intent.ACTION_CALL);
						dial.setData(Uri.parse("tel:" + _builder.phoneNumber));
						getActivity().startActivity(dial);							
					}
				});
		}
		return layout;
	}
	
	public static class Data {
		public static final String BUILDER = "BUILDER";
	}
	
	/**
	 * Serializable so it can travel in the fragment arguments; the content view field is
	 * transient, so a view set on the builder does not survive recreation.
	 */
	public static class Builder implements Serializable {
		
		private String title = null;
		private String message = null;
		private String phoneNumber = null;
		private String phoneLabel = null;
		private transient View contentView = null;
		private String positiveButtonText = null;
		private String negativeButtonText = null;
		private transient DialogInterface.OnClickListener positiveButtonClickListener = null;
		private transient DialogInterface.OnClickListener negativeButtonClickListener = null;
		
		public Builder setMessage(String msg) {
			message = msg;
			return this;
		}
		
		public Builder setMessage(Context context, int msgid) {
			// The resource text is converted to a plain String; any styling in it is dropped.
			message = context.getText(msgid).toString();
			return this;
		}
		
		public Builder setTitle(Context context, int titleid) {
			title = context.getText(titleid).toString();
			return this;
		}
		
		public Builder setTitle(String titleString) {
			title = titleString;
			return this;
		}

		public Builder setContentView(View v) {
			contentView = v;
			return this;
		}
		
		public Builder setPositiveButton(Context context, int textid, DialogInterface.OnClickListener listener) {
			positiveButtonText = context.getText(textid).toString();
			positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setPositiveButton(String textString, DialogInterface.OnClickListener listener) {
			positiveButtonText = textString;
			positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(Context context, int textid, DialogInterface.OnClickListener listener) {
			negativeButtonText = context.getText(textid).toString();
			negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String textString, DialogInterface.OnClickListener listener) {
			negativeButtonText = textString;
			negativeButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Lets a chain of setters end in the fragment itself.
		 */
		public CustomDialogFragment createInstance() {
			return CustomDialogFragment.createInstance(this);
		}

		/**
		 * Returns void, unlike the other setters, so it cannot be chained. The number is both
		 * shown on the dial button and called.
		 */
		public void setPhoneNumber(String customerServiceNumber, String customerServiceLabel) {
			phoneNumber = customerServiceNumber;
			phoneLabel = customerServiceLabel;
		}
		
	}
	
}
