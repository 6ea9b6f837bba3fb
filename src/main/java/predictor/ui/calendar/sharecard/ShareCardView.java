/*
 * Builds and paints a fixed 720×1280 share card for a chosen day. setData decodes digit images for
 * the XDate's year, month and day, a category logo, and an icon-plus-text row for each recommended
 * hour, and stores them in fields. onDraw then paints these fields at hard-coded pixel positions,
 * along with the Gregorian date and today's date as text. The static helpers turn digits and hour
 * characters into drawable resources. Every decode goes through getOptions. Until setData runs,
 * the placeholder field values are what gets drawn.
 */
package predictor.ui.calendar.sharecard;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import predictor.calendar.XDate;
import predictor.chooseday.ChooseCommonHour;
import predictor.chooseday.ChooseCommonHour.ChooseHourInfo;
import predictor.util.DateUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class ShareCardView extends View {

	/**
	 * onDraw lays everything out inside these fixed bounds and never reads the view's actual size.
	 */
	private int width = 720;
	private int height = 1280;
	
	/**
	 * Field initializers run after the View super constructor, so getResources is usable here;
	 * setData replaces only logoBitmap, while background and hourBitmap stay fixed.
	 */
	private Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.zeri_img_tongyong,getOptions());;
	private Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zeri_page_wedding,getOptions());
	private Bitmap hourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.goodday_img_0,getOptions());
	
	private Paint paintTitle;
	private Paint paintHead;
	private Paint paintContent;
	private Paint paintFoot;
	private Paint paintBitmap;
	
	private List<Bitmap> yearBitmaps = new ArrayList<Bitmap>();
	private List<Bitmap> monthBitmaps = new ArrayList<Bitmap>();
	private List<Bitmap> dayBitmaps = new ArrayList<Bitmap>();
	
	/**
	 * Placeholders drawn until setData supplies the real Gregorian date.
	 */
	private int year = 2012;
	private int month = 12;
	private int day = 12;
	
	/**
	 * Insertion order is kept, so recommended hours are drawn top to bottom in the order setData
	 * found them.
	 */
	private Map<Bitmap,String> chooseHourMap = new LinkedHashMap<Bitmap,String>();
	
	private String title = "11111";
	private String head = "22222";
	
	/**
	 * Each of the twelve hour characters maps to the icon drawn at the left of its row.
	 */
	private static Map<String,Integer> timeBitmapMap = new HashMap<String, Integer>() {
		private static final long serialVersionUID = 1L;
		{
			put("子", R.drawable.goodday_img_17);
			put("丑", R.drawable.goodday_img_16);
			put("寅", R.drawable.goodday_img_15);
			put("卯", R.drawable.goodday_img_14);
			put("辰", R.drawable.goodday_img_13);
			put("巳", R.drawable.goodday_img_12);
			put("午", R.drawable.goodday_img_11);
			put("未", R.drawable.goodday_img_10);
			put("申", R.drawable.goodday_img_9);
			put("酉", R.drawable.goodday_img_8);
			put("戌", R.drawable.goodday_img_7);
			put("亥", R.drawable.goodday_img_6);
		}
	};
	
	
	/**
	 * Text drawn beside each hour icon, giving that hour's two-hour window.
	 */
	private static Map<String,String> timeMap = new HashMap<String, String>(){
		private static final long serialVersionUID = 1L;
		{
			put("子","(23:00-00:59)");
			put("丑","(01:00-02:59)");
			put("寅","(03:00-04:59)");
			put("卯","(05:00-06:59)");
			put("辰","(07:00-08:59)");
			put("巳","(09:00-10:59)");
			put("午","(11:00-12:59)");
			put("未","(13:00-14:59)");
			put("申","(15:00-16:59)");
			put("酉","(17:00-18:59)");
			put("戌","(19:00-20:59)");
			put("亥","(21:00-22:59)");
		}
	};
	
	/**
	 * Indexed by a single digit 0–9 for year digits; unlike numImageGe, index 0 has an image here.
	 */
	private static int[] numImage = {
					R.drawable.goodday_img_18,
					R.drawable.goodday_img_30,
					R.drawable.goodday_img_29,
					R.drawable.goodday_img_28,
					R.drawable.goodday_img_27,
					R.drawable.goodday_img_26,
					R.drawable.goodday_img_25,
					R.drawable.goodday_img_24,
					R.drawable.goodday_img_23,
					R.drawable.goodday_img_22
	}; 
	
	// units digit images; 0 means no image
	private static int[] numImageGe = {
				0,
				R.drawable.goodday_img_30,
				R.drawable.goodday_img_29,
				R.drawable.goodday_img_28,
				R.drawable.goodday_img_27,
				R.drawable.goodday_img_26,
				R.drawable.goodday_img_25,
				R.drawable.goodday_img_24,
				R.drawable.goodday_img_23,
				R.drawable.goodday_img_22,
	}; 
	
	// tens digit images; 0 means no image
	private static int[] numImageShi={
							0,
							R.drawable.goodday_img_21,
							R.drawable.goodday_img_20,
							R.drawable.goodday_img_19
	};


	/**
	 * Delegating keeps init on a single path for code-created views too.
	 */
	public ShareCardView(Context context) {
		this(context,null);
	}

	public ShareCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Text sizes are raw pixels chosen to fit the fixed 720×1280 layout, not scaled by density.
	 */
	private void init() {
		paintBitmap = new Paint();
		paintBitmap.setAntiAlias(true);
		
		paintTitle = new Paint();
		paintTitle.setAntiAlias(true);
		paintTitle.setColor(Color.BLACK);
		paintTitle.setTextSize(38);
		
		paintHead = new Paint();
		paintHead.setAntiAlias(true);
		paintHead.setColor(Color.BLACK);
		paintHead.setTextSize(38);
		
		paintContent = new Paint();
		paintContent.setAntiAlias(true);
		paintContent.setColor(Color.BLACK);
		paintContent.setTextSize(38);
		
		paintFoot = new Paint();
		paintFoot.setAntiAlias(true);
		paintFoot.setColor(Color.BLACK);
		paintFoot.setTextSize(35);
		
	}
	
	/**
	 * The xdate argument supplies the digit images and the date argument supplies the numeric
	 * text. The hour key is the second character of each recommended hour string; for example, a
	 * second character of 子 yields goodday_img_17 and "(23:00-00:59)". The view is not invalidated
	 * here, so a redraw has to be requested separately.
	 */
	public void setData(String kind,String curKind,String title,String head,Date date, XDate xdate,ChooseCommonHour chooseHour,List<ChooseHourInfo> chooseHours){
		this.title = title;
		this.head = head;
		
		logoBitmap = BitmapFactory.decodeResource(getResources(), getLogo(kind), getOptions());
		
		// Clearing before adding makes repeated calls replace the digits instead of appending to
		// them.
		yearBitmaps.clear();
		yearBitmaps.addAll(getYearBitmap(getContext(), xdate.getYear()));
		monthBitmaps.clear();
		monthBitmaps.addAll(getMonthBitmap(getContext(), xdate.getMonth()));
		dayBitmaps.clear();
		dayBitmaps.addAll(getDayBitmap(getContext(), xdate.getDay()));
		
		// The three elements are read as year, month and day.
		int ymd[] = DateUtils.getYMD(date);
		year = ymd[0];
		month = ymd[1];
		day = ymd[2];
		
		chooseHourMap.clear();
		for(ChooseHourInfo chooseHourInfo : chooseHours){
			if(chooseHour.isRecommend(chooseHourInfo)){
				String time = String.valueOf(chooseHourInfo.hour.charAt(1));
				chooseHourMap.put(getTimeBitmap(getContext(),time),getTimeString(getContext(),time));
			}
		}
		
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Any exception is printed and ends drawing for this frame, so later items are skipped
		// rather than crashing the view.
		try {
			canvas.drawBitmap(background, null, new Rect(0, 0, width, height), paintBitmap);
			// The logo is drawn twice as 86-pixel squares, mirrored 130 pixels in from each side
			// edge.
			canvas.drawBitmap(logoBitmap, null, new Rect(130, 68 , 130+86, 68+86), paintBitmap);
			canvas.drawBitmap(logoBitmap, null, new Rect(width-130-86, 68, width-130-86+86, 68+86), paintBitmap);
			// The x position centres the title using its measured width; 155 is the text baseline.
			canvas.drawText(title, (width-paintTitle.measureText(title))/2, 155, paintTitle);
			canvas.drawText(head, 40, 285, paintHead);
			
			// The x values mark the left edge of each digit group; drawBitmaps advances 40 pixels
			// per digit.
			drawBitmaps(canvas,yearBitmaps, paintBitmap, 230, 312);
			drawBitmaps(canvas,monthBitmaps, paintBitmap, 435, 312);
			drawBitmaps(canvas,dayBitmaps, paintBitmap, 560, 312);
			canvas.drawText(String.valueOf(year), 165, 410, paintContent);
			// One-digit values shift right by 15 pixels to stay centred in the same slot; for
			// example, month 5 starts at 315 and month 12 at 300.
			canvas.drawText(String.valueOf(month), month < 10 ?315 :300, 410, paintContent);
			canvas.drawText(String.valueOf(day), day < 10 ?410 :395, 410, paintContent);
			
			// Rows are 65 pixels apart, with a 40-pixel icon and text baseline 33 pixels into each
			// row; the third row (i=2) spans y 635–675.
			int i=0;
			for(Entry<Bitmap, String> entry :chooseHourMap.entrySet()){
				canvas.drawBitmap(entry.getKey(), null, new Rect(35, 505+i*65, 75, 505+40+i*65), paintBitmap);
				canvas.drawBitmap(hourBitmap, null, new Rect(75, 505+i*65, 115, 505+40+i*65), paintBitmap);
				canvas.drawText(entry.getValue(), 135, 505+33+i*65, paintContent);
				i++;
			}
			
			// The footer date is the device's current date, recomputed on every draw.
			int[] ints = DateUtils.getYMD(new Date());
			canvas.drawText(String.valueOf(ints[0]), 275, 1255, paintFoot);
			canvas.drawText(String.valueOf(ints[1]), ints[1] < 10 ? 395 : 385, 1255, paintFoot);
			canvas.drawText(String.valueOf(ints[2]), ints[2] < 10 ? 465 : 455, 1255, paintFoot);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		
	}
	
	/**
	 * A lone bitmap is shifted 20 pixels, half a slot, so it sits centred where two digits would.
	 * A null entry is skipped but still uses up its slot index.
	 */
	private void drawBitmaps(Canvas canvas,List<Bitmap> bitmaps,Paint paint,int x,int y){
		for(int i=0;i<bitmaps.size();i++){
			Bitmap bitmap =  bitmaps.get(i);
			if(bitmap == null) continue;

			if(bitmaps.size() == 1){
				canvas.drawBitmap(bitmap, null, new Rect(i*40+x+20, y, i*40+x+40+20, y+40), paint);
			}else if(bitmaps.size() >= 2){
				canvas.drawBitmap(bitmap, null, new Rect(i*40+x, y, i*40+x+40, y+40), paint);
			}
			
		}
		 
	}

	
	/**
	 * Days 1–9 use one units image. From 10 up, the tens image comes first and is followed by the
	 * units image unless the units digit is 0; for example, 15 gives two images and 20 gives one.
	 * Only days 1–39 index inside the arrays.
	 */
	public static List<Bitmap> getDayBitmap(Context context,int day){
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		
		if(day < 10){
			bitmaps.add(BitmapFactory.decodeResource(context.getResources(),numImageGe[day],getOptions()));
		}else {
			bitmaps.add(BitmapFactory.decodeResource(context.getResources(),numImageShi[day/10],getOptions()));
			if(numImageGe[day%10] != 0){
				bitmaps.add(BitmapFactory.decodeResource(context.getResources(), numImageGe[day%10],getOptions()));
			}
		}
		
		return bitmaps;
	}
	
	/**
	 * Month 1 uses its own image, goodday_img_1, rather than numImageGe[1]. Months 10–12 take the
	 * tens image plus a units image unless the units digit is 0, so 10 gives one image and 12
	 * gives two.
	 */
	public static List<Bitmap> getMonthBitmap(Context context,int month){
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		
		if(month == 1){
			bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.goodday_img_1,getOptions()));
		}else if(month >=10 ){
			bitmaps.add(BitmapFactory.decodeResource(context.getResources(), numImageShi[1],getOptions()));
			if(numImageGe[month%10] != 0 ){
				bitmaps.add(BitmapFactory.decodeResource(context.getResources(), numImageGe[month%10],getOptions()));
			}
		}else {
			bitmaps.add(BitmapFactory.decodeResource(context.getResources(), numImageGe[month],getOptions()));
		}

		return bitmaps;
	}
	
	/**
	 * Each decimal character becomes one image; for example, 2012 gives four bitmaps from numImage
	 * indices 2, 0, 1, 2.
	 */
	public static List<Bitmap> getYearBitmap(Context context,int year){
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		String yearString = String.valueOf(year);
		char[] chars = yearString.toCharArray();
		for(char ch: chars){
			bitmaps.add(getNumBitmap(context,Integer.parseInt(String.valueOf(ch))));
		}
		return bitmaps;
	}
	
	private static Bitmap getNumBitmap(Context context,int num){
		return BitmapFactory.decodeResource(context.getResources(), numImage[num],getOptions());
	}
	
	/**
	 * An unknown key makes get return null, which fails when unboxed to int; the catch then leaves
	 * the result null.
	 */
	public static Bitmap getTimeBitmap(Context context,String time){
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), timeBitmapMap.get(time),getOptions());
		} catch (Exception e) {
			// unknown hour key: no bitmap
		}
		return bitmap;
	}
	
	/**
	 * Returns null for any key outside the twelve hour characters.
	 */
	public static String getTimeString(Context context,String time){
		return timeMap.get(time);
	}
	
	/**
	 * Each category matches either as written or as translated by fanyi; any other kind leaves
	 * logo at 0.
	 */
	private int getLogo(String kind){
		int logo = 0;
		if(kind.equals("婚姻") || kind.equals(fanyi("婚姻"))){
			logo = R.drawable.zeri_page_wedding;
		}else if(kind.equals("生活") || kind.equals(fanyi("生活"))){
			logo = R.drawable.zeri_page_life;
		}else if(kind.equals("工商") || kind.equals(fanyi("工商"))){
			logo = R.drawable.zeri_page_business;
		}else if(kind.equals("建造") || kind.equals(fanyi("建造"))){
			logo = R.drawable.zeri_page_construct;
		}else if(kind.equals("其他") || kind.equals(fanyi("其他"))){
			logo = R.drawable.zeri_page_other;
		}
		return logo;
	}
	
	private String fanyi(String str){
		return MyUtil.TranslateChar(str, getContext());
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static Options getOptions(){
		Options options = new Options();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){ 
			options.inDensity = 320;
		}
		return options;
	}

	
	
}
