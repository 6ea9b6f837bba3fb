/*
 * Works out a health-risk description for a birthday: the first character of the day value that
 * XEightUtils.getChineseDay returns is the key into an ill-list XML resource, and the matching
 * entry's base percentage is scaled by age. getTopDes and getIllInfo both go through getRawIllInfo
 * and then getPossibility. The raw resource is decoded and parsed again on each call, so the entry
 * each caller changes is never shared.
 */
package predictor.fate;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;
import predictor.utilies.X;

public class IllUtils {
	
	/**
	 * Builds the summary sentence from the matched entry's detail, the age and the scaled
	 * percentage; "%%" in the template prints a literal percent sign.
	 */
	public static String getTopDes(Date birthday, int ill_list, Context c) {
		String s = "根据命理五行变化及大数据分析，你容易在%s方面出现问题，你现在%s岁,出现此类问题概率大约有%s%%左右，因此平常生活应该多注意这方面内容的保养及加强身体锻炼。若无此方面的问题迹象，则无需担心，此数据分析及概率仅供参考。";
		// Age is the difference in calendar years only, and it is raised to at least 1 so that a
		// birth in the current or a future year still scales.
		int age = CalUtils.getYear(new Date()) - CalUtils.getYear(birthday);
		age = age <= 0 ? 1 : age;
		ParseIllList.IllInfo info = getRawIllInfo(birthday, ill_list, c);
		double top = getPossibility(info.top, age);
		String detail = info.detail;
		String des =String.format(s, detail, age,new DecimalFormat("#0.00").format(top));
		return des;
	}
	
	/**
	 * Overwrites the entry's top with the age-scaled value and appends sentences for three life
	 * stages, taken from AgeIllUtils, to its ill text.
	 */
	public static ParseIllList.IllInfo getIllInfo(Date birthday, int ill_list, int age_ill, int age_ill_table, Context c) {
		ParseIllList.IllInfo info = getRawIllInfo(birthday, ill_list, c);
		int age = CalUtils.getYear(new Date()) - CalUtils.getYear(birthday);
		age = age <= 0 ? 1 : age;
		info.top = getPossibility(info.top, age);
		AgeIllUtils.AgeIllInfo ageIllInfo = AgeIllUtils.getAgeIllInfo(birthday, age_ill, age_ill_table, c);
		String s = "此外，在幼年阶段，%s，在中年阶段，%s，在老年阶段，%s。";
		String des = String.format(s, ageIllInfo.age1, ageIllInfo.age2, ageIllInfo.age3);
		info.ill = info.ill + des;
		return info;
	}
	
	private static ParseIllList.IllInfo getRawIllInfo(Date birthday, int ill_list, Context c) {
		ParseIllList.IllInfo info = null;
		// The raw resource is passed through X.Decode before the XML is parsed.
		List<ParseIllList.IllInfo> list = new ParseIllList(X.Decode(c.getResources().openRawResource(ill_list),c)).GetList();
		String tianGan = XEightUtils.getChineseDay(new XDate(birthday)).charAt(0) + "";
		// The first entry whose tianGan matches wins, and null is returned when none matches.
		for(int i=0; i<list.size(); i++) {
			if(list.get(i).tianGan.equals(tianGan)) {
				info = list.get(i);
				break;
			}
		}
		return info;
	}
	
	/**
	 * Scales top by age / base, where base depends on the age band. For example, age 30 gives base
	 * 80, so a top of 40 becomes 15.0. Ages above 100 keep base 1, and the result is capped at 95.
	 */
	public static double getPossibility(double top, int age) {
		double base = 1;
		if(age <= 10) {
			base = 20;
		} else if(age <= 16) {
			base = 40;
		} else if(age <= 40) {
			base = 80;
		} else if(age <= 55) {
			base = 50;
		} else if(age <= 65) {
			base = 50;
		} else if (age <= 100) {
			base = 20;
		}
		double possible = (age / base) * top;
		possible = possible > 95 ? 95 : possible;
		// Rounds to two decimals; Locale.US keeps the decimal point a '.' so parseDouble reads it
		// in any default locale.
		double d = Double.parseDouble(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(possible));
		return d;
	}
	
	
}
