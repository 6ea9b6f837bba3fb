/*
 * Builds a string of the requested length from letters and digits picked uniformly at random; zero
 * or a negative length gives an empty string.
 */
package predictor.ui.faceRecognition.utils;

import java.util.Random;

/**
 * 扫描动画里滚动显示的随机字符
 */
public class RandomUtils {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	public static String getRandomString(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		return sb.toString();
	}
}
