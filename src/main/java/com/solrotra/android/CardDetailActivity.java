/*
 * Shows the details of one card. It first finds the card id in saved state or in the launch
 * extras, asks the worker for the card, and fills the views from the result. Loading the card
 * starts two more asynchronous requests: one for the plan list, to find the matching plan name,
 * and one for the plastic's image URI. Each request has its own handler. Row clicks open the
 * transactions, transfers and DD information screens and pass along the card id and its last four
 * digits. Removing a card goes through a confirmation dialog, then the worker, then a result
 * handler that sets result code 12 and finishes.
 */
package com.solrotra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.ImageRequest;
import com.solrotra.android.entity.Plan;
import com.solrotra.android.entity.Plastic;
import com.solrotra.android.entity.TransferRequest;
import com.solrotra.android.util.Log;

import java.util.List;

public class CardDetailActivity extends BaseActivity {	
	private static final String TAG = "CardDetailActivity";
	
	/**
	 * Stays null until onCreate resolves it. It is then passed in every outgoing intent and in the
	 * remove request.
	 */
	private Long _cardId;
	private TextView _last_four; 
	private ImageView _image; 
	private TextView _available_balance; 
	private Button _remove_card; 
	private TextView _transfer_id;
	private TextView _txt_status;

	private TableRow _recent_transaction; 
	private TableRow _view_transfers; 
	private TableRow _dd_information;
	private TextView _txt_plan_type;
	/**
	 * Set from CardNumberLastFour only once the card has loaded, so a row click before then passes
	 * null as CARD_NO_LAST_FOUR.
	 */
	private String _card_no;
	
	@Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.card_detail);
      
      // Views must be bound before wireEvents, because wireEvents attaches listeners to the rows
      // and the button found here.
      findChildren();
      wireEvents();

      // Saved instance state is checked first. The launch intent's extras are used only when saved
      // state has no CARD_ID.
      _cardId = getCardIdFromBundle(savedInstanceState);
      if (_cardId==null) {
	      	Bundle bundle = getIntent().getExtras();
	      	_cardId = getCardIdFromBundle(bundle);
	      	if (_cardId==null) {
	      		Log.e(TAG, "No CardId Provided");
	      		finish();
	      	}
      }
      
      // The card arrives through this listener, and handleCardResult runs after the base
      // listener's own workResult.
      _worker.getCard(_cardId, new WorkResultListener<Card>() {
  		@Override
    		protected void workResult(final WorkResult<Card> workResult) {
    			super.workResult(workResult);
    			handleCardResult(workResult);
       	}
  	});
      
      _tracking.trackPage("card_detail");
                
  }
  
  /**
   * On success, fills the text views and the _card_no field from the card, then starts the plans
   * and image requests, whose handlers finish filling the screen. A nonzero ErrorCode goes to
   * displayError and nothing is filled.
   */
  protected void handleCardResult(final WorkResult<Card> workResult) {
	if (workResult.ErrorCode == 0) {
		final Card card = workResult.Data;
		_last_four.setText(card.DisplayText);
		// The plastic is fetched directly from the worker by the card's PlasticId and supplies the
		// image resource id used in the request below.
		final Plastic plastic = _worker.getPlastic(card.PlasticId);
		_available_balance.setText(card.getAvailableBalanceDisplay());
		_card_no = card.CardNumberLastFour;
		CardDetailActivity.this.setTitle(card.StandardShortAccountName);
		_transfer_id.setText(card.TransferId);
		// The card is captured so the plans handler can compare each plan against its PlanId.
		_worker.getPlans(new WorkResultListener<List<Plan>>() {
				@Override
		      	protected void workResult(final WorkResult<List<Plan>> workResult) {
		      		super.workResult(workResult);
			      	handleGetPlansResult(card, workResult);
			}
		});	
		
		_txt_status.setText("Status: " + card.Status);
		
		final ImageRequest imageRequest = new ImageRequest();
		imageRequest.Context = CardDetailActivity.this;
		imageRequest.ResourceId = plastic.PlasticImageId;
	
		_worker.getPlasticImageUri(imageRequest, new WorkResultListener<Uri>() {
		      @Override
		      protected void workResult(final WorkResult<Uri> workResult) {
		    	  super.workResult(workResult);
		    	  handlePlasticImageUri(workResult);
		      }
		});
		// feature 27: card can be removed
		if(card.cardSupportsFeature(27)){
			_remove_card.setVisibility(View.VISIBLE);
		}
		else{
			_remove_card.setVisibility(View.GONE);
		}
		// The progress dialog is dismissed as soon as the card data is shown, without waiting for
		// the plans or image requests to return.
		_progressDialog.dismiss();
	} else {
      	displayError(workResult);
	}
    }
    
    /**
     * Checks every plan and writes the DisplayText of each one whose PlanId equals the card's. If
     * several match, the last one wins; if none match, the plan text is left as it was.
     */
    private void handleGetPlansResult(final Card card, final WorkResult<List<Plan>> workResult) {
	      if (workResult.ErrorCode == 0) {
	    	  for (Plan plan : workResult.Data) {
	    		  if(plan.PlanId==card.PlanId) {
	    			  _txt_plan_type.setText(plan.DisplayText);
	    		  }
	    	  }
	      } else {
	      	  displayError(workResult);
	      }
	    }
    
    /**
     * Shows the returned URI as the card image. An error goes to displayError and leaves the image
     * as the layout set it.
     */
    private void handlePlasticImageUri(final WorkResult<Uri> workResult) {
    	if (workResult.ErrorCode == 0) {
  	    	  _image.setImageURI(workResult.Data);
  	    } else {
  	      	displayError(workResult);
  	    }
  	}

	protected void findChildren() {
		super.findChildren();
		_image = (ImageView) findViewById(R.id.card_detail_image);
		_last_four = (TextView) findViewById(R.id.card_detail_last_four);
		_available_balance = (TextView) findViewById(R.id.card_detail_available_balance);
		_remove_card = (Button) findViewById(R.id.card_detail_remove_card);
		_txt_status = (TextView) findViewById(R.id.txt_status);
		_txt_plan_type = (TextView) findViewById(R.id.tex_monthly);
		_recent_transaction = (TableRow) findViewById(R.id.card_detail_transactions_row);
		_view_transfers = (TableRow) findViewById(R.id.card_detail_transfers_row);
		_transfer_id = (TextView) findViewById(R.id.card_detail_transfer_id);
		_dd_information = (TableRow) findViewById(R.id.card_detail_dd_information);
	}

	protected void wireEvents() {
		super.wireEvents();
		
		_recent_transaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showTransactions();
			}
		});

		_view_transfers.setOnClickListener(new View.OnClickListener() {
				
			@Override
	  		public void onClick(View arg0) {
				showTransfers();
			}
		});
		
		_dd_information.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDDInformation();
				
			}
		});
		
		_remove_card.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				confirmRemoveCard();
				
			}
		});

	}
	
  /**
   * Builds a cancellable confirmation dialog whose two buttons share one listener. Only the
   * positive button removes the card; the negative button just records a tracking event with value
   * 0. Dismissing the dialog with back reaches neither branch.
   */
  protected void confirmRemoveCard() {
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.cards);
      builder.setMessage("Are you sure you want to delete this card?");
      builder.setCancelable(true);
      builder.setIcon(R.drawable.error_dialog_img);
      DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int button) {
	      	  switch (button) {
	      	  	case AlertDialog.BUTTON_NEGATIVE:
	      	  		_tracking.trackEvent("card", "remove card", "", 0);
	      	  		break;
	      	  	case AlertDialog.BUTTON_POSITIVE:
	      	  		removeCard();
	      	  		break;
	      	  	default:
	      	  		//do nothing
	      	  }
	          }
	      };

	      builder.setPositiveButton(R.string.card_delete_confirm, buttonListener);
	      builder.setNegativeButton(R.string.card_delete_reject, buttonListener);

	      AlertDialog alert = builder.create();
	      alert.show();
}
	
/**
 * Shows the progress dialog before the asynchronous removal starts. The success branch of the
 * result handler dismisses it.
 */
protected void removeCard() {
		_progressDialog.show();
		_worker.removeCard(_cardId, new WorkResultListener<Boolean>() {
		@Override
		protected void workResult(final WorkResult<Boolean> workResult) {
				super.workResult(workResult);
				handleRemoveCardResult(workResult);
			}
		});	      
	      
}

/**
 * On success, records a tracking event with value 1, sets result code 12 for the caller, shows a
 * toast, calls loadCards and closes. On failure, records value 0, shows the error and leaves the
 * screen open.
 */
protected void handleRemoveCardResult(final WorkResult<Boolean> workResult) {
	if (workResult.ErrorCode == 0) {
		_tracking.trackEvent("cards", "remove card", "", 1);
		_progressDialog.dismiss();
		setResult(12);
		Toast toast = Toast.makeText(this, "Card deleted",
				300);
		toast.show();
		loadCards();
		finish();
	} else {
		_tracking.trackEvent("cards", "remove card", "", 0);
		displayError(workResult);
	} 
}

/**
 * Returns null rather than zero when the bundle is null or has no CARD_ID, which lets onCreate
 * tell a missing id from a stored one.
 */
private Long getCardIdFromBundle(final Bundle bundle) {
	Long cardId = null;
	  if ((bundle != null) && bundle.containsKey("CARD_ID")) {
	  	cardId = bundle.getLong("CARD_ID");
	  }
	  return cardId;
}

/**
 * For transfers, the card id is wrapped in a TransferRequest marked as owned by the user and sent
 * under the TRANSFER_ID key instead of CARD_ID.
 */
protected void showTransfers() {
	TransferRequest request = new TransferRequest();
	request.CardIsOwnedByUser = true;
	request.CardId = _cardId;
	
	final Intent listIntent = new Intent(this, TransferListActivity.class);
	listIntent.putExtra("TRANSFER_ID", request);
	startActivity(listIntent);
}

protected void showTransactions() {
	final Intent cardTransactionListIntent = new Intent(this, TransactionHistoryActivity.class);
	cardTransactionListIntent.putExtra("CARD_ID", _cardId);
	cardTransactionListIntent.putExtra("CARD_NO_LAST_FOUR", _card_no);
	startActivity(cardTransactionListIntent);
}

protected void showDDInformation() {
	final Intent cardTransactionListIntent = new Intent(this, CardDDInformation.class);
	cardTransactionListIntent.putExtra("CARD_ID", _cardId);
	cardTransactionListIntent.putExtra("CARD_NO_LAST_FOUR", _card_no);
	startActivity(cardTransactionListIntent);
}

}
