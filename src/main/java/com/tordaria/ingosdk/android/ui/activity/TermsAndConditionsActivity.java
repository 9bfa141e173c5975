/*
 * Shows the server's terms and conditions in a WebView and can let the user accept or decline
 * them. Each onResume requests the current terms, keeps the response and renders its HTML. Accept
 * asks for confirmation, then sends the stored ID and version. On success it clears the session's
 * showTermsAndConditions flag and finishes with RESULT_OK. Decline, back and a failed load each
 * finish with RESULT_CANCELED. Callers that pass SHOW_ACCEPT_DECLINE_TERMS_OPTIONS as false get a
 * read-only view without the button bar.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.AcceptTermsAndConditionsRequest;
import com.tordaria.ingosdk.android.http.json.request.GetTermsAndConditionsRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileTermsAndConditionsResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.dialog.ShowAlertDialog;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;

public class TermsAndConditionsActivity extends AbstractIngoActivity {

    /**
     * Request code used when starting this activity for a result
     */
    public static final int TERMS_AND_CONDITIONS_REQUEST_CODE = 1234;
	
    /**
     * The logger for this class
     */
    private static final Logger logger = new Logger(TermsAndConditionsActivity.class);
    
    /**
     * The web view that displays the terms and conditions web page
     */
	WebView webView;
    
    /**
     * The layout which wraps the footer of the activity
     */
	LinearLayout buttonLayout;
	
	Button declineButton;
	
	Button acceptButton;
	
	/**
	 * The divider placed between the button layout and content view
	 */
	View divider;
	
	/**
	 * The response to the GetTermsAndConditionsRequest for later retrieval when the user taps on accept button
	 */
	private MobileTermsAndConditionsResponse getTermsAndConditionsResponse;

	@Override
	protected void gatherViews() {
		webView = (WebView) findViewById(R.id.activity_terms_and_conditions_web);
		buttonLayout = (LinearLayout) findViewById(R.id.activity_terms_and_conditions_buttons_layout);
		declineButton = (Button) findViewById(R.id.activity_terms_and_conditions_decline);
		acceptButton = (Button) findViewById(R.id.activity_terms_and_conditions_accept);
		divider = findViewById(R.id.activity_terms_and_conditions_divider);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions_pivot);
		setActionBarTitle(getString(R.string.activity_sdk_landing_terms_and_conditions));
		
		// The default is true, so an intent without the extra shows the accept and decline bar.
		// The landing screen passes false to hide it and its divider.
		if(!getIntent().getBooleanExtra(SdkIntentExtras.SHOW_ACCEPT_DECLINE_TERMS_OPTIONS, true)) {
			buttonLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowAlertDialog.showAlertDialog(TermsAndConditionsActivity.this, TermsAndConditionsActivity.class, 
						R.string.terms_and_conditions_title, 
						R.string.terms_and_conditions_acceptance_text, 
						R.string.terms_and_conditions_accept_button, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (getTermsAndConditionsResponse == null) {
									return;
								}
								AcceptTermsAndConditionsRequest request = new AcceptTermsAndConditionsRequest();
								// This uses the response loaded in onResume. If accept is
								// confirmed before that load succeeds, nothing is sent.
								request.termsAndConditionsId = getTermsAndConditionsResponse.termsAndConditionsId;
								request.version = getTermsAndConditionsResponse.version;
								
								executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(TermsAndConditionsActivity.this) {
									@Override
									protected void onSuccess(MobileStatusResponse onSuccessObject) {
										// Set this so the terms and conditions don't show again
										InstanceManager.getUserSession().getMobileAuthResponse().showTermsAndConditions = false;
										// RESULT_OK tells the caller that the acceptance was
										// recorded on the server.
										TermsAndConditionsActivity.this.setResult(RESULT_OK);
										TermsAndConditionsActivity.this.finish();
									}
								}, request);
							}
							}, R.string.cancel, new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
		});
		
		declineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining records nothing on the server and leaves the next step to the caller
				// through RESULT_CANCELED.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	@Override
	protected void applyBranding() {
		super.applyBranding();
		
		
		IngoBranding config = IngoBranding.getInstance();
		
		// The content background colour is applied first. A configured navigation drawable, if
		// found, replaces it.
		buttonLayout.setBackgroundColor(ColorUtils.convertStringColorToInt(config.getContentBackgroundColor()));
		
		if(!TextUtils.isEmpty(config.getNavigationBackgroundDrawableName()))
		{
			try {
				// An unknown drawable name throws inside this lookup. The generic catch logs it
				// and keeps the colour set above.
				Drawable navDrawable = getResources().getDrawable(
		        		getResources().getIdentifier(
		        				config.getNavigationBackgroundDrawableName(), 
		        				"drawable",
		        				getApplicationContext().getPackageName()));
				
				if(navDrawable != null) {
					buttonLayout.setBackgroundDrawable(navDrawable);
				}
			}
			catch(Exception e)
			{
				logger.error("Couldn't set action bar background image", e);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back acts like decline rather than the default back, so the caller always receives
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        
        // The terms load on every resume, not just on creation, so returning to this screen
        // fetches and renders them again.
        GetTermsAndConditionsRequest getTermsAndConditionsRequest = new GetTermsAndConditionsRequest();
        
        executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
			
			@Override
			public void onSuccess(MobileStatusResponse response) {
				getTermsAndConditionsResponse = (MobileTermsAndConditionsResponse) response;
				
				// The HTML comes straight from the response and is rendered as UTF-8 with no base
				// URL.
				webView.loadDataWithBaseURL(null, getTermsAndConditionsResponse.termsAndConditions, "text/html", "utf-8", null);
			}
			
			@Override
			protected void onFailure(MobileStatusResponse response) {
				// When the load fails, the error is shown. Dismissing it finishes with
				// RESULT_CANCELED, so the caller treats the terms as not accepted.
				ShowAttentionDialog.showAttentionDialog(getActivity(), 
						getActivity().getClass(), 
						response.errorMessage, 
						getActivity().getString(R.string.dialog_attention_dismiss_action), 
						new DismissDialogOnClickListener.FollowUpActionListener() {
							
							@Override
							public void onClick(View v) {
								TermsAndConditionsActivity.this.setResult(RESULT_CANCELED);
								TermsAndConditionsActivity.this.finish();	
							}
						}, 
						null,
						null);
			}
		}, getTermsAndConditionsRequest);
    }
}
