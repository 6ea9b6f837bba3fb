/*
 * Holds a person's lunar birth date, sex and table ids, and derives in the constructor everything
 * the subclasses answer from. That covers the year, month, day and hour strings from EightUtils,
 * the start of the current year, the FateTimeInfo from TimeUtils and the matching YearInfo. All of
 * this is fixed at construction, so an instance keeps the year it was created in.
 */
package predictor.questions;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import predictor.fate.CalUtils;
import predictor.fate.EightUtils;
import predictor.times.FateTimeInfo;
import predictor.times.TimeUtils;
import predictor.times.YearInfo;

public abstract class QuestionBase {

	protected Date lunar;
	protected boolean isFemale;
	protected int fate_star_explain;
	protected int time_character;
	protected int time_money;
	protected int time_career;
	protected int time_position;
	protected int time_female_love;
	protected int time_male_love;
	protected int success_character;

	protected Date yearStart;

	protected FateTimeInfo fateTimeInfo = null;
	protected YearInfo yearInfo = null;

	protected Context c;

	protected String y;
	protected String m;
	protected String d;
	protected String h;
	
	public QuestionBase(Date lunar, boolean isFemale,
			int fate_star_explain, int time_character, int time_money,
			int time_career, int time_position, int time_female_love,
			int time_male_love, int success_character, Context c) {
		this.lunar = lunar;
		this.isFemale = isFemale;
		this.fate_star_explain = fate_star_explain;
		this.time_character = time_character;
		this.time_money = time_money;
		this.time_career = time_career;
		this.time_position = time_position;
		this.time_female_love = time_female_love;
		this.time_male_love = time_male_love;
		this.success_character = success_character;
		this.c = c;


		y = EightUtils.getChineseYear(lunar, c);
		m = EightUtils.getChineseMonth(lunar, c);
		d = EightUtils.getChineseDay(lunar);
		h = EightUtils.getChineseHour(lunar);

		// Builds January 1 of the current year at hour 10. For year Y the text is "Y-01-01 10",
		// which matches the pattern on the next line.
		String s = String.valueOf(CalUtils.getYear(new Date())) + "-01-01 10";
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
		try {
			yearStart = f.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// This call reads yearStart, so if the parse above failed, yearStart is still null here.
		fateTimeInfo = TimeUtils.GetFateTimeInfo(this.lunar,
				this.isFemale, CalUtils.getYear(this.yearStart),
				fate_star_explain, time_character, time_money, time_career,
				time_position, time_female_love, time_male_love, c);

		// Picks the entry whose year equals the current one. With several matches the last one
		// wins. With no match yearInfo stays null, and StudyQuestion's year answers dereference
		// it.
		for (int i = 0; i < fateTimeInfo.yearInfo.length; i++) {
			if (fateTimeInfo.yearInfo[i].year == CalUtils
					.getYear(yearStart)) {
				yearInfo = fateTimeInfo.yearInfo[i];
			}
		}
	}

	public String getDesByOrder(String[] a, Date d) {
		int day = CalUtils.getDay(d);
		
		// Example: day 17 with five texts gives index 2, so the same day always picks the same
		// text. An empty array throws ArithmeticException.
		int index = day % a.length;
		return a[index];

	}

	/** 财运问答，由MoneyQuestion作答；其他类型没有答案，返回"" */
	public String AboutThisYearDes() { return ""; }
	public String RichYearDes() { return ""; }
	public String ChanceMonthDes() { return ""; }
	public String TodayChange() { return ""; }
	public String PoorMonth() { return ""; }
	public String BuyHouse() { return ""; }
	public String BuyCar() { return ""; }
	public String ChangeMoneyAdvice() { return ""; }
	
	
}
