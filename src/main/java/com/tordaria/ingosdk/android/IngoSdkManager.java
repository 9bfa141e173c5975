/*
 * Sets up the SDK once from the host application and then drives each customer session. The static
 * initIngoSdk checks and registers the host's collaborators in the InstanceManager registry,
 * builds the UserSession, starts LocationService and reports whether the device can run the SDK.
 * The hasInitBeenCalled flag makes checkIngoSystemStatus and every entry point refuse to run
 * before that. The lazily created singleton keeps the host activity and customer credentials.
 * begin, showHistory and showRedeemCode share one asynchronous chain: partner authentication,
 * application properties, customer SSO, then privacy policy, terms or card loading before the
 * landing screen. The host must forward activity results to onActivityResult for the chain to
 * continue after the policy and terms screens.
 */
package com.tordaria.ingosdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;

import com.tordaria.ingosdk.android.callback.IsSystemAvailableCallback;
import com.tordaria.ingosdk.android.callback.OnTransactionApprovedHandler;
import com.tordaria.ingosdk.android.constants.TransactionType;
import com.tordaria.ingosdk.android.http.asynctask.ApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.GetRegisteredCardsAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.LocationRequiredApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.GetApplicationPropertiesApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.LocationRequiredApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.AuthenticateCustomerSSORequest;
import com.tordaria.ingosdk.android.http.json.request.AuthenticatePartnerRequest;
import com.tordaria.ingosdk.android.http.json.request.GetApplicationPropertiesRequest;
import com.tordaria.ingosdk.android.http.json.request.GetRegisteredCardsRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.A2iAHelper;
import com.tordaria.ingosdk.android.manager.BuildConfigs;
import com.tordaria.ingosdk.android.manager.GoogleAnalyticsHelper;
import com.tordaria.ingosdk.android.manager.IngoAsyncTaskUtils;
import com.tordaria.ingosdk.android.manager.IngoAsyncTaskUtilsImpl;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.IovationHelper;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.JsonSerializer;
import com.tordaria.ingosdk.android.manager.MockIngoAsyncTaskUtilsImpl;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.mock.MockWebServices;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.service.LocationService;
import com.tordaria.ingosdk.android.ui.activity.PrivacyPolicyActivity;
import com.tordaria.ingosdk.android.ui.activity.SdkLandingActivity;
import com.tordaria.ingosdk.android.ui.activity.TermsAndConditionsActivity;
import com.tordaria.ingosdk.android.ui.dialog.ShowAlertDialog;
import com.tordaria.ingosdk.android.ui.view.DeclineView;
import com.tordaria.ingosdk.android.ui.view.RatingView;
import com.tordaria.ingosdk.android.util.DeviceUtils;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.IOUtils;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.RegexUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class IngoSdkManager {

    /**
     * One static logger, shared by the static setup code, the device checks and the instance
     * methods.
     */
    private static final Logger logger = new Logger(IngoSdkManager.class);

    /**
     * All three public entry points pass LAND_SDK, so the flow after authentication is the same
     * whichever one the host calls.
     */
    enum ActionToPerformAfterAuthentication {
        LAND_SDK
    }

    /*
     * Variables (static)
     */
    private static IngoSdkManager instance;
    /**
     * Set to true only as the last step of initIngoSdk. If any check there throws, it stays false
     * and later calls keep failing with the same IllegalStateException.
     */
    private static boolean hasInitBeenCalled = false;
    /**
     * Kept for the life of the process. canDeviceRunIngoSdk reads it for the PackageManager, and
     * partner authentication reads the package name from it.
     */
    private static Context applicationContext;

    /**
     * Stays null unless a non-null override was passed to initIngoSdk. A later init with null
     * leaves an earlier override in place.
     */
    private static Class<DeclineView> declineViewClass;
    private static Class<RatingView> ratingViewClass;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Delegates with a null decline view class, so only the default decline view is used.
     */
    public static boolean initIngoSdk(
            Context applicationContext,
            JsonSerializer jsonSerializer,
            JsonDeserializer jsonDeserializer,
            GoogleAnalyticsHelper googleAnalyticsHelper,
            IovationHelper iovationHelper,
            A2iAHelper a2iaHelper) {
        return initIngoSdk(applicationContext, jsonSerializer, jsonDeserializer, googleAnalyticsHelper, iovationHelper, a2iaHelper, null);
    }

    public static void setRatingViewClass(Class<?> ratingViewClass) {
        // The cast is unchecked because of erasure, so a class that is not a RatingView subclass
        // is not rejected here.
        IngoSdkManager.ratingViewClass = (Class<RatingView>) ratingViewClass;
    }

    public static Class<RatingView> getRatingViewClass() {
        return ratingViewClass;
    }
    /**
     * Initializes the Ingo SDK for use in the host Application. This <i>must</i> be called in your Application
     * onCreate method.
     *
     * @param overriddenDeclineViewClass - If you want a custom decline view class,
     *                                   extend DeclineView, then pass that class in here
     * @return whether the Ingo SDK can run on this device or not.
     */
    public static boolean initIngoSdk(
            Context applicationContext,
            JsonSerializer jsonSerializer,
            JsonDeserializer jsonDeserializer,
            GoogleAnalyticsHelper googleAnalyticsHelper,
            IovationHelper iovationHelper,
            A2iAHelper a2iaHelper,
            Class<?> overriddenDeclineViewClass) {
        // The first null among the four required collaborators throws. A null a2iaHelper only
        // logs; it is still stored in the registry and turns off the memory check in
        // canDeviceRunIngoSdk.
        if (jsonSerializer == null) {
            throw new IllegalStateException("You must pass in a valid jsonSerializer!");
        } else if (jsonDeserializer == null) {
            throw new IllegalStateException("You must pass in a valid jsonDeserializer!");
        } else if (googleAnalyticsHelper == null) {
            throw new IllegalStateException("You must pass in a valid googleAnalyticsHelper!");
        } else if (iovationHelper == null) {
            throw new IllegalStateException("You must pass in a valid iovationHelper!");
        } else if (a2iaHelper == null) {
            logger.info("You passed in a NULL A2iAHelper, so your application will NOT be running A2iA!");
        }
        if (overriddenDeclineViewClass == null) {
            logger.info("You passed in a null decline view class, so you will not have a custom decline view");
        } else {
            // Unchecked cast, as with the rating view class: the type of the passed class is not
            // verified here.
            declineViewClass = (Class<DeclineView>) overriddenDeclineViewClass;
        }
        // Stored before the mock services, AppPrefs and BuildConfigs are set up, because those
        // steps and later code read it through getApplicationContext().
        IngoSdkManager.applicationContext = applicationContext;
        MockWebServices.setInstance(applicationContext);

        AppPrefs.setInstance(applicationContext);

        BuildConfigs buildConfigs = new BuildConfigs();
        buildConfigs.load(getApplicationContext());
        // The blackbox is generated once, here, and fixed into the UserSession. A null or empty
        // value throws after AppPrefs and the mock services are already set, but with
        // hasInitBeenCalled still false.
        String iovationBlackBox = iovationHelper.generateIovationBlackbox(applicationContext);
        if (null == iovationBlackBox || iovationBlackBox.length() == 0) {
            throw new IllegalStateException("You must pass in a valid iovationBlackBox!");
        }
        UserSession userSession = new UserSession(iovationBlackBox, DeviceUtils.generateNativeDeviceID(getApplicationContext()));
        // Needs buildConfigs loaded first, since the level comes from the loaded configuration.
        Logger.initializeLoggingLevel(buildConfigs.getLoggingLevel());
        // The registry is keyed by class. Later code gets each object back with
        // retrieveInstance(X.class) and a cast, so each key must map to an object of that type.
        InstanceManager.getInstance().storeInstance(BuildConfigs.class, buildConfigs);
        InstanceManager.getInstance().storeInstance(UserSession.class, userSession);
        InstanceManager.getInstance().storeInstance(JsonSerializer.class, jsonSerializer);
        InstanceManager.getInstance().storeInstance(JsonDeserializer.class, jsonDeserializer);
        InstanceManager.getInstance().storeInstance(GoogleAnalyticsHelper.class, googleAnalyticsHelper);
        InstanceManager.getInstance().storeInstance(A2iAHelper.class, a2iaHelper);
        InstanceManager.getInstance().storeInstance(IovationHelper.class, iovationHelper);
        // Demo mode swaps in the mock async-task utilities; otherwise the real implementation is
        // registered.
        InstanceManager.getInstance().storeInstance(IngoAsyncTaskUtils.class, buildConfigs.isDemoMode() ? new MockIngoAsyncTaskUtilsImpl() : new IngoAsyncTaskUtilsImpl());

        // The location service is started during setup, ahead of the location-required customer
        // SSO call made later in authenticateCustomerSSO.
        applicationContext.startService(new Intent(applicationContext, LocationService.class));
        FilesUtil.createArtFolder(applicationContext);

        // Set only after every registration above has succeeded.
        hasInitBeenCalled = true;
        // The result only reports device capability. Init has already completed and the flag is
        // set even when this returns false.
        return canDeviceRunIngoSdk(a2iaHelper != null);
    }

    /**
     * Makes one GET request on a background thread and hands the outcome to the callback in
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    public static void checkIngoSystemStatus(final IsSystemAvailableCallback isSystemAvailableCallback) {
        if (!hasInitBeenCalled) {
            throw new IllegalStateException("You must call IngoSdkManager.initIngoSdk() method in your Application onCreate before using the IngoSdkManager!");
        }

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                BuildConfigs buildConfigs = (BuildConfigs) InstanceManager.getInstance().retrieveInstance(BuildConfigs.class);

                Boolean isAvailable;
                try {
                    // A malformed URL raises MalformedURLException, a subclass of IOException, so
                    // it ends in the catch below and reports unavailable.
                    URL url = new URL(buildConfigs.getIsSystemAvailableURL());
                    logger.debug("SystemAvailability URL: " + url.toString());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 70000 ms is 70 seconds, applied separately to the connect phase and the read
                    // phase.
                    conn.setReadTimeout(70000 /* milliseconds */);
                    conn.setConnectTimeout(70000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    int responseCode;
                    try {
                        conn.connect();

                        responseCode = conn.getResponseCode();
                    } finally {
                        // Disconnecting in finally releases the connection even when connect or
                        // getResponseCode throws.
                        conn.disconnect();
                    }
                    logger.debug("SystemAvailability response code: " + responseCode);

                    // Only 200 counts as available. For example, 204 or 503 both yield false.
                    isAvailable = responseCode == HttpURLConnection.HTTP_OK;
                } catch (IOException e) {
                    logger.error("Encountered " + e.getClass().getSimpleName() + " while trying to check the Ingo system status!", e);
                    isAvailable = false;
                }
                return isAvailable;
            }

            @Override
            protected void onPostExecute(Boolean _isOnline) {
                // Always receives a non-null Boolean, because every path in doInBackground assigns
                // isAvailable.
                isSystemAvailableCallback.onIngoSystemAvailableDetermined(_isOnline);
            }
        }.execute();
    }

    /*
     * Variables (non-static)
     */
    private ActionToPerformAfterAuthentication actionToPerformAfterAuthentication;
    /**
     * All instance fields are overwritten by each entry call. Because the object is a singleton,
     * the most recent call decides which activity and credentials the asynchronous callbacks use.
     */
    private Activity hostActivity;
    private String customerId;
    private String ssoToken;
    /**
     * Set only by showHistory. The other entry points do not clear it, so an earlier value stays
     * until the next showHistory call.
     */
    private String optionalTransactionIdForHistory;
    /**
     * The four-argument begin replaces this on every call; the three-argument form sets it to
     * null, which makes the getter build the default dialog handler.
     */
    private OnTransactionApprovedHandler onTransactionApprovedHandler;

    /*
     * Public Singleton
     */
    public static IngoSdkManager getInstance() {
        // Created on first request, independent of whether initIngoSdk has run. The init check
        // happens in the entry points instead.
        if (null == instance) {
            instance = new IngoSdkManager();
        }
        return instance;
    }

    public void begin(Activity hostActivity, String customerId, String ssoToken, OnTransactionApprovedHandler onTransactionApprovedHandler) {
        this.onTransactionApprovedHandler = onTransactionApprovedHandler;
        // The handler is stored before authentication starts, so it is in place before any screen
        // that reads it through the getter.
        sdkEntryPointProceedWithHostViewController(hostActivity, customerId, ssoToken, ActionToPerformAfterAuthentication.LAND_SDK);
    }

    public void begin(Activity hostActivity, String customerId, String ssoToken) {
        begin(hostActivity, customerId, ssoToken, null);
    }

    public void showHistory(Activity hostActivity, String customerId, String ssoToken, String optionalTransactionId) {
        // Stores the transaction id, then follows the same authentication and landing flow as
        // begin.
        optionalTransactionIdForHistory = optionalTransactionId;
        sdkEntryPointProceedWithHostViewController(hostActivity, customerId, ssoToken, ActionToPerformAfterAuthentication.LAND_SDK);
    }

    public void showRedeemCode(Activity hostActivity, String customerId, String ssoToken) {
        // Same flow as begin, but nothing extra is stored and the transaction handler is left as
        // it was.
        sdkEntryPointProceedWithHostViewController(hostActivity, customerId, ssoToken, ActionToPerformAfterAuthentication.LAND_SDK);
    }

    /*
     * Public Procedure
     */
    public void onActivityResult(int requestCode, int resultCode) {
        // Terms accepted: load the cards and launch the landing screen
        if (resultCode == Activity.RESULT_OK && requestCode == TermsAndConditionsActivity.TERMS_AND_CONDITIONS_REQUEST_CODE) {
            // Reached after TermsAndConditionsActivity returns RESULT_OK: the cards are loaded,
            // and then the landing screen opens. Cancelled results do nothing, which ends the
            // flow.
            getCardsAndThenLaunchLanding();
        }

        if (resultCode == Activity.RESULT_OK && requestCode == PrivacyPolicyActivity.PRIVACY_POLICY_REQUEST) {
            // After the privacy policy is accepted, the stored auth response decides whether terms
            // are still needed. For example, with both flags true the sequence is privacy policy,
            // terms, then cards and landing, each step resumed here.
            if (InstanceManager.getUserSession().getMobileAuthResponse().showTermsAndConditions) {
                showTerms(hostActivity);
            } else {
                getCardsAndThenLaunchLanding();
            }
        }
    }

    public OnTransactionApprovedHandler getOnTransactionApprovedHandler() {
        // Built lazily on first request and then reused. It shows its dialog on the current
        // hostActivity, that is, the activity from the latest entry call.
        if (onTransactionApprovedHandler == null) {
            onTransactionApprovedHandler =  new OnTransactionApprovedHandler() {
                @Override
                public void onApproved(long loadAmountAfterFee, String cardNickname, int transactionType, String transactionId, boolean hasSubmittedVoidedCheckImage) {
                    int titleStringResource;
                    String messageString;
                    // In-minutes transactions get a fixed message. Any other type formats the days
                    // header with AppPrefs' delay; a delay of 3 fills the format's placeholder
                    // with 3.
                    if (transactionType == TransactionType.IN_MINUTES) {
                        titleStringResource = R.string.in_minutes_title;
                        messageString = hostActivity.getString(R.string.funds_available_now_void_in_minutes_header);
                    } else {
                        titleStringResource = R.string.in_days_title;
                        messageString = String.format(hostActivity.getString(R.string.transaction_approved_in_days_header), AppPrefs.getInstance().getDelayTimeInDays());
                    }

                    ShowAlertDialog.showAlertDialog(
                            hostActivity,
                            hostActivity.getClass(),
                            titleStringResource,
                            messageString,
                            R.string.dialog_attention_dismiss_action,
                            null,
                            -1,
                            null);
                }
            };
        }
        return onTransactionApprovedHandler;
    }

    public void showTerms(Activity activity) {
        // The result arrives at the host activity, which has to pass it to onActivityResult here
        // so that card loading continues.
        Intent i = new Intent(hostActivity, TermsAndConditionsActivity.class);
        hostActivity.startActivityForResult(i, TermsAndConditionsActivity.TERMS_AND_CONDITIONS_REQUEST_CODE);
    }
    /*
     * Private Procedure
     */

    private void sdkEntryPointProceedWithHostViewController(Activity hostActivity, String customerId, String ssoToken, ActionToPerformAfterAuthentication actionToPerformAfterAuthentication) {
        // Same guard as checkIngoSystemStatus: entry points are unusable until initIngoSdk has
        // completed.
        if (!hasInitBeenCalled) {
            throw new IllegalStateException("You must call IngoSdkManager.initIngoSdk() method in your Application onCreate before using the IngoSdkManager!");
        }

        // Stored before branching because the asynchronous callbacks read these fields later,
        // after this method has returned.
        this.hostActivity = hostActivity;
        this.customerId = customerId;
        this.ssoToken = ssoToken;
        this.actionToPerformAfterAuthentication = actionToPerformAfterAuthentication;

        // A null token skips authentication and reuses the MobileAuthResponse already held in the
        // UserSession from an earlier authentication in this process.
        if (ssoToken == null) {
            UserSession userSession = InstanceManager.getUserSession();

            MobileAuthResponse maResponse = userSession.getMobileAuthResponse();
            if (maResponse.showPrivacyPolicy) {
                showPrivacyPolicy(hostActivity);
            } else if (maResponse.showTermsAndConditions) {
                showTerms(hostActivity);
            } else {
                getCardsAndThenLaunchLanding();
            }
        } else {
            // With a token, the full partner-then-customer authentication chain runs, and the
            // screen choice happens in its final callback.
            authenticatePartnerAndAuthenticateCustomerSSO();
        }
    }

    /**
     * Starts a three-step chain: partner authentication, then application properties, then
     * customer SSO. Each step is started only from the previous step's success callback.
     */
    private void authenticatePartnerAndAuthenticateCustomerSSO() {
        AuthenticatePartnerRequest request = new AuthenticatePartnerRequest();

        BuildConfigs buildConfigs = (BuildConfigs) InstanceManager.getInstance().retrieveInstance(BuildConfigs.class);

        // Partner credentials come from the loaded BuildConfigs, and the device and partner
        // details come from the platform. For example, on API 19, platformVersion is sent as "19".
        request.partnerConnectId = buildConfigs.getPartnerConnectID();
        request.partnerConnectToken = buildConfigs.getPartnerConnectToken();
        request.device = android.os.Build.MODEL;
        request.partner = getApplicationContext().getPackageName();
        request.appVersion = getApplicationContext().getString(R.string.ingo_sdk_app_version);
        request.platform = "Android";
        request.platformVersion = String.valueOf(Build.VERSION.SDK_INT);

        BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(hostActivity) {
            @Override
            public void onSuccess(MobileStatusResponse response) {
                MobileAuthResponse maResponse = (MobileAuthResponse) response;
                UserSession userSession = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
                // The session ID from partner authentication is stored before the next calls,
                // which run with this session. Customer SSO later replaces it with its own
                // sessionId.
                userSession.setSessionID(maResponse.sessionId);
                userSession.setPartnerName(maResponse.partnerName);

                // The properties callback calls proceed when it is done, and only then does
                // customer SSO start.
                ApiCallAsyncTask task = new ApiCallAsyncTask(new GetApplicationPropertiesApiCallAsyncTaskCallback(
                        hostActivity,
                        new GetApplicationPropertiesApiCallAsyncTaskCallback.NextAction() {
                            @Override
                            public void proceed() {
                                authenticateCustomerSSO();
                            }
                        }),
                        new GetApplicationPropertiesRequest());
                task.execute();
            }
        };

        ApiCallAsyncTask task = new ApiCallAsyncTask(callback, request);
        task.execute();
    }

    private void showPrivacyPolicy(Activity hostActivity) {
        // Like showTerms, the result comes back through the host's onActivityResult, keyed by
        // PRIVACY_POLICY_REQUEST.
        Intent i = new Intent(hostActivity, PrivacyPolicyActivity.class);
        hostActivity.startActivityForResult(i, PrivacyPolicyActivity.PRIVACY_POLICY_REQUEST);
    }

    private void authenticateCustomerSSO() {
        // Uses the location-required task variant, whose callback adds a retry hook for location
        // failures.
        LocationRequiredApiCallAsyncTaskCallback callback = new LocationRequiredApiCallAsyncTaskCallback(hostActivity) {
            @Override
            protected void onSuccess(MobileStatusResponse response) {
                MobileAuthResponse maResponse = (MobileAuthResponse) response;
                UserSession userSession = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
                // Stores the full auth response because later entries with a null token and
                // onActivityResult read its showPrivacyPolicy and showTermsAndConditions flags
                // from the session.
                userSession.setMobileAuthResponse(maResponse);
                userSession.setCustomer(maResponse.customerInfo);
                userSession.setSessionID(maResponse.sessionId);
                // Privacy policy takes precedence over terms, and terms over cards. Only when
                // neither flag is set do the cards load at once.
                if (maResponse.showPrivacyPolicy) {
                    showPrivacyPolicy(hostActivity);
                } else if (maResponse.showTermsAndConditions) {
                    showTerms(hostActivity);
                } else {
                    getCardsAndThenLaunchLanding();
                }
            }

            @Override
            protected void onLocationErrorRetry() {
                // A retry builds a fresh request and task from the stored customerId and ssoToken,
                // so a later entry call that changed them makes the retry use the new values.
                authenticateCustomerSSO();
            }
        };

        AuthenticateCustomerSSORequest request = new AuthenticateCustomerSSORequest();
        request.customerId = customerId;
        request.ssoToken = ssoToken;

        LocationRequiredApiCallAsyncTask task = new LocationRequiredApiCallAsyncTask(callback, request);
        task.execute();
    }

    private void getCardsAndThenLaunchLanding() {
        // On success, the card response is stored in the UserSession before the landing screen
        // opens, so the landing screen can read the cards from the session.
        BaseApiCallAsyncTaskCallback getCardsAndThenLaunchLandingCallback = new BaseApiCallAsyncTaskCallback(hostActivity) {
            @Override
            public void onSuccess(MobileStatusResponse response) {
                MobileCardResponse cResponse = (MobileCardResponse) response;
                UserSession userSession = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
                userSession.setMobileCardResponse(cResponse);

                launchLanding();
            }
        };

        GetRegisteredCardsRequest request = new GetRegisteredCardsRequest();

        GetRegisteredCardsAsyncTask task = new GetRegisteredCardsAsyncTask(getCardsAndThenLaunchLandingCallback, request);
        task.execute();
    }

    /**
     * An instance getter for the static class set in initIngoSdk; null when no override was given.
     */
    public Class<DeclineView> getDeclineViewClass() {
        return declineViewClass;
    }

    public void launchLanding() {
        // Started without a request code, so its result does not come back through
        // onActivityResult.
        Intent i = new Intent(hostActivity, SdkLandingActivity.class);
        hostActivity.startActivity(i);
    }

    /*
     * Internal Helpers
     */
    private static boolean canDeviceRunIngoSdk(boolean isUsingA2iA) {
        boolean canRun = false;
        // Besides the stated minimum, this branch guards the later Camera.getNumberOfCameras call,
        // which needs API 9.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            logger.info("Ingo SDK can only be ran on Android API 9 and up");
        } else {
            PackageManager pm = applicationContext.getPackageManager();
            // Camera is checked before location; the first missing feature is logged and the
            // result stays false.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                logger.info("Ingo SDK can only be ran on devices that support the Camera feature!");
            } else if (!pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
                logger.info("Ingo SDK can only be ran on devices that support the Location feature!");
            } else {
                RandomAccessFile reader = null;
                try {
                    reader = new RandomAccessFile("/proc/meminfo", "r");
                    // Reads only the first line of /proc/meminfo and takes the first digit run
                    // followed by whitespace. For example, "MemTotal:  2048000 kB" gives 2048000.
                    int systemMemoryInKilobytes = Integer.parseInt(RegexUtil.findValue(reader.readLine(), ".*?([0-9]++)\\s.*", 1));
                    // 512MB minimum required RAM when A2iA is used
                    int minimumSystemMemoryInKilobytes = 524288;
                    // Low memory rejects the device only when A2iA is used. With 400000 KB, the
                    // result is false with the helper but the checks continue without it. The
                    // early return still runs the finally block.
                    if (systemMemoryInKilobytes < minimumSystemMemoryInKilobytes && isUsingA2iA) {
                        return false;
                    }
                } catch (IOException e) {
                    // An unreadable memory file does not block the device, and the camera check
                    // below still decides the result.
                    logger.info("Encountered IOException while trying to read total system ram info!" +
                            " This information may not be available on your device. In any case," +
                            " since we are unable to detect it, the canDeviceRunIngoSdk method" +
                            " will now return true so that this particular device is not prevented from" +
                            " running the SDK.");
                } finally {
                    // The reader is still null here if opening the file failed.
                    IOUtils.safeClose(reader);
                }
                // A device that reports a front camera and has exactly one camera is taken to lack
                // a rear camera and is rejected. A single camera without the front-camera feature
                // passes.
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) && Camera.getNumberOfCameras() == 1) {
                    logger.info("Ingo SDK can only be ran on devices that have a REAR facing camera");
                } else {
                    canRun = true;
                }
            }
        }
        // True only when every check above passed.
        return canRun;
    }
}
