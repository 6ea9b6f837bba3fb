/*
 * Computes a numeric weight for a year, month, day and hour by summing four lookups in
 * ConstantData tables, then maps the total to a result entry. The year becomes an era name through
 * Utilities and is matched in EraInfoList, the month and day index MonthWeight and DayWeight, and
 * the hour is matched in HourInfoList by range or by name. GetResult calls
 * ConstantData.InitFateData before it reads the male or female result list.
 */
package predictor.fate;

import android.content.Context;

import java.util.List;

import predictor.utilies.ConstantData;
import predictor.utilies.Utilities;

public class FateWeight {

	int year;
	int month;
	int day;
	float hour;

	public FateWeight(int y, int m, int d, float h) {
		this.year = y;
		this.month = m;
		this.day = d;
		this.hour = h;
	}

	public FateWeight() {

	}

	public int GetWeight() {
		return (GetYearWeight()+GetMonthWeight()+GetDayWeight()+GetHourWeight());
	}

	/**
	 * Returns the first entry whose weight equals the sum; when none matches or any exception is
	 * thrown, entry 38 of the chosen list is returned instead.
	 */
	public WeightFateResultInfo GetResult(boolean IsMale,
			int fate_weight_result_list,Context c) {
		ConstantData.InitFateData(fate_weight_result_list,c);

		WeightFateResultInfo result = null;
		List<WeightFateResultInfo> infos = null;
		try
		{
			int weight = GetWeight();
			if (IsMale)
				infos = ConstantData.MaleFateResultList;
			else
				infos = ConstantData.FemaleFateResultList;

			for (int i = 0; i < infos.size(); i++) {
				if (weight == infos.get(i).weight) {
					result = infos.get(i);
					break;
				}
			}
	
			//容错处理
			if (result == null)
				result = infos.get(38);
		}catch(Exception ex)
		{
			ex.printStackTrace();
			result = infos.get(38);
		}

		return result;
	}
	
	public int GetYearWeight()
	{
		String era=Utilities.GetChineseEra(year);
		ChineseEraInfo eraInfo = GetChineseEraInfo(era);
		
		return eraInfo.Weight;		
	}
	
	public int GetMonthWeight()
	{
		// month is 1-based, so month 1 reads index 0.
		return ConstantData.MonthWeight[month - 1];
	}
	
	public int GetDayWeight()
	{
		// Days past the end of DayWeight reuse its last entry: with a table of length n, any day
		// above n gets DayWeight[n - 1].
		int i= day - 1 < ConstantData.DayWeight.length ? ConstantData.DayWeight[day - 1] : ConstantData.DayWeight[ConstantData.DayWeight.length - 1];
		
		return i;
	}
	
	public int GetHourWeight()
	{
		ChineseHourInfo hourInfo = GetChineseHourInfo(hour);
		if (hourInfo == null)
			System.out.println("小时" + hour);
		return hourInfo.Weight;
	}

	private ChineseEraInfo GetChineseEraInfo(String timeType) {
		ChineseEraInfo c = null;
		for (int i = 0; i < ConstantData.EraInfoList.size(); i++) {
			if (ConstantData.EraInfoList.get(i).TypeName.equals(timeType)) {
				c = ConstantData.EraInfoList.get(i);
				break;
			}
		}

		return c;
	}

	private ChineseHourInfo GetChineseHourInfo(float hour) {
		// Hours of 23 or more, and exactly 0, take the first entry without a range check; any
		// other hour takes the first entry with Start <= hour < End, or null if none fits.
		if (hour >= 23 || hour == 0)
			return ConstantData.HourInfoList.get(0);

		for (int i = 0; i < ConstantData.HourInfoList.size(); i++) {
			if (hour >= ConstantData.HourInfoList.get(i).Start
					&& hour < ConstantData.HourInfoList.get(i).End)
				return ConstantData.HourInfoList.get(i);
		}

		return null;
	}
	
	/**
	 * The same sum as GetWeight, but taken from explicit arguments, with the hour given by name
	 * rather than by number.
	 */
	public int GetTotalWeight(int year,int month,int day,String hour)
	{
		String era=Utilities.GetChineseEra(year);
		ChineseEraInfo eraInfo = GetChineseEraInfo(era);

		int yearWeight=eraInfo.Weight;
		int monthWeight=ConstantData.MonthWeight[month-1];
		int dayWeight=day - 1 < ConstantData.DayWeight.length ? ConstantData.DayWeight[day - 1] : ConstantData.DayWeight[ConstantData.DayWeight.length - 1];
		int hourWeight=GetChineseHourInfo(hour).Weight;

		return yearWeight+monthWeight+dayWeight+hourWeight;
	}

	private ChineseHourInfo GetChineseHourInfo(String hour) {
		ChineseHourInfo c = null;
		for (int i = 0; i < ConstantData.HourInfoList.size(); i++) {
			// The hour name is matched with "时" appended, e.g. the argument "子" matches the
			// TypeName "子时".
			if (ConstantData.HourInfoList.get(i).TypeName
					.equals(String.valueOf(hour) + "时")) {
				c = ConstantData.HourInfoList.get(i);
				break;
			}
		}
		if (c == null)
			System.out.println("h-->"+hour);

		return c;
	}
}
