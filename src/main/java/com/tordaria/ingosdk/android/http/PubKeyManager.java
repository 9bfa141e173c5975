/*
 * Adds public-key pinning on top of the platform's default trust decision. checkServerTrusted
 * first lets the system manager validate the chain, then hashes each certificate's public key and
 * returns on the first match with the pin from resources. Client checks and accepted issuers go to
 * the system manager unchanged.
 */
package com.tordaria.ingosdk.android.http;

import android.util.Base64;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager used in the "prod" environment: the chain must pass the system's checks and one
 * of its certificates must carry the pinned public key, given in R.string.ingo_server_public_key
 * as the base64 SHA-256 of the key's SubjectPublicKeyInfo. With no pin set every server is
 * refused.
 */
public final class PubKeyManager implements X509TrustManager {

	private final X509TrustManager systemTrustManager;

	public PubKeyManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			X509TrustManager found = null;
			// The first X509 manager the factory returns is used.
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					found = (X509TrustManager) tm;
					break;
				}
			}
			systemTrustManager = found;
		} catch (GeneralSecurityException e) {
			// Checked factory errors become an unchecked IllegalStateException, so the constructor
			// declares no throws clause.
			throw new IllegalStateException("No system trust manager", e);
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		systemTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("Empty server certificate chain");
		}
		// This runs before pinning, so a chain the system rejects fails even when it carries the
		// pinned key.
		systemTrustManager.checkServerTrusted(chain, authType);
		// The pin is read and trimmed on every handshake through the SDK's application context;
		// nothing is cached in this object.
		String pin = IngoSdkManager.getApplicationContext().getString(R.string.ingo_server_public_key).trim();
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			for (X509Certificate certificate : chain) {
				// digest() resets the MessageDigest after each call, so one instance serves the
				// whole chain. Any certificate in the chain, leaf or issuer, may carry the pin.
				String hash = Base64.encodeToString(digest.digest(certificate.getPublicKey().getEncoded()), Base64.NO_WRAP);
				if (pin.length() > 0 && pin.equals(hash)) {
					return;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("Server public key does not match the pinned key");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return systemTrustManager.getAcceptedIssuers();
	}
}
