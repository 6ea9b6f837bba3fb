/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex digits, rethrowing checked
 * exceptions unchecked.
 */
package predictor.util;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 字符串UTF-8编码的MD5，32位小写十六进制
	 */
	public static String getMD5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
