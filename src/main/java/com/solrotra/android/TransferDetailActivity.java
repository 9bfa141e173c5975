/*
 * Loads one transfer, shows its details and lets the user cancel it. The TransferRequest comes
 * from saved state or the intent extras under TRANSFER_ID and is passed to the worker.
 * displayTransferDetail fills the labels and shows the cancel button only when IsCancellable is
 * set. Cancelling asks for confirmation first; agreeing calls cancelTransfer, which sends the
 * request's TransferId to the worker and closes the screen on success.
 */
package com.solrotra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Transfer;
import com.solrotra.android.entity.TransferRequest;
import com.solrotra.android.util.FormatHelper;
import com.solrotra.android.util.Log;

/**
 * Display information about a transfer and handle user actions
 */
public class TransferDetailActivity extends BaseActivity {

  private static final String TAG = "TransferDetailActivity";
  /**
   * Kept after loading because cancelTransfer later reads its TransferId.
   */
  private TransferRequest _transferRequest;
  private TextView _transfer_date;
  private TextView _transfer_status;
  private TextView _transfer_from;
  private TextView _transfer_to;
  private TextView _transfer_amount;
  private TextView _transfer_notes;
  private Button _detail_cancel;  

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.transfer_detail);

    findChildren();
    wireEvents();
    setTitle(getResources().getString(R.string.transfer_detail_title));

    // Saved state is read first, so on re-creation the saved request takes priority over the
    // intent.
    _transferRequest = getTransferRequestFromBundle(savedInstanceState);
    // if there's no TransferRequest in the saved state, then check the intent
    if (_transferRequest == null) {
      Intent intent = getIntent();
      Bundle intentBundle = intent.getExtras();
      _transferRequest = getTransferRequestFromBundle(intentBundle);
    }
    if (_transferRequest == null) {
      Log.e(TAG, "No TransferRequest provided");
      finish();
    }

    _worker.getTransfer(_transferRequest, new WorkResultListener<Transfer>() {
      @Override
      protected void workResult(WorkResult<Transfer> workResult) {
        super.workResult(workResult);
        displayTransferDetail(workResult);
      }
    });
  }

  @Override
  protected void findChildren() {
    super.findChildren();

    _transfer_date = (TextView) findViewById(R.id.transfer_date);
    _transfer_status = (TextView) findViewById(R.id.status);
    _transfer_from = (TextView) findViewById(R.id.from);
    _transfer_to = (TextView) findViewById(R.id.to);
    _transfer_amount = (TextView) findViewById(R.id.amount);
    _transfer_notes = (TextView) findViewById(R.id.notes);
    _detail_cancel = (Button) findViewById(R.id.transfer_detail_cancel);
  }

  @Override
  protected void wireEvents() {
    super.wireEvents();

    _detail_cancel.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        confirmCancelTransfer();
      }
    });
  }

  private TransferRequest getTransferRequestFromBundle(Bundle stateBundle) {
    TransferRequest result = null;
    if (stateBundle != null && stateBundle.containsKey("TRANSFER_ID")) {
      // The TRANSFER_ID extra holds a whole TransferRequest, not a bare id; any other value stored
      // under that key makes the cast throw ClassCastException.
      result = (TransferRequest) stateBundle.get("TRANSFER_ID");
    }
    return result;
  }

  protected void displayTransferDetail(WorkResult<Transfer> workResult) {
    if (workResult.ErrorCode == 0) {
      Transfer currentTransfer = workResult.Data;
      // Transfers without a TransferDate show their DepositDate instead.
      if (currentTransfer.TransferDate != null) {
        _transfer_date.setText(FormatHelper.formatShortDate(currentTransfer.TransferDate));
      } else {
        _transfer_date.setText(FormatHelper.formatShortDate(currentTransfer.DepositDate));
      }
      _transfer_status.setText(currentTransfer.Status);
      _transfer_from.setText(currentTransfer.FromDisplayText);
      _transfer_to.setText(currentTransfer.ToDisplayText);
      _transfer_amount.setText(currentTransfer.getAmountDisplay());
      _transfer_notes.setText(currentTransfer.Note);
      // Hidden unless IsCancellable is set, so only cancellable transfers can reach
      // confirmCancelTransfer.
      if (currentTransfer.IsCancellable) {
        _detail_cancel.setVisibility(View.VISIBLE);
      } else {
        _detail_cancel.setVisibility(View.GONE);
      }
      // Dismissed only on success; on error, displayError handles the failure.
      _progressDialog.dismiss();
    } else {
      displayError(workResult);
    }
  }

  protected void confirmCancelTransfer() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setTitle(R.string.transfer);
    builder.setMessage("Are you certain you want to remove this transfer? ");
    // Back or a tap outside closes the dialog without reaching buttonListener, so that path
    // records no tracking event.
    builder.setCancelable(true);
    builder.setIcon(R.drawable.error_dialog_img);

    DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Declining records the cancel-transfer event with value 0, and a successful cancel in
        // cancelTransfer records the same event with value 1, so both outcomes share one category
        // and action.
        switch (which) {
        case DialogInterface.BUTTON_NEGATIVE:
          _tracking.trackEvent("transfers", "cancel transfer", "", 0);
          dialog.dismiss();
          break;
        case DialogInterface.BUTTON_POSITIVE:
          cancelTransfer();
          break;
        default:
          break;
        }
      }

    };

    // One listener serves both buttons and tells them apart by the which argument: agree is the
    // positive button and reject the negative one.
    builder.setPositiveButton(R.string.agreement_agree, buttonListener);
    builder.setNegativeButton(R.string.agreement_reject, buttonListener);

    builder.create().show();
  }

  protected void cancelTransfer() {
    // The progress dialog is shown before the request; on success the screen finishes, and on
    // failure displayError is called.
    _progressDialog.show();
    _worker.cancelTransfer(_transferRequest.TransferId, new WorkResultListener<Boolean>() {
      @Override
      protected void workResult(WorkResult<Boolean> workResult) {
        super.workResult(workResult);
        if (workResult.ErrorCode == 0) {
          _tracking.trackEvent("transfers", "cancel transfer", "", 1);
          finish();
        } else {
          displayError(workResult);
        }
      }
    });
  }
}
