/*
 * Wraps the platform's default X509 trust manager and forwards each client check, server check and
 * accepted-issuer request to it unchanged, so every decision is the platform's. All setup happens
 * in the constructor, which throws GeneralSecurityException when the factory offers no X509
 * manager.
 */
package com.solrotra.android.communication;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Accepts the server certificates that the platform's own trust store accepts.
 */
public class SolroTraTrustManager implements X509TrustManager {
    private final X509TrustManager _platformTrustManager;

    public SolroTraTrustManager() throws GeneralSecurityException {
        // Passing a null KeyStore to init makes the factory load the platform's default trust
        // store.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // There is no break, so if several X509 managers are returned, the last one is kept.
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                found = (X509TrustManager) trustManager;
            }
        }
        // Failing here means the field is never null for the delegating methods below.
        if (found == null) {
            throw new GeneralSecurityException("No X509TrustManager available");
        }
        _platformTrustManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        _platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        _platformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return _platformTrustManager.getAcceptedIssuers();
    }
}
