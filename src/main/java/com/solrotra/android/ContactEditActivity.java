/*
 * Edits or deletes one saved contact. onCreate resolves the contact id from the saved state or the
 * intent extras, then fetches the contact through the worker. The response fills the name and
 * nickname fields, records the card id in _card_id and requests the image. Saving sends the edited
 * nickname with that card id, reusing the loaded Contact object when there is one. Deleting asks
 * for confirmation first and then deletes by the same card id; after a delete the screen finishes
 * with result code 13, which ContactDetailActivity checks for.
 */
package com.solrotra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.ImageRequest;
import com.solrotra.android.util.Log;

public class ContactEditActivity extends BaseActivity {
	private final static String TAG = "ContactEditActivity";
	
	private TextView _name;
	private ImageView _contact_image;
	private EditText _nick_name;
	private Button _delete_contact;
	private Button _contact_edit_done;
	/**
	 * The contact as last loaded; updateContactName changes this object in place.
	 */
	private Contact _contact;
	private Long _contactId;
	/**
	 * Card id taken from the loaded contact; both the update and the delete send it.
	 */
	private Long _card_id;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.contact_edit);
    	findChildren();
        wireEvents();
        setTitle(getResources().getString(R.string.edit_contact));
        
        _contactId = getContactIdFromBundle(savedInstanceState);
        
       	// Saved state wins; the intent is read only when no id was saved.
       	if (_contactId == null) {
    		Intent intent = getIntent();
    		Bundle intentBundle = intent.getExtras();
    		_contactId = getContactIdFromBundle(intentBundle);
    	}
        if (_contactId == null) {
    		Log.e(TAG, "No Contact ID provided");
    		finish();
        }
        displayContactEditDetail();
        _tracking.trackPage("contact_edit");
    	Log.v(TAG, "Loaded ContactEditActivity successfully!");
    }    	
        
    @Override
    protected void findChildren()
    {
    	super.findChildren();
        _name = (TextView)findViewById(R.id.contact_name);
        _contact_image = (ImageView)findViewById(R.id.contact_image);
        _nick_name = (EditText)findViewById(R.id.nick_name);
        _delete_contact = (Button)findViewById(R.id.delet_contact);
        _contact_edit_done = (Button)findViewById(R.id.contact_edit_done);
    }
    
    @Override
    protected void wireEvents()
    {
    	super.wireEvents();
    	
    	_contact_edit_done.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) {
				updateContactName();
			}    		
    	});
    	_delete_contact.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) {
				confirmRemoveContact();
			}    		
    	});
    }
    
    protected void updateContactName()
    {
    	if (validate()) {
    		// Reusing the loaded object keeps its other fields as loaded, and only CardId and
    		// Nickname are overwritten. A fresh Contact is used if loading has not finished.
    		Contact contact = _contact;
    		if (contact == null) {
    			contact = new Contact();
    		}
    		contact.CardId = _card_id;
    		contact.Nickname = _nick_name.getText().toString();
    		_progressDialog.show();
    		_worker.updateContact(contact, new WorkResultListener<Boolean>() {
    			
    			@Override
				protected void workResult(WorkResult<Boolean> workResult) {
    				Log.v(TAG, "Nickname updated successfully");
					super.workResult(workResult);
					handleResult(workResult);
				}
    			
    		});
    	}
    }
    protected void handleResult(WorkResult<Boolean> workResult)
    {
    	// On failure the error is shown and the screen stays open with the edits intact.
    	if (workResult.ErrorCode == 0) {
    		_progressDialog.dismiss();
    		alertMessage("Nickname updated");
    		finish();
    	} else {
    		displayError(workResult);
    	}
    }
    
    protected void confirmRemoveContact()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.contact);
    	builder.setMessage("Are you certain you want to remove this contact? ");    	
    	builder.setCancelable(true);
    	builder.setIcon(R.drawable.error_dialog_img);
    	    	
    	DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener()
    	{
			@Override
			public void onClick(DialogInterface dialog, int which) {
		    	// Both buttons share one listener and are told apart by which. Cancelling with
		    	// back, which setCancelable allows, reaches neither branch.
		    	switch(which)
		    	{
		    	
		    	case DialogInterface.BUTTON_POSITIVE: deleteContact(); break;
		    	case DialogInterface.BUTTON_NEGATIVE: dialog.dismiss(); break;
		    	}
			}    		
    	};
    	
    	builder.setPositiveButton(R.string.contact_delete_confirm, buttonListener);
    	builder.setNegativeButton(R.string.contact_delete_reject, buttonListener);
    	AlertDialog dialog = builder.create();
    	dialog.show();
    }
    
    protected void deleteContact()
    {
      	_progressDialog.show();

		// The delete is keyed by card id, not by contact id.
		_worker.deleteContact(_card_id, new WorkResultListener<Boolean>() {
			
			@Override
			protected void workResult(WorkResult<Boolean> workResult) {
			 	super.workResult(workResult);
			 	handleDeleteContactResult(workResult);
			 }  
		 });
    }
    
    protected void handleDeleteContactResult(WorkResult<Boolean> workResult)
    {
    	if (workResult.ErrorCode == 0) {
    		_progressDialog.dismiss();
    		// Only the last setResult counts, so the caller receives 13, and ContactDetailActivity
    		// forwards that code and closes too.
    		setResult(12);
    		alertMessage("Contact deleted");   
    		setResult(13);
    		finish();
    	} else {
    		displayError(workResult);
    	}
    }
    
    private boolean validate() {
    	boolean valid = true;
    	// Only an empty nickname is rejected; a nickname made only of spaces has a length above
    	// zero and passes.
    	if (_nick_name.getText().length() == 0) {
    		displayMessage("Nickname should not be empty");
    		valid = false;
    	} 
    	return valid;
    }

    /**
     * Returns null when the bundle is null or lacks CONTACT_ID, which lets onCreate try the next
     * source.
     */
    private Long getContactIdFromBundle(Bundle stateBundle)
    {
    	Long contactId = null;
        if (stateBundle != null)
        {
	        if (stateBundle.containsKey("CONTACT_ID"))
	        {
	        	contactId = stateBundle.getLong("CONTACT_ID");
	        }
        }
        return contactId;
    }
    
    private void displayContactEditDetail()
    {
		_progressDialog.show();
		_worker.getContactById(_contactId, new WorkResultListener<Contact>() {

			@Override
			protected void workResult(WorkResult<Contact> workResult) {
				super.workResult(workResult);
				handleContactResult(workResult);
			}
				
		});
    }
    protected void handleContactResult(WorkResult<Contact> workResult)
    {
    	if (workResult.ErrorCode == 0) {
    		_contact = workResult.Data;
    		// The nickname fills both the header and the editable field, so the header keeps the
    		// old name while the user types.
    		_name.setText(_contact.Nickname);
    		_nick_name.setText(_contact.Nickname);
    		_card_id = _contact.CardId;
    		
    		// Load the Contact image
    		ImageRequest imageRequest = new ImageRequest();   
    		imageRequest.Context = this;
    		imageRequest.ResourceId = _contact.ContactImageId;
    		_worker.getContactImageUri(imageRequest, new WorkResultListener<Uri>() {

				@Override
				protected void workResult(WorkResult<Uri> workResult) {
					super.workResult(workResult);
					if (workResult.ErrorCode == 0) {
						_contact_image.setImageURI(workResult.Data);							
					} else {
						displayError(workResult);
					}
				}
    		});     		
    		// Dismissed before the image arrives; the image callback only sets the picture or
    		// shows an error.
    		_progressDialog.dismiss();
    	} else {
    		displayError(workResult);
    	}
    }
}
