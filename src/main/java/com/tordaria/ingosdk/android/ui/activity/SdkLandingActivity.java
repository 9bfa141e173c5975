/*
 * Runs the SDK's landing screen. It binds the menu views, applies branding colours and drawables,
 * and wires each menu entry to start another screen for a result. On the first display only, it
 * also opens the About screen and stores that fact in AppPrefs. The deposit entry uses
 * DepositFundsClickListener, which checks the session customer's KYC status, the franking-pending
 * flag and the card list. It may then extract ZIP files on a background task, and it creates a
 * transaction through a location-requiring API call before DepositFundsActivity starts. Any child
 * screen that returns RESULT_CLOSE_ALL also finishes this screen.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.ExtractZipFileAsyncTask;
import com.tordaria.ingosdk.android.asynctask.callback.ExtractZipFileAsyncTaskCallback;
import com.tordaria.ingosdk.android.constants.KycStatus;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.http.asynctask.LocationRequiredApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.LocationRequiredApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.CreateTransactionRequest;
import com.tordaria.ingosdk.android.http.json.request.GetCustomerProfileRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCustomerResponse;
import com.tordaria.ingosdk.android.http.json.response.TransactionResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.DeviceUtils;
import com.nineoldandroids.view.ViewHelper;

public class SdkLandingActivity extends AbstractIngoActivity {

	TextView footer;
	
	TextView depositFunds;
	
	TextView viewHistory;

	TextView cardInformation;
	
	TextView about;
	
	TextView termsAndConditions;
	
	TextView customerService;
	
	TextView privacyPolicy;
	
	LinearLayout buttonLayout;

	ImageView logo;
	
	ImageView background;
	
	/**
	 * The container that houses the view history text
	 */
	RelativeLayout transactionHistoryContainer;
	
	/**
	 * The badge alerting the user that they have transactions in FRANKING_PENDING state
	 */
	ImageView transactionHistoryBadge;
	
	@Override
	public void onDismiss(int requestCode, boolean positiveButtonClicked) {
		// Only the manual verification dialog's request code is handled. A positive click opens
		// the camera to capture the front of the ID, and the result comes back under
		// REQUEST_CAMERA_ACTIVITY. A negative click or any other request code does nothing.
		if(requestCode == REQUEST_MANUAL_VERIFICATION_DIALOG) {
			if(positiveButtonClicked) {
				Intent i = new Intent(this, CameraActivity.class);
				i.putExtra(SdkIntentExtras.ACTIVITY_CAMERA_PICTURE_TYPE, CameraActivity.PICTURE_FRONT_OF_ID);
				startActivityForResult(i, REQUEST_CAMERA_ACTIVITY);
			}
		}
	}

	@Override
	protected void gatherViews() {
		// initButtons, applyBranding and onResume dereference these fields, so they must be bound
		// before those run, or each call fails with a null view.
		footer = (TextView) findViewById(R.id.footer_service_of);
		depositFunds = (TextView) findViewById(R.id.activity_sdk_landing_deposit_funds);
		viewHistory = (TextView) findViewById(R.id.activity_sdk_landing_view_history);
		cardInformation = (TextView) findViewById(R.id.activity_sdk_landing_view_card_info);
		about = (TextView) findViewById(R.id.activity_sdk_landing_about);
		termsAndConditions = (TextView) findViewById(R.id.activity_sdk_landing_terms_and_conditions);
		customerService = (TextView) findViewById(R.id.activity_sdk_landing_customer_service);
		privacyPolicy = (TextView) findViewById(R.id.activity_sdk_landing_privacy_policy);
		buttonLayout = (LinearLayout) findViewById(R.id.activity_sdk_landing_button_layout);
		logo = (ImageView) findViewById(R.id.activity_sdk_landing_logo);
		background = (ImageView) findViewById(R.id.activity_sdk_landing_background_image);
		transactionHistoryContainer = (RelativeLayout)findViewById(R.id.activity_sdk_landing_view_history_container);
		transactionHistoryBadge = (ImageView)findViewById(R.id.activity_sdk_landing_view_history_badge);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.activity_sdk_landing_title));
		// The layout must be in place before initButtons, because initButtons attaches listeners
		// to the bound view fields.
		setContentView(R.layout.activity_sdk_landing);
        initButtons();
        selectivelyShowAboutActivity();
	}
    
    /**
     * Shows the About screen the first time the Landing screen is shown and hides it for every
     * subsequent time
     */
    private void selectivelyShowAboutActivity() {
    	// The persisted flag is set right after the About screen starts, so About never reappears,
    	// even if the user leaves it at once or the app restarts.
    	if(!AppPrefs.getInstance().hasShownAbout())
    	{
    		Intent intent = new Intent(this, AboutActivity.class);
    		startActivity(intent);
    		AppPrefs.getInstance().setHasShownAbout(true);
    	}
    }	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Synchronize the state of the transaction history badge
		if(InstanceManager.getUserSession() != null && InstanceManager.getUserSession().getMobileAuthResponse() != null &&
				InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState) {
			transactionHistoryBadge.setVisibility(View.VISIBLE);
		} else {
			transactionHistoryBadge.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void applyBranding() {
		super.applyBranding();
		IngoBranding config = IngoBranding.getInstance();
		
		// A landing-specific navigation colour takes precedence. When it is empty, the general
		// navigation background colour is used instead.
		if (!TextUtils.isEmpty(config.getLandingNavigationColor())) {
			String landingNavigationColor = config.getLandingNavigationColor();
			int buttonBgColor = ColorUtils.convertStringColorToInt(landingNavigationColor);
			buttonLayout.setBackgroundColor(buttonBgColor);
		} else {
			String navigationBackgroundColorString = config.getNavigationBackgroundColor();
			int navigationBackgroundColor = ColorUtils.convertStringColorToInt(navigationBackgroundColorString);
			buttonLayout.setBackgroundColor(navigationBackgroundColor);
		}
		
		// At 80% opacity the button bar lets the background image show through.
		ViewHelper.setAlpha(buttonLayout, .80f);
		
		try {		
			// The drawable is looked up by its configured name in the app's package. An unknown
			// name gives identifier 0, so getDrawable throws NotFoundException and the layout's
			// default logo stays.
			Drawable logo = getResources().getDrawable(
	        		getResources().getIdentifier(
	        				config.getPartnerLogo(), 
	        				"drawable",
	        				getApplicationContext().getPackageName()));
			
			this.logo.setImageDrawable(logo);
		} catch (Resources.NotFoundException e) {
			logger.error("Could not find partner logo", e);
		}
		
		// The background is replaced only when a landing image name is configured. Otherwise the
		// layout's own image is kept.
		if (!TextUtils.isEmpty(config.getLandingImage())) {
			try {		
				Drawable logo = getResources().getDrawable(
		        		getResources().getIdentifier(
		        				config.getLandingImage(), 
		        				"drawable",
		        				getApplicationContext().getPackageName()));
				
				this.background.setImageDrawable(logo);
			} catch (Resources.NotFoundException e) {
				logger.error("Could not find partner background image", e);
			}			
		}		
	}

    /**
     * Every screen is started for a result with request code 32, and onActivityResult looks only
     * at resultCode. Terms and privacy are opened with SHOW_ACCEPT_DECLINE_TERMS_OPTIONS set to
     * false, which makes TermsAndConditionsActivity hide its accept and decline bar.
     */
    public void initButtons() {
        // Initialize the terms and conditions button click events
        termsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	Intent i = new Intent(SdkLandingActivity.this, TermsAndConditionsActivity.class);
            	i.putExtra(SdkIntentExtras.SHOW_ACCEPT_DECLINE_TERMS_OPTIONS, false);
				startActivityForResult(i, 32);
            }
        });
        
        // Initialize the privacy policy button click events
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	Intent i = new Intent(SdkLandingActivity.this, PrivacyPolicyActivity.class);
            	i.putExtra(SdkIntentExtras.SHOW_ACCEPT_DECLINE_TERMS_OPTIONS, false);
				startActivityForResult(i, 32);
            }
        });
        
        // Initialize the view about button click events
        about.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	Intent i = new Intent(SdkLandingActivity.this, AboutActivity.class);
				startActivityForResult(i, 32);
            }
        });
                
        // Initialize the deposit funds button click events
        depositFunds.setOnClickListener(new DepositFundsClickListener(this));
        
        // Initialize the view history button click events
        transactionHistoryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	Intent i = new Intent(SdkLandingActivity.this, HistoryActivity.class);
				startActivityForResult(i, 32);
            }
        });
                        
        // Initialize the customer service button click events
        customerService.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	Intent i = new Intent(SdkLandingActivity.this, CustomerServiceActivity.class);
				startActivityForResult(i, 32);
            }
        });
        
        // Initialize the card information button click events
        cardInformation.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	Intent i = new Intent(SdkLandingActivity.this, CardsActivity.class);
				startActivityForResult(i, 32);
            }
        });        
    }
    
    @Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// When any child reports RESULT_CLOSE_ALL, this screen closes too, so the close request
    	// carries on up the stack.
    	if (resultCode == RESULT_CLOSE_ALL) {
    		finish();
    	}
	}
       
    /**
     * Static click listener that checks the customer's verification state before starting a deposit
     */
    public static class DepositFundsClickListener implements View.OnClickListener {
    	
    	/**
    	 * Used to show dialogs, run API tasks and start activities, and as the context for new
    	 * intents.
    	 */
    	private AbstractIngoActivity holder;
    	
    	public DepositFundsClickListener(AbstractIngoActivity holder) {    		
    		this.holder = holder;
		}
    	
    	@Override
		public void onClick(View v) {
        	// When the session isn't valid, the click does nothing here.
        	if (holder.isSessionValid()) {
        		final int kycStatus = InstanceManager.getUserSession().getCustomer().kycStatus;
            	
            	// 400: manual verification required, 500: documents in review, 300: cannot be verified
            	if(kycStatus == KycStatus.MANUAL_VERIFICATION_REQUIRED) {
            		holder.showManualVerificationRequiredDialog(R.string.dialog_manual_verification_sub_header);
            	} else if(kycStatus == KycStatus.MANUAL_VERIFICATION_SUBMITTED) {
            		// Attempt to retrieve the latest customer profile
            		BaseApiCallAsyncTaskCallback customerInfoCallback = new BaseApiCallAsyncTaskCallback(holder) {
            			@Override
            			protected void onSuccess(MobileStatusResponse onSuccessObject) {
            				MobileCustomerResponse response = (MobileCustomerResponse) onSuccessObject;
            				
            				// Update the session with the latest customer information
            				InstanceManager.getUserSession().setCustomer(response.customer);
            				
            				// If the user's status is still DOCUMENTS_IN_REVIEW then display an alert to the user
            				// to let them know
            				if(InstanceManager.getInstance().getUserSession().getCustomer().kycStatus == KycStatus.MANUAL_VERIFICATION_SUBMITTED) {
            					holder.showKycDocumentsInReviewDialog();
            				} else if(InstanceManager.getUserSession().getCustomer().kycStatus == KycStatus.CANNOT_BE_VERIFIED) {
            					holder.showKycCannotBeVerifiedDialog();
            				} else if(InstanceManager.getUserSession().getCustomer().kycStatus == KycStatus.MANUAL_VERIFICATION_REQUIRED) {
            					holder.showManualVerificationRequiredDialog(R.string.dialog_manual_verification_sub_header);
            				} else {
            					// This path applies the same franking-pending and no-cards checks
            					// that the else branch below performs.
            					MobileCardResponse mobileCardResponse = InstanceManager.getUserSession().getMobileCardResponse();
            					if(InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState) {
            						holder.showFrankingPendingDialog();
            					} else if(mobileCardResponse != null && mobileCardResponse.cards != null && mobileCardResponse.cards.size() < 1) {
            						holder.showNoCardsDialog();
            					} else {
            						extractZipFilesAndProceed();
            					}
            				}
            			}
            		};
            		
            		holder.executeApiCallAsyncTask(customerInfoCallback, new GetCustomerProfileRequest());
            	} else if(kycStatus == KycStatus.CANNOT_BE_VERIFIED) {
            		holder.showKycCannotBeVerifiedDialog();
            	} else if(InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState) {
            		holder.showFrankingPendingDialog();
            	} else {
            		MobileCardResponse mobileCardResponse = InstanceManager.getUserSession().getMobileCardResponse();
                	// Only a present, non-null and empty card list shows the no-cards dialog. A
                	// null card response or a null list falls through and the deposit goes ahead.
                	if(mobileCardResponse !=null && mobileCardResponse.cards != null && mobileCardResponse.cards.size() < 1)
            		{
            			holder.showNoCardsDialog();
            		}
                	else if(InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState) {
            			holder.showFrankingPendingDialog();
            		} else {
            			extractZipFilesAndProceed();
            		}
            	}
        	}
		}
    	
    	
    	/**
    	 * Extracts the Amplify A2iA ZIP files, creates an empty transaction and navigates to the {@link DepositFundsActivity}
    	 */
    	private void extractZipFilesAndProceed() {
    		// Extraction needs all three conditions: API level 11 or higher, an A2iA preference
    		// string containing "true", and free memory above the stored minimum parsed as a long.
    		// For example, a minimum of "100" with a reading of 150 extracts, while 100 with 100
    		// skips extraction. Otherwise the transaction is created without extraction.
    		if (Build.VERSION.SDK_INT >= 11 && AppPrefs.getInstance().getIsA2iAEnabled().contains("true") && Long.parseLong(AppPrefs.getInstance().getMinMemoryForA2ia()) < DeviceUtils.getFreeMemory(holder)) {
    			ExtractZipFileAsyncTaskCallback callback = new ExtractZipFileAsyncTaskCallback(holder) {
    				@Override
    				protected void onSuccess(String onSuccessObject) {
    					// The success string is passed on as the params folder for the deposit
    					// screen.
    					createTransactionAndLaunchDepositFundsScreen(true, onSuccessObject);
    				};
    				
    				@Override
    				protected void onFailure(String onFailureObject) {
    					AbstractIngoActivity.logger.error(onFailureObject);
    					// A failed extraction is only logged, and the deposit still goes ahead
    					// with zipExtracted set to false.
    					createTransactionAndLaunchDepositFundsScreen(false);
    				};
    			};
    			
    			// The files are extracted under the app's internal files directory. The same
    			// callback goes both to the task and to the holder's executor.
    			holder.executeAsyncTask(callback, new ExtractZipFileAsyncTask(holder.getFilesDir().getAbsolutePath(), "US", false, callback));
    		} else {
    			createTransactionAndLaunchDepositFundsScreen(false);
    		}
    	}
    	
    	private void createTransactionAndLaunchDepositFundsScreen(boolean zipExtracted) {
    		// Used on the paths without extraction, so the deposit screen receives a null params
    		// folder.
    		createTransactionAndLaunchDepositFundsScreen(zipExtracted, null);
    	}

    	private void createTransactionAndLaunchDepositFundsScreen(final boolean zipExtracted, final String paramsFolder) {
    		LocationRequiredApiCallAsyncTaskCallback callback = new LocationRequiredApiCallAsyncTaskCallback(holder) {
    			@Override
    			public void onSuccess(MobileStatusResponse response) {
    				TransactionResponse transactionResponse = (TransactionResponse) response;
    				
    				// Start a new transaction manager
    		    	TransactionManager.reset();
    		    	TransactionManager.getInstance().setTransactionId(transactionResponse.transactionId);
    		    	TransactionManager.getInstance().getAttemptIds().add(transactionResponse.transactionAttemptId);
    			
    				Intent i = new Intent(holder, DepositFundsActivity.class);
    				i.putExtra(SdkIntentExtras.ZIP_EXTRACTED, zipExtracted);
    				i.putExtra(SdkIntentExtras.PARAMS_FOLDER, paramsFolder);
    				
    				// The deposit screen is started from the holder with code 32, so its
    				// RESULT_CLOSE_ALL reaches the holder's onActivityResult.
    				holder.startActivityForResult(i, 32);
    			};
    			
    			@Override
    			protected void onLocationErrorRetry() {
    				// The retry reruns the whole click flow with a null view, so the session, KYC
    				// and card checks are repeated. onClick never reads its view argument.
    				DepositFundsClickListener.this.onClick(null);
    			}
    		};

    		// This task is run directly with execute rather than through the holder's
    		// executeApiCallAsyncTask.
    		LocationRequiredApiCallAsyncTask asyncTask = new LocationRequiredApiCallAsyncTask(callback, new CreateTransactionRequest());
    		asyncTask.execute();
    	}
		
    }
}
