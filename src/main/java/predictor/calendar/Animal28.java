/*
 * Names the lunar mansion on duty for a date from its local day number.
 */
package predictor.calendar;

import java.util.Calendar;
import java.util.Date;

/*
 * 廿八宿值日：28日一周，房虚昴星值星期日，甲子日按七元禽星起虚奎毕鬼翼氐箕（1970-01-01 为斗）。
 */
public class Animal28 {
	private static final String NAMES = "角亢氐房心尾箕斗牛女虚危室壁奎娄胃昴毕觜参井鬼柳星张翼轸";

	public static String getAnimal28Name(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Days since 1970-01-01 counted in local time; adding the zone and DST offsets makes local
		// midnight the day boundary.
		long days = (long) Math.floor((c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000d);
		// Day 0 gives (0+7)%28=7, which is 斗. The double modulo keeps dates before 1970
		// non-negative.
		return String.valueOf(NAMES.charAt((int) (((days + 7) % 28 + 28) % 28)));
	}
}
