/*
 * Shows a non-cancelable yes/no dialog whose wording depends on a transaction type and a list of
 * fees. newInstance puts the request code, fees and type into both fields and arguments, and
 * onViewCreated reads them back from the arguments so a recreated fragment has them too.
 * onViewCreated then binds the views, wires yes and no to dismiss the dialog and report true or
 * false with the request code, and fills the header or the two fee rows. A null or empty fee list
 * stops construction with an exception.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.TransactionType;
import com.tordaria.ingosdk.android.http.json.model.Fee;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Dialog fragment shown upon check approval with the fee options
 */
public class UponCheckApprovalDialogFragment extends BooleanDialogFragment {
	private static final String ARG_FEES = "fees";
	private static final String ARG_TRANSACTION_TYPE = "transactionType";

	LinearLayout feeLayoutOne;
	LinearLayout feeLayoutTwo;
	IngoTextView header;
	IngoTextView feeOne;
	IngoTextView feeTwo;
	IngoTextView yes;
	IngoTextView no;
	
	private int transactionType; 
	private List<Fee> fees;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_upon_check_approval, container, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The arguments are read rather than the fields, because only the arguments survive
		// recreation; a missing list comes back as null and is rejected below.
		fees = (List<Fee>) getArguments().getSerializable(ARG_FEES);
		transactionType = getArguments().getInt(ARG_TRANSACTION_TYPE);

		yes = (IngoTextView) view.findViewById(R.id.dialog_check_approval_yes);
		no = (IngoTextView) view.findViewById(R.id.dialog_check_approval_no);
		feeLayoutOne = (LinearLayout) view.findViewById(R.id.dialog_upon_check_approval_fee_layout_one);
		feeLayoutTwo = (LinearLayout) view.findViewById(R.id.dialog_upon_check_approval_fee_layout_two);
		feeOne = (IngoTextView) view.findViewById(R.id.dialog_upon_check_approval_fee_one);
		feeTwo = (IngoTextView) view.findViewById(R.id.dialog_upon_check_approval_fee_two);
		header = (IngoTextView) view.findViewById(R.id.dialog_upon_check_approval_header);

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, then the callback gets the same requestCode with
				// true; the no button does the same with false.
				dismiss();
				callback.onDismiss(requestCode, true);
			}

		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				callback.onDismiss(requestCode, false);
			}

		});
		
		// This check runs after the listeners are set but before any text is filled, so every
		// branch below can rely on fees.get(0) existing.
		if(fees == null || fees.size() < 1) {
			throw new RuntimeException("Can't construct upon check approval dialog without fees");
		}
		
		// For IN_DAYS only the first fee's netLoadAmount is shown and any other entries are
		// ignored.
		if(transactionType == TransactionType.IN_DAYS) {
			header.setText(String.format(getString(R.string.dialog_check_approval_in_days), 
					StringUtils.getDollarAmountDisplayStringFromPennyAmount(getActivity(), fees.get(0).netLoadAmount)));
		} else {		
			if(fees.size() > 1) {
				 //make sure we have the correct ordering
				final Fee minFee;
				final Fee maxFee;
				// Only the first two entries are compared, by fee and not by netLoadAmount; for
				// fees 500 and 300, index 1 becomes the minimum, and equal fees also make index 1
				// the minimum because the comparison is strict.
				boolean isFirstFeeMinimum = fees.get(0).fee < fees.get(1).fee; 
				if(isFirstFeeMinimum) {
					minFee = fees.get(0);
				} else {
					minFee = fees.get(1);
				}
				if(isFirstFeeMinimum) {
					maxFee = fees.get(1);
				} else {
					maxFee = fees.get(0);
				}
				// Equal net amounts make the two options look the same, so the single-amount
				// header is used as in the one-fee case; otherwise the lower-fee option's net
				// amount goes in the government row and the higher-fee one in the non-government
				// row.
				if(minFee.netLoadAmount == maxFee.netLoadAmount) {
					header.setText(String.format(getString(R.string.dialog_check_approval_known_type), 
							StringUtils.getDollarAmountDisplayStringFromPennyAmount(getActivity(), fees.get(0).netLoadAmount)));
				} else {			
					feeLayoutOne.setVisibility(View.VISIBLE);
					feeLayoutTwo.setVisibility(View.VISIBLE);
					header.setText(getString(R.string.dialog_check_approval_multi_fee_header));
					feeOne.setText(String.format(getString(R.string.dialog_check_approval_government_fee),
							StringUtils.getDollarAmountDisplayStringFromPennyAmount(getActivity(), minFee.netLoadAmount)));
					feeTwo.setText(String.format(getString(R.string.dialog_check_approval_non_government_Fee),
							StringUtils.getDollarAmountDisplayStringFromPennyAmount(getActivity(), maxFee.netLoadAmount)));
				}
			} else if(fees.size() == 1) {
				header.setText(String.format(getString(R.string.dialog_check_approval_known_type), 
						StringUtils.getDollarAmountDisplayStringFromPennyAmount(getActivity(), fees.get(0).netLoadAmount)));
			}
		}
	}
	
	/**
	 * The fee list is held by reference, not copied. The fees and the transaction type also go
	 * into the arguments, from which a recreated fragment takes them.
	 */
	public static UponCheckApprovalDialogFragment newInstance(int requestCode, List<Fee> fees, int transactionType) {
		UponCheckApprovalDialogFragment fragment = new UponCheckApprovalDialogFragment();
		fragment.requestCode = requestCode;
		fragment.fees = fees;
		fragment.transactionType = transactionType;
		Bundle args = new Bundle();
		// The cast throws a ClassCastException if the caller passes a List implementation that is
		// not Serializable.
		args.putSerializable(ARG_FEES, (Serializable) fees);
		args.putInt(ARG_TRANSACTION_TYPE, transactionType);
		fragment.setArguments(args);
		// With cancel turned off, back presses and outside touches do not close the dialog, so the
		// yes and no buttons are the shown ways to close it and report a result.
		fragment.setCancelable(false);
		return fragment;
	}
}
