/*
 * Lists the user's goals and opens a goal's transfers when one is tapped. Each onResume clears the
 * list and asks the worker for goals; the Otto-subscribed handleGetGoalsResult wraps the result in
 * a GoalListAdapter. A tapped row's tag supplies the card id for a TransferRequest sent to
 * TransferListActivity, and Back on the list shown after login prompts for logout.
 */
package com.solrotra.android.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrotra.android.R;
import com.solrotra.android.communication.result.GoalListResult;
import com.solrotra.android.entity.TransferRequest;
import com.solrotra.android.ui.helper.BaseListActivity;
import com.solrotra.android.ui.helper.GoalListAdapter;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

public class GoalListActivity extends BaseListActivity {
    private static final String TAG = "CardListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.card_list);
        setTitle("Goals");


    }

    @Override
    protected void trackPageView(AnalyticsUtility analytics) {
        analytics.trackPage("goalList");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the goals when returning from the transfer screen.
        initiateAccountLoad();
    }

    protected void initiateAccountLoad() {
        // Clearing first keeps the old rows hidden until the new goal list arrives.
        setListAdapter(null);
        getWorker().getGoals(null);
    }

    /** User clicking on list item **/
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Depends on GoalListAdapter having set a GoalListTag on each row view it hands to the
        // list.
        GoalListAdapter.GoalListTag tag = (GoalListAdapter.GoalListTag)v.getTag();
        // The boxed CardId is unboxed when passed to onAccountSelected, so the tag must carry a
        // non-null id.
        Long cardId = tag.CardId;
        this.onAccountSelected(cardId);
    }

    protected void onAccountSelected(long cardId) {
        // Same request shape as the card detail screen's transfers row: the card is marked as the
        // user's own and the request goes under TRANSFER_ID.
        TransferRequest request = new TransferRequest();
        request.CardIsOwnedByUser = true;
        request.CardId = cardId;

        Intent intent = new Intent(this, TransferListActivity.class);
        intent.putExtra("TRANSFER_ID", request);

        // Start the TransferList
        startActivity(intent);
    }

    /** Determine if this is the card list shown after launch default is false **/
    private boolean isLoginCardList() {
        boolean result = false;
        // Only LOGIN_CARD_LIST is checked here; a missing flag or missing extras give false.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            Log.v(TAG , "bundle null");
        } else if (bundle.getBoolean("LOGIN_CARD_LIST") == true)
            result = true;

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if (isLoginCardList() && keyCode == KeyEvent.KEYCODE_BACK) {
            promptUserForLogout();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Subscribe public void handleGetGoalsResult(GoalListResult workResult) {
        ListAdapter adapter = new GoalListAdapter(this, workResult);
        setListAdapter(adapter);
    }



    /** Data used by GoalListActivity **/
    public static class Data {
        public static final String FOLLOWUP_INTENT = "FOLLOWUP_INTENT";
    }

}
