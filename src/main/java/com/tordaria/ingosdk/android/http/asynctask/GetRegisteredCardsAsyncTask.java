/*
 * Fetches the registered cards from the REST server in the background and passes the outcome to
 * the callback's onComplete on the UI thread. doInBackground runs doCall, holding a class-wide
 * lock when blocking is set; doCall checks connectivity, opens a GET with the session headers,
 * lets IngoAsyncTaskUtils read the server response, and deserializes it into the request's
 * response class. After a successful parse it prunes the card-art disk cache down to the hashIds
 * of the returned cards. Offline and exception paths both become a MobileStatusResponse with code
 * -1 instead of a thrown exception.
 */
package com.tordaria.ingosdk.android.http.asynctask;

import android.os.AsyncTask;

import com.tordaria.ingosdk.android.http.PubKeyManager;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.request.GetRegisteredCardsRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.BuildConfigs;
import com.tordaria.ingosdk.android.manager.IngoAsyncTaskUtils;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.util.DeviceUtils;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.NetworkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class GetRegisteredCardsAsyncTask extends AsyncTask<Object, Void, MobileStatusResponse> {
    private static final Logger logger = new Logger(ApiCallAsyncTask.class);

    /**
     * A separate object from GetImageBytesAsyncTask.LOCK, so a blocking card-list task never waits
     * on a blocking image task.
     */
    protected static final Object LOCK = new Object();

    protected final BaseApiCallAsyncTaskCallback callback;
    protected final GetRegisteredCardsRequest baseRequest;

    protected final boolean showDialog;
    protected final boolean blocking;

    public GetRegisteredCardsAsyncTask(BaseApiCallAsyncTaskCallback callback, GetRegisteredCardsRequest baseRequest) {
        this(callback, baseRequest, true, false);
    }

    public GetRegisteredCardsAsyncTask(BaseApiCallAsyncTaskCallback callback, GetRegisteredCardsRequest baseRequest, boolean showDialog) {
        this(callback, baseRequest, showDialog, false);
    }

    public GetRegisteredCardsAsyncTask(BaseApiCallAsyncTaskCallback callback, GetRegisteredCardsRequest baseRequest, boolean showDialog, boolean blocking) {
        this.callback = callback;
        this.baseRequest = baseRequest;
        this.showDialog = showDialog;
        this.blocking = blocking;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(this.showDialog) {
            this.callback.safeShowProgressDialogForBaseRequest(this.baseRequest);
        }
    }

    @Override
    protected MobileStatusResponse doInBackground(Object... params) {
        MobileStatusResponse response;

        if(!this.blocking) {
            response = this.doCall();
        } else {
            synchronized(LOCK) {
                response = this.doCall();
            }
        }

        return response;
    }

    /**
     * The result is getRestURL followed by "/Cards"; unlike the image task's paths, this one
     * begins with a slash.
     */
    private String constructUrl(String url) {
        StringBuilder stringBuilder = new StringBuilder();

        String serverUrl = InstanceManager.getBuildConfigs().getRestURL();
        stringBuilder.append(serverUrl);
        stringBuilder.append("/Cards");

        String constructedUrl = stringBuilder.toString();
        logger.debug("Constructed URL: " + constructedUrl);
        return constructedUrl;
    }

    private MobileStatusResponse doCall() {
        MobileStatusResponse response;
        // Offline devices get code -1 and the network-disabled message without any connection
        // attempt; emulators skip this check.
        if(!DeviceUtils.isEmulator() && !NetworkUtil.isConnected(callback.getActivity())) {
            response = new MobileStatusResponse();
            response.errorCode = -1;
            response.errorMessage = InstanceManager.getBuildConfigs().getNetworkDisabledMessage();
        } else {
            HttpURLConnection connection = null;
            HttpsURLConnection httpsURLConnection = null;
            try {
                BuildConfigs buildConfigs = (BuildConfigs) InstanceManager.getInstance().retrieveInstance(BuildConfigs.class);

                URL url = new URL(this.constructUrl(buildConfigs.getServerURL()));
                connection = (HttpURLConnection) url.openConnection();
                // Same prod-only TLS setup as GetImageBytesAsyncTask: a TLS context trusting
                // through PubKeyManager, applied after casting to HTTPS.
                if (buildConfigs.getEnvironment().equalsIgnoreCase("prod")) {
                    httpsURLConnection = (HttpsURLConnection) connection;
                    TrustManager[] tm = {new PubKeyManager()};

                    SSLContext sslContext = null;
                    try {
                        sslContext = SSLContext.getInstance("TLS");
                    } catch (NoSuchAlgorithmException e) {
                        logger.error(e.toString(), e);
                    }
                    try {
                        sslContext.init(null, tm, null);
                    } catch (KeyManagementException e) {
                        logger.error(e.toString(), e);
                    }
                    httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                }

                connection.setReadTimeout(70000);
                connection.setConnectTimeout(70000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.setDoOutput(false);

                // The content type here is JSON, where the image task sends text/plain.
                connection.addRequestProperty("Content-Type", "application/json");

                UserSession userSession = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
                if (userSession.getSessionID() != null)
                    connection.addRequestProperty("SessionId", userSession.getSessionID());

                if (userSession.getIovationBlackBox() != null)
                    connection.addRequestProperty("IovationBlackBox", userSession.getIovationBlackBox());

                if (userSession.getDeviceID() != null)
                    connection.addRequestProperty("DeviceId", userSession.getDeviceID());

                IngoAsyncTaskUtils ingoAsyncTaskUtils = (IngoAsyncTaskUtils) InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class);
                // Reading the response and any status handling happen inside IngoAsyncTaskUtils;
                // whatever it throws lands in the catch below.
                String serverResponse = ingoAsyncTaskUtils.getServerResponse(connection, this.baseRequest);
                JsonDeserializer jsonDeserializer = (JsonDeserializer) InstanceManager.getInstance().retrieveInstance(JsonDeserializer.class);
                // The cast needs the request's response class to be MobileCardResponse or a
                // subclass; otherwise the ClassCastException is reported as a network issue.
                MobileCardResponse mobileCardResponse = (MobileCardResponse) jsonDeserializer.deserializeJsonIntoType(serverResponse, this.baseRequest.getResponseClass());
                response = mobileCardResponse;

                // drop cached card art for cards no longer registered
                LinkedList<String> hashes = new LinkedList<>();
                // A null cards list throws here, and the already-parsed response is then replaced
                // by the generic network-issue failure.
                for (Card card : mobileCardResponse.cards) {
                    hashes.add(card.hashId);
                }
                FilesUtil.cleanCardArtDirectory(callback.getContext(), hashes);

            } catch (Exception e) {
                logger.error("Encountered Exception while trying to execute request: " + e.toString(), e);

                // Any exception, parse and cache-cleanup failures included, becomes code -1 with
                // the network-issue message.
                response = new MobileStatusResponse();
                response.errorCode = -1;
                response.errorMessage = InstanceManager.getBuildConfigs().getNetworkIssueMessage();
            }
        }

        return response;
    }

    @Override
    protected void onPostExecute(MobileStatusResponse response) {
        // Success and failure responses both reach onComplete unchanged.
        callback.onComplete(response);
    }

    protected void writeDataForRequestObject(HttpURLConnection httpURLConnection, Object jsonRequest) throws IOException {
        IngoAsyncTaskUtils ingoAsyncTaskUtils = (IngoAsyncTaskUtils) InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class);
        ingoAsyncTaskUtils.writeDataForRequestObject(httpURLConnection, jsonRequest);
    }
}
