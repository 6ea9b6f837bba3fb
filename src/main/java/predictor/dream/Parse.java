/*
 * Looks up a dream explanation in the local database using the keyword without its first two
 * characters, falling back to the online search with the full keyword.
 */
package predictor.dream;

import android.content.Context;

public class Parse {
	public static String getExplain(String keyword, Context c) {
		String raw = keyword.substring(2);
		String explain = ParseDB.getExplain(raw, c);
		if (explain == null) {
			explain = ParseBaidu.getExplain(keyword, c);
		}
		return explain;
	}
}
