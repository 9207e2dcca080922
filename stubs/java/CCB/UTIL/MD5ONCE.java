// Stand-in for the bank's MAC helper (the bank's SDK is served by no registry): the MD5 of the given
// text, as lower-case hex.
package CCB.UTIL;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5ONCE {

	private final String text;
	private String mac = "";

	public MD5ONCE(String text) {
		this.text = text;
	}

	public void calc() {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			mac = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return mac;
	}
}
