package com.cyvotia.app340912.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Apache SSL socket factory whose sockets come from a TLS context checked by SystemTrustManager.
 */
public final class TrustingSocketFactory extends SSLSocketFactory
{
	private SSLContext sslContext = null;

	public TrustingSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException
	{
		super(truststore);
		
		// The trust manager must exist before the TLS context is initialised with it.
		SystemTrustManager trustManager = new SystemTrustManager(this);

		sslContext = SSLContext.getInstance("TLS");
		// Default key managers and default randomness are used.
		sslContext.init(null, new TrustManager[] { trustManager }, null);
	}

	/**
	 * Both overloads draw from sslContext, so the platform trust store checks server certificates.
	 * The layered socket's host name is checked here, as the base class checks it on connect.
	 */
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
	{
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	public final Socket createSocket() throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}
}
