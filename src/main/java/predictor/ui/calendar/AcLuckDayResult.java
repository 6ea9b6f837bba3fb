/*
 * Shows the detail of one chosen lucky day: its Gregorian and lunar date, day pillars, clash and
 * duty-god lines, the day's total mark with a comment, and one row per scoring item. onCreate
 * reads the day, its score info and the optional marriage chooser from the intent, builds a
 * ChooseCommonHour for that date, and only then calls findView and InitView, which need the views
 * and the hour list. The hour grid's click listener fills the hour detail panel, and a posted
 * runnable clicks the first recommended hour once the grid is laid out. The share button forwards
 * the same data to a name-input screen for marriage or a share card otherwise.
 */
package predictor.ui.calendar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import predictor.calendar.SuperDay;
import predictor.chooseday.ChooseCommonDate;
import predictor.chooseday.ChooseCommonHour;
import predictor.chooseday.ChooseMarryDate;
import predictor.myview.GrapeGridview;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.ui.calendar.adapter.QueryDateTimeSelectAdapter;
import predictor.ui.calendar.sharecard.AcInputName;
import predictor.ui.calendar.sharecard.AcShareCard;
import predictor.util.MyUtil;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class AcLuckDayResult extends BaseActivity {
	/**
	 * Program name from the intent; it is the title, it fills the hour explanation and it picks
	 * the share target.
	 */
	private String program;
	private SuperDay sd;
	private TextView tvDate, tvWeek, tvDay, tvLunar, tvBazi, tvChongsha, tvGod12, tvHuanghei, tvDaliyue, tvFenshu,
			tvNum, select_time_explain;
	private TextView tvDes;
	private LinearLayout llMarkItems;
	/**
	 * Set only when the list screen ran the marriage chooser, so a null here hides the lunar-month
	 * badge.
	 */
	private ChooseMarryDate choose;
	private ChooseCommonDate.ChooseDayInfo info;
	private ChooseCommonHour chooseCommonHour;
	private Date BaziWoman, BaziMan;
	private GrapeGridview gvTime;
	private LinearLayout time_data;
	private List<Date> people;
	/**
	 * Scored hours of sd's date; stays null if ChooseCommonHour fails, and every use checks for
	 * that.
	 */
	private List<ChooseCommonHour.ChooseHourInfo> chooseHourInfos;
	private LinearLayout ll_share;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_luck_day_result);
        Intent intent=getIntent();
        sd=(SuperDay) intent.getSerializableExtra("superDay");
        choose=(ChooseMarryDate) intent.getSerializableExtra("choose");
        info=(ChooseCommonDate.ChooseDayInfo) intent.getSerializableExtra("info");
       
        program = getIntent().getStringExtra("program");
		Date startDate = (Date) this.getIntent().getSerializableExtra("StartDate");
		Date endDate = (Date) this.getIntent().getSerializableExtra("EndDate");
		people = (List<Date>) this.getIntent().getSerializableExtra("people");
		BaziWoman = (Date) getIntent().getSerializableExtra("BaziWoman");
		BaziMan = (Date) getIntent().getSerializableExtra("BaziMan");
		// A failure here leaves chooseCommonHour and chooseHourInfos null, so the hour grid shows
		// no detail.
		try {
			chooseCommonHour = new ChooseCommonHour(sd.getDate(), people, program,
					R.raw.choose_common_hour_standare, R.raw.yellow_black_hour, R.raw.na_yin, R.raw.sky_gate,
					R.raw.hour_yi_ji, this);
			
			chooseHourInfos = chooseCommonHour.getAllHours(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
        findView();
        
        InitView();
        
        getTitleBar().setTitleLeft(program);
    }

	/**
	 * Rebuilds the hour detail panel for the tapped grid position, which must index
	 * chooseHourInfos directly.
	 */
	QueryDateTimeSelectAdapter.OnMyItemClickListner myItemClickListner = new QueryDateTimeSelectAdapter.OnMyItemClickListner() {
		@SuppressLint("NewApi")
		@Override
		public void OnItemClick(int position) {
			String explain;
			if (chooseCommonHour == null || chooseHourInfos == null) {
				return;
			}
			// Old rows are removed first, or rows from earlier taps would pile up under the new
			// hour.
			time_data.removeAllViews();
			// Recommended and ordinary hours use different template strings, each then filled with
			// the hour's mark and the program name.
			if (chooseCommonHour.isRecommend(chooseHourInfos.get(position))) {
				explain = getResources().getString(R.string.select_time_height);
			} else {
				explain = getResources().getString(R.string.select_time_low);
			}
			explain = String.format(explain, chooseCommonHour.getMark(chooseHourInfos.get(position)), program);
			select_time_explain.setText(explain);
			for (ChooseCommonHour.MarkInfo markInfo : chooseHourInfos.get(position).standareList) {
				View v = LayoutInflater.from(AcLuckDayResult.this).inflate(R.layout.luck_time_mark_item, null);
				ImageView img = (ImageView) v.findViewById(R.id.img);
				TextView txt = (TextView) v.findViewById(R.id.txt);
				// A zero-mark item shows the not-fit icon with a green tint; any other mark shows
				// the fit icon untinted.
				if (markInfo.mark == 0) {
					img.setImageResource(R.drawable.ic_notfit);
					try {
						img.setColorFilter(getResources().getColor(R.color.txt_green));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					img.setImageResource(R.drawable.ic_fit);
				}
				// Row text reads as mark, points, the localized type label, then the explanation,
				// all passed through fanyi.
				txt.setText(fanyi(markInfo.mark + "分"+"   " +toMarkInfoType(markInfo.type) + "：" + markInfo.explain));
				time_data.addView(v);
			}
		}
	};

   /**
    * Gives only year and month for tvDate; the day of month goes separately into tvDay.
    */
   private SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月");

   private void findView()
   {
	   tvDate=(TextView) findViewById(R.id.tvDate);
	   tvWeek=(TextView) findViewById(R.id.tvWeek);
	   tvDay=(TextView) findViewById(R.id.tvDay);
	   tvLunar=(TextView) findViewById(R.id.tvLunar);
	   tvBazi=(TextView) findViewById(R.id.tvBazi);
	   tvChongsha=(TextView) findViewById(R.id.tvChongsha);
	   tvGod12=(TextView) findViewById(R.id.tvGod12);
	   tvHuanghei=(TextView) findViewById(R.id.tvHuanghei);
	   tvDaliyue=(TextView) findViewById(R.id.tvDaliyue);
	   tvFenshu=(TextView) findViewById(R.id.tvFenshu);
	   tvNum=(TextView) findViewById(R.id.tvNum);
	   tvDes=(TextView) findViewById(R.id.tvDes);
	   llMarkItems=(LinearLayout) findViewById(R.id.llMarkItems);
	   gvTime=(GrapeGridview) findViewById(R.id.gvTime);
	   time_data = (LinearLayout) findViewById(R.id.time_data);
	   select_time_explain = (TextView) findViewById(R.id.select_time_explain);
	   ll_share= (LinearLayout) findViewById(R.id.ll_share);
	   
   }
   
   /**
    * Fills the static day panel, the mark rows and the hour grid, and wires the share button;
    * every view field must already be bound by findView.
    */
   @SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.FROYO)
private void InitView()
   {
	   tvDate.setText(sdf.format(sd.getDate()));
	   tvWeek.setText(sd.getXdate().getWeekStr());
	   Calendar cal=Calendar.getInstance();
	   cal.setTime(sd.getDate());
	   
	   tvDay.setText(cal.get(Calendar.DAY_OF_MONTH)+"");
	   tvLunar.setText(fanyi("农历"+sd.getLunarMonth()+"月"+sd.getLunarDay()));
	   tvBazi.setText(fanyi(sd.getChineseYear()+"("+sd.getAnimalYear()+")年  "+sd.getChineseMonth()+"月  "+sd.getChineseDay()+"日"));
	   tvChongsha.setText(fanyi(sd.getCongAnimal1()+"冲"+sd.getCongAnimal2()));
	   
	   tvGod12.setText(fanyi(String.format(getString(R.string.god12),sd.getGod12(this))+"日"));
	   tvHuanghei.setText(fanyi(getString(R.string.calendar_huangheidao)+":"+sd.getDayYellowBlack(this)));
	   // The badge shows only when a marriage chooser came along and rates this date's month as
	   // type 1 for the woman's birth date.
	   if(choose!=null&&choose.getMonthType(sd.getDate(), BaziWoman, this)==1)
       {
    	   tvDaliyue.setVisibility(View.VISIBLE);
       }
       else
       {
    	   tvDaliyue.setVisibility(View.GONE);
       }
	   tvFenshu.setVisibility(View.GONE);
	   findViewById(R.id.tvUnit).setVisibility(View.GONE);
	   // Weekend days (Saturday or Sunday strings from the date object) get red date text;
	   // weekdays get green.
	   if("星期六".equals(sd.getXdate().getWeekStr())||"星期日".equals(sd.getXdate().getWeekStr()))
	   {
		   tvDate.setTextColor(getResources().getColor(R.color.txt_red));
		   tvWeek.setTextColor(getResources().getColor(R.color.txt_red));
		   tvDay.setTextColor(getResources().getColor(R.color.txt_red));
		   tvLunar.setTextColor(getResources().getColor(R.color.txt_red));
	   }
	   else{
		   tvDate.setTextColor(getResources().getColor(R.color.txt_green));
		   tvWeek.setTextColor(getResources().getColor(R.color.txt_green));
		   tvDay.setTextColor(getResources().getColor(R.color.txt_green));
		   tvLunar.setTextColor(getResources().getColor(R.color.txt_green));
	   }
	   
	   // info carries the day's total score; getDes turns it into the comment shown under it.
	   tvNum.setText(info.getMark()+"");
	   tvDes.setText(fanyi(getDes(info.getMark())));
	   List<ChooseCommonDate.MarkInfo> temp=info.standareList;
	   for(int i=0;i<temp.size();i++)
	   {
		   View v=LayoutInflater.from(this).inflate(R.layout.luck_day_mark_item, null);
		   ImageView img=(ImageView) v.findViewById(R.id.img);
		   TextView txt=(TextView) v.findViewById(R.id.txt);
		   if(temp.get(i).mark==0)
		   {
			   img.setImageResource(R.drawable.ic_notfit);
			   try{
				   // setColorFilter is guarded by the Froyo version check and any exception is
				   // swallowed, so the row still appears untinted.
				   if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
				   {
					   img.setColorFilter(getResources().getColor(R.color.txt_green));
				   }
			   }catch(Exception e){}
		   }
		   else{
			   img.setImageResource(R.drawable.ic_fit);
		   }
		   TextView type=(TextView) v.findViewById(R.id.type);
		   type.setText(toMarkInfoType(temp.get(i).type));
		   TextView mark=(TextView) v.findViewById(R.id.mark);
		   mark.setText(temp.get(i).mark+"分");
		   // Unlike the other rows, the explanation is converted with MyUtil.TranslateChar rather
		   // than fanyi.
		   txt.setText(MyUtil.TranslateChar(temp.get(i).explain,this));
		   llMarkItems.addView(v);
	   }
	   
	   QueryDateTimeSelectAdapter timeSelectAdapter = new QueryDateTimeSelectAdapter(false,
				sd.getHours(this), chooseHourInfos, chooseCommonHour,this);
		timeSelectAdapter.setOnMyItemClickListner(myItemClickListner);
		gvTime.setAdapter(timeSelectAdapter);
		// Posting waits until the grid has created its children, so getChildAt can find the cell
		// to click.
		gvTime.post(new Runnable() {
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			@Override
			public void run() {
				if (chooseCommonHour == null || chooseHourInfos == null) {
					return;
				}
				// Only the first recommended hour is clicked; the loop stops there even when its
				// cell view is not available.
				for (int i=0;i<chooseHourInfos.size();i++) {
					ChooseCommonHour.ChooseHourInfo chooseHourInfo=chooseHourInfos.get(i);
					if (chooseCommonHour.isRecommend(chooseHourInfo)) {
						// Assumes child index i matches grid position i; a missing child just
						// skips the click.
						View view = gvTime.getChildAt(i);
						if (view != null) {
							// callOnClick is available from API 15; older devices use performClick
							// instead.
							if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
							{
								view.callOnClick();
							}
							else {
								view.performClick();
							}
						}
						break;
					}
				}
			}

		});
	   
	 ll_share.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Marriage is detected in both its simplified and translated forms, matching whichever
			// form program arrived in.
			if("嫁娶".equals(program)||MyUtil.TranslateChar("嫁娶", AcLuckDayResult.this).equals(program)){
				intent.setClass(AcLuckDayResult.this,AcInputName.class);
				
			}else {
				intent.setClass(AcLuckDayResult.this, AcShareCard.class);
			}
			// Keys here differ from the incoming ones ("baziMan" rather than "BaziMan"), so the
			// target screens read these names.
			intent.putExtra("type", program);
			intent.putExtra("superDay", sd);
			intent.putExtra("date", sd.getDate());
			intent.putExtra("people", (Serializable)people);
			intent.putExtra("kind", getIntent().getStringExtra("kind"));
			intent.putExtra("baziMan", BaziMan);
			intent.putExtra("baziWoman", BaziWoman);
			startActivity(intent);
		}
	});
      
   }
   /**
    * Maps a type code to the string resource "TYPE_" plus the code, e.g. "X" looks up TYPE_X; an
    * unknown code is returned unchanged, and null or empty gives "".
    */
   public String toMarkInfoType(String type)
	{
		String result="";
		if(type!=null&&!type.equals(""))
		{
				result=type;
				int id=getResources().getIdentifier("TYPE_"+type, "string", getPackageName());
				if(id!=0)
				{
					result=getResources().getString(id);
				}
				
		}
		
		
		return result;
	}
   
   /**
    * Picks a fixed comment by score band: 90 and up, 80 to 89, 70 to 79; e.g. 85 gives the second
    * text, while 65 falls through to the luck_day_comment template formatted with the mark.
    */
   private String getDes(int mark)//评语
   {
	   if(mark>=90)
	   {
		   return "此日大吉，凡大事皆可选择此日进行，推荐使用此日。";
	   }else if(mark>=80)
	   {
		   return "此日吉，可以在此日选择做一些重要的事情，优先推荐选择此日。";
	   }else if(mark>=70)
	   {
		   return "此日良好，可以在此日选择做一些不是太重要的事情，一般推荐。";
	   }else{
		   return String.format(getString(R.string.luck_day_comment),mark);
	   }
   }
   /**
    * Converts to traditional characters when the app is set to traditional mode, otherwise returns
    * the text as given.
    */
   private String fanyi(String simple)
   {
	   return CommonData.isTrandition()?Translation.ToTradition(simple):simple;
   }
  
}
