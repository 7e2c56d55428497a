package javax.microedition.io;

import com.tordetix.android.io.AndroidURLConnection;

import java.io.IOException;

/**
 * Opens HTTP connections as Android URL connections.
 */
public class Connector {
	public static Connection open(String url) throws IOException {
		return new AndroidURLConnection(url);
	}
}
