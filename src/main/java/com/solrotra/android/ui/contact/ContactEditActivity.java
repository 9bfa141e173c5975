/*
 * Screen for renaming or deleting one contact. onCreate reads the contact id and asks the worker
 * for that contact, and the Otto-subscribed handlers receive the worker's results.
 * handleContactResult stores the contact and its card id, and later update and delete requests
 * reuse them. Each request shows a progress dialog before the worker call.
 */
package com.solrotra.android.ui.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.communication.result.DeleteContactResult;
import com.solrotra.android.communication.result.UpdateContactResult;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.ImageUrlHelper;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class ContactEditActivity extends BaseActivity {

	private static final String TAG = "ContactEditActivity";
	/**
	 * Filled by the Dagger adapter, and used only to load the contact image.
	 */
	@Inject Picasso _picasso;
	private Button _contact_edit_done;
	private TextView _name;
	private EditText _nick_name;
	private ImageView _contact_image;
	/**
	 * Card id copied from the loaded contact; update and delete requests use it to identify the
	 * contact.
	 */
	private Long _card_id;
	private Contact _contact;
	private Long _contactId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact_edit);

		ButterKnife.inject(this);

		findChildren();
		wireEvents();

		setTitle(getResources().getString(R.string.edit_contact));

		// Saved state is checked first, and the intent extras are read only when it holds no id.
		_contactId = getContactIdFromBundle(savedInstanceState);
		if (_contactId == null) {
			Intent intent = getIntent();
			_contactId = getContactIdFromBundle(intent.getExtras());
		}

		if (_contactId == null) {
			Log.e(TAG, "No Contact ID provided");
			finish();
		}

		displayContactEditDetail();
	}

	@Override
	protected void trackPageView(AnalyticsUtility analyticsUtility) {
		analyticsUtility.trackPage("editContact");
	}

	@Override
	protected void findChildren() {
		super.findChildren();

		_name = (TextView) findViewById(R.id.contact_name);
		_contact_image = (ImageView) findViewById(R.id.contact_image);
		_nick_name = (EditText) findViewById(R.id.nick_name);
		_contact_edit_done = (Button) findViewById(R.id.contact_edit_done);

	}

	@Override
	protected void wireEvents() {
		super.wireEvents();

		_contact_edit_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateContactName();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.delete_item_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval;

		switch (item.getItemId()) {
		case R.id.menu_delete:
			confirmRemoveContact();
			retval = true;
			break;
		default:
			retval = super.onOptionsItemSelected(item);
		}

		return retval;
	}

	protected void updateContactName() {
		if (validate()) {
			Contact contact;

			// Without a loaded contact, a fresh Contact is built that carries only the card id and
			// nickname set below; otherwise the loaded object is changed in place.
			if (_contact == null) {
				contact = new Contact();

			} else {
				contact = _contact;
			}
			contact.CardId = _card_id;
			contact.Nickname = _nick_name.getText().toString();

			showProgressDialog();
			getAnanlyticsUtility().trackEvent("user", "editContact", "editContact", 1L);			
			// The result arrives later in handleResult, which shows a confirmation and closes the
			// screen.
			getWorker().updateContact(contact, null);

		}
	}

	@Subscribe
	public void handleResult(UpdateContactResult result) {
		alertMessage("Nickname updated");
		finish();
	}

	protected void confirmRemoveContact() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.contact);
		builder.setMessage("Are you certain you want to remove this contact? ");
		builder.setCancelable(true);
		builder.setIcon(R.drawable.error_dialog_img);

		DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button deletes; the negative one just closes the dialog.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					deleteContact();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;

				default:
					// Do nothing
				}
			}
		};

		builder.setPositiveButton(R.string.contact_delete_confirm, buttonListener);
		builder.setNegativeButton(R.string.contact_delete_reject, buttonListener);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected void deleteContact() {
		showProgressDialog();
		getAnanlyticsUtility().trackEvent("user", "deleteContact", "editContact", 1L);
		// Deletion is keyed by the card id from the loaded contact, not by the contact id the
		// screen was opened with.
		getWorker().deleteContact(_card_id, null);
	}

	@Subscribe
	public void handleDeleteContactResult(DeleteContactResult result) {
		dismissProgressDialog();
		// setResult is called twice, and the later DATA_REMOVED is the value the caller receives.
		setResult(ResultCode.DATA_CHANGED);
		alertMessage("Contact deleted");
		setResult(ResultCode.DATA_REMOVED);
		finish();
	}

	private boolean validate() {
		boolean retval = true;

		// Only an empty field fails; any other text, including whitespace, is accepted.
		if (_nick_name.getText().length() == 0) {
			displayMessage("Nickname should not be empty");
			retval = false;
		}
		return retval;
	}
	
	/**
	 * Returns null for a null bundle or one without CONTACT_ID, so callers can tell a missing id
	 * apart from a stored zero, which getLong would otherwise report.
	 */
	private Long getContactIdFromBundle(Bundle stateBundle) {
		Long retval = null;

		if (stateBundle != null) {
			if (stateBundle.containsKey("CONTACT_ID")) {
				retval = stateBundle.getLong("CONTACT_ID");
			}
		}
		return retval;
	}

	private void displayContactEditDetail() {
		showProgressDialog();
		getWorker().getContactById(_contactId, null);
	}

	/**
	 * Puts the current nickname in both the title text and the editable field and keeps the card
	 * id for later requests. The placeholder image shows until Picasso has loaded the contact
	 * image.
	 */
	@Subscribe
	public void handleContactResult(Contact contact) {
		_contact = contact;
		_name.setText(_contact.Nickname);
		_nick_name.setText(_contact.Nickname);
		_card_id = _contact.CardId;

		_picasso.load(ImageUrlHelper.getContactImageUri(_contact.ContactImageId))
				.placeholder(R.drawable.icon_contact_default).into(_contact_image);
	}
	/**
	 * Reached through the click binding that the view injector sets on the question button; the
	 * dialog's OK button gets no listener.
	 */
	@OnClick(R.id.question_button)
	public void showNicknameHelp() {

		CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
		builder.setMessage(this, R.string.nickname_tip);
		builder.setPositiveButton(this, R.string.add_money_ok, null);
		CustomDialogFragment dialog = builder.createInstance();
		dialog.show(getSupportFragmentManager(), "CustomDialogFragmentTag");
	}

	

}
