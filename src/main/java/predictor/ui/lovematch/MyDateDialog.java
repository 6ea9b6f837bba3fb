/*
 * Shows a birthday picker dialog with year, month, day and hour spinners and a choice between the
 * lunar and the Gregorian (western) calendar. On confirm it validates and parses the chosen date,
 * writes a readable description into the given TextView, and passes the gender and the lunar date
 * to the listener. The lunarBirthday and westBirthday fields are kept as a matching pair through
 * Lunar conversions. ShowDateDialog has to run before InitTimeData or IsExistDate, because it
 * assigns the spinners they read.
 */
package predictor.ui.lovematch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.LZCalendar.Lunar;
import predictor.fate.CalUtils;
import predictor.ui.CommonData;
import predictor.utilies.ConstantData;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class MyDateDialog {

	private Spinner spYear;
	private Spinner spMonth;
	private Spinner spDay;
	private Spinner spHour;
	private RadioButton rbWest;
	private RadioButton rbChinese;
	private List<String> yearList;
	private List<String> monthList;
	private List<String> dayList;
	private List<String> hourList;
	/**
	 * Holds the same moment as westBirthday, expressed as a Date whose fields carry lunar year,
	 * month and day.
	 */
	private Date lunarBirthday = null;  //阴历生日
	private Date westBirthday = null;
	/**
	 * Stored by ShowDateDialog and passed back unchanged as the first argument of
	 * DateListner.setDate.
	 */
	private int Gender = 0;
	private TextView tvShow;
	private Dialog dateDialog;
	/**
	 * There are 24 labels, one per hour. Entry i begins with the two-digit hour i, which
	 * OnDialogClick and IsExistDate read back with substring(0, 2).
	 */
	private  static final String[] timeListDes = new String[]{"00:00-00:59(子时)","01:00-01:59(丑时)","02:00-02:59(丑时)","03:00-03:59(寅时)"
		,"04:00-04:59(寅时)","05:00-05:59(卯时)","06:00-06:59(卯时)","07:00-07:59(辰时)"
		,"08:00-08:59(辰时)","09:00-09:59(巳时)","10:00-10:59(巳时)","11:00-11:59(午时)","12:00-12:59(午时)","13:00-13:59(未时)","14:00-14:59(未时)"
		,"15:00-15:59(申时)","16:00-16:59(申时)","17:00-17:59(酉时)","18:00-18:59(酉时)","19:00-19:59(戌时)","20:00-20:59(戌时)"
		,"21:00-21:59(亥时)","22:00-22:59(亥时)","23:00-23:59(子时)"};
	/**
	 * Hour value of each timeListDes entry. It is used to map a date's hour back to a spinner
	 * index.
	 */
	private static final int[] timeListValue = new int[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23};

	
	public MyDateDialog(){}
	/**
	 * Builds the pair from either side: a lunar input is converted to western with
	 * Lunar.getWesternCalendar, and a western input is converted to lunar with
	 * Lunar.getChineseCalendar.
	 */
	public MyDateDialog(Date date, boolean isLunal){
		if (isLunal) {
			lunarBirthday = date;
			westBirthday = Lunar.getWesternCalendar(date);
		} else {
			lunarBirthday = (new Lunar(date)).getChineseCalendar();
			westBirthday = date;
		}
		
	}
	/**
	 * Reflects the last confirmed or initial value, because OnDialogClick overwrites the field on
	 * a successful confirm.
	 */
	public Date getLunarDate(){
		return lunarBirthday;
	}
	
	/**
	 * Both buttons share one OnDialogClick, which tells them apart by the button code in onClick.
	 * The radio choice is preset from islunal.
	 */
	public void ShowDateDialog(TextView tv,Date date,Context c,boolean islunal,int Gender){
		this.Gender = Gender;
		this.tvShow = tv;
		View dateInputView =LayoutInflater.from(c).inflate(R.layout.date_input_view2, null);
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(c);
		customBuilder.setTitle(c.getString(R.string.select_birthday));
		customBuilder.setContentView(dateInputView);
		customBuilder.setPositiveButton(R.string.love_match_ok, new OnDialogClick(c));
		customBuilder.setNegativeButton(R.string.cancel, new OnDialogClick(c));
		dateDialog = customBuilder.create();
		
		spYear = (Spinner) dateInputView.findViewById(R.id.spYear);
		spMonth = (Spinner)dateInputView.findViewById(R.id.spMonth);
		spDay = (Spinner)dateInputView.findViewById(R.id.spDay);
		spHour = (Spinner)dateInputView.findViewById(R.id.spHour);
		rbWest = (RadioButton)dateInputView.findViewById(R.id.rbWest);
		rbChinese = (RadioButton)dateInputView.findViewById(R.id.rbChinese);
		if (islunal) rbChinese.setChecked(true);
		else rbWest.setChecked(true);
		
		
		// With no date, the fields are seeded from a fixed default parsed with the resource
		// format. If that parse fails, it is only logged and both fields keep their previous
		// values.
		SimpleDateFormat f = new SimpleDateFormat(c.getString(R.string.date_formate),Locale.US);
		try {
			if (date == null) {
				westBirthday = f.parse("1985年01月01日 23");
				lunarBirthday = (new Lunar(westBirthday)).getChineseCalendar();
			}else {
				
				if (islunal) {
					lunarBirthday = date;
					westBirthday = Lunar.getWesternCalendar(lunarBirthday);
				} else {
					lunarBirthday = (new Lunar(date)).getChineseCalendar();
					westBirthday = date;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The spinners are preselected from the date exactly as given, so they show lunar fields
		// when islunal is true and western fields otherwise.
		InitTimeData(date,c);
		dateDialog.show();
		
	}
	
	/* 初始化时间下拉选项*/
	public void InitTimeData(Date date,Context c){
		
		//年份下拉设置
		yearList = new ArrayList<String>();
		// Offers 112 years, 1905 to 2016, so index 80 is 1985.
		for (int i = 1905; i < 2017; i++) {
			yearList.add(i+"");
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item,yearList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spYear.setAdapter(adapter);
		
		//月份下拉设置
		monthList = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			monthList.add(i+"");
		}
		
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item,monthList);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMonth.setAdapter(adapter1);
		
		//日期下拉设置
		dayList = new ArrayList<String>();
		// Offers 31 days for every month. Impossible combinations are rejected only on confirm by
		// IsExistDate.
		for (int i = 1; i <= 31; i++) {
			dayList.add(i+"");
		}
		
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item,dayList);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spDay.setAdapter(adapter2);
		
		//时间下拉设置
		hourList = new ArrayList<String>();
		for(int i=0;i<timeListDes.length;i++)
		{
			if (CommonData.isTrandition()) {
				hourList.add(Translation.ToTradition(timeListDes[i]));	
			} else {
				hourList.add(timeListDes[i]);	
			}	
		}
		
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item,hourList);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spHour.setAdapter(adapter3);
		
		// The default selection is 1985 and hour 0; month and day stay at their first entry. A
		// date whose year lies outside 1905 to 2016 finds no match below and keeps 1985.
		spYear.setSelection(80);
		spHour.setSelection(0);
		if (date != null){
			int y = CalUtils.getYear(date);
			int m = CalUtils.getMonth(date);
			int d = CalUtils.getDay(date);
			int h = CalUtils.getHour(date);
			for (int i=0;i<yearList.size();i++){
				if (y == Integer.parseInt(yearList.get(i))){
					spYear.setSelection(i);
				}
			}
			for (int i=0;i<monthList.size();i++){
				if (m == Integer.parseInt(monthList.get(i))){
					spMonth.setSelection(i);
				}
			}
			for (int i=0;i<dayList.size();i++){
				if (d == Integer.parseInt(dayList.get(i))){
					spDay.setSelection(i);
				}
			}

			// Picks the last entry whose value is not above h. Entry i holds hour i, so h = 5
			// gives index 5. An hour of 23 finds no larger entry and takes the last one.
			int index = -1;
			for (int i=1;i<timeListValue.length;i++){
				if (h <  timeListValue[i]){
					index = i - 1;
					break;
				}
			}
			if (index == -1) index = timeListValue.length - 1;
			spHour.setSelection(index);
		}
		
	}
	public void setDateListner(DateListner dataListner) {
		this.dataListner = dataListner;
	}
	private DateListner dataListner;
	interface DateListner {
		void setDate(int G, Date date);
	}
	
	class OnDialogClick implements android.content.DialogInterface.OnClickListener{
		public Context c;
		
		public OnDialogClick(Context c){
			this.c = c;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button parses and reports a date. Every button ends in dismiss,
			// including after a failed check.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				
				String year = yearList.get(spYear.getSelectedItemPosition());
				int y = Integer.parseInt(year);
				String month = monthList.get(spMonth.getSelectedItemPosition());
				int m = Integer.parseInt(month);
				String day =dayList.get(spDay.getSelectedItemPosition()) ;
				int d = Integer.parseInt(day);
				// Reads the hour from the label, so "07:00-07:59(辰时)" gives 7.
				String hour = hourList.get(spHour.getSelectedItemPosition()).substring(0, 2);
				int h = Integer.parseInt(hour);
				String hourDes = hourList.get(spHour.getSelectedItemPosition());
				
				//判断输入的日期是否存在
				boolean IsExist = IsExistDate(rbChinese.isChecked());
				if (IsExist)
				{
					SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日 HH",Locale.US);
					// Strict parsing throws instead of rolling an impossible date over. A parse
					// failure shows the date-not-exist message, any other exception is only
					// logged, and the listener is not called.
					f.setLenient(false);
					try {
						if (rbChinese.isChecked()) {
							//输入的是阴历
							String date = GetDouble(y)+"年"+GetDouble(m)+"月"+GetDouble(d)+"日"+GetDouble(h)+"时";
							// Stores the lunar fields as if they were a Gregorian Date, for
							// example lunar 1985-01-01 hour 23 becomes the Date 1985-01-01 23:00,
							// and then converts that to the real western date.
							lunarBirthday = f.parse(GetDouble(y)+"年"+GetDouble(m)+"月"+GetDouble(d)+"日 "+ GetDouble(h));
	
							westBirthday = Lunar.getWesternCalendar(lunarBirthday);
							date = GetDesDate(lunarBirthday, "农历");
							tvShow.setText(date);
							
						}else {
							//输入的是阳历
							String date = GetDouble(y)+"年"+GetDouble(m)+"月"+GetDouble(d)+"日"+GetDouble(h)+"时";
							
							westBirthday = f.parse(GetDouble(y)+"年"+GetDouble(m)+"月"+GetDouble(d)+"日 "+ GetDouble(h));
							lunarBirthday = (new Lunar(westBirthday)).getChineseCalendar();
							date = GetDesDate(westBirthday, "公历");
							tvShow.setText(date);
	
						}
						// Whichever calendar was chosen, the listener receives the lunar date.
						dataListner.setDate(Gender, lunarBirthday);
						
					}catch(ParseException e) {
						e.printStackTrace();
						Toast.makeText(c, c.getString(R.string.date_not_exist), Toast.LENGTH_SHORT).show();
					}catch(Exception e) {
						e.printStackTrace();
					}
	
				}else {
					Toast.makeText(c, c.getString(R.string.date_not_exist), Toast.LENGTH_SHORT).show();
				}
				
			}else if (which == DialogInterface.BUTTON_NEUTRAL){
				tvShow.setText("");
			}
			dateDialog.dismiss();	
		}	
	}
	
	/**
	 * Re-reads the spinners and decides whether the selection names a real date in the chosen
	 * calendar.
	 */
	public boolean IsExistDate(boolean isChinese){
		String year = yearList.get(spYear.getSelectedItemPosition());
		int y = Integer.parseInt(year);
		String month = monthList.get(spMonth.getSelectedItemPosition());
		int m = Integer.parseInt(month);
		String day =dayList.get(spDay.getSelectedItemPosition()) ;
		int d = Integer.parseInt(day);
		String hour = hourList.get(spHour.getSelectedItemPosition()).substring(0, 2);
		int h = Integer.parseInt(hour);
		
		boolean reutrnValue = false;
		// Gregorian check: a strict parse fails for dates such as February 29, 2015 or April 31.
		if (!isChinese)
		{
			SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日HH时",Locale.US);
			f.setLenient(false);
			try {
				f.parse(y+"年"+GetDouble(m)+"月"+GetDouble(d)+"日"+GetDouble(h)+"时");
				reutrnValue = true;
			} catch (ParseException e) {
				e.printStackTrace();
				reutrnValue = false;
			}
			
		}else {
			SimpleDateFormat f = new SimpleDateFormat("yyyy年M月d日H时",Locale.US);
			// A lunar day 31 is rejected at once, because no lunar month has 31 days.
			if (d == 31) return false;
			// The parse is lenient, so a lunar day 30 in any month parses. Existence is then
			// decided only by whether Lunar.getWesternCalendar returns a non-null date.
			f.setLenient(true);
			Date date ;
			try {
				date = f.parse(y+"年"+m+"月"+d+"日"+h+"时");
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
			
			Date westDate = Lunar.getWesternCalendar(date);
			if (westDate != null){
				reutrnValue = true;
			}
			else{
				reutrnValue = false;
			}
			
		}
		
		return reutrnValue;	
	}
	
	
	
	
	/**
	 * Unchecks the other radio button whenever one is checked, so that only one calendar stays
	 * selected.
	 */
	class Change implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
				case R.id.rbChinese:
					rbWest.setChecked(false);break;
				case R.id.rbWest:
					rbChinese.setChecked(false);break;
			}
		}
	}
	/*将一位的时间转换为两位*/
	public String GetDouble(int x){
		return x<10 ? "0"+x:String.valueOf(x);
	}
	
	/**
	 * Joins the unpadded fields from CalUtils with the hour, its period name from GetOldHourDes
	 * and the calendar tag in brackets. The whole text is converted to traditional characters when
	 * that setting is on.
	 */
	public static String GetDesDate(Date lunarBirthday,String islunal){
		String desDate	= CalUtils.getYear(lunarBirthday)+"年"
		+ CalUtils.getMonth(lunarBirthday)+"月"
		+ CalUtils.getDay(lunarBirthday)+"日"
		+ CalUtils.getHour(lunarBirthday)+"点"
		+ GetOldHourDes(CalUtils.getHour(lunarBirthday))+"时"
		+ "("+islunal+")";
		
		if(CommonData.isTrandition())
			desDate = Translation.ToTradition(desDate);
		
		return desDate;
	}
	/*从一天几点的时间转换为 12时辰的时间*/
	public static String GetOldHourDes(int h){
		String s = ConstantData.DI_ZI[0];
		if (h>=0 && h<1) s = ConstantData.DI_ZI[0];
		else if (h>=1 && h<3) s = ConstantData.DI_ZI[1];
		else if (h>=3 && h<5) s = ConstantData.DI_ZI[2];
		else if (h>=5 && h<7) s = ConstantData.DI_ZI[3];
		else if (h>=7 && h<9) s = ConstantData.DI_ZI[4];
		else if (h>=9 && h<11) s = ConstantData.DI_ZI[5];
		else if (h>=11 && h<13) s = ConstantData.DI_ZI[6];
		else if (h>=13 && h<15) s = ConstantData.DI_ZI[7];
		else if (h>=15 && h<17) s = ConstantData.DI_ZI[8];
		else if (h>=17 && h<19) s = ConstantData.DI_ZI[9];
		else if (h>=19 && h<21) s = ConstantData.DI_ZI[10];
		else if (h>=21 && h<23) s = ConstantData.DI_ZI[11];
		else if (h>=23) s = ConstantData.DI_ZI[0];
		return s;
		}
}
