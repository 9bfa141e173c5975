/*
 * Shows the card holders found for a search and lets the user pick one card to pass on to the
 * add-contact screen. The search criteria come from the saved state or, failing that, the
 * launching intent, and each resume runs the search through the shared worker. The result type
 * then chooses one of three outcomes: a message dialog that closes the screen, a list of cards
 * under the contact's name and image, or a direct jump when exactly one holder is returned. The
 * progress dialog shown in onCreate is dismissed once a message or a list has been displayed.
 */
package com.solrotra.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.CardHolder;
import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.entity.CardHolderSearchResult;
import com.solrotra.android.entity.ImageRequest;
import com.solrotra.android.ui.helper.ChooseCardListAdapter;
import com.solrotra.android.ui.helper.CustomDialog;
import com.solrotra.android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ChooseCardActivity extends BaseListActivity
{
	//Log Tag
	private static final String TAG = "ChooseCardActivity";
	/**
	 * Holds the contact's name with the card count appended below it.
	 */
	private TextView _contact_full_name;
	
	private ImageView _contact_image;

	//Criteria
	private CardHolderSearchCriteria _criteria = null;
	
	//Contact image id
	private String _image_id;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_card);
        findChildren();
        wireEvents();
        // Saved state is checked first; a null result here is retried from the intent extras in
        // onResume.
        _criteria = getCriteriaFromBundle(savedInstanceState);
        // Stays visible until a result is displayed, because the search only starts in onResume.
        _progressDialog.show();
    }
	
	@Override
    protected void onResume()
	{
        super.onResume();

		// Reading the intent only when needed keeps criteria restored from saved state in
		// preference to the original extras.
		if (_criteria == null)
		{
			Bundle intentBundle = getIntent().getExtras();
			_criteria = getCriteriaFromBundle(intentBundle);
		}
		
		// Without criteria there is nothing to search, so the screen closes rather than waiting on
		// the progress dialog.
		if (_criteria == null)
	    {
	        Log.e(TAG, "No criteria provided");
	        finish();
	        return;
	    }
		
		// Runs again on every resume, so returning from the next screen refreshes the list.
		_worker.search(_criteria, new WorkResultListener<CardHolderSearchResult>() 
		{
		    @Override
		    protected void workResult(WorkResult<CardHolderSearchResult> workResult) 
		    {
		        super.workResult(workResult);
		        
		        handleSearchResult(workResult);
		    }
		});
    }
	
	@Override
	protected void findChildren() 
	{
		super.findChildren();
		
		_dashboard.setVisibility(View.GONE);
		_contact_image = (ImageView)findViewById(R.id.contact_image);
		_contact_full_name = (TextView)findViewById(R.id.contact_name);
	}
	
	@Override
	protected void wireEvents() 
	{
		super.wireEvents();
		
	}
	
	private CardHolderSearchCriteria getCriteriaFromBundle(Bundle bundle) 
    {
        CardHolderSearchCriteria criteria = null;
        
        Log.v(TAG, "Get criteria values from bundle");
        // Missing bundle or key both yield null.
        if (bundle != null && bundle.containsKey("CONTACT_SEARCH_CRITERIA"))
        {
            criteria = (CardHolderSearchCriteria) bundle.getSerializable("CONTACT_SEARCH_CRITERIA");
        }
        
        return criteria;
	}
	
	protected void handleSearchResult(WorkResult<CardHolderSearchResult> workResult) 
    {
        // A non-zero error code skips the result data entirely and goes to displayError.
        if (workResult.ErrorCode == 0) 
        {
            switch (workResult.Data.ResultType) 
            {
                case 0:
                    displayResultMessage(workResult.Data.Message);
                    break;
                // Types 1 and 2 are handled the same way, as a list of holders.
                case 1:
                case 2:
                    displaySearchResult(workResult.Data.CardHolders);
                    break;
                case 3:
                	Intent addCardIntent = new Intent(ChooseCardActivity.this, ContactAddFinalActivity.class);
            		
            		// Only the first holder is forwarded, and finish() removes this screen so Back
            		// skips it.
            		addCardIntent.putExtra("CONTACT_SEARCH_CARDHOLDER", workResult.Data.CardHolders.get(0));
            		startActivity(addCardIntent);
            		finish();
                    break;
            }
        } 
        else 
        {
            displayError(workResult);
        }
    }
	
	protected void displaySearchResult(List<CardHolder> data) 
	{
		displayContactDetail(data);
        ListAdapter adapter = new ChooseCardListAdapter(this, data);
        setListAdapter(adapter);
	}
	
	protected void displayResultMessage(String message) 
    {
        _progressDialog.dismiss();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("Contact");
        builder.setMessage(message);
        
        // Acknowledging the message also closes this activity.
        builder.setPositiveButton(R.string.alert_ack, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) 
            {
                dialog.dismiss();
                finish();
            }
        });
        
        CustomDialog dialog = builder.create();
        dialog.show();
    }
	
	/**
	 * Fills in the header for the list: name, card count and contact image.
	 */
	protected void displayContactDetail(List<CardHolder> data)
	{
		List<Long> cardList = new ArrayList<Long>();
		_contact_full_name.setText("");
		for(CardHolder cardHolder : data)
		{
			cardList.add(cardHolder.CardId);
			
			// The first holder that leaves the name non-empty supplies both the displayed name and
			// the image id, so the two always belong to the same holder.
			if(_contact_full_name.getText().length() == 0)
			{
				_contact_full_name.setText(cardHolder.FullName);
				
				_image_id = cardHolder.ContactImageId;
			}
		}
		
		// For example, three holders named "Ann Ray" give "Ann Ray", a line break, then "has 3
		// cards"; an empty list gives only the line break followed by "has 0 cards".
		_contact_full_name.setText(_contact_full_name.getText() + "\n" + "has " + cardList.size() + " cards");
		
		final ImageRequest imageRequest = new ImageRequest();
	    imageRequest.Context = ChooseCardActivity.this;
	    imageRequest.ResourceId = _image_id;
	    
		// The image arrives through a callback, so it can appear after the list is already shown.
		_worker.getContactImageUri(imageRequest, new WorkResultListener<Uri>()
	    {
	        @Override
	        protected void workResult(WorkResult<Uri> workResult)
	        {
	            super.workResult(workResult);
	            
	            if (workResult.ErrorCode == 0)
	            {
	                _contact_image.setImageURI(workResult.Data);
	            }
	            else
	            {
	                displayError(workResult);
	            }
	        }
	    });
	    
		// Runs without waiting for the image request above.
		_progressDialog.dismiss();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		// The row view carries a tag set by ChooseCardListAdapter that holds its CardHolder.
		ChooseCardListAdapter.ContactListTag tag = (ChooseCardListAdapter.ContactListTag) v.getTag();
		
		Intent addCardIntent = new Intent(ChooseCardActivity.this, ContactAddFinalActivity.class);
        
		addCardIntent.putExtra("CONTACT_SEARCH_CARDHOLDER", tag.cardHolder);
        // Unlike result type 3, this screen stays on the back stack so another card can be chosen.
        startActivity(addCardIntent);	    
	}
}
