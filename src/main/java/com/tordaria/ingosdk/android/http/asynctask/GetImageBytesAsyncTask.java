/*
 * Fetches the bytes of a card-art image or a transaction image on a background thread and hands
 * them to a callback on the UI thread. onPreExecute may show a progress dialog, doInBackground
 * runs doCall, and doCall serves card art from the disk cache when it is there, else issues a GET
 * to the REST server. Failures travel as a string in GetImageBytesResult.error, which
 * onPostExecute deserializes into a MobileStatusResponse for onFailure; a result with no error
 * goes to onImageResult. Card art fetched over the network is written to the disk cache, while
 * transaction images are never read from or written to it.
 */
package com.tordaria.ingosdk.android.http.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.tordaria.ingosdk.android.http.PubKeyManager;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.BuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.JsonSerializer;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.util.DeviceUtils;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.IOUtils;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Three constructors feed one field set; the shorter ones default showDialog to true and blocking
 * to false.
 */
public class GetImageBytesAsyncTask extends AsyncTask<Void, Void, GetImageBytesAsyncTask.GetImageBytesResult> {
    private static final Logger logger = new Logger(ApiCallAsyncTask.class);

    /**
     * One object shared by every instance of this class: blocking tasks synchronize on it, so at
     * most one blocking image fetch runs doCall at a time, while non-blocking tasks never take it.
     */
    protected static final Object LOCK = new Object();

    /**
     * doCall fills image on success and error on failure; onPostExecute branches on error alone,
     * so a result with a null error counts as success even when image is an empty array.
     */
    public static class GetImageBytesResult {
        public byte[] image;
        public String error;
    }

    /**
     * Inputs for constructUrl: isTransactionImage picks the card-art path keyed by hashId or the
     * transaction path built from transactionId, imageSide and imageType. It goes to the
     * progress-dialog helper as a BaseRequest, but its getMethodName throws a RuntimeException if
     * called.
     */
    public static class GetImageBytesInfo extends BaseRequest {
        public boolean isTransactionImage;
        public String transactionId;
        public int imageType;
        public int imageSide;
        public String hashId;

        @Override
        public String getMethodName() {
            throw new RuntimeException("GetImageBytesInfo should not have getMethodName invoked");
        }
    }

    /**
     * Image results bypass the generic onSuccess, which does nothing here, and arrive through
     * onImageResult; failures still use the base onFailure handling.
     */
    public static abstract class GetImageBytesCallback extends BaseApiCallAsyncTaskCallback {
        public GetImageBytesCallback(Activity activity) {
            super(activity);
        }

        @Override
        protected void onSuccess(MobileStatusResponse onSuccessObject) {
            // don't do this for images
        }

        @Override
        protected void onFailure(MobileStatusResponse bResponse) {
            super.onFailure(bResponse);
        }

        /**
         * Called on the UI thread only when error is null; image can be zero-length if a 200 to
         * 202 response had no body.
         */
        public abstract void onImageResult(GetImageBytesResult onSuccessObject);
    }

    protected final boolean showDialog;
    protected final boolean blocking;
    protected final GetImageBytesCallback callback;
    protected final GetImageBytesInfo imageBytesInfo;

    public GetImageBytesAsyncTask(GetImageBytesCallback callback, GetImageBytesInfo getImageBytesInfo) {
        this(callback, getImageBytesInfo, true, false);
    }

    public GetImageBytesAsyncTask(GetImageBytesCallback callback, GetImageBytesInfo getImageBytesInfo, boolean showDialog) {
        this(callback, getImageBytesInfo, showDialog, false);
    }

    public GetImageBytesAsyncTask(GetImageBytesCallback callback, GetImageBytesInfo getImageBytesInfo, boolean showDialog, boolean blocking) {
        this.callback = callback;
        this.imageBytesInfo = getImageBytesInfo;
        this.showDialog = showDialog;
        this.blocking = blocking;
    }

    @Override
    protected void onPostExecute(GetImageBytesResult bResponse) {
        // Called on both branches, whether or not showDialog caused a dialog to be shown.
        this.callback.safeDismissProgressDialog();
        if (bResponse.error != null) {
            try {
                // error holds a JSON status response; one that fails to parse falls into the
                // catch below.
                JsonDeserializer jsonDeserializer = (JsonDeserializer) InstanceManager.getInstance().retrieveInstance(JsonDeserializer.class);
                MobileStatusResponse mobileStatusResponse = jsonDeserializer.deserializeJsonIntoType(bResponse.error, MobileStatusResponse.class);
                callback.onFailure(mobileStatusResponse);
            } catch (Exception e) {
                // Whatever the error string held, a string that does not parse is reported as code
                // -1 with the network-disabled message.
                logger.error("Error parsing response line");
                MobileStatusResponse mobileStatusResponse = new MobileStatusResponse();
                mobileStatusResponse.errorCode = -1;
                mobileStatusResponse.errorMessage = InstanceManager.getBuildConfigs().getNetworkDisabledMessage();
                this.callback.onFailure(mobileStatusResponse);
            }
        } else {
            this.callback.onImageResult(bResponse);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(this.showDialog) {
            this.callback.safeShowProgressDialogForBaseRequest(this.imageBytesInfo);
        }
    }

    @Override
    protected GetImageBytesResult doInBackground(Void... params) {
        GetImageBytesResult result;

        if(!this.blocking) {
            result = this.doCall();
        } else {
            synchronized(LOCK) {
                result = this.doCall();
            }
        }

        return result;
    }

    /**
     * Paths are appended straight onto the REST base. Example: isTransactionImage true,
     * transactionId "T1", imageSide 1, imageType 2 gives base +
     * "Transaction/T1/Image?imageSide=1&imageType=2"; otherwise base + "Cards/CardArt/" + hashId.
     * A null hashId or transactionId is appended as the text "null".
     */
    public String constructUrl() {
        StringBuilder stringBuilder = new StringBuilder();

        String serverUrl = InstanceManager.getBuildConfigs().getRestURL();
        stringBuilder.append(serverUrl);

        if (!this.imageBytesInfo.isTransactionImage) {
            stringBuilder.append("Cards/CardArt/");
            stringBuilder.append(this.imageBytesInfo.hashId);
        } else {
            stringBuilder.append("Transaction/");
            stringBuilder.append(this.imageBytesInfo.transactionId);
            stringBuilder.append("/Image?imageSide=");
            stringBuilder.append(this.imageBytesInfo.imageSide);
            stringBuilder.append("&imageType=");
            stringBuilder.append(this.imageBytesInfo.imageType);
        }

        String constructedUrl = stringBuilder.toString();
        logger.debug("Constructed URL: " + constructedUrl);

        return constructedUrl;
    }

    /**
     * The disk cache is tried only for card art whose hashId is cached; a null from the disk read
     * counts as a miss and falls through to the network.
     */
    private GetImageBytesResult doCall() {
        GetImageBytesResult result;

        if(imageBytesInfo != null && !this.imageBytesInfo.isTransactionImage &&
                FilesUtil.isCardArtCached(callback.getContext(), imageBytesInfo.hashId)) {
            result = this.getImageBytesFromDisk();
            if(result != null) {
                return result;
            }
        }

        result = this.getImageBytesResultFromNetwork();
        return result;
    }

    private GetImageBytesResult getImageBytesFromDisk() {
        GetImageBytesResult result = new GetImageBytesResult();
        byte[] image = FilesUtil.loadCardArt(callback.getContext(), imageBytesInfo.hashId);
        // A missing or zero-length file yields null rather than an empty result, which is what
        // doCall tests for a cache miss.
        if(image == null || image.length < 1) {
            result = null;
        } else {
            result.image = image;
        }
        return result;
    }

    private GetImageBytesResult getImageBytesResultFromNetwork() {
        GetImageBytesResult result;
        // Emulators skip the connectivity check and always attempt the request.
        if ((!DeviceUtils.isEmulator()) && (!NetworkUtil.isConnected(callback.getActivity()))) {
            MobileStatusResponse mobileStatusResponse = new MobileStatusResponse();
            mobileStatusResponse.errorCode = -1;
            mobileStatusResponse.errorMessage = InstanceManager.getBuildConfigs().getNetworkDisabledMessage();
            result = new GetImageBytesResult();
            // onPostExecute deserializes this string; if it does not parse, the catch there
            // reports the same code -1 and network-disabled message.
            result.error = mobileStatusResponse.toString();
        } else {
            InputStream inputStream = null;
            HttpURLConnection connection = null;
            HttpsURLConnection httpsURLConnection = null;
            try {
                BuildConfigs buildConfigs = (BuildConfigs) InstanceManager.getInstance().retrieveInstance(BuildConfigs.class);

                URL url = new URL(constructUrl());
                connection = (HttpURLConnection) url.openConnection();
                // Only in the "prod" environment, compared without regard to case, is the
                // connection cast to HTTPS and given a TLS socket factory whose trust decisions
                // come from PubKeyManager; other environments keep the default. The cast needs an
                // https REST URL in prod, or its ClassCastException lands in the outer catch.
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

                // Both timeouts are 70 seconds, given in milliseconds.
                connection.setReadTimeout(70000);
                connection.setConnectTimeout(70000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.setDoOutput(false);

                connection.addRequestProperty("Content-Type", "text/plain");

                UserSession userSession = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
                // Each session header is added only when UserSession holds a value for it; missing
                // ones are left off the request.
                if (userSession.getSessionID() != null)
                    connection.addRequestProperty("SessionId", userSession.getSessionID());

                if (userSession.getIovationBlackBox() != null)
                    connection.addRequestProperty("IovationBlackBox", userSession.getIovationBlackBox());

                if (userSession.getDeviceID() != null)
                    connection.addRequestProperty("DeviceId", userSession.getDeviceID());

                logger.debug("Connecting to URL: " + connection.getURL().toString());

                byte[] image;
                result = new GetImageBytesResult();

                // setup response
                connection.connect();
                int responseCode = connection.getResponseCode();
                connection.getResponseMessage();
                // Only 200 to 202 are read as image data; any other code stores a status response
                // with the code and reason phrase as the error.
                if ((responseCode >= 200) && (responseCode <= 202)) {
                    inputStream = connection.getInputStream();
                    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                    // Reads in 4096-byte chunks until read returns -1; each write copies only the
                    // n bytes actually read, so a final short read of 1000 bytes adds 1000, not
                    // 4096.
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = inputStream.read(b, 0, b.length)) != -1) {
                        byteBuffer.write(b, 0, n);
                    }
                    byteBuffer.flush();
                    image = byteBuffer.toByteArray();

                    result.image = image;

                    // clean up
                    IOUtils.safeClose(byteBuffer);
                } else {
                    String serverResponse = connection.getResponseMessage();
                    MobileStatusResponse mobileStatusResponse = new MobileStatusResponse();
                    mobileStatusResponse.errorCode = responseCode;
                    mobileStatusResponse.errorMessage = serverResponse;
                    result.error = ((JsonSerializer) InstanceManager.getInstance().retrieveInstance(JsonSerializer.class)).serializeJsonObject(mobileStatusResponse);
                }

                // clean up
                IOUtils.safeClose(inputStream);
                connection.disconnect();

                // cache card art on disk
                if (!this.imageBytesInfo.isTransactionImage) {
                    // Only a non-empty hashId with a non-empty image is cached, so error responses
                    // and empty bodies never create or overwrite a cache file. An exception thrown
                    // by writeCardArt lands in the catch below and replaces the fetched image with
                    // an error result.
                    if (this.imageBytesInfo.hashId != null && this.imageBytesInfo.hashId.length() > 0 && result.image != null && result.image.length > 0) {
                        FilesUtil.writeCardArt(callback.getContext(), this.imageBytesInfo.hashId, result.image);
                    }
                }
            } catch (Exception e) {
                // Any exception from building the URL through caching, timeouts included, gives
                // code -1 with the network-issue message, distinct from the network-disabled
                // message used when offline.
                logger.error("Encountered Exception while trying to execute request: " + e.toString(), e);
                MobileStatusResponse mobileStatusResponse = new MobileStatusResponse();
                mobileStatusResponse.errorCode = -1;
                mobileStatusResponse.errorMessage = InstanceManager.getBuildConfigs().getNetworkIssueMessage();
                result = new GetImageBytesResult();
                result.error = mobileStatusResponse.toString();
            } finally {
                // Runs on every path, so the stream and connection are released even when an
                // exception skipped the cleanup above.
                IOUtils.safeClose(inputStream);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        return result;
    }
}
