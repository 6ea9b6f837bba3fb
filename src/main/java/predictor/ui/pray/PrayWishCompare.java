package predictor.ui.pray;

import java.util.Comparator;

/**
 * Orders larger ids first. Equal ids give 0 and unparsable ids sort last.
 */
public class PrayWishCompare implements Comparator<PrayWish> {

	@Override
	public int compare(PrayWish p1, PrayWish p2) {
		long id1 = parseId(p1);
		long id2 = parseId(p2);
		return Long.compare(id2, id1);
	}

	private static long parseId(PrayWish p) {
		try {
			return Long.parseLong(p.id);
		} catch (Exception e) {
			return Long.MIN_VALUE;
		}
	}

}
