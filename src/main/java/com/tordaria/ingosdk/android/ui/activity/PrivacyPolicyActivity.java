/*
 * Shows the server's privacy policy as HTML in a WebView, fetched again on every resume. Accepting
 * goes through a confirmation dialog and then posts the shown policy's id and version. On success
 * the session flag for showing the policy is cleared and the activity finishes with RESULT_OK.
 * Decline and back finish with RESULT_CANCELED, and an intent extra can hide the button bar so the
 * policy can only be read.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.AcceptPrivacyPolicyRequest;
import com.tordaria.ingosdk.android.http.json.request.GetPrivacyPolicyRequest;
import com.tordaria.ingosdk.android.http.json.response.PrivacyPolicyResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.dialog.ShowAlertDialog;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;

public class PrivacyPolicyActivity extends AbstractIngoActivity {
	
	public static final int PRIVACY_POLICY_REQUEST = 987;
	
	private static final Logger logger = new Logger(PrivacyPolicyActivity.class);
	
	IngoButton accept;
	IngoButton decline;
	LinearLayout buttons;
	View divider;
	/**
	 * Holds the latest policy from onResume; it is null until the first fetch succeeds.
	 */
	PrivacyPolicyResponse privacyPolicyResponse;

	WebView webView;
	
	@Override
	protected void gatherViews() {
		webView = (WebView) this.findViewById(R.id.activity_privacy_policy_web);
		decline = (IngoButton) this.findViewById(R.id.activity_privacy_policy_decline);
		accept = (IngoButton) this.findViewById(R.id.activity_privacy_policy_accept);
		buttons = (LinearLayout) this.findViewById(R.id.activity_privacy_policy_buttons_layout);
		divider = this.findViewById(R.id.activity_privacy_policy_divider);
	}

	@Override
	protected void applyBranding() {
		super.applyBranding();
		
		IngoBranding config = IngoBranding.getInstance();
		
		// The color stays as the fallback when no drawable name is configured or the drawable
		// cannot be loaded.
		buttons.setBackgroundColor(ColorUtils.convertStringColorToInt(config.getNavigationBackgroundColor()));
		
		if ( !TextUtils.isEmpty(config.getNavigationBackgroundDrawableName()) ) {
            
            try {
                Drawable d = this.getResources().getDrawable( this.getResources().getIdentifier(config.getNavigationBackgroundDrawableName(), "drawable", this.getApplicationContext().getPackageName()) );
                if ( d != null ) {
                    buttons.setBackgroundDrawable(d);
                }
            } catch (Exception e) {
                logger.error("Couldn't set action bar background image",e);
            }
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		
		setActionBarTitle(this.getString(R.string.activity_sdk_landing_privacy));
		
		accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				ShowAlertDialog.showAlertDialog(PrivacyPolicyActivity.this, PrivacyPolicyActivity.class, R.string.activity_sdk_landing_privacy, R.string.privacy_policy_acceptance_text, R.string.terms_and_conditions_accept_button, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming before the policy has loaded does nothing, since there is no
						// id or version to accept.
						if ( privacyPolicyResponse == null ) {
							return;
						}
						AcceptPrivacyPolicyRequest request = new AcceptPrivacyPolicyRequest();
						// The id and version come from the same response whose HTML is on screen.
						request.privacyPolicyId = privacyPolicyResponse.privacyPolicyId;
						request.version = privacyPolicyResponse.version;
						executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(PrivacyPolicyActivity.this) {

							@Override
							protected void onSuccess(MobileStatusResponse onSuccessObject) {
								// Clears the session flag that marks the policy as still to be
								// shown, then reports success to the caller.
								InstanceManager.getUserSession().getMobileAuthResponse().showPrivacyPolicy = false;
								setResult(Activity.RESULT_OK);
								finish();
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
		
		decline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		
		Intent cameFrom = getIntent();
		// The extra defaults to true, so a caller must pass false to hide the bar. Hiding it
		// removes accept as well as decline.
		boolean showDeclineButton = cameFrom.getBooleanExtra(SdkIntentExtras.SHOW_ACCEPT_DECLINE_TERMS_OPTIONS, true);
	
		if ( !showDeclineButton ) {
			buttons.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Repeats the decline button's result and finish after the default back handling.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume reloads the policy each time the activity comes back to the
		// foreground.
		GetPrivacyPolicyRequest request = new GetPrivacyPolicyRequest();
		executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
			
			@Override
			protected void onSuccess(MobileStatusResponse onSuccessObject) {
				privacyPolicyResponse = (PrivacyPolicyResponse) onSuccessObject;
				// A null base URL loads the HTML string directly as UTF-8 text/html.
				webView.loadDataWithBaseURL(null, privacyPolicyResponse.privacyPolicy, "text/html", "UTF-8", null);
			}
		}, request);
	}
	
	

}
