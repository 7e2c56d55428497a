/*
 * Wraps an HttpURLConnection opened from a URL string and exposes its response code and body
 * stream; close disconnects it.
 */
package com.tordetix.android.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.io.Connection;

/**
 * The HTTP connection that Connector.open gives on Android.
 */
public class AndroidURLConnection implements Connection {
	protected HttpURLConnection conn;

	public AndroidURLConnection(String url) throws IOException {
		// Only creates the connection object; the request goes out on the first getResponseCode or
		// openInputStream.
		conn = (HttpURLConnection) new URL(url).openConnection();
	}

	public int getResponseCode() throws IOException {
		return conn.getResponseCode();
	}

	public InputStream openInputStream() throws IOException {
		return conn.getInputStream();
	}

	public void close() {
		conn.disconnect();
	}
}
