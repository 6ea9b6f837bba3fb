/*
 * Looks up entries in the shared ConstantData.ConstellationResultList in three ways: by keyword,
 * by list position, or by the entry whose date range contains a given date. Every lookup reads
 * that list directly, so it must already be filled before any call. The keyword and date lookups
 * scan in list order, return the first match, and return null when nothing matches.
 */
package predictor.constellation;

import java.util.Calendar;
import java.util.Date;

import predictor.utilies.ConstantData;

public class Constellation {

	public static ConstellationResultInfo GetResult(String keyWord)
	{
		ConstellationResultInfo result =null;
		for(int i=0;i<ConstantData.ConstellationResultList.size();i++)
		{
			result = ConstantData.ConstellationResultList.get(i);
			// This is an exact, case-sensitive match, and a null keyWord argument never matches.
			if(result.keyWord.equals(keyWord))
				return result;
		}
		return null;
	}
	
	public static ConstellationResultInfo GetResult(int order)
	{
		// There is no bounds check, so an order outside 0..size-1 throws the list's
		// IndexOutOfBoundsException.
		ConstellationResultInfo result = ConstantData.ConstellationResultList.get(order);
		return result;
	}
	
	public static ConstellationResultInfo GetResult(Date date)
	{
		ConstellationResultInfo result =null;
		for(int i=0;i<ConstantData.ConstellationResultList.size();i++)
		{
			result = ConstantData.ConstellationResultList.get(i);
			// Both bounds are midnight dates; the start is inclusive and the end day is
			// covered whole, up to the next midnight.
			Calendar endDay = Calendar.getInstance();
			endDay.setTime(result.end);
			endDay.add(Calendar.DATE, 1);
			// The full timestamps are compared, year included. An entry with start day S and end
			// day E matches from S 00:00 up to, but not including, 00:00 on the day after E.
			if((date.compareTo(result.start)>=0&&date.before(endDay.getTime())))
				return result;
		}
		return null;
	}
	
	
}
