/*
 * Encrypts and decrypts strings with DES in ECB mode under a fixed key built once in the
 * constructor. Ciphertext travels as lowercase hex, two digits per byte.
 */
package predictor.utilies;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密，密文为十六进制字符串
 */
public class DesUtils {
	private static final String KEY = "xdream#8";
	private final Cipher encryptCipher;
	private final Cipher decryptCipher;

	public DesUtils() throws Exception {
		// DESKeySpec uses only the first 8 key bytes, and the constructor throws if there are
		// fewer.
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8")));
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	public String encrypt(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : encryptCipher.doFinal(s.getBytes("UTF-8")))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	public String decrypt(String hex) throws Exception {
		// An odd-length string loses its last digit here, and a non-hex pair throws
		// NumberFormatException.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		return new String(decryptCipher.doFinal(b), "UTF-8");
	}
}
