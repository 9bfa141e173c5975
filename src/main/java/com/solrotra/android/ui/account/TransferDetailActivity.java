/*
 * Shows one transfer and lets the user cancel it when allowed. onCreate takes the TransferRequest
 * from saved state or the intent's TRANSFER_ID extra and asks the worker for the transfer, which
 * arrives as a Transfer event in displayTransferDetail. Cancelling goes through a confirmation
 * dialog to cancelTransfer. The CancelTransferResult event makes handleTransferResult fetch the
 * same transfer again, so the status and cancel button redraw from fresh data. _transferRequest is
 * the state these steps share.
 */
package com.solrotra.android.ui.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrotra.android.R;
import com.solrotra.android.communication.result.CancelTransferResult;
import com.solrotra.android.entity.Transfer;
import com.solrotra.android.entity.TransferRequest;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.ui.helper.FormatHelper;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.solrotra.android.widgets.CardIdTextView;
import com.squareup.otto.Subscribe;

public class TransferDetailActivity extends BaseActivity {

	private static final String TAG = "TransferDetailActivity";
	
	/**
	 * Used by the first fetch, by the cancel call and by the refresh after cancelling, so it must
	 * stay set for the screen's lifetime.
	 */
	private TransferRequest _transferRequest;
	
	@InjectView(R.id.transfer_date)
	TextView _transfer_date;
	@InjectView(R.id.status)
	TextView _transfer_status;
	@InjectView(R.id.from)
	CardIdTextView _transfer_from;
	@InjectView(R.id.to)
	CardIdTextView _transfer_to;
	@InjectView(R.id.amount)
	TextView _transfer_amount;
	@InjectView(R.id.notes)
	TextView _transfer_notes;
	@InjectView(R.id.transfer_detail_cancel)
	Button _detail_cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//load and inject layout view and child views
		setContentView(R.layout.transfer_detail);
		// Must follow setContentView, since it looks the annotated views up in that layout;
		// wireEvents below depends on _detail_cancel being filled.
		ButterKnife.inject(this);
		findChildren();
		
		//wire events 
		wireEvents();
		setTitle(getResources().getString(R.string.transfer_detail_title));
		
		
		// Saved state is checked first; the intent extras are read only when it has no
		// TRANSFER_ID.
		_transferRequest = getTransferRequestFromBundle(savedInstanceState);
		
		if(_transferRequest == null){
			
			Intent intent = getIntent();	
			Bundle bundle = intent.getExtras();
			_transferRequest = getTransferRequestFromBundle(bundle);
		}
			
		if(_transferRequest == null){
			Log.e(TAG,"No TransferRequest provided");
			finish();
		}
		
		getWorker().getTransfer(_transferRequest, null);
	}
	
	@Override
    protected void trackPageView(AnalyticsUtility tracker) { 
        tracker.trackPage("transferDetail"); 
    }
	
	@Override
	protected void wireEvents() {
		super.wireEvents();
		
		//Cancel transfer handler
		_detail_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCancelTransfer();
			}
		});
		
	}
	
	private TransferRequest getTransferRequestFromBundle(Bundle bundle){
		TransferRequest transferRequest = null;
		if(bundle != null && bundle.containsKey("TRANSFER_ID")){
			// bundle.get returns Object, so the TRANSFER_ID value is cast back here; a value of
			// another type throws ClassCastException.
			transferRequest= (TransferRequest) bundle.get("TRANSFER_ID");
		}
	
		return transferRequest;
	}
	
	
	  /**
     * Handle event for getTransferDetail results ready. 
     * Injects result to the text view
     */	
	@Subscribe
	public void displayTransferDetail(Transfer transfer){
		Transfer currentTransfer = transfer;
		
    	// TransferDate is shown when present; otherwise DepositDate is shown in the same short
    	// format.
    	if (currentTransfer.TransferDate != null) 
			_transfer_date.setText(FormatHelper.formatShortDate(currentTransfer.TransferDate));
		else 
			_transfer_date.setText(FormatHelper.formatShortDate(currentTransfer.DepositDate));
		
		_transfer_status.setText(currentTransfer.Status);
		// Set Status text color based on the status
    	if(currentTransfer.isPending()) {
    		_transfer_status.setTextColor(getResources().getColor(R.color.yellow));
    	}
    	else if (currentTransfer.isCanceled()) {
    		_transfer_status.setTextColor(getResources().getColor(R.color.red));
    	}
    	else{
    		_transfer_status.setTextColor(getResources().getColor(R.color.black));
    	}
		_transfer_from.setCardDisplayInfo(currentTransfer.FromCardDisplayInfo);
		_transfer_to.setCardDisplayInfo(currentTransfer.ToCardDisplayInfo);
		_transfer_amount.setText(currentTransfer.getAmountDisplay());
		_transfer_notes.setText(currentTransfer.Note);
		
    	// Visibility follows IsCancellable on every result, so the refreshed transfer after a
    	// cancel decides whether the button remains.
    	if(currentTransfer.IsCancellable){
			_detail_cancel.setVisibility(View.VISIBLE);
    	}
    	else{
    		_detail_cancel.setVisibility(View.GONE);
    	}
		
	}
	
	@OnClick(R.id.transfer_detail_cancel)
	public void confirmCancelTransfer(){
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.transfer);
	    builder.setMessage("Are you certain you want to remove this transfer? ");
	    // The back key can close the dialog without either button being pressed.
	    builder.setCancelable(true);
	    builder.setIcon(R.drawable.error_dialog_img);
	    
	  	DialogInterface.OnClickListener click = new DialogInterface.OnClickListener(){
			@Override
  			public void onClick(DialogInterface dialog, int which) {    				
				// One listener serves both buttons and tells them apart by which.
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						cancelTransfer();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
				}
  			}
		};
		
		builder.setPositiveButton(R.string.agreement_agree, click);
		builder.setNegativeButton(R.string.agreement_reject, click);
		
		builder.create().show();
	}
	
	protected void cancelTransfer() {		
		//Track click on analytics
        getAnanlyticsUtility().trackEvent("user", "cancelTransfer", "transferDetail", (long)1); 
        getWorker().cancelTransfer(_transferRequest.TransferId, null);
    }
	
	@Subscribe 
	public void handleTransferResult(CancelTransferResult transfer) {
		// Re-fetches instead of editing the screen directly; the new Transfer event redraws it
		// through displayTransferDetail.
		getWorker().getTransfer(_transferRequest, null);
    }
}
