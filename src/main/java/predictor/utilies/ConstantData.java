package predictor.utilies;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import predictor.constellation.ConstellationResultInfo;
import predictor.dream.DreamResultInfo;
import predictor.fate.ChineseEraInfo;
import predictor.fate.ChineseHourInfo;
import predictor.fate.ParseFateList;
import predictor.fate.WeightFateResultInfo;

/**
 * Fixed tables of stems, branches, terms and the 称骨 weights (in 钱), and the 称骨 result lists.
 */
public class ConstantData {
	public static final String[] TIAN_GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	public static final String[] DI_ZI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	public static final String[] ANIMALS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	// Hidden stems of each branch, parallel to DI_ZI.
	public static final String[] CANG_GAN = { "癸", "己癸辛", "甲丙戊", "乙", "戊乙癸", "丙戊庚", "丁己", "己丁乙", "庚壬戊", "辛",
			"戊辛丁", "壬甲" };
	// Month branches from 寅 (month 1).
	public static final String[] MONTH_DI_ZI = { "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥", "子", "丑" };
	public static final String[] WOOD = { "甲", "乙", "寅", "卯" };
	public static final String[] FIRE = { "丙", "丁", "巳", "午" };
	public static final String[] EARTH = { "戊", "己", "辰", "戌", "丑", "未" };
	public static final String[] GOLDEN = { "庚", "辛", "申", "酉" };
	public static final String[] WATER = { "壬", "癸", "亥", "子" };
	// The 12 节 that open months 1..12, and the 12 中气 of the same months.
	public static final String[] SOLAR_TERMS = { "立春", "惊蛰", "清明", "立夏", "芒种", "小暑", "立秋", "白露", "寒露", "立冬", "大雪",
			"小寒" };
	public static final String[] MIDDLE_SOLAR_TERMS = { "雨水", "春分", "谷雨", "小满", "夏至", "大暑", "处暑", "秋分", "霜降", "小雪",
			"冬至", "大寒" };
	public static final String[] ChineseEra = new String[60];
	public static final List<ChineseEraInfo> EraInfoList = new ArrayList<ChineseEraInfo>();
	public static final List<ChineseHourInfo> HourInfoList = new ArrayList<ChineseHourInfo>();
	// Lunar month 1..12 and day 1..30.
	public static final int[] MonthWeight = { 6, 7, 18, 9, 5, 16, 9, 15, 18, 8, 9, 5 };
	public static final int[] DayWeight = { 5, 10, 8, 15, 16, 15, 8, 16, 8, 16, 9, 17, 8, 17, 10, 8, 9, 18, 5, 15, 10, 9,
			8, 9, 15, 18, 7, 8, 16, 6 };
	// Parallel to ChineseEra (甲子…癸亥) and to DI_ZI.
	private static final int[] ERA_WEIGHT = { 12, 9, 6, 7, 12, 5, 9, 8, 7, 8, 15, 9, 16, 8, 8, 19, 12, 6, 8, 7, 5, 15,
			6, 16, 15, 7, 9, 12, 10, 7, 15, 6, 5, 14, 14, 9, 7, 7, 9, 12, 8, 7, 13, 5, 14, 5, 9, 17, 5, 7, 12, 8, 8, 6,
			19, 6, 8, 16, 10, 6 };
	private static final int[] HOUR_WEIGHT = { 16, 6, 7, 10, 9, 16, 10, 8, 8, 9, 6, 6 };

	public static List<WeightFateResultInfo> MaleFateResultList = new ArrayList<WeightFateResultInfo>();
	public static List<WeightFateResultInfo> FemaleFateResultList = new ArrayList<WeightFateResultInfo>();
	public static List<ConstellationResultInfo> ConstellationResultList = new ArrayList<ConstellationResultInfo>();
	public static List<DreamResultInfo> DreamResultList = new ArrayList<DreamResultInfo>();

	static {
		for (int i = 0; i < 60; i++) {
			ChineseEra[i] = TIAN_GAN[i % 10] + DI_ZI[i % 12];
			ChineseEraInfo era = new ChineseEraInfo();
			era.TypeName = ChineseEra[i];
			era.Weight = ERA_WEIGHT[i];
			EraInfoList.add(era);
		}
		// 子时 is listed as 0..1; callers map 23 o'clock to entry 0 themselves.
		for (int i = 0; i < 12; i++) {
			ChineseHourInfo hour = new ChineseHourInfo();
			hour.TypeName = DI_ZI[i] + "时";
			hour.Start = i == 0 ? 0 : i * 2 - 1;
			hour.End = i * 2 + 1;
			hour.Weight = HOUR_WEIGHT[i];
			HourInfoList.add(hour);
		}
	}

	/**
	 * Loads the male and female 称骨 results from the raw resource once.
	 */
	public static void InitFateData(int rawId, Context c) {
		if (MaleFateResultList.size() == 0) {
			ParseFateList parser = new ParseFateList(c.getResources().openRawResource(rawId));
			MaleFateResultList = parser.GetMaleList();
			FemaleFateResultList = parser.GetFemaleList();
		}
	}
}
