/*
 * Exchanges a card id with a nearby phone through the Bump API, then opens a contact search for
 * the card it receives. On create it fetches the user's cards and keeps the first one's id.
 * Tapping the bump image launches the Bump activity, whose result hands back a connection on which
 * that id is sent as a SearchCriteria message. When the peer's SearchCriteria arrives, a receipt
 * is sent back and a search with criteria type 7 is started; a receipt from the peer only triggers
 * the close check. The connection closes once both _dataSent and _dataReceived are set, and
 * _bumpLock guards the connection and both flags.
 */
package com.solrotra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.bumpapi.BumpAPI;
import com.bumptech.bumpapi.BumpAPIListener;
import com.bumptech.bumpapi.BumpConnectFailedReason;
import com.bumptech.bumpapi.BumpConnection;
import com.bumptech.bumpapi.BumpDisconnectReason;
import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.util.Log;

import java.util.List;

import org.json.JSONException;

public class BumpActivity extends BaseActivity implements BumpAPIListener
{

    private static final String TAG = "BumpActivity";
    /**
     * Id of the user's first card, which is sent to the peer; it stays -1 until the card list has
     * loaded.
     */
    private long                _outgoingCardId = -1;
    private CardHolderSearchCriteria _criteria;
    private Handler             _handler        = new Handler();
    private ImageView _bumpButton;
    private BumpConnection      _bumpConnection;
    /**
     * Guards _bumpConnection, _dataSent and _dataReceived, which are touched both by the Bump
     * listener callbacks and by onActivityResult.
     */
    private Object              _bumpLock       = new Object();
    private boolean             _dataSent       = false;
    private boolean             _dataReceived   = false;
    private BumpData            _bumpData;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bump_main);

        findChildren();
        wireEvents();
        setTitle(getResources().getString(R.string.add_contact));

        _worker.getCards(new WorkResultListener<List<Card>>() {
            @Override
            protected void workResult(WorkResult<List<Card>> workResult)
            {
                super.workResult(workResult);
                handleGetCardsResult(workResult);
            }
        });
    }

    @Override
    protected void findChildren()
    {
        super.findChildren();
        _bumpButton = (ImageView)findViewById(R.id.bump_image);
    }

    @Override
    protected void wireEvents()
    {
        super.wireEvents();

        _bumpButton.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                startBump();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A result that arrives after logout is not processed; the screen just finishes.
        if (!_worker.isLoggedIn())
        {
            finish();
            return;
        }
        // 1001 is the request code that startBump passes to the Bump activity.
        if (requestCode == 1001)
        {
            if (resultCode == RESULT_OK)
            {
                // The flags are reset for each new connection so that a previous exchange cannot
                // make checkAndCloseConnection close this one early.
                synchronized(_bumpLock)
                {
                    _bumpConnection = (BumpConnection) data.getParcelableExtra("EXTRA_CONNECTION");
                    _dataSent = false;
                    _dataReceived = false;
                    // Registers this activity for bumpDataReceived and bumpDisconnect before
                    // anything is sent, so the peer's reply is not missed.
                    _bumpConnection.setListener(BumpActivity.this, _handler);
                    BumpData outgoingData = new BumpData();
                    outgoingData.Type = BumpData.DataType.SearchCriteria;
                    outgoingData.Data = _outgoingCardId;
                    _bumpConnection.send(outgoingData.getData());
                    // Only the local send is recorded here; _dataReceived is set in
                    // bumpDataReceived when the peer's criteria arrive.
                    _dataSent = true;
                }
            }
            else if (data != null)
            {
                // A cancel by the user stays silent; any other failure reason is shown in an
                // alert.
                BumpConnectFailedReason reason = 
                    (BumpConnectFailedReason) data.getSerializableExtra("EXTRA_REASON");
                if (reason != BumpConnectFailedReason.FAIL_USER_CANCELED)
                {
                    reportError(reason.toString());
                }
            }
        }
    }
    
    private void handleGetCardsResult(WorkResult<List<Card>> workResult)
    {
        // Only the first card in the list is offered; with cards [A, B], A's CardId is the one
        // sent.
        if (workResult.ErrorCode == 0)
        {
            if (workResult.Data.size() > 0)
            {
                Card card = workResult.Data.get(0);
                _outgoingCardId = card.CardId;
                _progressDialog.dismiss();
            }
            else // No cards to send
            {
                _progressDialog.dismiss();
                // The screen closes once the message is dismissed, so the user sees it first.
                displayMessage("Unable to use bump at this time... sorry for the inconvenience").setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface dialog)
                    {
                        finish();
                    }
                });
            }
        }
        else
        {
            displayError(workResult);
        }
    }


    /**
     * Launches the Bump UI; its outcome comes back through onActivityResult with request code
     * 1001.
     */
    protected void startBump()
    {
        Intent bump = new Intent(this, BumpAPI.class);
        
        bump.putExtra("EXTRA_API_KEY", "YOUR_BUMP_API_KEY");
        bump.putExtra("EXTRA_USER_NAME", "SOLROTRA ANDROID");

        startActivityForResult(bump, 1001);
    }


    /**
     * Incoming bytes are parsed as BumpData JSON; a payload that cannot be parsed is shown in an
     * alert and nothing is sent back.
     */
    public void bumpDataReceived(byte[] receivedData)
    {
        try
        {
            Log.v(TAG, "Data Received:" + receivedData.length);
            _bumpData = new BumpData(receivedData);
            switch (_bumpData.Type)
            {
                // The peer's card id becomes the search value: Data 42 gives SearchValue "42" with
                // criteria type 7.
                case BumpData.DataType.SearchCriteria:
                    BumpData outgoingData = new BumpData();
                    outgoingData.Type = BumpData.DataType.SearchCriteriaReceipt;
                    outgoingData.Data = 0;
                    synchronized(_bumpLock)
                    {
                        // The receipt acknowledges the peer's card id, and setting _dataReceived
                        // under the same lock keeps the flag consistent with the send.
                        _bumpConnection.send(outgoingData.getData());
                        _dataReceived = true;
                    }
                    
                    _criteria = new CardHolderSearchCriteria();
                    _criteria.CriteriaType = 7;
                    _criteria.SearchValue = String.valueOf(_bumpData.Data);

                    loadSearchResult();
                    checkAndCloseConnection();
                    break;
                
                // The peer confirmed our id; the connection closes only if its criteria were
                // already received too.
                case BumpData.DataType.SearchCriteriaReceipt:
                    checkAndCloseConnection();
                    break;
            }
        }
        catch (JSONException e)
        {
            reportError(e.toString());
        }

    }
    
    /**
     * Closing needs both directions done: with _dataSent true and _dataReceived false, the
     * connection stays open to wait for the peer's card id.
     */
    private void checkAndCloseConnection()
    {
        synchronized(_bumpLock)
        {
            if (_bumpConnection != null)
            {
                if (_dataSent && _dataReceived) 
                {
                    Log.i(TAG, "Closing connection");
                    _bumpConnection.disconnect();
                }
                else 
                {
                    Log.i(TAG, "Keeping connection open: " 
                        + _dataSent + ":" + _dataReceived);
                }
            }

        }
    }
    

    @Override
    protected void onPause()
    {
        super.onPause();
        // Any open connection is ended whenever the screen is paused.
        if (_bumpConnection != null)
            _bumpConnection.disconnect();
    }

    private void reportError(String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage(msg);
        builder.setCancelable(true);
        AlertDialog errorDialog = builder.create();
        errorDialog.show();
    }

    public void bumpDisconnect(BumpDisconnectReason reason)
    {
        switch(reason)
        {
        }
    }

    /**
     * Hands the criteria to the search result screen under CONTACT_SEARCH_CRITERIA; _criteria must
     * already be set, as it is in bumpDataReceived.
     */
    private void loadSearchResult()
    {
        Log.v(TAG, "Search Criteria:" + _criteria.toJson());
        Intent searchIntent = new Intent(this, ContactSearchResultActivity.class);
        searchIntent.putExtra("CONTACT_SEARCH_CRITERIA", _criteria);
        startActivity(searchIntent);
    }


}
