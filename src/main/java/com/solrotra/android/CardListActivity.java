/*
 * Lists the user's cards. Depending on the FOR_SELECTION flag, a tap either returns that card's id
 * to the caller with result code 16 or opens its detail screen. The list is reloaded from the
 * worker on every onResume, so it reflects cards added or removed in screens opened from here.
 * When the screen is launched with LOGIN_CARD_LIST set, the back key prompts for logout instead of
 * leaving.
 */
package com.solrotra.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Card;
import com.solrotra.android.ui.helper.CardListAdapter;
import com.solrotra.android.util.Log;

import java.util.List;

public class CardListActivity extends BaseListActivity {	

	private static final String TAG = "CardListActivity";
	private Boolean _forSelection;
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_list);
        findChildren();
        wireEvents();
      
        // Saved state takes precedence over the launch extras. A flag missing from both defaults
        // to false, so onListItemClick always has a value to unbox.
        _forSelection = getForSelectionFromBundle(savedInstanceState);
	  	if (_forSelection==null) {
		  	Bundle bundle = getIntent().getExtras();
		  	_forSelection = getForSelectionFromBundle(bundle);
	  	}
	  	if (_forSelection==null) {
	  		_forSelection = false;
	  	}
	  	
	  	CardListActivity.this.setTitle("Cards");
        CardListActivity.this.setActionButton(R.drawable.add_actionbar);
               
        _tracking.trackPage("cards");
	}

	private Boolean getForSelectionFromBundle(Bundle bundle) {
		Boolean isForSelection = null;
		  if ((bundle != null) && bundle.containsKey("FOR_SELECTION")) {
			  isForSelection = bundle.getBoolean("FOR_SELECTION");
		  }
		  return isForSelection;
	}

	protected void findChildren() {
		super.findChildren();
	}
	
    protected void wireEvents() {	
    	super.wireEvents();

		_action.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				loadAddCards();
			}
		});

     }
    
    protected void loadAddCards() {
    	Log.v(TAG, "Load Add card");
  		final Intent addCardIntent = new Intent(this, CardAddActivity.class);
  		startActivity(addCardIntent);
  	}

	protected void onResume() {
		super.onResume();
		// Refreshing in onResume rather than onCreate reloads the list each time the user returns
		// from the add-card or detail screens.
		refreshCards();
	}
    
    private void refreshCards() {
		 _worker.getCards(new WorkResultListener<List<Card>>() {
			 @Override
		      protected void workResult(final WorkResult<List<Card>> workResult) {
		      	super.workResult(workResult);
		      	handleGetCardsResult(workResult);
		      }
		});

	 }
	
	protected void displayCardList(List<Card> cardList) {
		final ListAdapter adapter = new CardListAdapter(this, cardList);
		_progressDialog.dismiss();
		setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		// The card id is read from the row view's tag, not from position or id, so every row view
		// must carry a CardListTag.
		CardListAdapter.CardListTag tag = (CardListAdapter.CardListTag)v.getTag();
		Long cardId = tag.CardId;
			
		Log.v(TAG, "Click on Card " + cardId);
			
			if (_forSelection) {
				final Intent returnIntent = new Intent();
				returnIntent.putExtra("CARD_ID",cardId);
				setResult(16,returnIntent); 
				Log.v(TAG, "Selected CardId:" + cardId);
				finish();
			} else {
				final Intent cardDetailIntent = new Intent(this, CardDetailActivity.class);
				cardDetailIntent.putExtra("CARD_ID", cardId);
				startActivity(cardDetailIntent);
			}
    	}
	
	
	/**
	 * Reads LOGIN_CARD_LIST from the launch extras. Missing extras and a missing key both give
	 * false.
	 */
	private boolean isLoginCardList() {
		Bundle bundle = getIntent().getExtras();
		
		if(bundle == null)
		{
			Log.v(TAG,"bundle null");
			return false;
		}
		
		return bundle.getBoolean("LOGIN_CARD_LIST");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted, and only for the login card list. Returning true
		// consumes the key, so the activity stays open while the logout prompt is shown.
		if(isLoginCardList() && keyCode==KeyEvent.KEYCODE_BACK) {
			promptUserForLogout();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void handleGetCardsResult(final WorkResult<List<Card>> workResult) {
	    if (workResult.ErrorCode == 0) {
	    	displayCardList(workResult.Data);
	    } else {
	      	displayError(workResult);
	    }
	}

}
