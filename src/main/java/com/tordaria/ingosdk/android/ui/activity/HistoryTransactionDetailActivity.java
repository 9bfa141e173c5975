/*
 * Shows the details of one past transaction that arrives as a TransactionData extra in the
 * launching intent. onCreate fills the header, amounts, fee, dates, card label, type and decline
 * reason from that data, and starts two background downloads for the front and back check images.
 * When the processing status is CHECK_FRANKING_PENDING, a button opens a franking dialog, and
 * onDismiss routes its result either to submitFrankedCheck or to the cancel sequence. The data
 * field is set once in onCreate and read again when the franked check is submitted, and onDestroy
 * cancels the image tasks before recycling the previews.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.ImageFormat;
import com.tordaria.ingosdk.android.constants.ImageSide;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.constants.Status;
import com.tordaria.ingosdk.android.constants.TransactionType;
import com.tordaria.ingosdk.android.http.asynctask.GetImageBytesAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.StoreImageBytesApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.fragment.FrankingDialogFragment;
import com.tordaria.ingosdk.android.ui.view.CalendarTextView;
import com.tordaria.ingosdk.android.ui.view.CheckPreviewView;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.DateUtils;
import com.tordaria.ingosdk.android.util.HistoryUtils;
import com.tordaria.ingosdk.android.util.StringUtils;

import java.util.Calendar;

public class HistoryTransactionDetailActivity extends TransactionActivity {
    LinearLayout root, depositAmountLayout, cardNicknameLayout, checkImageLayout, expectedFundDateLayout, declineLayout, feeLayout;
    ImageView logo, statusImage;
    IngoTextView header, detailHeader, transactionId, expectedFundDate, submitDate, fee, depositAmount, checkAmount, cardName, transactionType, declineReason;
    CheckPreviewView frontPreview, backPreview;
    ProgressBar statusSpinner;
    /**
     * Kept as fields so onDestroy can cancel them; both stay null for checkless promo
     * transactions, which never create them.
     */
    GetImageBytesAsyncTask frontTask, backTask;
    IngoButton completeCheck;
    /**
     * Assigned in onCreate from the intent extra and read again by submitFrankedCheck, so it must
     * be set before the franking flow can start.
     */
    private TransactionData data;
    CalendarTextView calendar;

    /**
     * findViewById searches the current content view, so these lookups only find the views once
     * activity_history_transaction_detail has been set as the layout.
     */
    @Override
    protected void gatherViews() {
        header = (IngoTextView) findViewById(R.id.view_history_list_header);
        root = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_root);
        logo = (ImageView) findViewById(R.id.activity_history_transaction_detail_logo);
        transactionId = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_transaction_id);
        expectedFundDate = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_expected_fund_date);
        expectedFundDateLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_expected_fund_date_layout);
        submitDate = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_submit_date);
        fee = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_fee);
        feeLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_fee_layout);
        depositAmount = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_deposit_amount);
        depositAmountLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_deposit_amount_layout);
        checkAmount = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_check_amount);
        detailHeader = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_header);
        checkImageLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_check_image_layout);
        cardNicknameLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_card_nickname_layout);
        cardName = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_card_nickname);
        transactionType = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_transaction_type);
        declineLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_decline_reason_layout);
        declineReason = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_decline_reason);
        frontPreview = (CheckPreviewView) findViewById(R.id.activity_history_transaction_detail_front_preview);
        backPreview = (CheckPreviewView) findViewById(R.id.activity_history_transaction_detail_back_preview);
        statusImage = (ImageView) findViewById(R.id.activity_history_transaction_detail_image);
        statusSpinner = (ProgressBar) findViewById(R.id.activity_history_transaction_detail_spinner);
        completeCheck = (IngoButton) findViewById(R.id.activity_history_transaction_detail_complete_check_button);
        calendar = (CalendarTextView) findViewById(R.id.activity_history_transaction_detail_calendar);
    }
    
    /**
     * Ends the activity directly without calling the superclass handler, so any back behaviour
     * defined further up the hierarchy is skipped.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    
    @Override
    protected void applyBranding() {
        super.applyBranding();
        
        final IngoBranding config = IngoBranding.getInstance();

        try {
            // getIdentifier returns 0 when no drawable has the configured name, and getDrawable
            // then throws NotFoundException, which is logged and leaves the logo unchanged.
            Drawable logoDrawable = getResources().getDrawable(getResources().getIdentifier(config.getPartnerLogo(), "drawable", getApplicationContext().getPackageName()));
            logo.setImageDrawable(logoDrawable);
        } catch (Resources.NotFoundException nfe) {
            logger.error("Could not find partner logo", nfe);
        }

        // The colour is applied first so it remains as the background when the image lookup below
        // fails.
        root.setBackgroundColor(ColorUtils.convertStringColorToInt(config.getContentBackgroundColor()));

        try {
            // Any exception here is caught and only logged; on success the drawable replaces the
            // colour set above.
            Drawable partnerBackgroundDrawable = getResources().getDrawable(getResources().getIdentifier(config.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName()));

            root.setBackgroundDrawable(partnerBackgroundDrawable);
        } catch (Exception e) {
            logger.error("Could not find partner background", e);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setActionBarTitle(getString(R.string.history_details));
        
        setContentView(R.layout.activity_history_transaction_detail);
        
        // The intent must carry TRANSACTION_DATA, because every later step dereferences data
        // without a null check.
        data = (TransactionData) getIntent().getSerializableExtra(SdkIntentExtras.TRANSACTION_DATA);
        
        //set the transaction ID
        TransactionManager.getInstance().setTransactionId(data.transactionId);
        
        // The status icon, spinner and calendar view are chosen from the state, both statuses, the
        // transaction type and the parsed expected load date.
        HistoryUtils.setImageViewDrawableBasedOnStateAndStatus(statusImage, statusSpinner, calendar, data.state, data.processingStatus, data.loadStatus, data.mobileTransactionTypeId, DateUtils.dateFromISO8601DateString(data.expectedLoadDate));

        //set date header
        setDateHeader(data);
        
        //set transaction id
        transactionId.setText(data.transactionId);
        
        // The deposit amount appears only when either the load status or the processing status is
        // FUNDED, APPROVED or PENDING; otherwise the layout keeps whatever visibility the XML
        // gives it.
        if(data.loadStatus == Status.FUNDED || data.loadStatus == Status.APPROVED || data.loadStatus == Status.PENDING || data.processingStatus == Status.FUNDED || data.processingStatus == Status.APPROVED || data.processingStatus == Status.PENDING) {
            depositAmount.setText("$" + StringUtils.getDollarAmountStringFromPennyAmount(data.loadAmount));
            depositAmountLayout.setVisibility(View.VISIBLE);
        }
        
        checkAmount.setText("$" + StringUtils.getDollarAmountStringFromPennyAmount(data.amount));
        
        HistoryUtils.setTransactionHeader(detailHeader, data);

        frontPreview.setText("Front");
        backPreview.setText("Back");
        // Checkless promo transactions have no check images, so the image area is hidden and
        // neither download task is created.
        if(data.mobileTransactionTypeId == TransactionType.CHECKLESS_PROMO) {
            checkImageLayout.setVisibility(View.GONE);
        }
        else {
            //set check images
            GetImageBytesAsyncTask.GetImageBytesInfo info = new GetImageBytesAsyncTask.GetImageBytesInfo();
            // The front image is requested as a JPG transaction image keyed by this transaction's
            // ID.
            info.isTransactionImage = true;
            info.imageSide = ImageSide.FRONT;
            info.imageType = ImageFormat.IMAGE_FORMAT_JPG;
            info.transactionId = data.transactionId;
            frontTask = new GetImageBytesAsyncTask(new GetImageBytesAsyncTask.GetImageBytesCallback(this) {

                @Override
                public void onImageResult(GetImageBytesAsyncTask.GetImageBytesResult result) {
                    // Puts the downloaded bytes into the preview and removes its spinner once the
                    // front image arrives.
                    frontPreview.setPreviewFromBytes(result.image);
                    frontPreview.hideProgress(true);
                }
                
            }, info, false, false);
            
            // A new info object is built for the back side rather than editing the one already
            // handed to the front task, so the front request keeps FRONT as its side.
            info = new GetImageBytesAsyncTask.GetImageBytesInfo();
            info.isTransactionImage = true;
            info.imageSide = ImageSide.BACK;
            info.imageType = ImageFormat.IMAGE_FORMAT_JPG;
            info.transactionId = data.transactionId;
            backTask = new GetImageBytesAsyncTask(new GetImageBytesAsyncTask.GetImageBytesCallback(this) {

                @Override
                public void onImageResult(GetImageBytesAsyncTask.GetImageBytesResult result) {
                    // Same handling as the front callback, applied to the back preview.
                    backPreview.setPreviewFromBytes(result.image);
                    backPreview.hideProgress(true);
                }
                
            }, info, false, false);

            // Spinners are shown and the placeholder text and camera hidden before the tasks
            // start, so the previews look busy until each callback runs.
            frontPreview.showProgress();
            backPreview.showProgress();
            frontPreview.hideTextAndCamera();
            backPreview.hideTextAndCamera();

            // From Honeycomb on, plain execute() runs AsyncTasks one after another on a serial
            // executor; the thread pool lets both image downloads run at the same time.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                frontTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                backTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                frontTask.execute();
                backTask.execute();
            }
        }
        
        // The fee row is hidden for IN_DAYS transactions and whenever either status is DECLINED,
        // RETURNED or CANCELLED.
        if((data.mobileTransactionTypeId == TransactionType.IN_DAYS) || (data.loadStatus == Status.DECLINED || data.loadStatus == Status.RETURNED || data.loadStatus == Status.CANCELLED || data.processingStatus == Status.DECLINED || data.processingStatus == Status.RETURNED || data.processingStatus == Status.CANCELLED)){
            //no fee shown for type 200 transactions or for these load and processing statuses
            feeLayout.setVisibility(View.GONE);
        } else {
            // A fee of -1 means the fee is not known yet, so a TBD string is shown instead of an
            // amount; any other value is treated as pennies.
            if(data.fee == -1L) {
                fee.setText(R.string.history_transaction_details_fee_tbd);
            } else {
                fee.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, data.fee));
            }
        }
        
        // Only IN_DAYS transactions show an expected fund date, the same type for which the fee
        // row is hidden above.
        if(data.mobileTransactionTypeId == TransactionType.IN_DAYS) {
            expectedFundDateLayout.setVisibility(View.VISIBLE);
            HistoryUtils.populateDateTextViewWithDateString(expectedFundDate, data.expectedLoadDate);
        }
        else {
            expectedFundDateLayout.setVisibility(View.GONE);
        }

        
        // Builds the card label from whichever parts exist, for example nickname "Payroll" and
        // digits "1234" give "Payroll (1234)", digits alone give "(1234)", and a nickname alone
        // gives "Payroll " with a trailing space.
        if(TextUtils.isEmpty(data.cardNickname) && TextUtils.isEmpty(data.lastFourDigitsOfCard)) {
            cardNicknameLayout.setVisibility(View.GONE);
        }
        else {
            StringBuilder sb = new StringBuilder();
            
            if(!TextUtils.isEmpty(data.cardNickname)) {
                sb.append(data.cardNickname).append(" ");
            }
            
            if(!TextUtils.isEmpty(data.lastFourDigitsOfCard)) {
                sb.append("(").append(data.lastFourDigitsOfCard).append(")");
            }
            
            cardName.setText(sb.toString());
        }

        HistoryUtils.populateDateTextViewWithDateString(submitDate, data.createdOn);
        
        HistoryUtils.setTransactionType(transactionType, data);
        
        // The decline row becomes visible only for a non-null, non-empty message.
        if(data.declineReasonMessage != null && data.declineReasonMessage.length() > 0) {
            declineLayout.setVisibility(View.VISIBLE);
            declineReason.setText(data.declineReasonMessage);
        }
        
        // Only transactions still waiting for franking get the button; each tap opens a fresh
        // franking dialog.
        if(data.processingStatus == Status.CHECK_FRANKING_PENDING) {
            //make sure we have this transaction ID
            TransactionManager.getInstance().setTransactionId(data.transactionId);
            
            //display the button
            completeCheck.setVisibility(View.VISIBLE);
            completeCheck.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    showCheckFrankingDialog();
                }

            });
        }
    }

    @Override
    public void onDismiss(int requestCode, boolean shouldRetry) {
        // Only the franking dialog is handled here: a retry submits the franked check, while
        // anything else starts the cancel sequence and clears the session's franking-pending flag;
        // other request codes go to the superclass.
        if(requestCode == REQUEST_FRANKING_DIALOG) {
            if(shouldRetry) {
                //they want to finish certifying their check and submit it
                submitFrankedCheck();
            }
            else {
                //execute the cancel sequence
                showCancelReasonsDialog(getCancellingWhere());
                
                //reset the flag
                InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState = false;
            }
        }
        else {
            super.onDismiss(requestCode, shouldRetry);
        }
    }

    @Override
    public String getCancellingWhere() {
        // This tag is passed to showCancelReasonsDialog when the franking dialog is dismissed
        // without retrying.
        return "CANCEL_ON_FRANKING";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // cancel(true) may interrupt the download thread, and a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so the image callbacks should not reach previews
        // that are recycled just below.
        if(frontTask != null && !frontTask.isCancelled()) {
            frontTask.cancel(true);
        }
        
        if(backTask != null && !backTask.isCancelled()) {
            backTask.cancel(true);
        }
        
        // Recycling happens after both tasks are cancelled, so no result from them should reach
        // the previews afterwards.
        backPreview.recycle();
        frontPreview.recycle();
    }
    
    /**
     * Uploads the franking result for the current transaction as a voided colour JPG; it relies on
     * data having been set in onCreate.
     */
    private void submitFrankedCheck() {

        //create and execute the task
        StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo info = new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo();
        info.isVoid = true;
        info.isColor = true;
        info.imageType = ImageFormat.IMAGE_FORMAT_JPG;
        info.transactionId = data.transactionId;
        // The callback receives the API outcome and either moves on to approval review or offers
        // the franking dialog again.
        BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(this) {

            @Override
            public void onSuccess(MobileStatusResponse mobileStatusResponse) {  
                // successfully submitted, send them to the approval review activity

                //reset the flag
                InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState = false;
                
                // Before starting approval review, the session's franking-pending flag is cleared
                // and the transaction type is stored in TransactionManager; this activity then
                // finishes so back does not return to it.
                Intent intent = new Intent(HistoryTransactionDetailActivity.this, ApprovalReviewActivity.class);

                intent.putExtra(SdkIntentExtras.HAS_SUBMITTED_VOIDED_CHECK_IMAGE, true);
                TransactionManager.getInstance().setTransactionType(data.mobileTransactionTypeId);

                startActivityForResult(intent, 32);

                HistoryTransactionDetailActivity.this.finish();
            }

            @Override
            public void onFailure(MobileStatusResponse mobileStatusResponse) {
                // The error screen's follow-up action reopens the franking dialog, so the user can
                // try the submission again.
                showErrorMessageFullScreen(mobileStatusResponse.errorMessage, new DismissDialogOnClickListener.FollowUpActionListener() {

                    @Override
                    public void onClick(View view) {
                        showCheckFrankingDialog();
                    }

                });
            }
        };
        StoreImageBytesApiCallAsyncTask frankedTask = new StoreImageBytesApiCallAsyncTask(callback, info);
        // Plain execute() is enough here because only one upload runs.
        frankedTask.execute();
    }
    
    private void showCheckFrankingDialog() {
        // Any fragment already tagged "dialog" is removed in the same transaction, so no more than
        // one fragment with that tag is shown, and adding to the back stack lets back dismiss the
        // dialog.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        // The dialog is created with REQUEST_FRANKING_DIALOG, the same code that onDismiss checks
        // to choose between submitting and cancelling.
        FrankingDialogFragment df = FrankingDialogFragment.newInstance(REQUEST_FRANKING_DIALOG);
        df.show(ft, "dialog");
    }
    
    /**
     * Parses createdOn as an ISO 8601 string into a Calendar, and HistoryUtils formats the header
     * text from that Calendar.
     */
    private void setDateHeader(TransactionData data){
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtils.dateFromISO8601DateString(data.createdOn));

        header.setText(HistoryUtils.getDateHeaderString(cal));
    }
}
