/*
 * Sends a JSON POST in the same way as ApiCallAsyncTask, but to a full URL supplied by the caller
 * instead of the server URL plus the request's method name. The lifecycle is the same: an optional
 * progress dialog in onPreExecute, doCall in the background, optionally serialized, then
 * callback.onComplete on the UI thread. doCall configures the connection, adds UserSession
 * headers, writes the body, reads the reply and deserializes it into the request's response class.
 * Errors inside the request become a response with errorCode and errorMessage set rather than an
 * exception.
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
 * This AsyncTask will take care of displaying the progress dialog and
 * posting the request to the given URL
 */
public class CustomApiCallAsyncTask extends AsyncTask<Object, Void, MobileStatusResponse> {

	private static final Logger logger = new Logger(ApiCallAsyncTask.class);
	protected final BaseApiCallAsyncTaskCallback callback;
	protected final BaseRequest baseRequest;
	protected final boolean showDialog;
	protected final boolean blocking;
	/**
	 * The full endpoint address, used exactly as given; the request's method name plays no part in
	 * it.
	 */
	protected final String url;
	/**
	 * Static to this class: blocking CustomApiCallAsyncTask calls run one at a time but never wait
	 * on ApiCallAsyncTask's separate LOCK.
	 */
	protected static final Object LOCK = new Object();

	public CustomApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, String url) {
		// Defaults: the progress dialog is shown and the call is not serialized.
		this(callback, baseRequest, url, true, false);
	}

	public CustomApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, String url, boolean showDialog) {
		this(callback, baseRequest, url, showDialog, false);
	}
	
	public CustomApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, String url, boolean showDialog, boolean blocking) {
		this.callback = callback;
		this.baseRequest = baseRequest;
		this.showDialog = showDialog;
		this.blocking = blocking;
		this.url = url;
	}
	
	/**
	 * Runs on the UI thread before the background work, so the dialog appears before the request
	 * is sent.
	 */
	@Override protected void onPreExecute() {
		super.onPreExecute();
		if(showDialog) {
			callback.safeShowProgressDialogForBaseRequest(baseRequest);
		}
	}

	@Override protected MobileStatusResponse doInBackground(Object... params) {
		MobileStatusResponse mobileStatusResponse = null;
		// Blocking tasks hold LOCK for the whole call, so two blocking calls of this class never
		// overlap.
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
		// Emulators bypass the connectivity check; a disconnected device skips the request and
		// gets the offline response from the else branch.
		if(DeviceUtils.isEmulator() || NetworkUtil.isConnected(callback.getActivity())) {
			try {
				BuildConfigs buildConfigs = (BuildConfigs) InstanceManager.getInstance().retrieveInstance(BuildConfigs.class);
				// A malformed url string throws MalformedURLException here, and the catch below
				// turns it into an UNKNOWN_ERROR response.
				URL url = new URL(this.url);

				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				// In prod the connection must be HTTPS: it gets a TLS context whose only trust
				// manager is PubKeyManager, and a plain http URL fails the cast and lands in the
				// catch.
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
				
				// Both timeouts are 70 seconds; when one expires the resulting exception is
				// reported as UNKNOWN_ERROR.
				urlConnection.setReadTimeout(70000);
				urlConnection.setConnectTimeout(70000);
				urlConnection.setRequestMethod("POST");
				// Chunked mode with 1024-byte chunks streams the body without a Content-Length.
				urlConnection.setChunkedStreamingMode(1024);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.addRequestProperty("Content-Type", "application/json");
				
				// Headers are sent only for UserSession values that are non-null, so an anonymous
				// call carries none of them.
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
				
				// Output has to be written before the reply is read; HttpURLConnection refuses
				// output after the response is read.
				writeDataForRequestObject(urlConnection, baseRequest);
				
				IngoAsyncTaskUtils ingoAsyncTaskUtils = (IngoAsyncTaskUtils) InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class);
				String serverResponse = ingoAsyncTaskUtils.getServerResponse(urlConnection, baseRequest);
				// fall back to the HTTP status message when the body is empty
				if (urlConnection != null && (serverResponse == null || serverResponse.length() < 1)) {
					// getResponseMessage returns the status line's text, e.g. "OK" for a 200, and
					// that text is passed to the deserializer unchanged.
					serverResponse = urlConnection.getResponseMessage();
				}
				JsonDeserializer jsonDeserializer = (JsonDeserializer) InstanceManager.getInstance().retrieveInstance(JsonDeserializer.class);
				// The reply is mapped onto the response class that the request names.
				mobileStatusResponse = jsonDeserializer.deserializeJsonIntoType(serverResponse, baseRequest.getResponseClass());

			} catch (Exception e)  {
				// Logs the exception and substitutes an UNKNOWN_ERROR response with the configured
				// network-issue message.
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
	 * Delivered on the UI thread; AsyncTask skips this if the task was cancelled.
	 */
	@Override protected void onPostExecute(MobileStatusResponse mobileStatusResponse) {
		callback.onComplete(mobileStatusResponse);
	}
	
    /**
     * A protected hook for subclasses; the default writes the object through the shared
     * IngoAsyncTaskUtils.
     */
    protected void writeDataForRequestObject(HttpURLConnection urlConnection, Object object) throws IOException {
		IngoAsyncTaskUtils ingoAsyncTaskUtils = (IngoAsyncTaskUtils) InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class);
        ingoAsyncTaskUtils.writeDataForRequestObject(urlConnection, object);
    }
    
}
