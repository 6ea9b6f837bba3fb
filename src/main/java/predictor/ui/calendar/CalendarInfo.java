/*
 * Builds one day's calendar snapshot for display. The constructor derives a SuperDay from the date
 * and a set of raw resources, then copies its results and the lunar fields of its XDate into
 * public fields. It then adds holiday and festival lookups and picks a festival icon.
 * getCalendarInfo caches one instance per hour-and-country key, so repeated requests in the same
 * hour reuse one object. getAnimalBitmap decodes zodiac drawables, mirrors them horizontally where
 * needed and caches each result. The lunar numeral arrays ge and shi are loaded on the first
 * construction and shared by all instances.
 */
package predictor.ui.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import predictor.calendar.HourUtils;
import predictor.calendar.LuckyGodDirection;
import predictor.calendar.Star9;
import predictor.calendar.SuperDay;
import predictor.calendar.XDate;
import predictor.xdream.R;

public class CalendarInfo {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    private static String weeks[] = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天",};

    public Date date; // 日期

    /**
     * One Calendar per instance, in the default time zone; the constructor sets it to the given
     * date before any field is read from it.
     */
    public Calendar calendar = Calendar.getInstance();

    public XDate xDate;

    public int solarYear;//阳历

    public int solarMonth;//阳历
    public int solarDay;//阳历

    public int lunarYear;//阴历
    public int lunarMonth;//阴历
    public int lunarDay;//阴历

    public int week;//星期
    public String weekString;//星期 ， 格式： 星期天

    public Holiday holiday;//是否是节日，该项为空表示没有节日。

    public boolean isRed;//周末及有图标的节日显示红色。

    public String lunarDayString;//阴历日期 ，格式： 初一

    public String animalYear;//生肖

    public boolean isLeapMonth;//是否是闰月

    public boolean isLunarMonth30;//阴历月是否有30天

    public String lunarMonthString;//阴历月份 : 正月，十月

    /**
     * Lunar numeral parts shared by all instances. ge needs at least 11 entries, because lunarDay
     * 10 reads ge[10]. shi needs at least 4, because day 30 reads shi[3].
     */
    public static String[] ge;
    public static String[] shi;

    public List<HourUtils.HourInfo> hourInfos;//各时辰信息

    public String currentHour; //时辰

    public List<String> jishens; //吉神

    public List<String> xiongshens; //凶煞

    public String bodyLocation; //胎神占方

    public String bodyDirection; //胎神吉方

    public String chineseYear; // 干支年

    public String chineseMonth; // 干支月

    public String chineseDay; // 干支日

    public String chineseHour; // 干支时

    public String huanghei; // 黄黑道

    public String[] luckyAnimal; // 三合吉凶

    public List<String> yiList; //宜

    public List<String> jiList; //忌

    public LuckyGodDirection.GoodGodExplainInfo[] luckyGodInfo; // 吉神吉方

    /**
     * Zero means no icon; otherwise holds the drawable id of the first festival whose image name
     * resolves.
     */
    public int festivalImage = 0;// 节假日图标

    public List<MyFestival> festivals; //节假日。

    public String congAnimal1;

    public String congAnimal2;

    public String shaDirection; //今日煞方

    public Star9.StarInfo[][] stars;//今日九星

    public SuperDay superDay;

    /**
     * The order matters: calendar must hold the date before the solar fields are read, and
     * superDay must exist before xDate and every getter below.
     */
    public CalendarInfo(Context context, Date date) {

        // Loaded from string resources only while still null, so later instances reuse the first
        // context's arrays.
        if (ge == null) {
            ge = context.getResources().getStringArray(R.array.lunar_days_ge);
        }

        if (shi == null) {
            shi = context.getResources().getStringArray(R.array.lunar_days_shi);
        }

        this.date = date;
        calendar.setTime(date);
        // Every lunar, almanac and star value below comes from this object, which reads the listed
        // raw resources for the date.
        superDay = new SuperDay(date,
                R.raw.yi_ji_content,
                R.raw.new_yi_ji,
                R.raw.baby_god_direction,
                R.raw.baby_god_location,
                R.raw.ji_shen_direction,
                R.raw.na_yin,
                R.raw.yellow_black_day,
                R.raw.god12,
                R.raw.star9,
                R.raw.hour_yi_ji,
                R.raw.wu_hou_72,
                R.raw.moon,
                R.raw.gong12,
                R.raw.jin_fu_jing,
                context);

        xDate = superDay.getXdate();

        solarYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding one gives 1 to 12.
        solarMonth = calendar.get(Calendar.MONTH) + 1;
        solarDay = calendar.get(Calendar.DAY_OF_MONTH);

        lunarYear = xDate.getYear();
        lunarMonth = xDate.getMonth();
        lunarDay = xDate.getDay();

        week = calendar.get(Calendar.DAY_OF_WEEK);
        // For example, a Sunday gives DAY_OF_WEEK 1 and so weeks[0].
        weekString = weeks[week - 1];
        // The solar holiday takes priority; the lunar table is only consulted when no solar entry
        // exists and the day is not in a leap month, whose days repeat the regular month's numbers.
        // Lunar keys are zero-padded, so lunar month 8 day 5 ends in "-08-05".
        holiday = PreShareHoliday.getHoliday(context, sdfYMD.format(date), false);//阳历
        if (holiday == null && !xDate.isLeapMonth()) {
            holiday = PreShareHoliday.getHoliday(context, lunarYear + "-" + (lunarMonth < 10 ? "0" + lunarMonth : "" + lunarMonth) + "-" + (lunarDay < 10 ? "0" + lunarDay : "" + lunarDay), true);//阴历
        }
        // Weekends start red; a resolved festival icon further down can also set isRed.
        if (week == 1 || week == 7) {
            isRed = true;
        }

        // Days 1 to 10 use shi[0] and ge[day], so day 5 reads ge[5] and day 10 reads ge[10]. Later
        // days split into tens and units: day 23 gives shi[2] + ge[3], and day 20 gives shi[2] +
        // ge[0].
        if (lunarDay <= 10) {
            lunarDayString = shi[0] + ge[lunarDay];
        } else {
            lunarDayString = shi[lunarDay / 10] + ge[lunarDay % 10];
        }
        animalYear = superDay.getAnimalYear();

        isLeapMonth = xDate.isLeapMonth();

        // The leap flag is passed because a leap month and the regular month of the same number
        // can differ in length.
        isLunarMonth30 = XDate.isLunarMonth30(lunarYear, lunarMonth, xDate.isLeapMonth());

        // Month 1 gets a fixed name. Month 11 becomes shi[1] + ge[1], and month 4 becomes ge[4].
        if (lunarMonth == 1) {
            lunarMonthString = "正";
        } else {
            lunarMonthString = lunarMonth >= 10 ? (shi[1] + ge[lunarMonth % 10]) : (ge[lunarMonth]);
        }

        // Hour data comes from HourUtils with its own resource set, separately from superDay.
        hourInfos = HourUtils.getHours(date,
                R.raw.yellow_black_hour,
                R.raw.na_yin,
                R.raw.hour_yi_ji,
                context);

        currentHour = superDay.getCurrentHour();

        jishens = superDay.getGoodGodList();

        xiongshens = superDay.getBadGodList();

        bodyLocation = superDay.getBabyGodLocation(context);

        bodyDirection = superDay.getBabyGodDirection(context);

        chineseYear = superDay.getChineseYear();
        chineseMonth = superDay.getChineseMonth();
        chineseDay = superDay.getChineseDay();
        chineseHour = superDay.getChineseHour();
        huanghei = superDay.getDayYellowBlack(context);
        luckyAnimal = superDay.getLuckyAnimal3();
        yiList = superDay.getYiList();
        jiList = superDay.getJiList();
        luckyGodInfo = superDay.getLuckyGodInfo(context);
        congAnimal1 = superDay.getCongAnimal1();
        congAnimal2 = superDay.getCongAnimal2();

        shaDirection = superDay.getShaDirection();

        stars = superDay.getStar9(context);

        // This list can be the cached list from FestivalData.festivalMap, which is why the filter
        // below works on a copy.
        festivals = FestivalData.getFestivalByDate(context, date, xDate);
        // The country code of the default locale is matched against each festival's area.
        String c = Locale.getDefault().getCountry();

        // 去掉不属于当前地区的节日
        if (festivals != null && festivals.size() > 0) {
            // A copy is filtered so the list cached in FestivalData.festivalMap stays whole.
            // The i-- keeps the element that shifts into slot i from being
            // skipped. An entry is kept when its area is null, empty, "AL" or the country, all
            // compared ignoring case.
            festivals = new ArrayList<MyFestival>(festivals);
            for (int i = 0; i < festivals.size(); i++) {
                MyFestival f = festivals.get(i);
                if (f.area != null && !"".equals(f.area) && !f.area.equalsIgnoreCase("AL") && !f.area.equalsIgnoreCase(c)) {
                    festivals.remove(i);
                    i--;
                }
            }
        }

        // Only the first festival whose image name maps to an existing drawable counts. Its id
        // becomes festivalImage, the day turns red, and the loop stops.
        if (festivals != null) {
            for (MyFestival f : festivals) {
                int rid = getImage(context, f.image);
                if (rid != 0) {
                    festivalImage = rid;
                    isRed = true;
                    break;
                }
            }
        }


    }


    /**
     * Formats the solar date as the yyyy-MM-dd key passed to PreShareHoliday.
     */
    private static SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Character order here lines up with SXImg, so the index of a character selects its drawable
     * base name.
     */
    private static String shengXiao = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    /**
     * The leading "l" or "r" decides which value of isL gets the mirrored bitmap. Either "_re" or
     * "_gr" is appended to form the drawable name.
     */
    private static String[] SXImg = {"l_ic_rat", "r_ic_ox", "r_ic_tiger", "r_ic_rabbit", "r_ic_dragon",
            "r_ic_snake", "r_ic_horse", "r_ic_sheep", "r_ic_monkey", "r_ic_rooster", "r_ic_dog", "l_ic_pig"};

    /**
     * Keyed by animal index, isRed and isL, so each variant is decoded and mirrored at most once.
     */
    private static final Map<String, Bitmap> animalBitmaps = new HashMap<String, Bitmap>();

    /**
     * animal must be one of the characters in shengXiao. Any other value gives index -1, and the
     * SXImg read then throws.
     */
    public static Bitmap getAnimalBitmap(Context context, String animal, boolean isRed, boolean isL) {

        int index = shengXiao.indexOf(animal);

        // For example, index 2 with isRed true and isL false gives "2truefalse".
        String key = index + "" + isRed + isL;

        Bitmap bitmap = animalBitmaps.get(key);


        if (bitmap == null) {
            // For an "l" image, isL true returns the mirrored copy and false returns it as
            // decoded. The "r" branch below does the opposite.
            if (SXImg[index].startsWith("l")) {
                int id = context.getResources().getIdentifier(SXImg[index] + (isRed ? "_re" : "_gr"), "drawable", context.getPackageName());
                Bitmap temp = BitmapFactory.decodeResource(context.getResources(), id);
                if (isL) {
                    // 从左向右
                    bitmap = convert(temp, temp.getWidth(), temp.getHeight());
                    animalBitmaps.put(key, bitmap);
                } else {//从右向左
                    bitmap = temp;
                    animalBitmaps.put(key, temp);
                }
            } else {
                int id = context.getResources().getIdentifier(SXImg[index] + (isRed ? "_re" : "_gr"), "drawable", context.getPackageName());


                Bitmap temp = BitmapFactory.decodeResource(context.getResources(), id);

                if (isL) {
                    bitmap = temp;
                    animalBitmaps.put(key, temp);
                } else {//从右向左
                    bitmap = convert(temp, temp.getWidth(), temp.getHeight());
                    animalBitmaps.put(key, bitmap);
                }
            }

        }
        return bitmap;
    }

    /**
     * 水平反转图片
     */
    private static Bitmap convert(Bitmap a, int w, int h) {
        // A scale of -1 on x mirrors the bitmap horizontally. createBitmap applies the matrix,
        // with filtering, over the full w by h area and returns a new bitmap.
        Matrix m = new Matrix();

        //水平反转

        m.postScale(-1, 1);

        Bitmap newb = Bitmap.createBitmap(a, 0, 0, w, h, m, true);

        return newb;

    }

    /**
     * Returns 0 for a null or empty name; otherwise returns getIdentifier's drawable id, which is
     * also 0 when no such drawable exists.
     */
    private int getImage(Context context, String s) {
        if (s == null || "".equals(s)) {
            return 0;
        }
        return context.getResources().getIdentifier(s, "drawable", context.getPackageName());
    }


    /**
     * Keys have hour precision, so any two times within the same hour share one entry.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
    /**
     * This class only adds entries to the map and never removes them.
     */
    private static final Map<String, CalendarInfo> data = new HashMap<String, CalendarInfo>();

    /**
     * Synchronized, so two callers cannot build the same key at once. The key is the hour string
     * plus the country code, for example an hour of 09 in country CN ends in "09CN". The first
     * date seen for an hour decides hour-dependent fields such as currentHour for everyone who
     * shares it.
     */
    public static synchronized final CalendarInfo getCalendarInfo(Context context, Date date) {
        String key = sdf.format(date) + Locale.getDefault().getCountry();

        CalendarInfo calendarInfo = data.get(key);

        if (calendarInfo == null) {//如果对象为空则加载数据，否则直接返回。
            calendarInfo = new CalendarInfo(context, date);
            data.put(key, calendarInfo);
        }

        return calendarInfo;

    }


}
