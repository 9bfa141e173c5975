/*
 * Builds the Retrofit client for MobileWebserviceApi and also serves as that client's error
 * handler and request interceptor. The provider method first stores a device print and a hex form
 * of the app's signing-certificate string in fields. It then builds a RestAdapter with this module
 * as both ErrorHandler and RequestInterceptor. As a result, every request carries headers taken
 * from those fields, and every failure is turned into one of the app's own exception types. The
 * fields are set before any request can happen, because the API object exists only after the
 * provider method has run.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.iovation.mobile.android.DevicePrint;
import com.solrotra.android.communication.ConfigurationVariables;
import com.solrotra.android.communication.exception.ConnectionException;
import com.solrotra.android.communication.exception.NoContentException;
import com.solrotra.android.communication.exception.OperationException;
import com.solrotra.android.communication.exception.ServerException;
import com.solrotra.android.communication.webservice.MobileWebserviceApi;
import com.solrotra.android.util.Log;
import com.solrotra.android.util.Strings;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Singleton;

import org.apache.http.util.EncodingUtils;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * library = true marks its bindings as library bindings, and complete = false lets it depend on
 * Context, Gson and OkHttpClient, which only the including graph supplies.
 */
@dagger.Module(library = true, complete = false)
public class WebServiceModule implements ErrorHandler, RequestInterceptor {

    private static final String TAG = "WebServiceModule";

    private String _mobileDevicePrint;
    private String _applicationPublicKey;

    private String getApplicationPublicKey(Context context) {

        String returnValue = null;
        PackageManager manager = context.getPackageManager();
        try {
            // GET_SIGNATURES fills info.signatures, and only the first entry is used. A missing or
            // empty array, or a NameNotFoundException, leaves the result null.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                returnValue = info.signatures[0].toCharsString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error determining signatures", e);
        }

        // Formats String.hashCode of the signature text with %x. A hash of 255 gives "ff", and a
        // negative hash such as -1 prints in two's-complement form as "ffffffff".
        if (returnValue != null) {
            // hex hash of the first signing certificate
            returnValue = String.format("%x", returnValue.hashCode());
        }

        return returnValue;
    }

    @Provides
    @Singleton
    public MobileWebserviceApi provideMobileWebServiceApi(Context applicationContext, Gson gson, OkHttpClient okHttpClient) {
        _mobileDevicePrint = DevicePrint.ioBegin(applicationContext);
        _applicationPublicKey = getApplicationPublicKey(applicationContext);

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setServer(ConfigurationVariables.SERVICE_URL.toString())
                .setConverter(new GsonConverter(gson))
                .setErrorHandler(this)
                .setRequestInterceptor(WebServiceModule.this);

        builder.setClient(new OkClient(okHttpClient));
        RestAdapter adapter = builder.build();

        return adapter.create(MobileWebserviceApi.class);
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        Throwable returnValue;
        // Network errors are split by their underlying cause: an EOFException becomes
        // NoContentException, and any other cause becomes ConnectionException.
        if (cause.isNetworkError()) {
            if (cause.getCause() instanceof EOFException) {
                returnValue = new NoContentException();
            } else {
                returnValue = new ConnectionException();
            }
        } else {
            // This branch covers a failure that is neither a network error nor tied to an HTTP
            // response. The cause is logged to Crashlytics and reported as ServerException.
            if (cause.getResponse() == null) {
                try {
                    // try and log the cause string, if this fails just fail silently
                    Crashlytics.log(String.format("Retrofit Cause: %s", cause.getCause().toString()));
                } catch (Exception e) {
                }
                Crashlytics.logException(cause.getCause()); // Log details of our crash
                returnValue = new ServerException();
            } else {
                int statusCode = cause.getResponse().getStatus();
                // A 2xx status reaching the handler is treated as a server fault rather than an
                // operation error. Any other status, for example 400, goes on to read the response
                // body.
                if (statusCode <= 299 && statusCode >= 200) {
                    returnValue = new ServerException();
                } else {
                    String errorMessage = null;
                    try {
                        // The buffer is sized from the body's declared length, and the bytes are
                        // decoded as ASCII. An IOException leaves errorMessage null.
                        byte[] buffer = new byte[(int) cause.getResponse().getBody().length()];
                        InputStream is = cause.getResponse().getBody().in();
                        is.read(buffer, 0, buffer.length);
                        is.close();

                        errorMessage = EncodingUtils.getAsciiString(buffer);
                        Log.v(TAG, "Error returned by server:" + errorMessage);
                    } catch (IOException ex) {
                        // intentionally blank
                    }
                    // A non-empty body becomes the OperationException message, so the server's
                    // text for a 400 is passed on. An empty or unread body gives an
                    // OperationException with no message.
                    if (!Strings.isNullOrEmpty(errorMessage)) {
                        returnValue = new OperationException(errorMessage);
                    } else {
                        returnValue = new OperationException();
                    }
                }
            }
        }

        return returnValue;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("RushFeature", "transrule,dyncache,goal");
        // Both header values come from the fields set when the singleton API was built, so every
        // request sends the same pair.
        request.addHeader("RushTimestamp", _mobileDevicePrint);
        request.addHeader("RushTimestamp2", _applicationPublicKey);
    }
}
