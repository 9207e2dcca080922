package com.pririlor.aysmzj.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a string with MD5 and writes the 16 digest bytes as 32 lowercase hex digits.
 */
public class Md5Utils {

	/**
	 * 字符串(UTF-8)的MD5值，32位小写十六进制
	 */
	public static String getMd5Value(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns a negative byte into 0–255, so byte -1 prints as ff.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Null is returned only when one of the two exceptions above was caught.
		return null;
	}
}
