package com.ning.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests on HttpURLConnection, so the JVM's proxy settings apply.
 */
public class HttpClient {

	/**
	 * Throws when the server can't be reached or answers with an error status.
	 */
	public Response get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + status + " from " + url);
		}
		return new Response(connection);
	}
}
