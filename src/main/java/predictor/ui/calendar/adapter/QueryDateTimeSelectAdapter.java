/*
 * Shows one grid cell per two-hour period of a day, labelled with its Chinese hour name and clock
 * range. When per-hour choice data is supplied, each cell is also marked recommended or not, with
 * a score computed by the ChooseCommonHour instance. Cells are recycled through a ViewHolder that
 * also keeps the layout's original text colors, so a cell greyed out for one period can be
 * restored for another. Tapping a cell gives it a red outlined background, turns the grid's other
 * children white and reports the tapped child's index to the optional listener.
 */
package predictor.ui.calendar.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import predictor.calendar.HourUtils;
import predictor.chooseday.ChooseCommonHour;
import predictor.ui.CommonData;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class QueryDateTimeSelectAdapter extends BaseAdapter {

	private boolean isRed;
	private List<HourUtils.HourInfo> hours;
	private Context c;
	/**
	 * When non-null, this list is read at the same index as hours, so it must hold an entry for
	 * every position shown.
	 */
	private List<ChooseCommonHour.ChooseHourInfo> chooseHourInfos;
	private ChooseCommonHour chooseCommonHour;
	

	public QueryDateTimeSelectAdapter(boolean isRed, List<HourUtils.HourInfo> hours, List<ChooseCommonHour.ChooseHourInfo> chooseHourInfos, ChooseCommonHour chooseCommonHour, Context c) {
		this.isRed = isRed;
		this.hours = hours;
		this.c = c;
		this.chooseHourInfos = chooseHourInfos;
		this.chooseCommonHour = chooseCommonHour;
	}
	public int getCount() {
		return hours.size();
	}

	public Object getItem(int position) {
		return hours.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		
		
		final HourUtils.HourInfo hour = hours.get(position);
		ViewHolder viewHolder;
		if(v == null) {
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(c).inflate(R.layout.query_date_time_select_item, null);
			viewHolder.tvChineseTime = (TextView) v.findViewById(R.id.tvChineseTime);
			viewHolder.tvLuck = (TextView) v.findViewById(R.id.tvLuck);
			viewHolder.tvTimeNo = (TextView) v.findViewById(R.id.tvTimeNo);
			viewHolder.tvCur = (TextView) v.findViewById(R.id.tvCur);
			viewHolder.rlCurBg = (RelativeLayout) v.findViewById(R.id.rlCurBg);
			// These colors are saved once per inflated view, before any greying. The recommended
			// branch uses them to put back the layout's own colors on a recycled view that was
			// last bound to a non-recommended period.
			viewHolder.chineseTimeColors = viewHolder.tvChineseTime.getTextColors();
			viewHolder.luckColors = viewHolder.tvLuck.getTextColors();
			viewHolder.timeNoColors = viewHolder.tvTimeNo.getTextColors();
			v.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) v.getTag();
		}
		// Uses the second character of chineseHour, so each name needs at least two characters;
		// for example, a name whose second character is 子 shows 子时.
		viewHolder.tvChineseTime.setText(fanyi(hour.chineseHour.charAt(1) + "时"));
		// With no choice data, the recommendation label, score and text colors are not set here
		// and keep what the layout or an earlier binding left.
		if (chooseHourInfos !=null) {		
			if (chooseCommonHour.isRecommend(chooseHourInfos.get(position))) {
				viewHolder.tvCur.setTextColor(c.getResources().getColor(R.color.red_txt));
				viewHolder.tvCur.setText(fanyi("推\n荐"));
				viewHolder.tvChineseTime.setTextColor(viewHolder.chineseTimeColors);
				viewHolder.tvLuck.setTextColor(viewHolder.luckColors);
				viewHolder.tvTimeNo.setTextColor(viewHolder.timeNoColors);
			}else {
				viewHolder.tvCur.setText(fanyi("不\n推\n荐"));
				viewHolder.tvCur.setTextColor(c.getResources().getColor(R.color.grey));
				viewHolder.tvChineseTime.setTextColor(c.getResources().getColor(R.color.grey));
				viewHolder.tvLuck.setTextColor(c.getResources().getColor(R.color.grey));
				viewHolder.tvTimeNo.setTextColor(c.getResources().getColor(R.color.grey));
			}
			// The score from getMark is shown followed by 分, in traditional characters when that
			// mode is on.
			viewHolder.tvLuck.setText(fanyi(chooseCommonHour.getMark(chooseHourInfos.get(position))+"分"));
		}
		
		String startTime, endTime;
		// Position 0 is the period that crosses midnight, so it starts at 23:00; other positions
		// start at 2n-1, so position 3 gives 5:00-6:59. Hours are not zero padded.
		if(position*2 - 1 < 0){
			startTime = "23:00";
		}else {
			startTime = position*2 - 1 + ":00";	
		}
		endTime = position*2 + ":59";
		viewHolder.tvTimeNo.setText(startTime + "-" + endTime);

		
		// A new listener is attached on every bind. It carries no position and works out the index
		// from the parent grid when clicked.
		v.setOnClickListener(new ItemClick());
		return v;
	}
	
	class ItemClick implements View.OnClickListener{

		public void onClick(View v) {
			
			int cur = 0;
			// The clicked cell's parent must be a GridView. cur is the index among the grid's
			// current child views and stays 0 if the view is not found.
			GridView gvTime = (GridView)v.getParent();
			int count = gvTime.getChildCount();
			for(int i = 0; i < count; i++){
				View vv = gvTime.getChildAt(i);
				if(vv.equals(v)){
					cur = i;
					vv.setBackgroundResource(R.drawable.time_select_red_stroke_shape);
				}else{
					vv.setBackgroundColor(c.getResources().getColor(R.color.white));
				}
				
			}
			if(onMyItemClickListner != null){
				onMyItemClickListner.OnItemClick(cur);
			}
		
		}
		
	}
	
	static class ViewHolder {
		TextView tvChineseTime, tvLuck, tvTimeNo, tvCur;
		RelativeLayout rlCurBg;
		ColorStateList chineseTimeColors, luckColors, timeNoColors;
	}
	public void setOnMyItemClickListner(OnMyItemClickListner onMyItemClickListner){
		this.onMyItemClickListner = onMyItemClickListner;
	}
	private OnMyItemClickListner onMyItemClickListner;
	public interface OnMyItemClickListner{
		public void OnItemClick(int posistion);
	}
	/**
	 * Returns the text converted to traditional characters when CommonData reports traditional
	 * mode, otherwise unchanged.
	 */
	private String fanyi(String simple) {
		return CommonData.isTrandition() ? Translation.ToTradition(simple) : simple;
	}

}
