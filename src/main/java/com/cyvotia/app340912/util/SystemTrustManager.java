/*
 * Adapts the platform's default X509 trust manager for TrustingSocketFactory, which installs it in
 * its TLS context. Every check and the issuer list are forwarded unchanged, so a rejected chain
 * surfaces as the delegate's CertificateException.
 */
package com.cyvotia.app340912.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Checks certificates against the platform's default trust store.
final class SystemTrustManager implements X509TrustManager
{
	private TrustingSocketFactory socketFactory;
	private X509TrustManager defaultManager;
	
	SystemTrustManager(TrustingSocketFactory socketFactory) throws NoSuchAlgorithmException, KeyStoreException
	{
		this.socketFactory = socketFactory;
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the system's default trust store.
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		// The first X509TrustManager found is used; if there is none, construction fails with
		// KeyStoreException.
		for (TrustManager manager : factory.getTrustManagers())
		{
			if (manager instanceof X509TrustManager)
			{
				found = (X509TrustManager) manager;
				break;
			}
		}
		if (found == null)
		{
			throw new KeyStoreException("No X509TrustManager available");
		}
		this.defaultManager = found;
	}

	public final void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException
	{
		defaultManager.checkClientTrusted(cert, authType);
	}

	public final void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException
	{
		defaultManager.checkServerTrusted(cert, authType);
	}

	public final X509Certificate[] getAcceptedIssuers()
	{
		return defaultManager.getAcceptedIssuers();
	}
}
