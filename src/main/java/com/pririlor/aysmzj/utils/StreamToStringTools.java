package com.pririlor.aysmzj.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream to its end in 1 KB chunks and decodes the collected bytes as UTF-8.
 */
public class StreamToStringTools {

	/**
	 * 把输入流读成字符串(UTF-8)，读完关闭流
	 */
	public static String readFromStream(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
		} finally {
			// The stream is closed even when a read throws, and the exception still propagates.
			is.close();
		}
		// Decoding runs once at the end, so multi-byte characters split across chunks stay intact.
		return new String(baos.toByteArray(), "UTF-8");
	}
}
