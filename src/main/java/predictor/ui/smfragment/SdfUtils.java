/*
 * Converts dates to and from strings holding epoch milliseconds, keeping whole-second precision on
 * the way out.
 */
package predictor.ui.smfragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SdfUtils {

	public static SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static String getDateString(Date d){
		sdf.setTimeZone(TimeZone.getTimeZone("GMT08:00"));
		try {
			// 格式化后再解析，去掉毫秒部分
			d=sdf.parse(sdf.format(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Example: a date at 1700000000123 ms becomes the string "1700000000000".
		return new StringBuilder(String.valueOf(d.getTime())).toString();
	}
	
	public static Date getDate(String s){
		Date d=null;
		try{
			d=new Date(Long.parseLong(s));
		}catch (Exception e){
			
		}
		// Null when s is not a valid long.
		return d;
	}
}
