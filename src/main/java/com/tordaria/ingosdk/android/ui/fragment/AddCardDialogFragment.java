/*
 * Shows a non-cancelable dialog for entering a new payment card and hands the entered values to
 * the host activity, which must implement AddCardInterface. Whenever the first eight digits typed
 * into the card number field change, the host is asked to check them. Tapping the expiration field
 * opens a month/year picker that writes into that field. Submit runs isFormValid, which shows an
 * attention dialog for the first failing field; only when every field passes are the five trimmed
 * values and this dialog passed to addCard. Cancel just dismisses.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.exception.FormInvalidException;
import com.tordaria.ingosdk.android.listener.DefaultTextWatcher;
import com.tordaria.ingosdk.android.listener.PreventOnLongClickListener;
import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.util.ViewUtils;

public class AddCardDialogFragment extends BooleanDialogFragment {
	
	/**
	 * Set in onAttach. When the activity does not implement AddCardInterface, the cast fails there
	 * with a RuntimeException, so the error appears at attach time rather than on the first click.
	 */
	private AddCardInterface callback;
	
	private EditText nickname;
	private EditText cardNumber;
	private EditText zip;
	private EditText nameOnCard;
	private EditText expiration;
	
	public AddCardDialogFragment() {}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			callback = (AddCardInterface)activity;
		} catch(Exception e) {
			throw new RuntimeException("Holding Activity Must Implement Edit Card Dialog Fragment Interface");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_add_card, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		nickname = (EditText)view.findViewById(R.id.dialog_add_card_nickname);
		cardNumber = (EditText)view.findViewById(R.id.dialog_add_card_number);
		zip = (EditText)view.findViewById(R.id.dialog_add_card_zip);
		nameOnCard = (EditText)view.findViewById(R.id.dialog_add_card_full_name);
		expiration = (EditText)view.findViewById(R.id.dialog_add_card_expiration);
		// A click opens the picker. Long clicks are turned off here and are also handled by the
		// PreventOnLongClickListener set at the end of onViewCreated.
		expiration.setClickable(true);
		expiration.setLongClickable(false);
		expiration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is given no next-focus view (null). It is shown through the support
				// fragment manager, so the host must be an AbstractIngoActivity.
				CardExpirationDatePickerDialogFragment.createCardExpirationDatePickerDialogFragment(expiration, null).show(((AbstractIngoActivity)getActivity()).getSupportFragmentManager(), "CardExpirationDatePickerDialogFragment");
			}
		});
		
		view.findViewById(R.id.dialog_add_card_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		view.findViewById(R.id.dialog_add_card_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isFormValid()) {
					// This dialog is passed along and is not dismissed here after a valid submit,
					// so whether it closes is up to the host.
					callback.addCard(AddCardDialogFragment.this, getNickName(), getExpiration(), getZip(), getNameOnCard(), getCardNumber());
				}
			}
		});
		
		cardNumber.addTextChangedListener(new DefaultTextWatcher() {
			
			// Holds the last 8-digit prefix sent, so isBinAllowed fires once per distinct prefix.
			// For example, typing 1234567890 calls it once, at the eighth digit, with "12345678";
			// the ninth and tenth digits send nothing.
			private String lastBinValidated;

			@Override
			public void afterTextChanged(Editable s) {
				
				String cardNumberStr = cardNumber.getText().toString();
				
				// With fewer than eight characters nothing is sent. Deleting below eight leaves
				// lastBinValidated unchanged, so retyping the same prefix does not call the host
				// again.
				if(cardNumberStr.length() >= 8) {
					String bin = cardNumberStr.substring(0, 8);
					
					if(lastBinValidated == null || !bin.equals(lastBinValidated)) {
						callback.isBinAllowed(bin);
						
						lastBinValidated = bin;
					}
				}
			}
		});
		expiration.setOnLongClickListener(new PreventOnLongClickListener());
	}
	
	public String getNickName() {
		return ViewUtils.getTrimmedString(nickname);
	}
	
	public String getExpiration() {
		return ViewUtils.getTrimmedString(expiration);
	}
	
	public String getZip() {
		return ViewUtils.getTrimmedString(zip);
	}
	
	public String getNameOnCard() {
		return ViewUtils.getTrimmedString(nameOnCard);
	}
	
	public String getCardNumber() {
		return ViewUtils.getTrimmedString(cardNumber);
	}
	
	/**
	 * The checks run in a fixed order and stop at the first failure: card number of at least 15
	 * characters, then name, expiration, ZIP of at least 5 characters, and nickname. Every length
	 * is measured on trimmed text, so input made only of whitespace counts as empty.
	 */
	public boolean isFormValid() {	
		boolean isValid = false;
		
		try {
			if(getCardNumber().length() < 15) {
				throw new FormInvalidException(getString(R.string.form_validation_card_number_invalid));
			} else if(getNameOnCard().length() == 0) {
				throw new FormInvalidException(getString(R.string.form_validation_name_on_card_missing));
			} else if(getExpiration().length() == 0) {
				throw new FormInvalidException(getString(R.string.form_validation_card_expiration_missing));
			} else if(getZip().length() < 5) {
				throw new FormInvalidException(getString(R.string.form_validation_card_zip_missing));
			} else if(getNickName().length() == 0) {
				throw new FormInvalidException(getString(R.string.form_validation_card_nickname_missing));
			} else {
				isValid = true;
			}
		} catch(FormInvalidException e) {
			// The exception only carries the message shown in the attention dialog. It never
			// leaves this method, which then returns false.
			ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), e.getMessage(), getString(R.string.dialog_attention_dismiss_action), null, null, null);
		}
		
		return isValid;
	}
	
	public interface AddCardInterface {
		public abstract void isCardAllowed(String cardNumber);
		public abstract void isBinAllowed(String bin);
		public abstract void addCard(AddCardDialogFragment dialog, String nickname, String expiration, String zip, String nameOnCard, String cardNumber);
	}
	
	/**
	 * Use this factory rather than the constructor, because it turns off cancelling so back
	 * presses and outside touches do not close the dialog.
	 */
	public static AddCardDialogFragment newInstance() {
		AddCardDialogFragment frag = new AddCardDialogFragment();
		frag.setCancelable(false);
		return frag;
	}
}
