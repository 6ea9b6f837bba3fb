/*
 * Supplies list rows for a YearInfo list. Each row shows the year, the age, which categories have
 * a good level, and a horizontal bar whose width is scaled from luckyLevel. Row views are recycled
 * through ViewHolder tags. Bar widths live in luckys, which only notifyDataSetChanged fills from
 * the screen width. So it must run before the list asks for views, and again whenever the data
 * changes.
 */
package predictor.ui.fate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fate.power.LuckyLevelType;

import java.util.List;

import predictor.times.YearInfo;
import predictor.xdream.R;

public class TimeListAdapter extends BaseAdapter {
	
	public static final int POSITION = 1;
	
	public static final int CAREER = 2;
	
	public static final int LOVE = 3;
	
	public static final int MONEY = 4;
	
	public static final int ALL = 5;
	
	
	private Context context;
	
	private LayoutInflater inflater;


	/**
	 * When true, getYearDes shows the year minus 1911 between a prefix and suffix instead of the
	 * plain year. Set it before the list draws.
	 */
	private boolean isTaiwanYear;
	
	private List<YearInfo> data;
	
	private double[] luckys;


	public TimeListAdapter(Context context,List<YearInfo> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.fate_time_list_item, null);	
			viewHolder = new ViewHolder();
			viewHolder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
			viewHolder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			viewHolder.ll_love = (LinearLayout) convertView.findViewById(R.id.ll_love);
			viewHolder.ll_career = (LinearLayout) convertView.findViewById(R.id.ll_career);
			viewHolder.ll_position = (LinearLayout) convertView.findViewById(R.id.ll_position);
			viewHolder.ll_money = (LinearLayout) convertView.findViewById(R.id.ll_money);
			viewHolder.iv_wang = (ImageView) convertView.findViewById(R.id.iv_wang);
			viewHolder.v_bar = convertView.findViewById(R.id.v_bar);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		YearInfo yearInfo = data.get(position);
		viewHolder.tv_year.setText(getYearDes(yearInfo.year));
		viewHolder.tv_age.setText(yearInfo.age+"岁");
		// A category row is shown only for Lucky_4 or Lucky_5. The overall type also controls the
		// icon and picks the bar drawable.
		viewHolder.ll_love.setVisibility(checkLevel(yearInfo.desInfo.love.level)?View.VISIBLE:View.GONE);
		viewHolder.ll_career.setVisibility(checkLevel(yearInfo.desInfo.career.level)?View.VISIBLE:View.GONE);
		viewHolder.ll_position.setVisibility(checkLevel(yearInfo.desInfo.position.level)?View.VISIBLE:View.GONE);
		viewHolder.ll_money.setVisibility(checkLevel(yearInfo.desInfo.money.level)?View.VISIBLE:View.GONE);
		viewHolder.iv_wang.setVisibility(checkLevel(yearInfo.type)?View.VISIBLE:View.GONE);
		viewHolder.v_bar.setBackgroundResource(checkLevel(yearInfo.type)?R.drawable.bazi_bg_case_2:R.drawable.bazi_bg_case_1);
		// Width is set in pixels from luckys at the same position.
		ViewGroup.LayoutParams params = viewHolder.v_bar.getLayoutParams();
		params.width = (int)luckys[position];
		viewHolder.v_bar.setLayoutParams(params);
		return convertView;
	}
	
	/**
	 * Null or any other level gives false.
	 */
	private boolean checkLevel(LuckyLevelType level){
		return level==LuckyLevelType.Lucky_4||level==LuckyLevelType.Lucky_5;
	}
	
	private String getYearDes(int year){
		String desc;
		if (isTaiwanYear) {
			// Example: 2020 becomes 109 between the prefix and the year suffix.
			desc = "民国" + (year-1911) + "年";
		}else {
			desc = year + "年";
		}
		return desc;
	}
	
	public void setIsTaiwanYear(boolean isTaiwanYear) {
		this.isTaiwanYear = isTaiwanYear;
	}
	
	public class ViewHolder{
		public TextView tv_year;
		public TextView tv_age;
		public LinearLayout ll_love;
		public LinearLayout ll_career;
		public LinearLayout ll_position;
		public LinearLayout ll_money;
		public ImageView iv_wang;
		public View v_bar;
	}

	/**
	 * Bar widths are fractions of the screen width in pixels. With a negative minimum, levels are
	 * scaled over min to max: levels -2, 3 and 8 give 0, 0.5 and 1, which on a 1080 px screen is
	 * 0, 540 and 1080. Otherwise each level is divided by the maximum, so levels 2 and 4 give 540
	 * and 1080.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
		int maxLucky = getLuckyValue(true);
		int minLucky = getLuckyValue(false);
		
		int bar = context.getResources().getDisplayMetrics().widthPixels;
		luckys = new double[data.size()];
		for (int i = 0; i < data.size(); i++) {
			if (minLucky < 0) {
				luckys[i] = (data.get(i).luckyLevel-minLucky)/(1f*(maxLucky-minLucky));
			}else {
				luckys[i] = data.get(i).luckyLevel/(1f*maxLucky);
			}
			luckys[i] = luckys[i] * bar;
			// Any width of 10 px or less is raised to 20 px so the bar stays visible.
			if (luckys[i] <= 10) {
				luckys[i] = 2*10;
			}
		}
	}

	/**
	 * One pass tracks both extremes. The maximum starts at 0, so an all-negative list reports 0 as
	 * its maximum. The minimum starts at Integer.MAX_VALUE, which is what an empty list returns.
	 */
	private int getLuckyValue(boolean isMax) {
		int result = 0;
		int mimValue = Integer.MAX_VALUE;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).luckyLevel>result) {
				result = data.get(i).luckyLevel;
			}
			if (data.get(i).luckyLevel<mimValue) {
				mimValue = data.get(i).luckyLevel;
			}
		}
		if(!isMax){
			result = mimValue;
		}
		return result;
	}
	
}
