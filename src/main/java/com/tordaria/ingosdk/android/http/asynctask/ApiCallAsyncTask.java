/*
 * Posts one JSON request to the configured server on a background thread and hands the parsed
 * MobileStatusResponse to a callback on the UI thread. The AsyncTask lifecycle fixes the order:
 * onPreExecute may show a progress dialog, doInBackground runs doCall, optionally under a
 * class-wide lock, and onPostExecute passes the result to callback.onComplete. doCall builds the
 * URL from BuildConfigs, configures the connection, adds session headers from UserSession, writes
 * the body and deserializes the reply through shared helpers fetched from InstanceManager.
 * Failures inside the request come back as a response carrying errorCode and errorMessage instead
 * of being thrown.
 */
package com.tordaria.ingosdk.android.http.asynctask;

import android.os.AsyncTask;

import com.tordaria.ingosdk.android.constants.ErrorCode;
import com.tordaria.ingosdk.android.http.PubKeyManager;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.BuildConfigs;
import com.tordaria.ingosdk.android.manager.IngoAsyncTaskUtils;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.util.DeviceUtils;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.NetworkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * This base AsyncTask will take care of displaying the progress dialog and
 * posting the request to the configured server
 */
public class ApiCallAsyncTask extends AsyncTask<Object, Void, MobileStatusResponse> {

	private static final Logger logger = new Logger(ApiCallAsyncTask.class);
	protected final BaseApiCallAsyncTaskCallback callback;
	protected final BaseRequest baseRequest;
	protected final boolean showDialog;
	protected final boolean blocking;
	/**
	 * Static, so it is shared by every ApiCallAsyncTask; tasks built with blocking=true run their
	 * calls one at a time, while non-blocking tasks never touch it.
	 */
	protected static final Object LOCK = new Object();

	/**
	 * Create an instance of ApiCallAsyncTask. By default the dialog will be shown
	 */
	public ApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest) {
		// Defaults: the progress dialog is shown and the call is not serialized.
		this(callback, baseRequest, true, false);
	}

	/**
	 * Create an instance of ApiCallAsyncTask
	 */
	public ApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, boolean showDialog) {
		this(callback, baseRequest, showDialog, false);
	}
	
	public ApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, boolean showDialog, boolean blocking) {
		this.callback = callback;
		this.baseRequest = baseRequest;
		this.showDialog = showDialog;
		this.blocking = blocking;
	}
	
	/**
	 * Runs on the UI thread before doInBackground, so the dialog is up before the request starts.
	 */
	@Override protected void onPreExecute() {
		super.onPreExecute();
		if(showDialog) {
			callback.safeShowProgressDialogForBaseRequest(baseRequest);
		}
	}

	@Override protected MobileStatusResponse doInBackground(Object... params) {
		MobileStatusResponse mobileStatusResponse = null;
		// A blocking task waits on LOCK, so two blocking calls never overlap even when tasks run
		// on a parallel executor.
		if(!blocking) {
			mobileStatusResponse = doCall();
		} else {
			synchronized(LOCK) {
				mobileStatusResponse = doCall();
			}
		}
		return mobileStatusResponse;
	}
	
	private MobileStatusResponse doCall() {
		MobileStatusResponse mobileStatusResponse = null;
		// Emulators skip the connectivity check; on a device with no connection nothing is sent
		// and the else branch builds the result.
		if(DeviceUtils.isEmulator() || NetworkUtil.isConnected(callback.getActivity())) {
			try {
				BuildConfigs buildConfigs = (BuildConfigs) InstanceManager.getInstance().retrieveInstance(BuildConfigs.class);
				// The method name is appended with no separator, e.g. a server URL ending in
				// "/api/" plus method "login" gives ".../api/login", so one side must supply the
				// slash.
				URL url = new URL(buildConfigs.getServerURL() + baseRequest.getMethodName());

				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				// Only in the prod environment is the connection cast to HTTPS and given a TLS
				// socket factory whose sole trust manager is PubKeyManager; other environments
				// keep the default trust checks. A non-https prod URL fails the cast, and the
				// catch below handles it.
				if (buildConfigs.getEnvironment().equalsIgnoreCase("prod")) {
					HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
					TrustManager[] tmlist = new TrustManager[] { new PubKeyManager() };

					SSLContext ctx = null;
					try {
						ctx = SSLContext.getInstance("TLS");
					} catch (NoSuchAlgorithmException e) {
						logger.error(e.toString(), e);
					}

					try {
						ctx.init(null, tmlist, null);
					} catch (KeyManagementException e) {
						logger.error(e.toString(), e);
					}

					httpsUrlConnection.setSSLSocketFactory(ctx.getSocketFactory());
				}
				
				// 70000 ms, or 70 seconds, for both connect and read; a timeout throws and becomes
				// an UNKNOWN_ERROR response.
				urlConnection.setReadTimeout(70000);
				urlConnection.setConnectTimeout(70000);
				urlConnection.setRequestMethod("POST");
				// Chunked streaming in 1024-byte chunks sends the body without knowing its length
				// in advance.
				urlConnection.setChunkedStreamingMode(1024);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.addRequestProperty("Content-Type", "application/json");
				
				// Each header is added only when its UserSession value is non-null, so calls made
				// before a session exists go out without a SessionId.
				UserSession userSession = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
				if (userSession.getSessionID() != null) {
					urlConnection.addRequestProperty("SessionId", userSession.getSessionID());
				}
				if (userSession.getIovationBlackBox() != null) {
					urlConnection.addRequestProperty("IovationBlackBox", userSession.getIovationBlackBox());
				}
				if (userSession.getDeviceID() != null) {
					urlConnection.addRequestProperty("DeviceId", userSession.getDeviceID());
				}
				
				// The body is written before getServerResponse reads the reply, because
				// HttpURLConnection accepts no output once the response has been read.
				writeDataForRequestObject(urlConnection, baseRequest);
				
				IngoAsyncTaskUtils ingoAsyncTaskUtils = (IngoAsyncTaskUtils) InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class);
				String serverResponse = ingoAsyncTaskUtils.getServerResponse(urlConnection, baseRequest);
				JsonDeserializer jsonDeserializer = (JsonDeserializer) InstanceManager.getInstance().retrieveInstance(JsonDeserializer.class);
				// The JSON is mapped onto the response class that the request itself names, so
				// each endpoint gets its own result type.
				mobileStatusResponse = jsonDeserializer.deserializeJsonIntoType(serverResponse, baseRequest.getResponseClass());

			} catch (Exception e)  {
				// Any exception from URL building, TLS setup, timeouts or I/O is logged and
				// replaced by an UNKNOWN_ERROR response with the configured network-issue message.
				logger.error("Encountered Exception while trying to execute request: " + e.toString(), e);
				mobileStatusResponse = new MobileStatusResponse();
				mobileStatusResponse.errorCode = ErrorCode.UNKNOWN_ERROR;
				mobileStatusResponse.errorMessage = InstanceManager.getBuildConfigs().getNetworkIssueMessage();
			}
		} else {
			// Offline result: NETWORK_DISABLED_ERROR with the configured network-disabled message.
			mobileStatusResponse = new MobileStatusResponse();
			mobileStatusResponse.errorCode = ErrorCode.NETWORK_DISABLED_ERROR;
			mobileStatusResponse.errorMessage = InstanceManager.getBuildConfigs().getNetworkDisabledMessage();
		}
		return mobileStatusResponse;
	}

	/**
	 * Runs on the UI thread, so onComplete may touch views; AsyncTask skips this if the task was
	 * cancelled.
	 */
	@Override protected void onPostExecute(MobileStatusResponse mobileStatusResponse) {
		callback.onComplete(mobileStatusResponse);
	}
	
    /**
     * Protected so a subclass can change how the body is written; the default delegates to the
     * shared IngoAsyncTaskUtils.
     */
    protected void writeDataForRequestObject(HttpURLConnection urlConnection, Object object) throws IOException {
		IngoAsyncTaskUtils ingoAsyncTaskUtils = (IngoAsyncTaskUtils) InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class);
        ingoAsyncTaskUtils.writeDataForRequestObject(urlConnection, object);
    }
    
}
