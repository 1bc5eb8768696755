/*
 * Builds an Apache HttpClient that speaks HTTP/1.1 with UTF-8 content. It waits up to 10 seconds
 * to connect and 20 seconds for data. A thread-safe connection manager with plain sockets on port
 * 80 and the default SSL factory on 443 lets several threads use one client at once.
 */
package com.example.util;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Makes the HttpClient the app shares (through Declare) between its worker threads: it keeps the
 * server's session cookie, and when the JVM's http.proxyHost/http.proxyPort are set it sends every
 * request through that proxy.
 */
public class MyClient {

	/**
	 * Each call builds a new client with its own connection pool and cookie store, so callers that
	 * need one session must keep and reuse the returned instance.
	 */
	public static HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// Values are in milliseconds: 10 s to open a connection, and 20 s of silence on a socket
		// before a read times out.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 20000);

		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// Using ThreadSafeClientConnManager instead of the default single-connection manager is
		// what allows concurrent requests on this client.
		DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);

		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0) {
			// Example: host set and port unset gives a proxy on port 80. A non-numeric port throws
			// NumberFormatException out of this method.
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
		}
		return client;
	}
}
