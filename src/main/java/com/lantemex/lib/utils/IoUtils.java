/*
 * Stream helpers for copying every remaining byte from one stream to another and for closing a
 * resource without letting its failure propagate.
 */
package com.lantemex.lib.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

	private static final int DEFAULT_BUFFER_SIZE = 32 * 1024;

	public static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[DEFAULT_BUFFER_SIZE];
		int count;
		// Only count bytes are written, since a read may fill less than the buffer.
		while ((count = is.read(bytes, 0, DEFAULT_BUFFER_SIZE)) != -1) {
			os.write(bytes, 0, count);
		}
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (Exception e) {
		}
	}

}
