/*
 * Shows the outcome of a card holder search and routes the user on from it. onCreate takes the
 * criteria from the saved state or the intent extras and sends them to the worker, and the
 * callback hands the result to handleSearchResult. That method shows a list, shows a message,
 * finishes with a result code, or opens ContactAddFinalActivity, depending on the result type.
 * getCriteriaFromBundle also sets _search_type and _device_contact_search, so it must run before
 * getSearchCriteria and handleSearchResult read them. Tapping a listed row builds new criteria
 * from the row's card id and opens ChooseCardActivity.
 */
package com.solrotra.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.CardHolder;
import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.entity.CardHolderSearchResult;
import com.solrotra.android.ui.helper.ContactSearchResultListAdapter;
import com.solrotra.android.ui.helper.CustomDialog;
import com.solrotra.android.util.Log;

import java.util.List;

public class ContactSearchResultActivity extends BaseListActivity {

	private static final String TAG = "ContactSearchResultActivity";

	private CardHolderSearchCriteria _criteria = null;
	private int _result_type;
	private int _search_type;
	private String _search_value;
	private boolean _device_contact_search = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");

		setContentView(R.layout.contact_search);
		findChildren();
		wireEvents();
		setTitle("Search Results");

		// Saved instance state is checked first, and the intent extras are used only when it holds
		// no criteria.
		_criteria = getCriteriaFromBundle(savedInstanceState);

		if (_criteria == null) {
			Bundle b = getIntent().getExtras();
			_criteria = getCriteriaFromBundle(b);
		}

		// This depends on _search_type having been filled in by getCriteriaFromBundle above.
		getSearchCriteria(_search_type);

		// For device contact searches, the progress dialog is reshown with the label chosen by
		// getSearchCriteria.
		if (_device_contact_search) {
			_progressDialog.dismiss();
			_progressDialog.setMessage(_search_value);
			_progressDialog.show();
		}

		_worker.search(_criteria, new WorkResultListener<CardHolderSearchResult>() {
			@Override
			protected void workResult(WorkResult<CardHolderSearchResult> workResult) {
				super.workResult(workResult);
				handleSearchResult(workResult);
			}
		});
		_tracking.trackPage("contact_search_results");
	}

	@Override
	protected void findChildren() {
		super.findChildren();
	}

	@Override
	protected void wireEvents() {
		super.wireEvents();
	}

	/**
	 * Returns null and leaves both flag fields untouched when the bundle is null or lacks the
	 * criteria key; otherwise it fills _search_type and _device_contact_search as a side effect.
	 */
	private CardHolderSearchCriteria getCriteriaFromBundle(Bundle bundle) {

		CardHolderSearchCriteria criteria = null;
		Log.v(TAG, "Get criteria values from bundle");
		// Get the activity's saveinstancestate bundle, see if we have any criteria
		if (bundle != null && bundle.containsKey("CONTACT_SEARCH_CRITERIA")) {
			criteria = (CardHolderSearchCriteria) bundle.getSerializable("CONTACT_SEARCH_CRITERIA");
			_search_type = bundle.getInt("DEVICE_CONTACT_SEARCH_CRITERIA");
			_device_contact_search = bundle.getBoolean("DEVICE_CONTACT_SEARCH", false);
		}
		return criteria;
	}

	/**
	 * Cancelling the progress dialog abandons the search and closes the screen.
	 */
	@Override
	protected void progressDialogCanceled() {
		super.progressDialogCanceled();
		finish();
	}

	/**
	 * A nonzero ErrorCode goes straight to displayError. On success, ResultType is kept in
	 * _result_type so onListItemClick can choose the follow-up criteria type.
	 */
	protected void handleSearchResult(WorkResult<CardHolderSearchResult> workResult) {

		if (workResult.ErrorCode == 0) {
			_result_type = workResult.Data.ResultType;
			switch (workResult.Data.ResultType) {

			case 0:
				// In a device contact search, _search_type 3 (labelled "Search by Name") still
				// shows the message. Any other device search type finishes silently with result
				// code 151 for the calling activity.
				if (_device_contact_search && _search_type == 3) {
					displayResultMessage(workResult.Data.Message);
				} else if (_device_contact_search && _search_type != 3) {
					_progressDialog.dismiss();
					setResult(151);
					finish();
				} else {
					displayResultMessage(workResult.Data.Message);
				}
				break;
			case 1:
			case 2:
				displaySearchResult(workResult.Data.CardHolders);
				break;
			case 3:
				// This case expects CardHolders to hold at least one entry, and only the first is
				// passed on. This activity then finishes, so back navigation skips it.
				Intent add_contact = new Intent(this, ContactAddFinalActivity.class);
				add_contact.putExtra("CONTACT_SEARCH_CARDHOLDER", workResult.Data.CardHolders.get(0));
				startActivity(add_contact);
				_progressDialog.dismiss();
				finish();
			}
		} else {
			displayError(workResult);
		}
	}

	protected void displaySearchResult(List<CardHolder> data) {
		// The progress dialog is dismissed only after the adapter is installed.
		ListAdapter adapter = new ContactSearchResultListAdapter(this, data);
		setListAdapter(adapter);
		_progressDialog.dismiss();
	}

	protected void displayResultMessage(String message) {
		_progressDialog.dismiss();
		CustomDialog.Builder b = new CustomDialog.Builder(this);
		b.setTitle("Contact");
		b.setMessage(message);

		// Acknowledging the message also finishes the activity, so a message result always ends
		// this screen.
		b.setPositiveButton(R.string.alert_ack, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				finish();
			}
		});

		CustomDialog dialog = b.create();
		dialog.show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Log.v(TAG, "Click on contact ");
		super.onListItemClick(l, v, position, id);
		// The tag is set by ContactSearchResultListAdapter, and rows without one ignore the click.
		ContactSearchResultListAdapter.ContactListTag tag = (ContactSearchResultListAdapter.ContactListTag) v.getTag();
		if (tag != null) {
			CardHolderSearchCriteria criteria = new CardHolderSearchCriteria();
			// Result type 1 maps to CriteriaType 7 and type 2 to 6. Any other value leaves
			// CriteriaType as the constructor set it.
			if (_result_type == 1) {
				criteria.CriteriaType = 7;
			} else if (_result_type == 2) {
				criteria.CriteriaType = 6;
			}
			// The card id is sent as its decimal string, for example 42 becomes "42".
			criteria.SearchValue = new Long(tag.cardHolder.CardId).toString();
			Log.v(TAG, "Result Type is " + _result_type);

			Intent p = new Intent(this, ChooseCardActivity.class);
			p.putExtra("CONTACT_SEARCH_CRITERIA", criteria);
			startActivity(p);
		}
	}

	/**
	 * The switch reads the _search_type field, not the parameter. Values outside 0 to 4 leave
	 * _search_value unchanged, which is null if it was never set.
	 */
	private void getSearchCriteria(int criteria) {
		switch (_search_type) {
		case 0:
			_search_value = "Search by Card Number";
			break;
		case 1:
			_search_value = "Search by Email";
			break;
		case 2:
			_search_value = "Search by Transfer Id";
			break;
		case 3:
			_search_value = "Search by Name";
			break;
		case 4:
			_search_value = "Search by Phone Number";
			break;
		default:
		}
	}
}
