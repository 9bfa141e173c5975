/*
 * Shows one card's details and actions. The card id comes from the saved state or the launching
 * intent; onResume asks the worker for the card, and the Otto-subscribed handleCardResult fills
 * the views, requests the plan list and rebuilds the options menu. handleGetPlansResult then
 * matches the card's plan to show its name. Deleting runs confirmRemoveCard, removeCard and
 * handleRemoveCardResult in turn, ending with a result code and finish. The three table rows open
 * transactions, transfers and DD information, passing along the card id and the last-four text.
 */
package com.solrotra.android.ui.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.communication.result.PlanListResult;
import com.solrotra.android.communication.result.RemoveCardResult;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.Plan;
import com.solrotra.android.entity.Plastic;
import com.solrotra.android.entity.TransferRequest;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.ImageUrlHelper;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class CardDetailActivity extends BaseActivity {
    private static final String TAG = "CardDetailActivity";

    // View/Controls
    private ImageView _image;
    private TextView _last_four;
    private TextView _available_balance;
    private TextView _txt_status;
    private TextView _txt_plan_type;
    private TableRow _recent_transaction;
    private TableRow _view_transfers;
    private TextView _transfer_id;
    private TableRow _dd_information;

    // Data
    private Long _cardId;
    /**
     * Null until the worker's card result arrives; onResume, onCreateOptionsMenu and
     * handleGetPlansResult each check it to tell whether the card has loaded.
     */
    private Card _card;
    private String _card_no;

    /**
     * Set by the injection adapter's injectMembers, which then also injects BaseActivity's
     * members; used to load the card image.
     */
    @Inject Picasso _picasso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.card_detail);

        findChildren();
        wireEvents();

        // The saved state is checked first and the intent's extras only when it yields no id;
        // getCardIdFromBundle returns null for a missing bundle or key, and with neither source
        // the screen is closed.
        _cardId = getCardIdFromBundle(savedInstanceState);

        if (_cardId == null) {
            Bundle bundle = getIntent().getExtras();
            _cardId = getCardIdFromBundle(bundle);
            if (_cardId == null) {
                Log.e(TAG, "No CardId Provided");
                finish();
            }
        }
    }

    @Override
    protected void trackPageView(AnalyticsUtility analytics) {
        analytics.trackPage("cardDetail");
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only fetches while no card is held, so coming back to this screen after the card arrived
        // does not request it again.
        if (_card == null) {
            getWorker().getCard(_cardId, null);
        }
    }

    @Subscribe public void handleCardResult(Card card) {
        _card = card;
        _last_four.setText(_card.getDisplayText());
        // Looked up by the card's PlasticId and used below for the image URI, so the handler
        // expects a non-null plastic here.
        Plastic plastic = getWorker().getPlastic(_card.PlasticId);

        _available_balance.setText(_card.getAvailableBalanceDisplay());
        // Kept for the transactions and DD screens, which receive it as CARD_NO_LAST_FOUR; it
        // stays null until this handler runs.
        _card_no = _card.getLastFourWithPrefix();
        this.setTitle(R.string.card_title, _card.getLastFourWithPrefix());
        _transfer_id.setText(_card.TransferId);

        //Get plan information
        getWorker().getPlans(null);

        _txt_status.setText("Status: " + _card.Status);

        // The default card icon shows until Picasso finishes loading the image for the plastic's
        // oriented image id.
        _picasso.load(ImageUrlHelper.getCardImageUri(plastic.orientedPlasticImageId))
                .placeholder(R.drawable.icon_card_default)
                .into(_image);

        // Rebuilds the options menu now that _card is set, so onCreateOptionsMenu can add the
        // delete item.
        supportInvalidateOptionsMenu();
    }

    @Subscribe public void handleGetPlansResult(PlanListResult result) {
        // Plans that arrive before the card has loaded are ignored. Every plan is checked; if
        // several match, the last one's text wins, and if none match the plan text stays as it
        // was.
        if (_card != null) {
            for (Plan p : result) {
                if (p.PlanId == _card.PlanId)
                    _txt_plan_type.setText(p.DisplayText);
            }
        }
    }

    @Override
    protected void findChildren() {
        super.findChildren();

        _image = (ImageView)findViewById(R.id.card_detail_image);
        _last_four = (TextView)findViewById(R.id.card_detail_last_four);
        _available_balance = (TextView)findViewById(R.id.card_detail_available_balance);
        _txt_status = (TextView)findViewById(R.id.txt_status);
        _txt_plan_type = (TextView)findViewById(R.id.tex_monthly);

        _recent_transaction = (TableRow)findViewById(R.id.card_detail_transactions_row);
        _view_transfers = (TableRow)findViewById(R.id.card_detail_transfers_row);

        _transfer_id = (TextView)findViewById(R.id.card_detail_transfer_id);

        _dd_information = (TableRow)findViewById(R.id.card_detail_dd_information);


    }

    @Override
    protected void wireEvents() {
        super.wireEvents();

        _recent_transaction.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { showTransactions(); }
        });

        _view_transfers.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { showTransfers(); }
        });

        _dd_information.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { showDDInformation(); }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Before the card loads the menu holds only the base items; the delete item is added only
        // once the card reports support for removal.
        if(_card!=null){
            // feature 27: card may be deleted
            if(_card.cardSupportsFeature(Card.AccountFeatures.RemoveAccountFromCardHolder))
                getSupportMenuInflater().inflate(R.menu.delete_item_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Only the delete item is handled here; every other item goes to the base class.
        switch (item.getItemId()) {
            case R.id.menu_delete:
                confirmRemoveCard();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /** Ask the user to confirm they want to remove the card **/
    protected void confirmRemoveCard() {
        // The event is tracked as soon as the dialog opens, so declined deletions are counted too.
        getAnanlyticsUtility().trackEvent("user", "removeCard", "cardDetail", 1L);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.cards);
        builder.setMessage("Are you sure you want to delete this card?");
        builder.setCancelable(true);
        builder.setIcon(R.drawable.error_dialog_img);

        // Shared by both buttons; only the positive button acts, while the negative one just
        // closes the dialog.
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            // User pressed yes or no on the dialog
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        removeCard();
                        break;
                }
            }
        };

        // Yes button and a No button
        builder.setPositiveButton(R.string.card_delete_confirm, buttonListener);
        builder.setNegativeButton(R.string.card_delete_reject, buttonListener);

        builder.create().show();

    }

    /** Delete the card at the server **/
    protected void removeCard() {
        showProgressDialog();
        getWorker().removeCard(_cardId, null);
    }

    /**
     * The result's contents are not read: DATA_CHANGED is set as the activity result so the caller
     * can tell the card list changed, a toast confirms, loadCards runs and the screen closes.
     */
    @Subscribe public void handleRemoveCardResult(RemoveCardResult result) {
        dismissProgressDialog();
        setResult(ResultCode.DATA_CHANGED);

        //Send to list
        Toast saveNotification = Toast.makeText(this, "Card deleted", Toast.LENGTH_LONG);
        saveNotification.show();

        loadCards();
        finish();
    }

    /**
     * Returns null when the bundle is null or lacks CARD_ID; otherwise the stored long is boxed,
     * so extras holding CARD_ID 42 give 42L.
     */
    private Long getCardIdFromBundle(Bundle bundle) {
        Long result = null;
        if (bundle != null && bundle.containsKey("CARD_ID")) {
            result = bundle.getLong("CARD_ID");
        }
        return result;
    }

    /** Show list of transfers for this card **/
    protected void showTransfers() {
        // The request marks the card as the user's own and travels to TransferListActivity under
        // the TRANSFER_ID key.
        TransferRequest request = new TransferRequest();
        request.CardIsOwnedByUser = true;
        request.CardId = _cardId;

        Intent intent = new Intent(this, TransferListActivity.class);
        intent.putExtra("TRANSFER_ID", request);

        // Start the TransferList
        startActivity(intent);
    }

    /** Show transactions for this card **/
    protected void showTransactions() {
        Intent intent = new Intent(this, TransactionHistoryActivity.class);
        // Same CARD_ID key this activity reads its own id from; _card_no is null if the row is
        // tapped before the card loads.
        intent.putExtra("CARD_ID", _cardId);
        intent.putExtra("CARD_NO_LAST_FOUR", _card_no);

        // Start the TransactionList
        startActivity(intent);
    }

    /** Show DD Information for this card **/
    protected void showDDInformation() {
        Intent intent = new Intent(this, CardDDInformation.class);
        intent.putExtra("CARD_ID", _cardId);
        intent.putExtra("CARD_NO_LAST_FOUR", _card_no);

        // Start the DD Information screen
        startActivity(intent);
    }
}
