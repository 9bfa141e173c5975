/*
 * Shows a check's review progress by polling the review status service and updating a three-step
 * checklist, plus an optional voided-check step. poll() sends a status request, and
 * ReviewStatusApiCallback redraws the steps from the response. The callback then shows a success
 * or declined dialog, asks the user to frank the check, or schedules another poll 8 seconds later
 * on pollHandler. The flags isFranking, exitConditionReached and isSafeForNetworkActivity are
 * shared by the callbacks and the lifecycle methods: onStart polls only when none of them blocks
 * it, and onStop cancels pending polls. Dialog answers return through onDismiss, which sends a
 * franking confirmation to submitFrankedCheck.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.MenuItem;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.ImageFormat;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.constants.Status;
import com.tordaria.ingosdk.android.constants.TransactionType;
import com.tordaria.ingosdk.android.http.asynctask.StoreImageBytesApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.ReviewStep;
import com.tordaria.ingosdk.android.http.json.request.GetReviewStatusRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.fragment.BooleanDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.FrankingDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.LeaveTransactionDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.SuccessDialogFragment;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.ColorUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ApprovalReviewActivity extends TransactionActivity implements
		BooleanDialogFragment.BooleanDialogFragmentInterface {

	/**
	 * Set once the franked image upload succeeds. After that, a CHECK_FRANKING_PENDING status
	 * keeps polling instead of asking again, and the value is passed to the success dialog.
	 */
	private boolean frankSubmitted;
	/**
	 * Gate read by the delayed poll runnables. poll() sets it true, while stopPolling and every
	 * terminal status branch set it false.
	 */
	private boolean isSafeForNetworkActivity;
	/**
	 * Set in showLeaveReviewDialog and cleared in onDismiss. hideLeaveTransactionDialog checks it
	 * together with isVisible().
	 */
	private boolean isLeaveTransactionDialogShowing;
	/**
	 * True while the franking dialog is up and until the upload succeeds, and also after a
	 * declined status. It keeps onStart from polling.
	 */
	private boolean isFranking;
	/**
	 * Set on success or decline so that returning to the activity does not restart polling.
	 */
	private boolean exitConditionReached;
	LeaveTransactionDialogFragment leaveTransactionDialog;
	/**
	 * Bound to the main looper so delayed polls run on the UI thread, where the callback touches
	 * views. stopPolling removes every pending message from it.
	 */
	private final Handler pollHandler = new Handler( Looper.getMainLooper() );

	LinearLayout root;
	ImageView logo;
	ProgressBar preReviewProgress;
	ProgressBar inReviewProgress;
	ProgressBar completeProgress;
	ProgressBar voidedProgress;
	ImageView voidedCheckmark;
	ImageView preReviewCheckmark;
	ImageView inReviewCheckmark;
	ImageView completeCheckmark;
	LinearLayout voidedCheckLayout;
	IngoTextView preReviewText;
	IngoTextView inReviewText;
	IngoTextView completeReviewText;
	IngoTextView voidText;
	IngoTextView lastUpdated;

	@Override
	public String getCancellingWhere() {
		// Passed to showCancelReasonsDialog when the user answers no to the franking dialog.
		return "CANCEL_ON_FRANKING";
	}

	@Override
	protected void gatherViews() {
		// Each view field used below is looked up here. findViewById yields null for an id missing
		// from the layout.
		root = (LinearLayout) findViewById( R.id.activity_approval_review_root );
        logo = (ImageView) findViewById( R.id.activity_approval_review_logo );
        preReviewProgress = (ProgressBar) findViewById( R.id.activity_approval_pre_review_progress );
		inReviewProgress = (ProgressBar) findViewById( R.id.activity_approval_review_in_review_progress );
		completeProgress = (ProgressBar) findViewById( R.id.activity_approval_review_complete_progress );
		voidedProgress = (ProgressBar) findViewById( R.id.activity_approval_review_in_voided_progress );
		voidedCheckmark = (ImageView) findViewById( R.id.activity_approval_review_voided_check );
		preReviewCheckmark = (ImageView) findViewById( R.id.activity_approval_review_pre_review_check );
		inReviewCheckmark = (ImageView) findViewById( R.id.activity_approval_review_in_review_check );
		completeCheckmark = (ImageView) findViewById( R.id.activity_approval_review_complete_check );
		voidedCheckLayout = (LinearLayout) findViewById( R.id.activity_approval_review_void_check_layout );
		preReviewText = (IngoTextView) findViewById( R.id.activity_approval_pre_review_text );
		inReviewText = (IngoTextView) findViewById( R.id.activity_approval_in_review_text );
		completeReviewText = (IngoTextView) findViewById( R.id.activity_approval_review_complete_text );
		voidText = (IngoTextView) findViewById( R.id.activity_approval_review_void_text );
		lastUpdated = (IngoTextView) findViewById( R.id.activity_approval_review_last_updated );
	}
	
	@Override
	public void onDismiss(int requestCode, boolean positiveButtonClicked) {
		// Each dialog reports back with its request code and whether the positive button was
		// pressed.
		switch ( requestCode ) {
			case REQUEST_SUCCESS_DIALOG: // success dialog
				if( positiveButtonClicked ) {
					setResult( RESULT_OK );
					this.finish();
					break;
				}
				// negative answer continues into the franking handling below
			case REQUEST_FRANKING_DIALOG: // franking dialog
				if( positiveButtonClicked ) {
					submitFrankedCheck();
				} else {
					showCancelReasonsDialog( getCancellingWhere() );
				}
				break;
			case REQUEST_DECLINED_DIALOG:
				if( positiveButtonClicked ) {
					// Yes on the declined dialog opens history for the current transaction id,
					// then closes this screen.
					Intent intent = new Intent( this, HistoryActivity.class );
						intent.putExtra( SdkIntentExtras.TRANSACTION_ID, TransactionManager.getInstance().getTransactionId() );
					startActivityForResult( intent, 32 );
					this.finish();
				} else {
					setResult( RESULT_CANCELED );
					this.finish();
				}
				break;
			case REQUEST_LEAVE_TRANSACTION: // leave transaction dialog
				// Once this is cleared, hideLeaveTransactionDialog relies only on isVisible().
				isLeaveTransactionDialogShowing = false;
				if( positiveButtonClicked ) {
					setResult( RESULT_OK );
					this.finish();
				}
			// Unhandled codes reach the superclass here; the leave-transaction case also arrives
			// here after its own handling.
			default:
				super.onDismiss(requestCode, positiveButtonClicked);
		}
		
	}
	
	@Override
	protected void applyBranding() {
		super.applyBranding();
		IngoBranding config = IngoBranding.getInstance();
		// The colour is set first so it stays in place if the background image lookup below fails.
		root.setBackgroundColor(ColorUtils.convertStringColorToInt(config.getContentBackgroundColor()));
		try
		{
			// getIdentifier returns 0 when no drawable has the configured name, and getDrawable(0)
			// throws Resources.NotFoundException, which is logged. This block catches any
			// Exception, while the logo block catches only NotFoundException.
			Drawable d = getResources().getDrawable(getResources().getIdentifier(config.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName()));
			root.setBackgroundDrawable(d);
		}
		catch(Exception ex)
		{
			logger.error("Could not find partner background", ex);
		}
		
		try
		{
			Drawable d = getResources().getDrawable(getResources().getIdentifier(config.getPartnerLogo(), "drawable", getApplicationContext().getPackageName()));
			logo.setImageDrawable(d);
		}
		catch(Resources.NotFoundException ex)
		{
			logger.error("Could not find partner logo", ex);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_review);
		setActionBarTitle( getString( R.string.activity_approval_review_title ) );
		// If a voided check image was already submitted, all three steps start checked and the
		// voided step shows its spinner in bold.
		if( getIntent().getBooleanExtra(SdkIntentExtras.HAS_SUBMITTED_VOIDED_CHECK_IMAGE, false ) ) {
			checkAll();
			
			voidedCheckLayout.setVisibility(View.VISIBLE);
			voidedProgress.setVisibility( View.VISIBLE );
			voidText.setTypeface( null, Typeface.BOLD );
		}
		
		setLastUpdatedTime();
	}
	
	private void setLastUpdatedTime() {
		// Uses a 12-hour clock with a marker, so 14:05:09 prints as "02:05:09 PM" (the marker text
		// depends on the locale). The string resource supplies the placeholder the time is
		// formatted into.
		SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
		lastUpdated.setText(String.format(
				getString( R.string.activity_approval_review_status_last_updated ), timeFormat.format( new Date( System.currentTimeMillis() ) ) ) );
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// isMissingNeccessaryValue comes from the superclass. Polling resumes on every start
		// unless franking, an exit status or that flag blocks it.
		if( !isFranking && !isMissingNeccessaryValue && !exitConditionReached ) {
			poll();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// This clears the flag and drops any pending delayed poll. A request already in flight
		// still completes, but its delayed follow-up will not poll.
		stopPolling();
	}
	
	/**
	 * Uploads the franked check as a void, colour JPG for the current transaction. On success it
	 * clears isFranking, records frankSubmitted, shows the voided-step spinner and polls again. On
	 * failure it shows a full-screen error whose button reopens the franking dialog.
	 */
	private void submitFrankedCheck() {
		StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo info = new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo();
			info.isVoid = true;
			info.isColor = true;
			info.imageType = ImageFormat.IMAGE_FORMAT_JPG;
			info.transactionId = TransactionManager.getInstance().getTransactionId();
		BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(this) {
			
			public void onSuccess(MobileStatusResponse response) {
				ApprovalReviewActivity.this.isFranking = false;
				isSafeForNetworkActivity = true;
				frankSubmitted = true;
				voidedCheckLayout.setVisibility(View.VISIBLE);
				voidedProgress.setVisibility( View.VISIBLE );
				poll();
			}
			
			public void onFailure( MobileStatusResponse response ) {
				showErrorMessageFullScreen(response.errorMessage, new DismissDialogOnClickListener.FollowUpActionListener() {
					
					public void onClick(View v) {
						showFrankingDialog();
					}
				});
			}
		};
		
		StoreImageBytesApiCallAsyncTask frankingTask = new StoreImageBytesApiCallAsyncTask( callback, info );
		frankingTask.execute();
	}
	
	public void poll() {
		// Setting the flag here lets the follow-up scheduled by the callback run. The progress
		// message is suppressed because the request repeats in the background.
		isSafeForNetworkActivity = true;
		GetReviewStatusRequest getReviewStatusRequest = new GetReviewStatusRequest();
			getReviewStatusRequest.showProgressMessage = false;
			getReviewStatusRequest.transactionId = TransactionManager.getInstance().getTransactionId();
		executeApiCallAsyncTask(new ReviewStatusApiCallback(), getReviewStatusRequest);
	}
	
	public void stopPolling() {
		// Clearing the flag stops a runnable that is already running from polling. Removing all
		// messages drops runnables that have not fired yet.
		isSafeForNetworkActivity = false;
		pollHandler.removeCallbacksAndMessages( null );
	}
	
	private class ReviewStatusApiCallback extends BaseApiCallAsyncTaskCallback {
		
		public ReviewStatusApiCallback() {
			super( ApprovalReviewActivity.this );
		}
		
		protected void onSuccess( MobileStatusResponse response ) {
			// The cast assumes the status request always answers with a ReviewStatusResponse.
			final ReviewStatusResponse grsp = (ReviewStatusResponse)response;
			
			setLastUpdatedTime();
			parseReviewStepsAndUpdateUi(grsp.reviewSteps);
			
			//if it is a Charged check transaction then type id is 200, check processing status enum. 
			//if it is a LOaded check transaction then type id is 100, check the checkLoadStatus enum.
			
			//if it is a charged transaction and the processing status is processed then it is done. 
			
			if((grsp.transactionData.mobileTransactionTypeId == TransactionType.IN_DAYS
					&& grsp.transactionData.processingStatus == Status.APPROVED)
					|| (grsp.transactionData.mobileTransactionTypeId == TransactionType.IN_MINUTES
							&& grsp.transactionData.loadStatus == Status.FUNDED)) {
				// Success means an IN_DAYS transaction with APPROVED processing or an IN_MINUTES
				// one with FUNDED load status. Polling stops for good, the dialog receives whether
				// a franked image was sent, and a visible voided step is switched from spinner to
				// checkmark.
				isSafeForNetworkActivity = false;
				exitConditionReached = true;
				showSuccessDialog(grsp, frankSubmitted);
				checkAll();
				
				if (voidedCheckLayout.getVisibility() == View.VISIBLE) {
					voidedProgress.setVisibility(View.INVISIBLE);
					voidedCheckmark.setVisibility(View.VISIBLE);
					voidText.setTypeface(null, Typeface.BOLD);
				}
			} else if(grsp.transactionData.processingStatus == Status.CHECK_FRANKING_PENDING) {
				// check has to be franked before processing continues
				checkAll();
				// On the first pending-franking status, polling halts and the user is asked to
				// frank. After an upload, the screen keeps polling every 8 seconds until the
				// server status moves on.
				if(!frankSubmitted) {
					isSafeForNetworkActivity = false;
					isFranking = true;
					showFrankingDialog();
				} else {
					pollHandler.postDelayed(new Runnable() {
						
						public void run() {
							// The flag is read when the runnable fires, so a stopPolling call made
							// after scheduling prevents the request.
							if( isSafeForNetworkActivity ) {
								poll();
							}
						}
					}, 8000L);
				}
			} else if(grsp.transactionData.processingStatus == Status.DECLINED
					|| grsp.transactionData.processingStatus == Status.CANCELLED
					|| grsp.transactionData.processingStatus == Status.RETURNED) {
				// A declined, cancelled or returned status is terminal. Any open leave dialog is
				// dismissed before the declined dialog so the two do not stack.
				exitConditionReached = true;
				isFranking = true; //Just to keep it from polling for updates in onStart().
				isSafeForNetworkActivity = false;
				hideLeaveTransactionDialog();
				showDeclinedDialog(grsp.transactionData);
			} else {
				// Any other status means review is still running, so the next poll is 8000 ms
				// away.
				pollHandler.postDelayed(new Runnable() {
					
					public void run() {
						if( isSafeForNetworkActivity ) {
							poll();
						}
					}
				}, 8000L);
			}
		}
	}
	
	/**
	 * Back does not finish directly. The leave dialog's positive answer does so in onDismiss.
	 */
	public void onBackPressed() {
		showLeaveReviewDialog();
	}
	
	public void showLeaveReviewDialog() {
		// Uses the same "dialog" tag as the success and franking dialogs, which remove any
		// fragment under that tag before adding theirs.
		leaveTransactionDialog = LeaveTransactionDialogFragment.newInstance( REQUEST_LEAVE_TRANSACTION );
		leaveTransactionDialog.show( getSupportFragmentManager(), "dialog" );
		isLeaveTransactionDialogShowing = true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
        	return super.onOptionsItemSelected(item);
        }
    }
	
	/**
	 * Resets the bold text and spinners, then walks the steps in list order. A finished step
	 * (chunksCompleted == chunkCount) gets its checkmark, and the first unfinished step turns bold
	 * with a spinner before the loop stops. For steps 1 (3/3), 2 (1/4) and 3 (0/2), step 1 is
	 * checked, step 2 spins and step 3 is never visited. Checkmarks are never hidden here, so they
	 * persist across polls.
	 */
	public void parseReviewStepsAndUpdateUi(List<ReviewStep> reviewSteps) {
		preReviewText.setTypeface(null, Typeface.NORMAL);
		inReviewText.setTypeface(null, Typeface.NORMAL);
		completeReviewText.setTypeface(null, Typeface.NORMAL);
		preReviewProgress.setVisibility(View.INVISIBLE);
		inReviewProgress.setVisibility(View.INVISIBLE);
		completeProgress.setVisibility(View.INVISIBLE);
		
		for(final ReviewStep reviewStep : reviewSteps) {
			if(reviewStep.chunksCompleted == reviewStep.chunkCount) {
				// The id string must parse as an integer, otherwise parseInt throws. Ids other
				// than 1 to 3 are ignored.
				switch (Integer.parseInt(reviewStep.id)) {
				case 1:
					preReviewProgress.setVisibility(View.INVISIBLE);
					preReviewCheckmark.setVisibility(View.VISIBLE);
					break;
				case 2:
					inReviewProgress.setVisibility(View.INVISIBLE);
					inReviewCheckmark.setVisibility(View.VISIBLE);
					break;
				case 3:
					completeProgress.setVisibility(View.INVISIBLE);
					completeCheckmark.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			} else if(reviewStep.chunksCompleted < reviewStep.chunkCount){
				switch (Integer.parseInt(reviewStep.id)) {
				case 1:
					preReviewText.setTypeface(null, Typeface.BOLD);
					preReviewProgress.setVisibility(View.VISIBLE);
					break;
				case 2:
					inReviewText.setTypeface(null, Typeface.BOLD);
					inReviewProgress.setVisibility(View.VISIBLE);
					break;
				case 3:
					completeReviewText.setTypeface(null, Typeface.BOLD);
					completeProgress.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				
				break;
			}
			
			//TODO: Maybe skip a step if the chunksCompleted is higher for one of the later steps
		} 
	}
	
	private void checkAll() {
		// Marks all three review steps complete, used once the review has reached franking or
		// success.
		completeProgress.setVisibility(View.INVISIBLE);
		inReviewProgress.setVisibility(View.INVISIBLE);
		preReviewProgress.setVisibility(View.INVISIBLE);
		preReviewCheckmark.setVisibility(View.VISIBLE);
		inReviewCheckmark.setVisibility(View.VISIBLE);
		completeCheckmark.setVisibility(View.VISIBLE);
		preReviewText.setTypeface(null, Typeface.NORMAL);
		inReviewText.setTypeface(null, Typeface.NORMAL);
		completeReviewText.setTypeface(null, Typeface.NORMAL);
	}
	
	private void showSuccessDialog(ReviewStatusResponse rsr, boolean hasBeenFranked) {
		hideLeaveTransactionDialog();
		// Removes any earlier "dialog" fragment before adding this one. commitAllowingStateLoss
		// lets the commit proceed after the state is saved, because network callbacks may arrive
		// while the activity is stopped.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
			if ( prev != null ) ft.remove( prev );
			ft.addToBackStack( null );
		SuccessDialogFragment dialogFragment = SuccessDialogFragment.newInstance(REQUEST_SUCCESS_DIALOG, 
				rsr, hasBeenFranked, TransactionManager.getInstance().getTransactionType());
		ft.add( dialogFragment, "dialog" );
		ft.commitAllowingStateLoss();
	}
	
	private void showFrankingDialog() {
		hideLeaveTransactionDialog();
		// Setting the flag here keeps onStart from polling while the user decides.
		isFranking = true;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
			if ( prev != null ) ft.remove( prev );
			ft.addToBackStack( null );
		FrankingDialogFragment dialogFragment = FrankingDialogFragment.newInstance(REQUEST_FRANKING_DIALOG);
		ft.add( dialogFragment, "dialog" );
		ft.commitAllowingStateLoss();
	}
	
	private void hideLeaveTransactionDialog() {
		// Dismisses only when the flag or isVisible() shows the leave dialog is up. Null means it
		// was never created.
		if( leaveTransactionDialog != null && (isLeaveTransactionDialogShowing ||
				leaveTransactionDialog.isVisible()) ) {
			leaveTransactionDialog.dismiss();
		}
	}
}
