package com.tordetix.mango;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResManager {
	/**
	 * Reads the stream to its end; the caller closes it.
	 */
	public static byte[] getBytesFromInput(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}
}
