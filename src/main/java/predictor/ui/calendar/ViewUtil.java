/*
 * Builds small Android views for one calendar day: zodiac sign, day digits, lunar date, god lists,
 * fetus-god direction, bazi, lucky-god directions, zodiac clash, paired yi/ji items, the nine-star
 * grid and the five-row stem/branch panel. Each public method inflates a layout with no parent,
 * fills it from a CalEntity, map, list or array, and returns the view for the caller to attach.
 * Every displayed string passes through fanyi, and most methods pick red or green colours, or
 * "_re"/"_gr" drawable variants, from an isRed flag. The static arrays are read-only lookup tables
 * indexed in parallel, so the class holds no mutable state.
 */
package predictor.ui.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import predictor.calendar.LuckyGodDirection;
import predictor.calendar.Star9;
import predictor.ui.CommonData;
import predictor.util.DisplayUtil;
import predictor.utilies.Translation;
import predictor.xdream.R;

/********************
 * 
 * 
 * 获取日期的Imgs 获取农历View 获取吉神 获取凶神 获取吉神View 设置九宿Text去设定大小 获取今日十二生肖
 * 
 ********************/
public class ViewUtil {
	/**
	 * Type selectors for getJiXiongData: JISHEN picks cl.jiShen, XIONGSHEN picks cl.xiongShen, and
	 * any other value leaves the list null, which shows "暂无".
	 */
	public static final int JISHEN = 1;
	public static final int XIONGSHEN = 2;
	public static final int YI = 3;
	public static final int JI = 4;
	/**
	 * Day of month at which the next sign starts, indexed by month-1; getAstro steps back one sign
	 * when the day falls before it.
	 */
	private static int[] arr = new int[] { 20, 19, 21, 20, 21, 22, 23, 23, 23,
			24, 23, 22 };
	/**
	 * One character per animal; indexOf gives the position 0..11 that indexes SXImg.
	 */
	private static String ShengXiao = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
	// 前缀 l/r 决定该生肖图片在哪一侧需要镜像翻转
	private static String[] SXImg = new String[] { "l_ic_rat", "r_ic_ox",
			"r_ic_tiger", "r_ic_rabbit", "r_ic_dragon", "r_ic_snake",
			"r_ic_horse", "r_ic_sheep", "r_ic_monkey", "r_ic_rooster",
			"r_ic_dog", "l_ic_pig" };
	/**
	 * Thirteen entries with 摩羯座 at both ends, so both early January (index 0) and late December
	 * (index 12) map to the same sign without wrapping.
	 */
	private static String[] astro = new String[] { "摩羯座", "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/**
	 * Base drawable names parallel to astro; callers append "_re" or "_gr" before resolving them.
	 */
	private static String[] astroimg = new String[] { "ic_cquarius",
			"ic_aquarius", "ic_pisoes", "ic_aries", "ic_taurus", "ic_gemini",
			"ic_cancer", "ic_leo", "ic_virgo", "ic_liber", "ic_scorpio",
			"ic_saoittarius", "ic_cquarius" };

	/**
	 * mapDate must hold "month" and "day" (and "week"), since auto-unboxing a missing key throws.
	 * The icon is resolved by name, e.g. index 3 and isRed gives astroimg[3] + "_re".
	 */
	public static View getAstroView(Context c, Map<String, Integer> mapDate,
			boolean isRed) {
		View v = LayoutInflater.from(c).inflate(R.layout.astro_view, null);
		ImageView imgAstro = (ImageView) v.findViewById(R.id.imgAstro);
		TextView tvAstro = (TextView) v.findViewById(R.id.tvAstro);
		int index = getAstro(mapDate.get("month"), mapDate.get("day"));
		int wk = mapDate.get("week");
		int imgId = c.getResources().getIdentifier(
				astroimg[index] + (isRed ? "_re" : "_gr"), "drawable",
				c.getPackageName());
		imgAstro.setImageResource(imgId);
		tvAstro.setText(fanyi(astro[index]));

		return v;
	}

	/**
	 * Month must be 1..12. Example: March 20 gives 20 < arr[2]=21, so index drops to 2 (双鱼座);
	 * March 21 stays at 3 (白羊座); January 5 gives 0 and December 25 gives 12, both 摩羯座.
	 */
	public static int getAstro(int month, int day) {
		int index = month;
		if (day < arr[month - 1]) {
			index--;
		}
		return index;
	}

	/**
	 * Same sign index as getAstro, returned as the untranslated sign name under "astro" and the
	 * base drawable name, without colour suffix, under "imgAstro".
	 */
	public static Map<String, String> getAstroTxt(int month, int day) {
		Map<String, String> map = new HashMap<String, String>();
		int index = month;
		if (day < arr[month - 1]) {
			index--;
		}
		map.put("astro", astro[index]);
		map.put("imgAstro", astroimg[index]);
		return map;
	}

	/*****************************************************************************
	 * 说        明 : 获取日期数字的View
	 ****************************************************************************/
	public static View getDateChar(Context c, CalEntity cal, boolean isRed, float siz) {
		// Text alternative to getDateImgs: the day number as plain text, sized in sp by siz and
		// coloured red or green.
		View v = LayoutInflater.from(c).inflate(R.layout.date_num_char_layout, null);
		TextView tvDay = (TextView)v.findViewById(R.id.tvDay);
		int day = cal.mapDate.get("day");
		tvDay.setText(day+"");
		tvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, siz);
		if(isRed){
			tvDay.setTextColor(c.getResources().getColor(R.color.red));
		}else{
			tvDay.setTextColor(c.getResources().getColor(R.color.green));
		}
		return v;
	}
	/**
	 * Draws the day of month with one digit drawable per digit. Day 7 hides imgFir and shows no_7;
	 * day 23 shows no_2 then no_3; day 10 shows no_1 then no_0, each with the colour suffix.
	 */
	public static View getDateImgs(Context c, CalEntity cal, boolean isRed) {
		View v = LayoutInflater.from(c).inflate(R.layout.date_num_layout, null);
		ImageView imgFir = (ImageView) v.findViewById(R.id.imgFir);
		ImageView imgSec = (ImageView) v.findViewById(R.id.imgSec);

		int day = cal.mapDate.get("day");
		String name1, name2;
		if (day < 10) {
			imgFir.setVisibility(View.GONE);
			name2 = "no_" + day + (isRed ? "_re" : "_gr");
			int imgID2 = c.getResources().getIdentifier(name2, "drawable",
					c.getPackageName());
			imgSec.setImageResource(imgID2);
		} else {
			imgFir.setVisibility(View.VISIBLE);
			name1 = "no_" + day / 10 + (isRed ? "_re" : "_gr");
			int imgID1 = c.getResources().getIdentifier(name1, "drawable",
					c.getPackageName());
			imgFir.setImageResource(imgID1);

			name2 = "no_" + day % 10 + (isRed ? "_re" : "_gr");
			int imgID2 = c.getResources().getIdentifier(name2, "drawable",
					c.getPackageName());
			imgSec.setImageResource(imgID2);
		}

		return v;
	}

	/**
	 * Month and day names are assembled from the lunar_days_ge and lunar_days_shi string arrays,
	 * so ge needs at least 11 entries (days up to 10 index it directly) and shi at least 4.
	 */
	public static View getLunarView(Context c, CalEntity cal, boolean isRed) {
		View v = LayoutInflater.from(c).inflate(R.layout.lunar_view, null);
		TextView tvLunarDay = (TextView) v.findViewById(R.id.tvLunarDay);
		TextView tvLunarYear = (TextView) v.findViewById(R.id.tvLunarYear);

		String[] ge = c.getResources().getStringArray(R.array.lunar_days_ge);
		String[] shi = c.getResources().getStringArray(R.array.lunar_days_shi);

		String yue;
		// Months 10..12 combine shi[1] with the units entry, e.g. 11 gives shi[1]+ge[1] and 10
		// gives shi[1]+ge[0]; months below 10 use ge directly.
		if (cal.lunarMonth >= 10) {
			yue = shi[1] + ge[cal.lunarMonth % 10];
		} else {
			yue = ge[cal.lunarMonth];
		}
		// The first month always shows "正", overriding the ge lookup.
		if (cal.lunarMonth == 1) {
			yue = "正";
		}

		String da;
		// Days 1..10 are prefixed with shi[0]; later days use tens and units with "日", e.g. 20
		// gives shi[2]+ge[0]+"日" and 23 gives shi[2]+ge[3]+"日".
		if (cal.lunarDay <= 10) {
			da = shi[0] + ge[cal.lunarDay];
		} else {
			da = shi[cal.lunarDay / 10] + ge[cal.lunarDay % 10] + "日";
		}

		tvLunarDay.setText(fanyi(da));
		// Second line reads leap marker, month name, then "月大" for a 30-day month or "月小"
		// otherwise.
		tvLunarYear.setText(fanyi("农历" + cal.AnimalYear+"年\n"+ (cal.isYun?"闰":"")+ yue+ (cal.isMonth30?"月大":"月小")));

		// A 0.9 line-spacing multiplier pulls the two lines of the year text slightly closer.
		tvLunarYear.setLineSpacing(0,0.9f);

		if (isRed) {
			tvLunarDay.setBackgroundColor(c.getResources().getColor(R.color.txt_red));
		} else {
			tvLunarDay.setBackgroundColor(c.getResources().getColor(R.color.txt_green));
		}
		return v;
	}

	/**
	 * Shows up to four god names from getJiXiongData as one centred gold TextView, one name per
	 * line.
	 */
	public static View getJiXiongView(Context c, CalEntity cl, int type) {
		String jis = getJiXiongData(cl, type);

		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		View v = LayoutInflater.from(c).inflate(R.layout.layout_single_view, null);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.llJishen);
		// Clearing the container leaves the generated TextView as its only child.
		layout.removeAllViews();
		TextView tvJishen = new TextView(c);
		// getDimension returns pixels, hence the PX unit rather than SP.
		tvJishen.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.getResources()
				.getDimension(R.dimen.content_txt_size));
		tvJishen.setGravity(Gravity.CENTER);
		tvJishen.setTextColor(c.getResources().getColor(R.color.txt_gold));
		tvJishen.setText(fanyi(jis));
		layout.addView(tvJishen, par);

		return v;
	}

	/**
	 * Truncates to the first four names, joins them with newlines and trims the trailing newline.
	 * A null list yields "暂无", while an empty list yields an empty string.
	 */
	private static String getJiXiongData(CalEntity cl, int type) {
		List<String> list = null;
		if (type == JISHEN) {
			list = cl.jiShen;
		} else if (type == XIONGSHEN) {
			list = cl.xiongShen;
		}

		if (list != null && list.size() > 4) {
			list = list.subList(0, 4);
		}
		StringBuffer sb = new StringBuffer();
		if (null == list) {
			sb.append("暂无");
		} else {
			for (String str : list) {
				sb.append(str + "\n");
			}
		}

		return sb.toString().trim();

	}

	/**
	 * Shows the god name and its location joined as one string and hides llTaishen; the direction
	 * text is the only visible content.
	 */
	public static View getTaiShenView(Context c, String taiShen,
			String taiShenLocation) {
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
				DisplayUtil.dip2px(c, 28), LinearLayout.LayoutParams.WRAP_CONTENT);
		par.gravity = Gravity.CENTER;
		View v = LayoutInflater.from(c).inflate(R.layout.taishen_view, null);
		TextView tvDirection = (TextView) v.findViewById(R.id.tvDirection);
		tvDirection.setText(fanyi(taiShen + taiShenLocation));

		LinearLayout llTaishen = (LinearLayout) v.findViewById(R.id.llTaishen);
		llTaishen.setVisibility(View.GONE);

		return v;
	}

	/**
	 * Each "#" in the bazi string becomes a line break, so "甲子#乙丑" renders on two lines.
	 */
	public static View getBaziView(Context c, String Bazi) {
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		View v = LayoutInflater.from(c).inflate(R.layout.layout_single_view, null);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.llJishen);
		layout.removeAllViews();
		TextView tvJishen = new TextView(c);
		tvJishen.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.getResources()
				.getDimension(R.dimen.content_txt_size));
		tvJishen.setGravity(Gravity.CENTER);
		tvJishen.setTextColor(c.getResources().getColor(R.color.txt_gold));
		tvJishen.setText(fanyi(Bazi.replace("#", "\n")));
		layout.addView(tvJishen, par);

		return v;
	}

	/**
	 * Adds one name/direction row per entry in array order; a null array gives an empty container.
	 */
	public static View getJishenDirectionView(Context c,
			LuckyGodDirection.GoodGodExplainInfo[] goodInfo) {
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		View v = LayoutInflater.from(c).inflate(R.layout.layout_single_view, null);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.llJishen);
		layout.removeAllViews();
		if (goodInfo != null) {
			for (LuckyGodDirection.GoodGodExplainInfo gg : goodInfo) {
				View child = LayoutInflater.from(c).inflate(
						R.layout.layout_double_view, null);
				TextView tvJishen = (TextView) child
						.findViewById(R.id.tvJishen);
				TextView tvDirection = (TextView) child
						.findViewById(R.id.tvDirection);

				// A name containing "阴贵人" ends the loop without adding a row, and one containing
				// "阳贵人" adds a row labelled "贵神" and then ends it, so entries after the first of
				// either are never shown. "阴贵人" is tested first.
				if (gg.name.contains("阴贵人")) {
					return v;
				} else if (gg.name.contains("阳贵人")) {
					tvJishen.setText(fanyi("贵神"));
					tvDirection.setText(fanyi(gg.direction));
					layout.addView(child, par);
					return v;
				} else {
					tvJishen.setText(fanyi(gg.name));
					tvDirection.setText(fanyi(gg.direction));
					layout.addView(child, par);
				}
			}
		}

		return v;
	}

	/**
	 * sxMap must hold "animal1", "animal2" and "dirctionCong"; String.indexOf throws on a null
	 * argument. An animal not found in ShengXiao leaves that image unset.
	 */
	public static View getShengxiaoView(Context c,
			Map<String, String> sxMap, boolean isRed) {
		View v = LayoutInflater.from(c).inflate(R.layout.shengxiao_view, null);
		ImageView imgShengxiao1 = (ImageView) v
				.findViewById(R.id.imgShengxiao1);
		ImageView imgShengxiao2 = (ImageView) v
				.findViewById(R.id.imgShengxiao2);
		TextView tvSXIntroduce = (TextView) v.findViewById(R.id.tvSXIntroduce);
		TextView tvSXAge = (TextView) v.findViewById(R.id.tvSXAge);

		// 设置左侧的生肖图片
		int index1 = ShengXiao.indexOf(sxMap.get("animal1"));
		if (index1 >= 0) {
			// On the left, images whose name starts with "l" are mirrored and the rest are used as
			// drawn; on the right the test is "r". So 鼠 is mirrored on the left, while 牛 is
			// mirrored only on the right.
			if(SXImg[index1].startsWith("l")){
				int shengxiao1 = c.getResources().getIdentifier(
						SXImg[index1] + (isRed ? "_re" : "_gr"), "drawable",
						c.getPackageName());
				Bitmap b = BitmapFactory.decodeResource(c.getResources(), shengxiao1);
				imgShengxiao1.setImageBitmap(convert(c, b, b.getWidth(), b.getHeight()));
			}else{
				int shengxiao1 = c.getResources().getIdentifier(
						SXImg[index1] + (isRed ? "_re" : "_gr"), "drawable",
						c.getPackageName());
				imgShengxiao1.setImageResource(shengxiao1);
			}
		}

		// 设置右侧的生肖图片
		int index2 = ShengXiao.indexOf(sxMap.get("animal2"));
		if (index2 >= 0) {
			if(SXImg[index2].startsWith("r")){
				int shengxiao2 = c.getResources().getIdentifier(
						SXImg[index2] + (isRed ? "_re" : "_gr"), "drawable",
						c.getPackageName());
				Bitmap b = BitmapFactory.decodeResource(c.getResources(), shengxiao2);
				imgShengxiao2.setImageBitmap(convert(c, b, b.getWidth(), b.getHeight()));
			}else{
				int shengxiao2 = c.getResources().getIdentifier(
						SXImg[index2] + (isRed ? "_re" : "_gr"), "drawable",
						c.getPackageName());
				imgShengxiao2.setImageResource(shengxiao2);
			}
		}

		tvSXIntroduce.setText(fanyi(sxMap.get("animal1") + "日冲"
				+ sxMap.get("animal2")));
		tvSXAge.setText(fanyi("煞" + sxMap.get("dirctionCong")));

		return v;
	}

	/**
	 * Returns a horizontally mirrored copy of the whole bitmap: the -1 x-scale flips it, and
	 * filtering smooths the result.
	 */
	private static Bitmap convert(Context c , Bitmap a, int width ,int height) {
        Canvas cv = new Canvas();
        Matrix m = new Matrix();
        m.postScale(-1, 1);   //镜像水平翻转
        Bitmap new2 = Bitmap.createBitmap(a, 0, 0, width, height, m, true);		
        cv.drawBitmap(new2, new Rect(0, 0, new2.getWidth(), new2.getHeight()), new Rect(0, 0, width, height), null);
        return new2;
    }
	
	/**
	 * Lays items out two per row, row i holding items 2i and 2i+1, with at most three rows (six
	 * items). An empty list gives an empty container.
	 */
	public static View getYiJiView(Context c, List<String> yiji) {
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		View v = LayoutInflater.from(c).inflate(R.layout.layout_single_view, null);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.llJishen);
		layout.removeAllViews();
		// Row count rounds up: five items give 5/2 + 5%2 = 3 rows.
		int sum = yiji.size() / 2 + yiji.size() % 2;
		for (int i = 0; i < sum && i < 3; i++) {
			View child = LayoutInflater.from(c).inflate(
					R.layout.layout_double_view, null);
			TextView tvJishen = (TextView) child
					.findViewById(R.id.tvJishen);
			TextView tvDirection = (TextView) child
					.findViewById(R.id.tvDirection);
			// With an odd count the last row's second get throws; the catch keeps the row with
			// only its first text set, and the row is still added.
			try {
				tvJishen.setText(fanyi(yiji.get(i * 2)));
				tvDirection.setText(fanyi(yiji.get(i * 2 + 1)));
				String str = yiji.get(i * 2) + yiji.get(i * 2 + 1);
				// A pair longer than four characters in total hides the second text, e.g.
				// "祭祀"+"出行" (4) shows both, while "祭祀"+"修造动土" (6) shows only the first.
				if(str.length()>4){
					tvDirection.setVisibility(View.GONE);
				}
			} catch (Exception e) {

			}

			layout.addView(child, par);
		}
		return v;
	}

	/**
	 * 
	 * @param c
	 * @param stars
	 * @param viewSize
	 *            整个九格风水轮的大小
	 * @param isRed
	 * @return
	 */
	public static View getNumberView(Context c, Star9.StarInfo[][] stars,
			int viewSize, boolean isRed) {
		// Both sizes scale with viewSize: for 150, txtSize is 12.0 and the padding is 150*3/10 =
		// 45 dp, computed with integer division before conversion.
		float txtSize = viewSize * 8 / 100f;
		int pa = DisplayUtil.dip2px(c, viewSize * 3 / 10);

		View v = LayoutInflater.from(c).inflate(R.layout.number_view, null);
		LinearLayout llParent = (LinearLayout) v.findViewById(R.id.llParent);
		if (isRed) {
			llParent.setBackgroundResource(R.drawable.jgfxt_re);
		} else {
			llParent.setBackgroundResource(R.drawable.jgfxt_gr);
		}
		llParent.setPadding(pa, pa, pa, pa);
		setTextSize(c, v, stars, txtSize, isRed);
		return v;
	}

	/**
	 * stars must be at least 3x3; cells fill tvStar1..tvStar9 in row-major order.
	 * setTextSize(float) applies sp units.
	 */
	private static void setTextSize(Context c, View v, Star9.StarInfo[][] stars,
			float siz, boolean isRed) {
		TextView tvStar1 = (TextView) v.findViewById(R.id.tvStar1);
		TextView tvStar2 = (TextView) v.findViewById(R.id.tvStar2);
		TextView tvStar3 = (TextView) v.findViewById(R.id.tvStar3);
		TextView tvStar4 = (TextView) v.findViewById(R.id.tvStar4);
		TextView tvStar5 = (TextView) v.findViewById(R.id.tvStar5);
		TextView tvStar6 = (TextView) v.findViewById(R.id.tvStar6);
		TextView tvStar7 = (TextView) v.findViewById(R.id.tvStar7);
		TextView tvStar8 = (TextView) v.findViewById(R.id.tvStar8);
		TextView tvStar9 = (TextView) v.findViewById(R.id.tvStar9);
		tvStar1.setTextSize(siz);
		tvStar2.setTextSize(siz);
		tvStar3.setTextSize(siz);
		tvStar4.setTextSize(siz);
		tvStar5.setTextSize(siz);
		tvStar6.setTextSize(siz);
		tvStar7.setTextSize(siz);
		tvStar8.setTextSize(siz);
		tvStar9.setTextSize(siz);
		tvStar1.setText(stars[0][0].value + "");
		tvStar2.setText(stars[0][1].value + "");
		tvStar3.setText(stars[0][2].value + "");
		tvStar4.setText(stars[1][0].value + "");
		tvStar5.setText(stars[1][1].value + "");
		tvStar6.setText(stars[1][2].value + "");
		tvStar7.setText(stars[2][0].value + "");
		tvStar8.setText(stars[2][1].value + "");
		tvStar9.setText(stars[2][2].value + "");
		// Only the red variant sets a colour; otherwise the layout's own text colour stays.
		if (isRed) {
			tvStar1.setTextColor(c.getResources().getColor(R.color.txt_red));
			tvStar2.setTextColor(c.getResources().getColor(R.color.txt_red));
			tvStar3.setTextColor(c.getResources().getColor(R.color.txt_red));
			tvStar4.setTextColor(c.getResources().getColor(R.color.txt_red));
			tvStar5.setTextColor(c.getResources().getColor(R.color.txt_red));
			tvStar6.setTextColor(c.getResources().getColor(R.color.txt_red));
			tvStar7.setTextColor(c.getResources().getColor(R.color.txt_red));
			tvStar8.setTextColor(c.getResources().getColor(R.color.txt_red));
			tvStar9.setTextColor(c.getResources().getColor(R.color.txt_red));
		}
	}

	/**
	 * 
	 * @param c
	 * @param mp
	 *            天干、地支、纳音、二十八宿、十二神及其五行
	 * @param isRed
	 * @param isSmall
	 *            是否缩小显示 天干、地支、纳音、二十八宿
	 * @return
	 */
	public static View getCenterView(Context c, Map<String, String> mp,
			boolean isRed, boolean isSmall) {
		// Five parallel tables per row: short label, long label, value key and element key into
		// mp, in the order stem, branch, nayin, lunar mansion, twelve gods.
		String[] ns = new String[] { "天", "地", "纳", "宿", "神" };
		String[] nl = new String[] { "天    干", "地    支", "纳    音", "廿八宿", "十二神" };
		String[] mv = new String[] { "tiangan", "dizhi", "nayin", "su28",
				"god12" };
		String[] me = new String[] { "tgele", "dzele", "nyele", "su28ele",
				"god12ele" };
		View v;
		// The root of layout_single_view is itself the vertical container here, unlike the other
		// builders that fill its llJishen child.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(c).inflate(
				R.layout.layout_single_view, null);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Zero height with weight 1 splits the container's height evenly among the five rows.
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		par.weight = 1.0f;
		par.gravity = Gravity.CENTER;

		for (int i = 0; i < 5; i++) {
			v = LayoutInflater.from(c).inflate(R.layout.center_view, null);
			TextView tvTiangan = (TextView) v.findViewById(R.id.tvTiangan);
			TextView tvVal = (TextView) v.findViewById(R.id.tvVal);
			TextView tvSX = (TextView) v.findViewById(R.id.tvSX);

			tvTiangan.setText(fanyi(isSmall? ns[i]:nl[i]));
			// With no value, the value text is hidden and the element text takes its place,
			// coloured by isRed; the compact form also drops its padding.
			if (mp.get(mv[i]) == null || "".equals(mp.get(mv[i]))) {
				tvVal.setVisibility(View.GONE);
				tvSX.setText(fanyi(mp.get(me[i])));
				if (isRed) {
					tvSX.setTextColor(c.getResources()
							.getColor(R.color.txt_red));
				} else {
					tvSX.setTextColor(c.getResources().getColor(
							R.color.txt_green));
				}
				if(isSmall){
					tvTiangan.setPadding(0, 0, 0, 0);
					tvSX.setPadding(0, 0, 0, 0);
				}
			} else {
				tvVal.setText(fanyi(mp.get(mv[i])));
				if (isSmall) {
					// The compact form keeps only the element's second character; a null or
					// one-character element throws, and the catch falls back to the full text.
					try {
						tvSX.setText(fanyi(mp.get(me[i]).charAt(1) + ""));
					} catch (Exception e) {
						tvSX.setText(fanyi(mp.get(me[i])));
					}
				} else {
					tvSX.setText(fanyi(mp.get(me[i])));
				}
			}
			if (isRed) {
				tvVal.setTextColor(c.getResources().getColor(R.color.txt_red));
			} else {
				tvVal.setTextColor(c.getResources()
						.getColor(R.color.txt_green));
			}
			layout.addView(v, par);
		}

		return layout;
	}
	
	/**
	 * Returns the input unchanged unless CommonData.isTrandition() is true, in which case it goes
	 * through Translation.ToTradition.
	 */
	public static String fanyi(String simple) {
		if (CommonData.isTrandition()) 
			return Translation.ToTradition(simple);
		else
			return simple;
	}
}
