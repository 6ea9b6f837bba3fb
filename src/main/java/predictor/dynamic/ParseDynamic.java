/*
 * Builds fortune objects for a sign by fetching an astrology page and cutting values out of its
 * HTML with indexOf and substring around Chinese section labels. Ratings are counted as <img> tags
 * between a label and the next closing tag, then scaled from a five-icon score to percent. Text
 * comes from the first <p> paragraph after a label. The public day path instead takes data from
 * ParseToday and adds clothing advice from a colour table cached in the static colorList. The
 * week, month, year and private day scrapers return null on any extraction exception.
 */
package predictor.dynamic;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.fate.CalUtils;
import predictor.utilies.Internet;
import predictor.utilies.X;

/**
 * 获取并解析运势
 */
public class ParseDynamic
{

	public static List<ColorInfo> colorList = null;
	/**
	 * Type codes that GetUrl turns into day, weekly, monthly or yearly page paths.
	 */
	public static final int DAY = 0, WEEK = 1, MONTH = 2, YEAR = 3;

	/**
	 * Gets the day's fortune from ParseToday using a yyyyMMdd date string. It then fills
	 * colorExplain for the lucky colour, the gender and the date's month.
	 */
	public static DayInfo GetDayInfo(String constellation, boolean isFemale, Date date, int color_explain, Context c)
	{
		DayInfo info = null;
		// Locale.US keeps the formatted digits ASCII whatever the device locale.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
		String dateString =  f.format(date);
		info = new ParseToday(constellation, dateString, c).getDayInfo();
		info.colorExplain = getColorExplain(info.luckyColor, isFemale, CalUtils.getMonth(date), color_explain, c);
		return info;
	}

	public static String getColorExplain(String color, boolean isFemale, int month, int color_explain, Context c)
	{
		// Each month appears in exactly one array, so at most one assignment fires. Month 4
		// matches spring[1] and gives "spring", while a value outside 1..12 keeps the default
		// "winter".
		int[] winter = { 1, 2, 12 };
		int[] spring = { 3, 4, 5 };
		int[] summer = { 6, 7, 8 };
		int[] autumn = { 9, 10, 11 };
		String season = "winter";

		for (int i = 0; i < 3; i++)
		{
			if (month == winter[i])
				season = "winter";
			if (month == spring[i])
				season = "spring";
			if (month == summer[i])
				season = "summer";
			if (month == autumn[i])
				season = "autumn";
		}
		
		// The table is parsed from raw resource color_explain, via the stream from X.Decode, and
		// kept in the static colorList. Later calls reuse it and parse again only while it is null
		// or empty.
		if(colorList == null || colorList.size() == 0) colorList = new ParseColorList(X.Decode(c.getResources().openRawResource(color_explain), c)).GetList();
		for (int i = 0; i < colorList.size(); i++)
		{
			// The first entry matching both colour and season wins. isFemale picks the Female or
			// Male text.
			if (colorList.get(i).Color.equals(color) && colorList.get(i).Season.equals(season))
			{
				String s = (isFemale ? colorList.get(i).Female : colorList.get(i).Male);
				return s;
			}
		}

		// Returned when no entry matches the colour and season.
		String s = "无";
		return s;
	}

	/**
	 * Scrapes the day page for the given date directly, using the same label-based extraction as
	 * the week and month methods.
	 */
	@SuppressWarnings("unused")
	private static DayInfo GetDayInfo(String constellation, Date date, Context c)
	{
		DayInfo info = null;
		try
		{
			/**
			 * 获取网页
			 */
			String url = GetUrl(constellation, DAY, date);
			String html = Internet.GetStringFromServer(url, c);
			if (html == null)
			{
				info = null;
				return info;
			}
			
			/**
			 * 提取 整体健康指数 商谈指数 幸运颜色 幸运数字 速配星座
			 */
			int health = Integer.parseInt(GetParagraph(html, "健康指数").substring(0, 2));
			// Like health, takes the first two characters of the paragraph, so "85%" gives 85. A
			// one-digit value such as "5%" makes parseInt throw, and the method returns null.
			int bussiness = Integer.parseInt(GetParagraph(html, "商谈指数").substring(0, 2));
			String luckyColor = GetParagraph(html, "幸运颜色");
			int luckyNumber = Integer.parseInt(GetParagraph(html, "幸运数字"));
			String lover = GetParagraph(html, "速配星座");

			/**
			 * 组装数据
			 */
			info = new DayInfo();
			info.star = constellation;
			info.date = date;

			// GetImageCount counts "<img" tags from the label up to the next "</div>". Three images
			// give 3 / 5.0 * 100 = 60. Dividing by 5.0 keeps the division in double; 3 / 5 in int
			// would give 0.
			info.conclusion = GetImageCount(html, "</div>", "综合运势");
			info.conclusion = (int) (info.conclusion / 5.0 * 100);// 5瓶子指数转百分数，下同

			info.love = GetImageCount(html, "</div>", "爱情运势");
			info.love = (int) (info.love / 5.0 * 100);

			info.job = GetImageCount(html, "</div>", "工作状况");
			info.job = (int) (info.job / 5.0 * 100);

			info.money = GetImageCount(html, "</div>", "理财投资");
			info.money = (int) (info.money / 5.0 * 100);

			info.health = health;
			info.bussiness = bussiness;
			info.luckyColor = luckyColor;
			info.luckyNumber = luckyNumber;
			info.lover = lover;
			// Line breaks are removed from the explanation block cut out by GetDayExplain.
			info.explain = GetDayExplain(html).replace("\n", "").replace("\r", "");

		} catch (Exception e)
		{
			info = null;
		}
		return info;
	}

	public static WeekInfo GetWeekInfo(String constellation, Date date, Context c)
	{
		WeekInfo info = null;
		try
		{
			/**
			 * 获取网页
			 */
			String url = GetUrl(constellation, WEEK, null);
			// The weekly URL carries no date, so the date argument only labels the result.
			String html = Internet.GetStringFromServer(url, c);

			if (html == null)
			{
				info = null;
				return info;
			}

			/**
			 * 生成数据
			 */
			info = new WeekInfo();
			info.star = constellation;
			info.date = date;

			info.conclusion = new Item();
			info.conclusion.number = GetImageCount(html, "</div>", "整体运势");
			info.conclusion.number = (int) (info.conclusion.number / 5.0 * 100);
			info.conclusion.explain = GetParagraph(html, "整体运势");

			info.goodLove = new Item();
			info.goodLove.number = GetImageCount(html, "</em>", "爱情运势");
			info.goodLove.number = (int) (info.goodLove.number / 5.0 * 100);
			info.goodLove.explain = GetParagraph(html, "有对象");

			info.badLove = new Item();
			// goodLove and badLove both count images from the first "爱情运势" up to "</em>", so they
			// always get the same number. Only their texts differ (有对象 vs 没对象).
			info.badLove.number = GetImageCount(html, "</em>", "爱情运势");
			info.badLove.number = (int) (info.badLove.number / 5.0 * 100);
			info.badLove.explain = GetParagraph(html, "没对象").replace("<br />", "");

			// health is filled here, but WriteWeekInfo does not save it.
			info.health = new Item();
			info.health.number = GetImageCount(html, "</div>", "健康运势");
			info.health.number = (int) (info.health.number / 5.0 * 100);
			info.health.explain = GetParagraph(html, "健康运势");

			info.job = new Item();
			info.job.number = GetImageCount(html, "</div>", "工作学业运");
			info.job.number = (int) (info.job.number / 5.0 * 100);
			info.job.explain = GetParagraph(html, "工作学业运");

			info.sex = new Item();
			info.sex.number = GetImageCount(html, "</div>", "性欲指数");
			info.sex.number = (int) (info.sex.number / 5.0 * 100);
			info.sex.explain = GetParagraph(html, "性欲指数");

			info.goodDay = GetWeekGoodBadDay(html, "红心日");
			info.badDay = GetWeekGoodBadDay(html, "黑梅日");

		} catch (Exception e)
		{
			// Any missing label, bad substring or number error ends here, and the whole week
			// result becomes null.
			System.out.println("获取周信息出错");
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	public static MonthInfo GetMonthInfo(String constellation, Date date, Context c)
	{
		MonthInfo info = null;
		try
		{
			/**
			 * 获取网页
			 */
			String url = GetUrl(constellation, MONTH, null);
			String html = Internet.GetStringFromServer(url, c);
			if (html == null)
			{
				info = null;
				return info;
			}
			/**
			 * 生成数据
			 */
			info = new MonthInfo();
			info.star = constellation;
			info.date = date;

			info.conclusion = new Item();
			info.conclusion.number = GetImageCount(html, "</div>", "整体运势");
			info.conclusion.number = (int) (info.conclusion.number / 5.0 * 100);
			info.conclusion.explain = GetParagraph(html, "整体运势");

			info.love = new Item();
			info.love.number = GetImageCount(html, "</div>", "爱情运势");
			info.love.number = (int) (info.love.number / 5.0 * 100);
			info.love.explain = GetParagraph(html, "爱情运势");

			info.money = new Item();
			info.money.number = GetImageCount(html, "</div>", "投资理财运");
			info.money.number = (int) (info.money.number / 5.0 * 100);
			info.money.explain = GetParagraph(html, "投资理财运");
		} catch (Exception e)
		{
			info = null;
		}
		return info;
	}

	public static YearInfo GetYearInfo(String constellation, Date date, Context c)
	{
		YearInfo info = null;
		try
		{
			String url = GetUrl(constellation, YEAR, null);
			// html is not checked for null here. A null page makes GetImageCount throw, and the catch
			// returns null. star and date are not set.
			String html = Internet.GetStringFromServer(url, c);
			info = new YearInfo();
			info.conclusion = new Item();
			info.conclusion.number = GetImageCount(html, "</div>", "整体概况");
			info.conclusion.number = (int) (info.conclusion.number / 5.0 * 100);
			info.conclusion.explain = GetParagraph(html, "整体概况");

			info.love = new Item();
			info.love.number = GetImageCount(html, "</div>", "恋爱婚姻");
			info.love.number = (int) (info.love.number / 5.0 * 100);
			info.love.explain = GetParagraph(html, "恋爱婚姻");

			info.money = new Item();
			info.money.number = GetImageCount(html, "</div>", "金钱理财");
			info.money.number = (int) (info.money.number / 5.0 * 100);
			info.money.explain = GetParagraph(html, "金钱理财");

			info.study = new Item();
			info.study.number = GetImageCount(html, "</div>", "功课学业");
			info.study.number = (int) (info.study.number / 5.0 * 100);
			info.study.explain = GetParagraph(html, "功课学业");

			info.job = new Item();
			info.job.number = GetImageCount(html, "</div>", "工作职场");
			info.job.number = (int) (info.job.number / 5.0 * 100);
			info.job.explain = GetParagraph(html, "工作职场");

		} catch (Exception e)
		{
			info = null;
		}
		return info;
	}

	/**
	 * 获取指定类型的url请求字符串
	 * 
	 * @param constellation
	 *            星座名字
	 * @param type
	 *            0日、1周、2月、3年
	 * @param date
	 *            only day
	 * @return url字符串
	 */
	private static String GetUrl(String constellation, int type, Date date)
	{
		// Any type other than the four codes leaves the URL null. date is read only for DAY, and a
		// null date there throws inside format.
		String url = null;
		if (type == DAY)
		{
			SimpleDateFormat f2 = new SimpleDateFormat("yyyyMMdd");
			String time = f2.format(date);
			url = "http://vip.astro.sina.com.cn/astro/view/" + constellation + "/day/" + time;
		} else if (type == WEEK)
		{
			url = "http://vip.astro.sina.com.cn/astro/view/" + constellation + "/weekly/";
		} else if (type == MONTH)
		{
			url = "http://vip.astro.sina.com.cn/astro/view/" + constellation + "/monthly/";
		} else if (type == YEAR)
		{
			url = "http://vip.astro.sina.com.cn/astro/view/" + constellation + "/year/";
		}
		System.out.println("请求URL：" + url);
		return url;
	}

	/**
	 * 获取html指定标签在某范围内的次数
	 * 
	 * @param html
	 *            网页字符串
	 * @param tag
	 *            标签
	 * @param start
	 *            开始位置
	 * @param end
	 *            结束位置
	 * @return 次数
	 */
	private static int GetTagCount(String html, String tag, int start, int end)
	{
		// Counts matches of tag that begin between start and end inclusive. With start 10, end 50
		// and "<img" at 20, 30 and 60, it counts 20 and 30, skips 60, and stops at k=64, giving 2.
		// If end is -1 because no closing tag was found, the loop never runs and the count is 0.
		int count = 0;
		int index;
		for (int k = start; k <= end; k = index + tag.length())
		{
			index = html.indexOf(tag, k);
			if (index == -1)
			{
				break;
			}
			if (index <= end)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns -1 when no closing tag follows start.
	 */
	private static int GetNearDivEndTag(String html, String tag, int start)
	{
		return html.indexOf(tag, start);
	}

	public static int GetImageCount(String html, String endTag, String type)
	{
		// A missing label gives start -1, which indexOf treats as 0, so the search then starts at
		// the top of the page.
		int start = html.indexOf(type);
		int end = GetNearDivEndTag(html, endTag, start);
		return GetTagCount(html, "<img", start, end);
	}

	public static String GetParagraph(String html, String type)
	{
		// Returns the text between the first <p> after the label and the next </p>; the +3 skips
		// "<p>". A missing </p> gives -1 and substring throws, which the calling fetch method
		// turns into null.
		int start = html.indexOf(type);
		int startTag = html.indexOf("<p>", start);
		int endTag = html.indexOf("</p>", startTag);
		return html.substring(startTag + 3, endTag);
	}

	public static String GetDayExplain(String html)
	{
		// Returns the inner text of the first lotconts div up to the first "</div>" after it, so a
		// nested div cuts the text short.
		String tag1 = "<div class=\"lotconts\">";
		String tag2 = "</div>";
		int start = html.indexOf(tag1);
		int end = html.indexOf(tag2, start);
		return html.substring(tag1.length() + start, end);
	}

	/**
	 * 获取红心、黑梅日字符串
	 * 
	 * @param html
	 *            网页字符串
	 * @param type
	 *            红心、黑梅日 指定类型
	 * @return 字符串
	 */
	private static Item GetWeekGoodBadDay(String html, String type)
	{
		Item item = new Item();
		// After line breaks are removed, the first four characters should hold the number. If they
		// don't parse, characters 1..3 are tried, which drops one leading non-digit. explain is
		// everything from index 4 in both cases. A second parse failure propagates to GetWeekInfo,
		// which returns null.
		String temp = GetParagraph(html, type).replace("<br />", "").replace("\r\n", "");//去除不需要的内容
		try
		{
			item.number = Integer.parseInt(temp.substring(0, 4));
		} catch (Exception e)
		{
			item.number = Integer.parseInt(temp.substring(1, 4));
		}
		item.explain = temp.substring(4);
		return item;
	}
}
