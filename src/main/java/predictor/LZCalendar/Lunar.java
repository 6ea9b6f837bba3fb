package predictor.LZCalendar;

import java.util.Calendar;
import java.util.Date;

import predictor.calendar.XDate;

/**
 * The lunar date packed into a Date (year, 1-based month
 * and day fields hold the lunar values, time of day kept; a leap month packs as its plain month).
 */
public class Lunar {
	private XDate xdate;

	public Lunar(Date solar) {
		xdate = new XDate(solar);
	}

	public Lunar(Calendar solar) {
		xdate = new XDate(solar);
	}

	public Date getChineseCalendar() {
		Calendar c = Calendar.getInstance();
		c.setTime(xdate.getSolarCalendar());
		c.set(xdate.getYear(), xdate.getMonth() - 1, xdate.getDay());
		return c.getTime();
	}

	/** Packed lunar date (non-leap month) to solar; null when that lunar day does not exist. */
	public static Date getWesternCalendar(Date lunar) {
		Calendar c = Calendar.getInstance();
		c.setTime(lunar);
		Date d = XDate.getSolarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), false);
		return d == null ? null : new Date(d.getTime() + c.get(Calendar.MINUTE) * 60000L + c.get(Calendar.SECOND) * 1000L + c.get(Calendar.MILLISECOND));
	}

	/** withYear false gives for example "正月初八", true "2015年正月初八". */
	public String toString(boolean withYear) {
		String s = xdate.getTraditionalDes();
		return withYear ? s : s.substring(s.indexOf('年') + 1);
	}
}
