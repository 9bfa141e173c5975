package com.solrotra.android.configuration.di;

import com.solrotra.android.communication.SolroTraTrustManager;
import com.solrotra.android.util.Log;
import com.squareup.okhttp.OkAuthenticator;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Complete: provideOkHttpClient takes no injected parameters, so this module needs no other
 * bindings.
 */
@Module(library = true)
public class OkHttpClientModule {

    private static final String TAG = OkHttpClientModule.class.getSimpleName();

    /**
     * Creates an instance of {@link OkHttpClient} that uses the custom SSL trust manager,
     * a 60 second connect timeout and does not follow redirects.
     * @return The configured OkHttpClient.
     */
    @Provides
    public OkHttpClient provideOkHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        SSLContext sslContext;

        // Any GeneralSecurityException becomes an AssertionError with no message, so the cause is
        // lost and startup fails.
        try {
            SolroTraTrustManager solroTraTrustManager = new SolroTraTrustManager();
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers and null SecureRandom make the context use its defaults for those
            // parts.
            sslContext.init(null, new TrustManager[]{solroTraTrustManager}, null);
        } catch (GeneralSecurityException wrapped) {
            throw new AssertionError();
        }


        okHttpClient.setSslSocketFactory(sslContext.getSocketFactory());
        // Only the connect timeout is set; read and write timeouts stay at the library defaults.
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        // Redirect responses are handed back to the caller instead of being followed.
        okHttpClient.setFollowProtocolRedirects(false);

        // If some server calls out for authorization credentials, we won't have any so we will
        // report nothing back.
        okHttpClient.setAuthenticator(new OkAuthenticator() {

            @Override
            public Credential authenticate(Proxy proxy, URL url, List<Challenge> challenges) throws IOException {
                Log.v(TAG, "authenticate called");
                // Returning null means no credentials are sent and the challenge response is
                // returned as is.
                return null;
            }

            @Override
            public Credential authenticateProxy(Proxy proxy, URL url, List<Challenge> challenges) throws IOException {
                Log.v(TAG, "authenticateProxy called");
                return null;
            }

        });

        return okHttpClient;
    }


}
