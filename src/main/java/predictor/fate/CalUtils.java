/*
 * Reads single fields of a Date through a new default-zone Calendar on each call. getMonth adds 1
 * so that January is 1, and getHour uses the 24-hour field.
 */
package predictor.fate;

import java.util.Calendar;
import java.util.Date;

/** Calendar fields of a Date, month 1-based. */
public class CalUtils {
	private static int get(Date d, int field) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.get(field);
	}

	public static int getYear(Date d) { return get(d, Calendar.YEAR); }

	public static int getMonth(Date d) { return get(d, Calendar.MONTH) + 1; }

	public static int getDay(Date d) { return get(d, Calendar.DAY_OF_MONTH); }

	public static int getHour(Date d) { return get(d, Calendar.HOUR_OF_DAY); }

	public static int getMinute(Date d) { return get(d, Calendar.MINUTE); }
}
