/*
 * Works out holidays whose solar date changes from year to year. These are lunar New Year's Eve,
 * nth-weekday holidays such as Mother's Day, Thanksgiving and the Japanese Monday holidays, the
 * nine-day counts after the winter solstice, and the three summer sanfu periods tied to 庚 days
 * after solar terms. Two entry points apply the same rules: getSpecialFestival(Date, XDate,
 * String, Context) tests one day against each rule and returns the matches, while
 * getSpecialFestival(Context, int) builds every entry for a whole year. Both use the shared static
 * sdf for month-day labels and getCalendar for weekday rules, and sanfu results are cached per
 * year in sanfuMap.
 */
package predictor.ui.calendar;

import android.content.Context;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.calendar.SolarTermsData;
import predictor.calendar.SolarTermsUtils;
import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;
import predictor.util.DateUtils;

public class SpecialFestival {
    /**
     * Month-day pattern only, so the solar label of each entry carries no year; this one instance
     * is shared by every method of the class.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat(
            "MM-dd", Locale.getDefault());

    /**
     * Returns the entries that fall on date, in a fixed order: New Year's Eve, Mother's and
     * Father's Day, the nine-day count, sanfu, then the US, Canadian and Japanese weekday
     * holidays. xDate must be the lunar form of the same day, and lunar is copied unchanged into
     * the lunar field of the entries built here. An ordinary day yields an empty list, never null.
     */
    public static List<MyFestival> getSpecialFestival(Date date, XDate xDate, String lunar, Context context) {
        List<MyFestival> fess = new ArrayList<>();
        // New Year's Eve is the last day of lunar month 12: day 30 when isLunarMonth30 reports a
        // 30-day month for that year and leap flag, otherwise day 29.
        if (xDate.getMonth() == 12) {
            if (XDate.isLunarMonth30(xDate.getYear(), xDate.getMonth(), xDate.isLeapMonth())) {
                if (xDate.getDay() == 30) {
                    final MyFestival fes = new MyFestival();
                    fes.name = "除夕";
                    fes.solar = sdf.format(xDate.getSolarCalendar());
                    fes.lunar = lunar;
                    fes.image = "jieri_chuxi";
                    fes.elseStr = "除夕，又称大年夜、除夜、岁除、大晦日，是农历一年最后一天的晚上，即春节前一天晚。农历十二月多为大月，有三十天，所以又称为大年三十、年三十、年三十晚、年三十夜。而十二月小月時为廿九日，有些地区又会改称二九暝。“除夕”中“除”字的本义是“去”，引申为“易”，即交替；“夕”字的本义是“日暮”，引申为“夜晚”。这一天对华人来说是极为重要的。这一天人们准备除旧迎新，吃团圆饭，在古代的中国，一些监狱官员甚至放囚犯回家与家人团圆过年，由此可见“团年饭”对古代中国人是何等的重要。";
                    fes.kind = 2;
                    fes.common = "AL";
                    fess.add(fes);
                }
            } else {
                // In a short 12th month the 29th is the last day, so the entry goes on the 29th
                // instead of the 30th.
                if (xDate.getDay() == 29) {
                    final MyFestival fes = new MyFestival();
                    fes.name = "除夕";
                    fes.solar = sdf.format(xDate.getSolarCalendar());
                    fes.lunar = lunar;
                    fes.image = "jieri_chuxi";
                    fes.elseStr = "除夕，又称大年夜、除夜、岁除、大晦日，是农历一年最后一天的晚上，即春节前一天晚。农历十二月多为大月，有三十天，所以又称为大年三十、年三十、年三十晚、年三十夜。而十二月小月時为廿九日，有些地区又会改称二九暝。“除夕”中“除”字的本义是“去”，引申为“易”，即交替；“夕”字的本义是“日暮”，引申为“夜晚”。这一天对华人来说是极为重要的。这一天人们准备除旧迎新，吃团圆饭，在古代的中国，一些监狱官员甚至放囚犯回家与家人团圆过年，由此可见“团年饭”对古代中国人是何等的重要。";
                    fes.kind = 2;
                    fes.common = "AL";
                    fess.add(fes);
                }
            }
        }
        // Only the Gregorian year is read from cal, so Mother's and Father's Day are recomputed
        // for the year of date on every call.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        MyFestival mother = SpecialFestival.getMother(cal.get(Calendar.YEAR));
        // isEqualsDate compares calendar days only, so the clock time held by date or by solarDate
        // does not affect the match.
        if (SpecialFestival.isEqualsDate(date, mother.solarDate)) {
            fess.add(mother);
        }
        MyFestival father = SpecialFestival.getFather(cal.get(Calendar.YEAR));
        if (SpecialFestival.isEqualsDate(date, father.solarDate)) {
            fess.add(father);
        }
        // 数九节气
        Date dongzi = SpecialFestival.getDongzi(xDate.getMonth() < 6 ? xDate.getYear() - 1 : xDate.getYear());
        if (dongzi != null) {
            int days = DateUtils.daysBetween(dongzi, date);
            String[] numStr = {"一九", "二九", "三九", "四九", "五九", "六九", "七九", "八九", "九九", "出九"};
            // A new nine starts on every ninth day from the solstice, and the check accepts
            // offsets that are multiples of 9 from 0 to 81. Example: 18 days after gives 18 / 9 =
            // 2 and the name 三九天, while 81 gives 出九天. An offset of -9 passes the remainder test
            // but fails the lower bound.
            if (days % 9 == 0 && days / 9 <= 9 && days / 9 >= 0) {
                final MyFestival fes = new MyFestival();
                fes.name = numStr[days / 9] + "天";
                fes.solar = sdf.format(date);
                fes.lunar = lunar;
                fes.elseStr = "从冬至之日起，中国即进入了数九寒天。天文专家介绍说，“九九”是我国北方特别是黄河中下游地区更为适用的一种杂节气。它从冬至那一天开始算起，进入“数九”，俗称“交九”，以后每九天为一个单位，谓之“九”，过了九个“九”，刚好八十一天，即为“出九”，那时就春暖花开了。";
                fes.kind = 2;
                fess.add(fes);
            }
        }
        // Each of these helpers appends at most one entry, and only when date matches its rule.
        getSanfu(fess, date, context);
        getGanen(fess, date);
        getLaodongjieUS(fess, date);
        getMadingludejin(fess, date);
        getYujinxianghua(fess, date);
        getChengren(fess, date);
        getJinglaoJP(fess, date);
        getTiyuriJP(fess, date);
        return fess;
    }

    /**
     * From 2000 on, the date must equal the second Monday of October from getCalendar. Before 2000
     * it must be October 10, where Calendar.MONTH 9 means October because months count from zero.
     * The entry is built in full before the test and simply dropped when neither branch matches.
     */
    private static void getTiyuriJP(List<MyFestival> festivals, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final MyFestival fes = new MyFestival();
        fes.name = "体育节";
        fes.solarDate = calendar.getTime();
        fes.solar = sdf.format(calendar.getTime());
        fes.lunarDate = new XDate(calendar.getTime());
        fes.image = "jieri_tiyuri";
        fes.elseStr = "体育节（体育の日）纪念1964年在东京举行的奥林匹克运动会开幕式的日子。此节在2000年（平成12年）前的日期为10月10日。";
        fes.kind = 1;
        // distance is the DateUtils.daysBetween count from the present moment to this date, so the
        // same festival gets a different value on different days.
        fes.distance = DateUtils.daysBetween(new Date(), calendar.getTime());
        fes.area = "JP";
        fes.common = "JP";
        if (calendar.get(Calendar.YEAR) < 2000 && calendar.get(Calendar.MONTH) == 9 && calendar.get(Calendar.DAY_OF_MONTH) == 10) {
            festivals.add(fes);
        } else if (calendar.get(Calendar.YEAR) >= 2000 && isEqualsDate(date, SpecialFestival.getCalendar(calendar.get(Calendar.YEAR), 10, 2, 1).getTime())) {
            festivals.add(fes);
        }
    }

    /**
     * Uses the same pattern as the sports-day rule: September 15 (MONTH 8) before 2003, and the
     * third Monday of September from 2003 on.
     */
    private static void getJinglaoJP(List<MyFestival> festivals, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final MyFestival fes = new MyFestival();
        fes.name = "敬老节";
        fes.solarDate = calendar.getTime();
        fes.solar = sdf.format(calendar.getTime());
        fes.lunarDate = new XDate(calendar.getTime());
        fes.image = "jieri_jinglaori";
        fes.elseStr = "敬老节（敬老の日）以尊敬老人、感谢老人为宗旨，在1966年补制的节日。此节在2003年（平成15年）前的日期为9月15日。";
        fes.kind = 1;
        fes.distance = DateUtils.daysBetween(new Date(), calendar.getTime());
        fes.area = "JP";
        fes.common = "JP";
        if (calendar.get(Calendar.YEAR) < 2003 && calendar.get(Calendar.MONTH) == 8 && calendar.get(Calendar.DAY_OF_MONTH) == 15) {
            festivals.add(fes);
        } else if (calendar.get(Calendar.YEAR) >= 2003 && isEqualsDate(date, SpecialFestival.getCalendar(calendar.get(Calendar.YEAR), 9, 3, 1).getTime())) {
            festivals.add(fes);
        }
    }

    /**
     * Before 2000 the day must be January 15. From 2000 on it must be the second Monday of
     * January, which is found by week of month rather than through getCalendar.
     */
    private static void getChengren(List<MyFestival> festivals, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // c is moved to the first of the month so that its weekday can tell which calendar week
        // holds the second Monday.
        c.set(Calendar.DAY_OF_MONTH, 1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final MyFestival fes = new MyFestival();
        fes.name = "成人节";
        fes.solarDate = calendar.getTime();
        fes.solar = sdf.format(calendar.getTime());
        fes.lunarDate = new XDate(calendar.getTime());
        fes.image = "jieri_chengrenjie";
        fes.elseStr = "成人节（成人の日）是庆祝年满20岁的青年男女成人自立的节日，有各市、镇、村的行政机关举行成人仪式的典礼。此节2000年（平成12年）前为1月15日。";
        fes.kind = 1;
        fes.distance = DateUtils.daysBetween(new Date(), calendar.getTime());
        fes.area = "JP";
        fes.common = "JP";
        if (calendar.get(Calendar.YEAR) < 2000 && calendar.get(Calendar.MONTH) == 0 && calendar.get(Calendar.DAY_OF_MONTH) == 15) {
            festivals.add(fes);
        } else if (calendar.get(Calendar.YEAR) >= 2000 && calendar.get(Calendar.MONTH) == 0 && calendar.get(Calendar.WEEK_OF_MONTH) == (c.get(Calendar.DAY_OF_WEEK) <= Calendar.MONDAY ? 2 : 3) && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            festivals.add(fes);
        }
    }

    private static void getYujinxianghua(List<MyFestival> festivals, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Matches a Sunday in May whose week of month is one less than the month's last week, as
        // counted by the calendar's locale week settings.
        if (calendar.get(Calendar.MONTH) == Calendar.MAY && calendar.get(Calendar.WEEK_OF_MONTH) == calendar.getActualMaximum(Calendar.WEEK_OF_MONTH) - 1 && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            final MyFestival fes = new MyFestival();
            fes.name = "郁金香花节";
            fes.solarDate = calendar.getTime();
            fes.solar = sdf.format(calendar.getTime());
            fes.lunarDate = new XDate(calendar.getTime());
            fes.image = "jieri_yujinhuajie";
            fes.elseStr = "郁金香花节（CanadianTulipFestival）在5月的最后两周，是首都渥太华的盛大节日，庆祝活动以各种彩车游行最为隆重，丽都河上有化过妆的小船成串驶过，全城被300多万株荷兰女王赠送的郁金香装扮得花海一般。此节日始于二战中加拿大军队对荷兰的解放。";
            fes.kind = 1;
            fes.distance = DateUtils.daysBetween(new Date(), calendar.getTime());
            fes.area = "CA";
            fes.common = "CA";
            festivals.add(fes);
        }
    }

    private static void getMadingludejin(List<MyFestival> festivals, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Matches the third Monday of January, given by getCalendar(year, 1, 3, 1) with 1 meaning
        // Monday.
        if (isEqualsDate(date, SpecialFestival.getCalendar(calendar.get(Calendar.YEAR), 1, 3, 1).getTime())) {
            final MyFestival fes = new MyFestival();
            fes.name = "马丁·路德·金日";
            fes.solarDate = calendar.getTime();
            fes.solar = sdf.format(calendar.getTime());
            fes.lunarDate = new XDate(calendar.getTime());
            fes.image = "jieri_madingludejinjinianri";
            fes.elseStr = "1986年1月20日，星期一，全国各地的人们都在庆祝第一个官方的马丁·路德·金日，这是唯一一个纪念美国黑人的联邦假日。马丁·路德·金，将“非暴力”和“直接行动” 作为社会变革方法的最为突出的倡导者之一。马丁·路德·金为黑人谋求平等，发动了美国的民权运动，功绩卓著，闻名于世。金在成为民权运动积极分子之前，是黑人社区必有的浸礼会的牧师。民权运动是美国黑人教会的产物，本文记叙金的第一次民权演说，揭示了民权运动与黑人教会的关系。";
            fes.kind = 1;
            fes.distance = DateUtils.daysBetween(new Date(), calendar.getTime());
            fes.area = "US";
            fes.common = "US";
            festivals.add(fes);
        }
    }

    private static void getLaodongjieUS(List<MyFestival> festivals, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Matches the first Monday of September of the date's year.
        if (isEqualsDate(date, SpecialFestival.getCalendar(calendar.get(Calendar.YEAR), 9, 1, 1).getTime())) {
            final MyFestival fes = new MyFestival();
            fes.name = "劳动节";
            fes.solarDate = calendar.getTime();
            fes.solar = sdf.format(calendar.getTime());
            fes.lunarDate = new XDate(calendar.getTime());
            fes.image = "jieri_laodongjieus";
            fes.elseStr = "劳动节是美国全国性节日，为9月的第一个星期一，放假一天，以示对劳工的尊重。";
            fes.kind = 1;
            fes.distance = DateUtils.daysBetween(new Date(), calendar.getTime());
            fes.area = "US";
            fes.common = "US";
            festivals.add(fes);
        }
    }

    /**
     * Formats both dates as year-month-day in the default time zone and compares the text, so two
     * instants on the same local day count as equal whatever their clock times. A new formatter is
     * made on each call.
     */
    public static boolean isEqualsDate(Date date1, Date date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(date1).equals(sdf.format(date2));
    }

    //感恩节
    private static void getGanen(List<MyFestival> festivals, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Fourth Thursday of November: getCalendar counts weekdays from 0 for Sunday, so 4 means
        // Thursday. Unlike the other weekday holidays, this entry has no area set.
        if (isEqualsDate(date, SpecialFestival.getCalendar(calendar.get(Calendar.YEAR), 11, 4, 4).getTime())) {
            final MyFestival fes = new MyFestival();
            fes.name = "感恩节";
            fes.solarDate = calendar.getTime();
            fes.solar = sdf.format(calendar.getTime());
            fes.lunarDate = new XDate(calendar.getTime());
            fes.image = "jieri_ganenjie";
            fes.elseStr = "感恩节（Thanksgiving Day）是美国人民独创的一个古老节日，也是美国人合家欢聚的节日。 初时感恩节没有固定日期，由美国各州临时决定。直到美国独立后的1863年，林肯总统宣布感恩节为全国性节日。1941年，美国国会正式将每年11月第四个星期四定为“感恩节”。感恩节假期一般会从星期四持续到星期天。";
            fes.kind = 0;
            fes.distance = DateUtils.daysBetween(new Date(), calendar.getTime());
            fes.common = "AL";
            festivals.add(fes);
        }
    }

    /**
     * Returns a Calendar on the week-th given weekday of a month. month runs 1 to 12, and weekDay
     * counts from 0 for Sunday, so adding 1 maps it onto Calendar's SUNDAY-to-SATURDAY numbering.
     * The time of day stays at the moment of the call, which the isEqualsDate comparisons ignore.
     */
    public static final synchronized Calendar getCalendar(int year, int month, int week, int weekDay) {
        weekDay += 1;
        if (weekDay > Calendar.SATURDAY) {
            weekDay = 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);// 年
        calendar.set(Calendar.MONTH, month - 1);// 月
        calendar.set(Calendar.DAY_OF_MONTH, 1);// 日为1日
        // If day 1 falls later in the week than the target weekday, week 1 has no such weekday, so
        // the target week moves one later. Example: November 1 on a Friday (6) with Thursday (5)
        // wanted gives week 5, whose Thursday is November 28, the fourth Thursday.
        calendar.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.DAY_OF_WEEK) > weekDay ? week + 1 : week);// 周为第几周
        // Because WEEK_OF_MONTH and DAY_OF_WEEK are set last, the lenient calendar resolves the
        // date from them rather than from DAY_OF_MONTH.
        calendar.set(Calendar.DAY_OF_WEEK, weekDay);// 姑且使用星期天为第一天
        return calendar;
    }

    //三伏天
    private static void getSanfu(List<MyFestival> fess, Date date, Context context) {
        // Adds the sanfu entry whose start day matches date, taken from the per-year list built by
        // getSanfu(int).
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Sanfu periods only start in July or August, so dates in other months return before the
        // per-year list is built or cached.
        if (month < 7 || month > 8) {
            return;// 说明不包含三伏天，不需要生成
        }
        List<MyFestival> sanfu = SpecialFestival.getSanfu(calendar.get(Calendar.YEAR));
        for (MyFestival myFestival : sanfu) {
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(myFestival.solarDate);
            // That list was built for the same year, so only month and day are compared, and the
            // loop stops at the first match. The entry added is the cached object itself, so
            // changing its fields also changes what sanfuMap holds for that year.
            if (calendar.get(Calendar.MONTH) + 1 == calendar2.get(Calendar.MONTH) + 1 && calendar.get(Calendar.DATE) == calendar2.get(Calendar.DATE)) {
                fess.add(myFestival);// 就是三伏天放进去
                break;
            }
        }
    }

    /**
     * Heavenly stems listed starting from 庚, so a stem at index i is followed by the next 庚 10 - i
     * days later; getDistanceGeng depends on this order.
     */
    private static String[] tiangan = new String[]{"庚", "辛", "壬", "癸", "甲", "乙", "丙", "丁", "戊", "己"};

    /**
     * Per-year cache of the three sanfu entries, created on first use. A year's list is stored
     * before it is filled, so a year whose solar terms are not found keeps an empty list and is
     * never recomputed.
     */
    public static SparseArray<List<MyFestival>> sanfuMap;

    /**
     * Builds or fetches from sanfuMap the start entries of 初伏, 中伏 and 末伏 for a year; repeated
     * calls for the same year return the same list object.
     */
    public static List<MyFestival> getSanfu(final int year) {
        if (sanfuMap == null) {
            sanfuMap = new SparseArray<List<MyFestival>>();
        }
        List<MyFestival> festivals = sanfuMap.get(year);
        if (festivals != null) {
            return festivals;
        }
        festivals = new ArrayList<MyFestival>();
        sanfuMap.put(year, festivals);//如果计算了，就不再计算
        // 夏至
        Date xiazi = getXiazi(year);
        // 立秋
        Date liqiu = getLiqiu(year);
        //如果夏至或立秋为空，则直接返回
        if (xiazi == null || liqiu == null) {
            return festivals;
        }
        // sb collects the explanation and the three periods' date ranges, and the same text is
        // appended to the description of every entry.
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        sb.append("\n\n入伏时间：");
        sb.append("\n每年从夏至后第三个“庚”日算起，初伏（10天）、中伏（10或20天）、末伏（立秋后的第一个庚日算起，10天），是一年中天气最热的时间。");
        sb.append("\n\n今年三伏天时间：");
        // today is the reference point for distance, and cached entries keep the distance computed
        // on the day they were built.
        Date today = new Date();
        // 第三个庚日
        int firstIndex = getDistanceGeng(String.valueOf(XEightUtils.getChineseDay(new XDate(xiazi)).charAt(0))) + 20;// 从夏至到第三个庚
        Date start = addDate(xiazi, firstIndex);
        // 中伏 begins on the fourth 庚 day, always ten days after 初伏 begins.
        Date centre = addDate(start, 10);
        // 末伏 begins on the first 庚 day strictly after the start of autumn, found by the same stem
        // lookup without the extra 20.
        int lastIndex = getDistanceGeng(String.valueOf(XEightUtils.getChineseDay(new XDate(liqiu)).charAt(0)));// 根据当前的天干，来计算下一个庚日
        Date end = addDate(liqiu, lastIndex);
        // Each ten-day range ends at start plus 9 because the period includes its first day.
        sb.append("\n" + sdf1.format(start) + "-" + sdf1.format(addDate(start, 9)) + "为初伏10天");
        // The middle period runs from centre up to the day before end, so its length is whatever
        // gap separates them; with end 20 days after centre, the text reads 中伏20天.
        int centreDay = DateUtils.daysBetween(centre, end);
        sb.append("\n" + sdf1.format(centre) + "-" + sdf1.format(addDate(centre, centreDay - 1)) + "为中伏" + centreDay + "天");
        sb.append("\n" + sdf1.format(end) + "-" + sdf1.format(addDate(end, 9)) + "为末伏10天");
        MyFestival fes1 = new MyFestival();
        fes1.name = "初伏";
        fes1.solar = sdf.format(start);
        fes1.solarDate = start;
        fes1.lunarDate = new XDate(start);
        fes1.elseStr = "三伏天出现在小暑和立秋之中，是一年中气温最高且又潮湿、闷热的日子。\n初伏，按中国的日历法来说，是真正暑天的开始。初伏固定为10天， 初伏从夏至日后第三个庚日始（称入伏）。" + sb.toString();
        fes1.kind = 2;
        fes1.distance = DateUtils.daysBetween(today, start);
        festivals.add(fes1);
        MyFestival fes2 = new MyFestival();
        fes2.name = "中伏";
        fes2.solar = sdf.format(centre);
        fes2.solarDate = centre;
        fes2.lunarDate = new XDate(centre);
        fes2.elseStr = "三伏天出现在小暑和立秋之中，是一年中气温最高且又潮湿、闷热的日子。\n中伏通常也指从夏至后第四个庚日起到立秋后第一个庚日前一天的一段时间。也叫二伏。" + sb.toString();
        fes2.kind = 2;
        fes2.distance = DateUtils.daysBetween(today, centre);
        festivals.add(fes2);
        MyFestival fes3 = new MyFestival();
        fes3.name = "末伏";
        fes3.solar = sdf.format(end);
        fes3.solarDate = end;
        fes3.lunarDate = new XDate(end);
        fes3.elseStr = "三伏天出现在小暑和立秋之中，是一年中气温最高且又潮湿、闷热的日子。\n末伏是立秋后的第一个庚日，是三伏天中的最后一伏，俗称秋老虎。末伏早晚较凉快，白天阳光依然剧烈。" + sb.toString();
        fes3.kind = 2;
        fes3.distance = DateUtils.daysBetween(today, end);
        festivals.add(fes3);
        return festivals;
    }

    /**
     * 增加天数
     */
    private static Date addDate(Date date, int distance) {
        // Calendar.add carries over month and year ends, so a late June date plus 26 days lands
        // correctly in July.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, distance);
        return calendar.getTime();
    }

    /**
     * 指定天干，离下一个庚日的距离
     */
    private static int getDistanceGeng(String tg) {
        // Returns 10 - i for the stem at index i. That gives 10 for 庚 itself, meaning the next 庚
        // rather than the same day, and 9 for 辛. A string not in the table leaves the result at 0.
        int day = 0;
        for (int i = 0; i < tiangan.length; i++) {
            String t = tiangan[i];
            if (tg.equals(t)) {
                day = tiangan.length - i;
                break;
            }
        }
        return day;
    }

    //夏至
    private static Date getXiazi(int year) {
        // Scans the solar-term table from the year's start index and returns the date of the first
        // term whose name begins with 夏至. It returns null when none is found, which getSanfu
        // treats as missing data.
        int startIndex = SolarTermsUtils.getStartIndex(year);
        for (int i = startIndex; i < SolarTermsData.X_SOLARTERM_ARRAY.length; i++) {
            if (SolarTermsData.X_SOLARTERM_ARRAY[i].name.startsWith("夏至")) {
                return SolarTermsData.X_SOLARTERM_ARRAY[i].getSolarDate(true);
            }
        }
        return null;
    }

    //立秋
    private static Date getLiqiu(int year) {
        // Same scan as the summer-solstice lookup, for the first term named 立秋; null when absent.
        int startIndex = SolarTermsUtils.getStartIndex(year);
        for (int i = startIndex; i < SolarTermsData.X_SOLARTERM_ARRAY.length; i++) {
            if (SolarTermsData.X_SOLARTERM_ARRAY[i].name.startsWith("立秋")) {
                return SolarTermsData.X_SOLARTERM_ARRAY[i].getSolarDate(true);
            }
        }
        return null;
    }

    //冬至
    private static Date getDongzi(int year) {
        // Same scan, for the first term named 冬至; both nine-day builders skip their entries when
        // this returns null.
        int startIndex = SolarTermsUtils.getStartIndex(year);
        for (int i = startIndex; i < SolarTermsData.X_SOLARTERM_ARRAY.length; i++) {
            if (SolarTermsData.X_SOLARTERM_ARRAY[i].name.startsWith("冬至")) {
                return SolarTermsData.X_SOLARTERM_ARRAY[i].getSolarDate(true);
            }
        }
        return null;
    }

    //九寒（杂节气），从冬至起每过九天为一个“九”，冬至+9+9+9+9+9+9+9+9+9是出九
    public static List<MyFestival> getJiuhan(final int year) {
        // Returns ten entries, from the solstice day itself (一九) to 出九 81 days later, each 9 days
        // after the previous one. The list is empty if the solstice is missing.
        List<MyFestival> myFestivals = new ArrayList<>();
        Date dongzi = getDongzi(year);
        if (dongzi == null) {
            return myFestivals;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dongzi);
        String[] numStr = new String[]{"一九", "二九", "三九", "四九", "五九", "六九", "七九", "八九", "九九", "出九"};
        for (String s : numStr) {
            MyFestival fes = new MyFestival();
            fes.name = s + "天";
            fes.solar = sdf.format(calendar.getTime());
            fes.solarDate = calendar.getTime();
            fes.lunarDate = new XDate(calendar.getTime());
            fes.elseStr = "从冬至之日起，中国即进入了数九寒天。天文专家介绍说，“九九”是我国北方特别是黄河中下游地区更为适用的一种杂节气。它从冬至那一天开始算起，进入“数九”，俗称“交九”，以后每九天为一个单位，谓之“九”，过了九个“九”，刚好八十一天，即为“出九”，那时就春暖花开了。";
            fes.kind = 2;
            myFestivals.add(fes);
            // The calendar advances only after each entry is recorded, which is why the first
            // entry falls on the solstice itself.
            calendar.add(Calendar.DAY_OF_MONTH, 9);
        }
        return myFestivals;
    }

    public static MyFestival getFather(int year) {
        Calendar cal = Calendar.getInstance();
        // Month 5 is June because months count from zero; set changes only year, month and day and
        // keeps the current clock time.
        cal.set(year, 5, 1);
        int maxDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int sundays = 0;
        for (int i = 0; i < maxDate; i++) {
            cal.set(Calendar.DATE, i + 1);
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                sundays++;
                if (sundays == 3) {
                    break;
                }
                // Once a Sunday is found, i jumps 6 ahead and the loop's increment adds 1, so the
                // next day checked is the following Sunday. Example: with a first Sunday on June
                // 6, the loop then checks June 13 and June 20 and breaks with cal left on the
                // 20th, the third Sunday.
                i += 6;
            }
        }
        MyFestival fes = new MyFestival();
        fes.name = "父亲节";
        fes.solarDate = cal.getTime();
        fes.solar = sdf.format(cal.getTime());
        fes.lunarDate = new XDate(cal.getTime());
        fes.image = "jieri_fuqinjie";
        fes.elseStr = "世界上的第一个父亲节，1910年诞生在美国。1909年，华盛顿一位叫布鲁斯-多德的夫人，在庆贺母亲节的时候" +
                "突然产生了一个念头：既然有母亲节，为什么不能有父亲节呢?多德夫人和她的5个弟弟早年丧母，他们由慈爱的父亲一手养" +
                "大的。姐弟6人时常回想起父亲含辛茹苦养家的情景。于是，她提笔给州政府写了一封措辞恳切的信，呼吁建立父亲节。州" +
                "政府采纳了她的建议，将父亲节定为6月第3个星期日。1972年，尼克松总统正式签署了建立父亲节的议会决议。这个节日" +
                "终于以法律的形式确定了下来，并一直沿用至今。";
        fes.kind = 0;
        fes.common = "AL";
        return fes;
    }

    public static MyFestival getMother(int year) {
        Calendar cal = Calendar.getInstance();
        // Same scan as getFather, over May (month 4), stopping at the second Sunday.
        cal.set(year, 4, 1);
        int maxDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int sundays = 0;
        for (int i = 0; i < maxDate; i++) {
            cal.set(Calendar.DATE, i + 1);
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                sundays++;
                if (sundays == 2) {
                    break;
                }
                i += 6;
            }
        }
        MyFestival fes = new MyFestival();
        fes.name = "母亲节";
        fes.solar = sdf.format(cal.getTime());
        fes.solarDate = cal.getTime();
        fes.lunarDate = new XDate(cal.getTime());
        fes.image = "jieri_muqinjie";
        fes.elseStr = "母亲节是一个感谢母亲的节日，这个节日最早出现在古希腊；而现代的母亲节起源于美国，是每年5月的第二个星期日。母亲们在这一天通常会收到礼物，康乃馨被视为献给母亲的花，而中国的母亲花是萱草花，又叫忘忧草。";
        fes.kind = 0;
        fes.common = "AL";
        return fes;
    }

    public static MyFestival getChuxi(int year) {
        MyFestival fes = new MyFestival();
        fes.name = "除夕";
        fes.image = "jieri_chuxi";
        fes.elseStr = "除夕，又称大年夜、除夜、岁除、大晦日，是农历一年最后一天的晚上，即春节前一天晚。农历十二月多为大月，有三十天，所以又称为大年三十、年三十、年三十晚、年三十夜。而十二月小月時为廿九日，有些地区又会改称二九暝。“除夕”中“除”字的本义是“去”，引申为“易”，即交替；“夕”字的本义是“日暮”，引申为“夜晚”。这一天对华人来说是极为重要的。这一天人们准备除旧迎新，吃团圆饭，在古代的中国，一些监狱官员甚至放囚犯回家与家人团圆过年，由此可见“团年饭”对古代中国人是何等的重要。";
        fes.kind = 2;
        Calendar calendar = Calendar.getInstance();
        // XDate.getSolarDate gives the solar date of lunar month 1, day 1, passing whether
        // XDate.getLeapMonth(year) is 1. Stepping back one day gives New Year's Eve. Only
        // solarDate and lunarDate are filled here, not the solar label.
        calendar.setTime(XDate.getSolarDate(year, 1, 1, 0, XDate.getLeapMonth(year) == 1));
        calendar.add(Calendar.DATE, -1);
        // 春节前一天
        fes.solarDate = calendar.getTime();
        fes.lunarDate = new XDate(calendar.getTime());
        fes.common = "AL";
        return fes;
    }

    //感恩节
    private static MyFestival getGanEn(int year) {
        // Fourth Thursday of November, using the same arguments as the per-day check.
        Calendar cal = SpecialFestival.getCalendar(year, 11, 4, 4);
        MyFestival fes = new MyFestival();
        fes.name = "感恩节";
        fes.solarDate = cal.getTime();
        fes.solar = sdf.format(cal.getTime());
        fes.lunarDate = new XDate(cal.getTime());
        fes.image = "jieri_ganenjie";
        fes.elseStr = "感恩节（Thanksgiving Day）是美国人民独创的一个古老节日，也是美国人合家欢聚的节日。 初时感恩节没有固定日期，由美国各州临时决定。直到美国独立后的1863年，林肯总统宣布感恩节为全国性节日。1941年，美国国会正式将每年11月第四个星期四定为“感恩节”。感恩节假期一般会从星期四持续到星期天。";
        fes.kind = 0;
        fes.common = "AL";
        return fes;
    }

    //劳动节
    private static MyFestival getLaodongjieUS(int year) {
        // First Monday of September, using the same arguments as the per-day check.
        Calendar cal = SpecialFestival.getCalendar(year, 9, 1, 1);
        MyFestival fes = new MyFestival();
        fes.name = "劳动节";
        fes.solarDate = cal.getTime();
        fes.solar = sdf.format(cal.getTime());
        fes.lunarDate = new XDate(cal.getTime());
        fes.image = "jieri_laodongjieus";
        fes.elseStr = "劳动节是美国全国性节日，为9月的第一个星期一，放假一天，以示对劳工的尊重。";
        fes.kind = 1;
        fes.area = "US";
        fes.common = "US";
        return fes;
    }

    //马丁·路德·金日
    private static MyFestival getMadingludejin(int year) {
        // Third Monday of January, using the same arguments as the per-day check.
        Calendar cal = SpecialFestival.getCalendar(year, 1, 3, 1);
        MyFestival fes = new MyFestival();
        fes.name = "马丁·路德·金日";
        fes.solarDate = cal.getTime();
        fes.solar = sdf.format(cal.getTime());
        fes.lunarDate = new XDate(cal.getTime());
        fes.image = "jieri_madingludejinjinianri";
        fes.elseStr = "1986年1月20日，星期一，全国各地的人们都在庆祝第一个官方的马丁·路德·金日，这是唯一一个纪念美国黑人的联邦假日。马丁·路德·金，将“非暴力”和“直接行动” 作为社会变革方法的最为突出的倡导者之一。马丁·路德·金为黑人谋求平等，发动了美国的民权运动，功绩卓著，闻名于世。金在成为民权运动积极分子之前，是黑人社区必有的浸礼会的牧师。民权运动是美国黑人教会的产物，本文记叙金的第一次民权演说，揭示了民权运动与黑人教会的关系。";
        fes.kind = 1;
        fes.area = "US";
        fes.common = "US";
        return fes;
    }

    //郁金香花节
    private static MyFestival getYujinxianghua(int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, 4);
        // Year and month are set on the current date, and week and weekday are set last, so the
        // calendar resolves the Sunday of May's second-to-last week, the same rule the per-day
        // test applies.
        cal.set(Calendar.WEEK_OF_MONTH, cal.getActualMaximum(Calendar.WEEK_OF_MONTH) - 1);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        MyFestival fes = new MyFestival();
        fes.name = "郁金香花节";
        fes.solarDate = cal.getTime();
        fes.solar = sdf.format(cal.getTime());
        fes.lunarDate = new XDate(cal.getTime());
        fes.image = "jieri_yujinhuajie";
        fes.elseStr = "郁金香花节（CanadianTulipFestival）在5月的最后两周，是首都渥太华的盛大节日，庆祝活动以各种彩车游行最为隆重，丽都河上有化过妆的小船成串驶过，全城被300多万株荷兰女王赠送的郁金香装扮得花海一般。此节日始于二战中加拿大军队对荷兰的解放。";
        fes.kind = 1;
        fes.area = "CA";
        fes.common = "CA";
        return fes;
    }

    //成人节
    private static MyFestival getChengren(int year) {
        Calendar cal = Calendar.getInstance();
        // Before 2000 this is January 15 at the current clock time; from 2000 on it is the second
        // Monday of January from getCalendar.
        if (year < 2000) {
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DATE, 15);
        } else {
            cal.setTime(SpecialFestival.getCalendar(year, 1, 2, 1).getTime());
        }
        MyFestival fes = new MyFestival();
        fes.name = "成人节";
        fes.solarDate = cal.getTime();
        fes.solar = sdf.format(cal.getTime());
        fes.lunarDate = new XDate(cal.getTime());
        fes.image = "jieri_chengrenjie";
        fes.elseStr = "成人节（成人の日）是庆祝年满20岁的青年男女成人自立的节日，有各市、镇、村的行政机关举行成人仪式的典礼。此节2000年（平成12年）前为1月15日。";
        fes.kind = 1;
        fes.area = "JP";
        fes.common = "JP";
        return fes;
    }

    //敬老节
    private static MyFestival getJinglaoJP(int year) {
        Calendar cal = Calendar.getInstance();
        // Before 2003 this is September 15 (MONTH 8); from 2003 on it is the third Monday of
        // September.
        if (year < 2003) {
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, 8);
            cal.set(Calendar.DATE, 15);
        } else {
            cal.setTime(SpecialFestival.getCalendar(year, 9, 3, 1).getTime());
        }
        MyFestival fes = new MyFestival();
        fes.name = "敬老节";
        fes.solarDate = cal.getTime();
        fes.solar = sdf.format(cal.getTime());
        fes.lunarDate = new XDate(cal.getTime());
        fes.image = "jieri_jinglaori";
        fes.elseStr = "敬老节（敬老の日）以尊敬老人、感谢老人为宗旨，在1966年补制的节日。此节在2003年（平成15年）前的日期为9月15日。";
        fes.kind = 1;
        fes.area = "JP";
        fes.common = "JP";
        return fes;
    }

    //体育节
    private static MyFestival getTiyuriJP(int year) {
        Calendar cal = Calendar.getInstance();
        // Before 2000 this is October 10 (MONTH 9); from 2000 on it is the second Monday of
        // October.
        if (year < 2000) {
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, 9);
            cal.set(Calendar.DATE, 10);
        } else {
            cal.setTime(SpecialFestival.getCalendar(year, 10, 2, 1).getTime());
        }
        MyFestival fes = new MyFestival();
        fes.name = "体育节";
        fes.solarDate = cal.getTime();
        fes.solar = sdf.format(cal.getTime());
        fes.lunarDate = new XDate(cal.getTime());
        fes.image = "jieri_tiyuri";
        fes.elseStr = "体育节（体育の日）纪念1964年在东京举行的奥林匹克运动会开幕式的日子。此节在2000年（平成12年）前的日期为10月10日。";
        fes.kind = 1;
        fes.area = "JP";
        fes.common = "JP";
        return fes;
    }

    /**
     * Collects every entry of the year in a fixed order: New Year's Eve, Mother's and Father's
     * Day, ten nine-day entries, the sanfu starts, then seven weekday holidays. The sanfu entries
     * come from the cache, so they are the same objects held in sanfuMap.
     */
    public static final synchronized List<MyFestival> getSpecialFestival(Context context, int year) {
        List<MyFestival> festivals = new ArrayList<MyFestival>();
        festivals.add(getChuxi(year));//除夕
        festivals.add(getMother(year));
        festivals.add(getFather(year));
        festivals.addAll(SpecialFestival.getJiuhan(year));//九寒，其实是杂节气，冬至+9+9+9+9+9+9+9+9+9是出九
        festivals.addAll(SpecialFestival.getSanfu(year));//三伏
        festivals.add(getGanEn(year));
        festivals.add(getLaodongjieUS(year));
        festivals.add(getMadingludejin(year));
        festivals.add(getYujinxianghua(year));
        festivals.add(getChengren(year));
        festivals.add(getJinglaoJP(year));
        festivals.add(getTiyuriJP(year));
        return festivals;
    }
}
