package com.ning.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class Response {
	private HttpURLConnection connection;

	Response(HttpURLConnection connection) {
		this.connection = connection;
	}

	/**
	 * The body's length in bytes, -1 when the server did not say.
	 */
	public long getLength() {
		return connection.getContentLength();
	}

	public InputStream asStream() throws IOException {
		return connection.getInputStream();
	}

	/**
	 * The whole body as UTF-8 text.
	 */
	public String asString() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = asStream()) {
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		}
		return out.toString("UTF-8");
	}
}
