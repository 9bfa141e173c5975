/*
 * Lists the user's cards. initiateAccountLoad, an override of the base class hook, clears the list
 * and asks the worker for cards; the result arrives in the Otto-subscribed handleGetCardsResult
 * and becomes the list adapter. Choosing a card opens CardDetailActivity with its id, the add menu
 * item opens CardAddActivity, and Back on the list shown after login or after a transfer prompts
 * for logout instead of leaving.
 */
package com.solrotra.android.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListAdapter;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.solrotra.android.R;
import com.solrotra.android.communication.result.CardListResult;
import com.solrotra.android.ui.helper.CardListAdapter;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

public class CardListActivity extends BaseAccountListActivity {
	private static final String TAG = "CardListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Cards");
    }

	@Override
	protected void trackPageView(AnalyticsUtility analytics) {
		analytics.trackPage("cardList");
	}

    /** Load the add card UI **/
    protected void loadAddCards() {
        final Intent intent = new Intent(this, CardAddActivity.class);
        this.startActivity(intent);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);

	    final MenuInflater inflater = new MenuInflater(this);
	    inflater.inflate(R.menu.add_item_menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

        // Only the add item is handled here; every other item goes to the base class.
        if (item.getItemId()==R.id.menu_add) {
            loadAddCards();
            result = true;
        } else  {
        	result = super.onOptionsItemSelected(item);
        } 

        return result;
	}

    @Override
    protected void onResume() {
        super.onResume();
        bounceDrawer();
    }


    @Override
	protected void initiateAccountLoad() {
    	// Clearing first keeps the old rows from showing while the new card list is loading.
    	setListAdapter(null);		// call to clear list
		getWorker().getCards(null);
	}

	@Override
	protected void onAccountSelected(long accountId) {
		final Intent intent = new Intent(this, CardDetailActivity.class);
		// CARD_ID is the key CardDetailActivity reads its card id from.
		intent.putExtra("CARD_ID", accountId);
		startActivity(intent);
		
	}
	    
    /** Determine if this is the card list shown after launch default is false **/
    private boolean isLoginCardList() {
    	boolean result = false;
    	// Missing boolean extras read as false, so only a launch flagged with LOGIN_CARD_LIST or
    	// AFTER_TRANSFER_CARD_LIST counts; no extras at all also gives false.
    	Bundle bundle = getIntent().getExtras();
    	if (bundle == null) {
    		Log.v(TAG , "bundle null");
    	} else if (bundle.getBoolean("LOGIN_CARD_LIST") == true)
    		result = true;
        else if (bundle.getBoolean("AFTER_TRANSFER_CARD_LIST"))
            result = true;
    	
    	return result;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result;
    	
    	// Only Back on such a list is intercepted and reported as handled; other keys, and Back on
    	// other launches, go to the base class.
    	if (isLoginCardList() && keyCode == KeyEvent.KEYCODE_BACK) {
    		promptUserForLogout();
            result = true;
    	} else {
    		result = super.onKeyDown(keyCode, event);
    	}
    	
        return result;
    }

    @Subscribe public void handleGetCardsResult(CardListResult workResult) {
        ListAdapter adapter = new CardListAdapter(this, workResult);
        setListAdapter(adapter);
    }

    /** Data used by CardListActivity **/
    public static class Data {
    	public static final String FOLLOWUP_INTENT = "FOLLOWUP_INTENT";
    }

}
