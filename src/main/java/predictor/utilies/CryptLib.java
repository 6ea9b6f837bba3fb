/*
 * Encrypts text with AES using a 32-byte key in CBC mode, built from a string key and IV, and
 * hashes strings to truncated SHA-256 hex.
 */
package predictor.utilies;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加密，输出Base64
 */
public class CryptLib {

	/**
	 * key 的UTF-8字节补零或截断到32字节，iv 补零或截断到16字节
	 */
	public String encrypt(String text, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Arrays.copyOf pads with zero bytes or cuts: a 40-byte key keeps its first 32 bytes, and
		// a 10-byte IV gets six zero bytes added.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 32), "AES"),
				new IvParameterSpec(Arrays.copyOf(iv.getBytes("UTF-8"), 16)));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
	}

	/**
	 * SHA-256 的前length位小写十六进制
	 */
	public static String SHA256(String text, int length) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")))
			sb.append(String.format("%02x", b));
		// SHA-256 yields 64 hex digits, so any length of 64 or more returns all of them.
		return sb.length() > length ? sb.substring(0, length) : sb.toString();
	}
}
