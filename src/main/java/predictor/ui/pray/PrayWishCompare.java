package predictor.ui.pray;

import java.util.Comparator;

/**
 * Orders larger ids first. Equal ids give -1 and unparsable ids give 1, so the result is never 0.
 */
public class PrayWishCompare implements Comparator<PrayWish> {

	@Override
	public int compare(PrayWish p1, PrayWish p2) {
		int i = 1;
		try {
			long id1 = Long.parseLong(p1.id);
			long id2 = Long.parseLong(p2.id);
			long diff = id2 - id1 ;
			if (diff <= 0) {
				i = -1;
			}
		} catch (Exception e) {

		}
		return i;
	}

}
