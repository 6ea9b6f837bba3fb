/*
 * Picks one of six day labels from the XDate month plus day, modulo six.
 */
package predictor.calendar;

import java.util.Date;

public class LiuYao {
	public static String getLiuYao(Date date) {
		String[] status = {"大安","赤口","先胜","友引","先负","佛灭"};
		XDate d = new XDate(date);
		int month = d.getMonth();
		int day = d.getDay();
		
		// E.g. month 3 and day 5 give 8 % 6 = 2, which selects "先胜".
		int n = (month + day) % 6;
		
		return status[n];
	}
}
