/*
 * Base activity for the SDK screens that ties together action bar setup, branding, analytics,
 * session checks, dialog display and background task handling. onCreate prepares the action bar,
 * and setContentView then calls the subclass's gatherViews followed by applyBranding, so
 * subclasses pick up their views before any branding touches them. Background work is started
 * through executeAsyncTask, which records the task and its callback so that onPause can cancel the
 * task and dismiss its progress dialog. Results are passed down the chain of SDK activities:
 * RESULT_CLOSE_ALL makes each one in turn finish itself with the same code.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.callback.AsyncTaskCallback;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.http.asynctask.ApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.listener.SessionInvalidDismissOnClickListener;
import com.tordaria.ingosdk.android.manager.GoogleAnalyticsHelper;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.BooleanDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.CheckFrankingPendingDialog;
import com.tordaria.ingosdk.android.ui.fragment.KycDocumentsInReviewDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.ManualVerificationDialogFragment;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Abstract activity that all activities should extend
 */
@SuppressWarnings("deprecation")
public abstract class AbstractIngoActivity extends SherlockFragmentActivity implements BooleanDialogFragment.BooleanDialogFragmentInterface {

	protected static final Logger logger = new Logger(AbstractIngoActivity.class);

	public static final int FROYO = 8;
	public static final int GINGERBREAD = 9;
	public static final int HONEYCOMB = 11;
	public static final int ICE_CREAM_SANDWICH = 14;
	
	/**
	 * Result code set by the cancel listeners below when the user leaves the session or the
	 * transaction.
	 */
	public static final int EXIT_RESULT_CODE = 13;
	/**
	 * When a child activity returns this code, onActivityResult sets the same code and finishes,
	 * so the whole stack of SDK activities closes in turn.
	 */
	public static final int RESULT_CLOSE_ALL = 1337;
	
	/**
	 * Request codes passed to the dialog fragments and handed back through onDismiss, so one
	 * callback can tell which dialog closed; they must stay distinct from one another.
	 */
	protected static final int REQUEST_FRANKING_DIALOG = 1112;
	protected static final int REQUEST_KYC_IN_REVIEW_DIALOG = 1113;
	protected static final int REQUEST_SUCCESS_DIALOG = 1114;
	protected static final int REQUEST_DECLINED_DIALOG = 1115;
	protected static final int REQUEST_PROMISE_DIALOG = 1116;
	protected static final int REQUEST_UPON_CHECK_APPROVAL_DIALOG = 1117;
	protected static final int REQUEST_MANUAL_VERIFICATION_DIALOG = 1118;
	protected static final int REQUEST_CANCEL_DIALOG = 1119;
	protected static final int REQUEST_LEAVE_TRANSACTION = 2120;
	
	protected static final int REQUEST_CAMERA_ACTIVITY = 11213;
	protected static final int REQUEST_VERIFY_EMAIL_ACTIVITY = 11214;
	
	protected static final int SDK_MODE_STANDARD = 0;
	protected static final int SDK_MODE_INTEGRATED = 1;
	protected static final int SDK_MODE_COBRANDED = 2;

	/**
	 * Shared fragment tag, so the manual verification and review dialogs can find and replace an
	 * earlier dialog before showing a new one.
	 */
	public static final String DIALOG = "dialog";
	
	public static final String DIALOG_SSN_REASONS = "DIALOG_SSN_REASONS";

	//custom branding indicator
	protected boolean hasBrandingBeenApplied = false;

	/**
	 * Holds only the most recently started task; starting another replaces this reference, so
	 * onPause can cancel only the latest one.
	 */
	private AsyncTask<Object, ? , ?> currentlyExecutingAsyncTask;
	
	/**
	 * Callback of the latest task; onPause uses it to dismiss that task's progress dialog.
	 */
	private AsyncTaskCallback<?> asyncTaskCallback;
	
	@Override
	public void onStart() {
		super.onStart();

		//track activity start with the GoogleAnalyticsHelper
		GoogleAnalyticsHelper googleAnalyticsHelper = (GoogleAnalyticsHelper)InstanceManager.getInstance().retrieveInstance(GoogleAnalyticsHelper.class);
		// Paired with trackActivityStop in onStop; the helper is looked up from InstanceManager on
		// every call.
		googleAnalyticsHelper.trackActivityStart(this);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled;
		switch(item.getItemId()) {
			// The home button is enabled as "up" in initializeActionBar, and pressing it behaves
			// exactly like the back key.
			case android.R.id.home:
				onBackPressed();
				handled = true;
				break;
			default:
				handled = super.onMenuItemSelected(featureId, item);
				break;
		}
		return handled;
	}
	
	protected abstract void gatherViews();

	/**
	 * shows the check franking pending dialog
	 */
	public void showFrankingPendingDialog(){
		CheckFrankingPendingDialog dialog = new CheckFrankingPendingDialog();
		// This dialog cannot be cancelled, and unlike the two methods below it does not remove an
		// earlier fragment with the same tag.
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), DIALOG);
	}

	/**
	 * shows the dialog notifying user that documents need to be submitted for manual verification
	 */
	public void showManualVerificationRequiredDialog(int stringResourceId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(DIALOG);
		// Removing the old fragment in the same transaction means at most one dialog under this
		// tag is added by these methods.
		if (prev != null) {
		    ft.remove(prev);
		}
		ft.addToBackStack(null);
	    // DialogFragment.show with a transaction commits it, so the removal, the back stack entry
	    // and the new dialog are applied together.
	    ManualVerificationDialogFragment.newInstance(REQUEST_MANUAL_VERIFICATION_DIALOG, stringResourceId).show(ft, DIALOG);
	}

	/**
	 * shows the dialog notifying that documents are currently in review
	 */
	public void showKycDocumentsInReviewDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(DIALOG);
		if (prev != null) {
		    ft.remove(prev);
		}
		ft.addToBackStack(null);
	    KycDocumentsInReviewDialogFragment.newInstance(REQUEST_KYC_IN_REVIEW_DIALOG).show(ft, DIALOG);
	}
	
	@Override
	public void onDismiss(int requestCode, boolean isAffirmative) {
		// Only the manual verification dialog is handled here; dismissals carrying any other
		// request code are ignored.
		if(requestCode == REQUEST_MANUAL_VERIFICATION_DIALOG) {
			if(isAffirmative) {
				//if user wants to proceed, then start the camera activity
				Intent requestDocumentIntent = new Intent(this, CameraActivity.class);
				requestDocumentIntent.putExtra(SdkIntentExtras.ACTIVITY_CAMERA_PICTURE_TYPE, CameraActivity.PICTURE_FRONT_OF_ID);
				requestDocumentIntent.putExtra(SdkIntentExtras.SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				startActivityForResult(requestDocumentIntent, REQUEST_CAMERA_ACTIVITY);
				// The current activity is finished right after the camera activity is launched for
				// the front of the ID, in landscape.
				finish();
			}else{
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}
	
	/**
	 * Initializes the action bar with up and home navigation
	 */
	private void initializeActionBar() {
		if(getSupportActionBar() != null) {
			getSupportActionBar().show();
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	}
	
	/**
	 * Sets the action bar title
	 * @param title The title of the activity
	 */
	public void setActionBarTitle(String title) {
		IngoBranding config = IngoBranding.getInstance();
		String navTextColor = config.getNavigationTitleColor().toUpperCase();
		// The branding color gets a leading "#" only if it has none: "ff0000" becomes "FF0000" and
		// then "#FF0000", while "#ff0000" becomes "#FF0000" unchanged otherwise.
		getSupportActionBar().setTitle(Html.fromHtml("<font color=\"" + (navTextColor.contains("#") ? navTextColor : "#" + navTextColor) + "\">" + title + "</font>"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeActionBar();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a task whose status is RUNNING is cancelled; a task that is still pending or
		// already finished is left as it is.
		safeCancelAsyncTask(currentlyExecutingAsyncTask);
		if(asyncTaskCallback != null) {
			asyncTaskCallback.safeDismissProgressDialog();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		//track activity stop with the GoogleAnalyticsHelper
		GoogleAnalyticsHelper googleAnalyticsHelper = (GoogleAnalyticsHelper)InstanceManager.getInstance().retrieveInstance(GoogleAnalyticsHelper.class);
		googleAnalyticsHelper.trackActivityStop(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finishing here does not stop super.onActivityResult from running afterwards, so subclass
		// handling still receives the result.
		if(resultCode == RESULT_CLOSE_ALL){
			setResult(RESULT_CLOSE_ALL);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts an SDK Activity for result, so that
	 * {@link #onActivityResult(int, int, Intent)} gets called
	 * when the new SDK Activity has finished.
	 * @param i An intent that launches an Activity inside the SDK
	 */
	protected final void startIngoActivity(Intent i) {
		// Every SDK activity is started with the same request code 32, so results are told apart
		// by result code rather than by request code.
		startActivityForResult(i, 32);
	}
	
	/**
	 * Checks UserSession object for validity
	 * @return TRUE if UserSession is valid, FALSE otherwise
	 */
	protected final boolean isSessionValid() {
		final UserSession userSession = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
		// A missing session and an invalid one are treated alike; an existing invalid session is
		// reset before the attention dialog appears.
		if(userSession == null || !userSession.isSessionValid()) {
			if(userSession != null) {
				userSession.reset();
			}
			// The dismiss listener handles the follow-up after the user acknowledges; callers
			// should stop their work when this method returns false.
			ShowAttentionDialog.showAttentionDialog(this, getClass(), getString(R.string.dialog_session_invalid_message), getString(R.string.dialog_attention_dismiss_action), new SessionInvalidDismissOnClickListener(this), null, null);
			return false;
		} else {
			return true;
		}
	}
	
	protected final void executeApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest) {
		// Shows the progress dialog by default.
		executeApiCallAsyncTask(callback, baseRequest, true);
	}
	
	protected final void executeApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, boolean showProgressDialog) {
		// The progress flag goes both to the task's constructor and, as the single execute
		// parameter, to executeAsyncTask.
		executeAsyncTask(callback, new ApiCallAsyncTask(callback, baseRequest, showProgressDialog), showProgressDialog);
	}

	protected final void executeAsyncTask(AsyncTaskCallback<?> callback, AsyncTask<Object, ?, ?> asyncTask, Object... params) {
		// Both references are stored before execute so that onPause can reach the task and its
		// callback even if the activity pauses right after it starts.
		asyncTaskCallback = callback;
		currentlyExecutingAsyncTask = asyncTask;
		currentlyExecutingAsyncTask.execute(params);
	}

	/**
	 * Cancels an AsyncTask, if it's currently running
	 * @param asyncTask The AsyncTask to be cancelled
	 */
	protected final void safeCancelAsyncTask(AsyncTask<?, ?, ?> asyncTask) {
		if(asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			asyncTask.cancel(true);
		}
	}
	
	/**
	 * Shows a full screen error message
	 * @param errorMessage The error message to be displayed
	 */
	protected final void showErrorMessageFullScreen(String errorMessage, DismissDialogOnClickListener.FollowUpActionListener fListener) {
		ShowAttentionDialog.showAttentionDialog(this, getClass(), errorMessage, getString(R.string.dialog_attention_dismiss_action), fListener, null, null, true);
	}
	
	protected final void showErrorMessageFullScreen(String errorMessage) {
		showErrorMessageFullScreen(errorMessage, null);
	}

	/**
	 * Runs when user clicks the cancel session button
	 */
	protected final class ConfirmCancelSessionOnClickListener implements DialogInterface.OnClickListener {

		public ConfirmCancelSessionOnClickListener() {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clears the shared session before leaving, so any later isSessionValid check finds it
			// invalid.
			UserSession userSession = ((UserSession)InstanceManager.getInstance().retrieveInstance(UserSession.class));
			userSession.reset();
			setResult(EXIT_RESULT_CODE);
			finish();
		}
		
	}	

	/**
	 * Runs when user clicks the cancel transaction button
	 */
	protected final class ConfirmCancelOnClickListener implements DialogInterface.OnClickListener {
		
		private int resultCode;
		
		public ConfirmCancelOnClickListener(int resultCode) {
			this.resultCode = resultCode;
		}
		
		/**
		 * Without an explicit code, cancelling reports EXIT_RESULT_CODE to the calling activity.
		 */
		public ConfirmCancelOnClickListener() {
			this.resultCode = EXIT_RESULT_CODE;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(resultCode);
			finish();
		}
	}

	/**
	 * Wraps base setContentView to get all views and apply branding
	 */
	@Override
	public void setContentView(int layoutResID) {
		// gatherViews must run before applyBranding because subclass branding works on the views
		// it collected.
		super.setContentView(layoutResID);
		gatherViews();
		applyBranding();
	}

	/**
	 * This applies branding to the action bar
	 * Subclasses should apply branding to all UI components
	 */
	protected void applyBranding(){
		ActionBar actionBar = getSupportActionBar();

		if(actionBar != null){
			IngoBranding config = IngoBranding.getInstance();
			// The solid navigation color is set first and stays as the background when no image is
			// configured or the image lookup fails.
			actionBar.setBackgroundDrawable(new ColorDrawable(ColorUtils.convertStringColorToInt(config.getNavigationBackgroundColor())));
	
			//if there is a nav background image, set it in the action bar
			if(!TextUtils.isEmpty(config.getNavigationBackgroundDrawableName())) {
				try {
					// getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws;
					// the catch below logs that and keeps the color background.
					Drawable navDrawable = getResources().getDrawable(getResources().getIdentifier(config.getNavigationBackgroundDrawableName(), "drawable", getApplicationContext().getPackageName()));
					if(navDrawable != null) {
						actionBar.setBackgroundDrawable(navDrawable);
					}
				} catch (Exception e) {
					logger.error("Couldn't set action bar background image", e);
				}
			}
		}
	}

	protected void applyBranding(boolean showBranding, TextView... textViews){
		throw new RuntimeException("This method should not be used");
	}

	protected void showKycCannotBeVerifiedDialog(){
		// Uses the same attention dialog as the session check, but with no follow-up listener, so
		// dismissing it only closes the dialog.
		ShowAttentionDialog.showAttentionDialog(this, getClass(),
				getApplicationContext().getString(R.string.load_a_check_CANNOT_BE_VERIFIED),
				getApplicationContext().getString(R.string.dialog_attention_dismiss_action), null, null, null);

	}

	/**
	 * Tells the user a card must be added first; like the dialog above, it has no follow-up action
	 * on dismiss.
	 */
	protected void showNoCardsDialog(){
		ShowAttentionDialog.showAttentionDialog(this, getClass(), 
				getApplicationContext().getString(R.string.must_add_card), 
				getApplicationContext().getString(R.string.dialog_attention_dismiss_action), null, null, null);
	}
}
