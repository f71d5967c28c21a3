/*
 * Certificate checker that hands every check to the platform's default X509 trust manager, found
 * once per instance when the field initializer runs. If the factory fails or offers no X509
 * manager, both check methods throw CertificateException for every chain. In that case
 * getAcceptedIssuers returns an empty array.
 */
package com.jalnovia.android.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 类功能描述：证书校验交给系统默认的TrustManager
 */
final class TrustAllManager implements X509TrustManager {

	private final X509TrustManager systemTrustManager = findSystemTrustManager();

	private static X509TrustManager findSystemTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default certificate store.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					// Takes the first X509TrustManager in the factory's list.
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException ignored) {
		}
		// Reached when getInstance or init throws, or when no X509 manager is offered.
		return null;
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		systemTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		systemTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return systemTrustManager == null ? new X509Certificate[0] : systemTrustManager.getAcceptedIssuers();
	}
}
