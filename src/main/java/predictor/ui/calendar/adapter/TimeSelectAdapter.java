/*
 * Shows one grid cell per two-hour period with its Chinese hour name, an auspicious or
 * inauspicious mark taken from HourInfo.isGoodTime, and its clock range. The period whose index
 * equals currentHour is highlighted. Cells are recycled through a ViewHolder, and every bind
 * resets both the highlight and the plain styling so a reused view shows no leftover state.
 * Tapping a cell outlines it, whitens the other visible children and passes the tapped child's
 * index to the optional listener.
 */
package predictor.ui.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import predictor.calendar.HourUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class TimeSelectAdapter extends BaseAdapter {

	private boolean isRed;
	private List<HourUtils.HourInfo> hours;
	private Context c;
	/**
	 * The adapter position to highlight as the current period; getView compares it directly with
	 * position.
	 */
	private int currentHour;

	public TimeSelectAdapter(boolean isRed, List<HourUtils.HourInfo> hours, int currentHour, Context c) {
		this.isRed = isRed;
		this.hours = hours;
		this.c = c;
		this.currentHour = currentHour;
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
			v = LayoutInflater.from(c).inflate(R.layout.time_select_item, null);
			viewHolder.tvChineseTime = (TextView) v.findViewById(R.id.tvChineseTime);
			viewHolder.tvLuck = (TextView) v.findViewById(R.id.tvLuck);
			viewHolder.tvTimeNo = (TextView) v.findViewById(R.id.tvTimeNo);
			viewHolder.tvCur = (TextView) v.findViewById(R.id.tvCur);
			viewHolder.rlCurBg = (RelativeLayout) v.findViewById(R.id.rlCurBg);
			v.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) v.getTag();
		}

		viewHolder.tvChineseTime.setText(MyUtil.TranslateChar(hour.chineseHour.charAt(1) + "时", c));
		// Shows 吉 in red when isGoodTime is true and 凶 in green otherwise, both passed through
		// MyUtil.TranslateChar.
		viewHolder.tvLuck.setText(MyUtil.TranslateChar(hour.isGoodTime?"吉":"凶", c));
		if(hour.isGoodTime){
			viewHolder.tvLuck.setTextColor(c.getResources().getColor(R.color.red_txt));
		}else{
			viewHolder.tvLuck.setTextColor(c.getResources().getColor(R.color.green_txt));
		}
		String startTime, endTime;
		// Position 0 yields 23:00-0:59 and any other position n starts at 2n-1, so position 6
		// yields 11:00-12:59.
		if(position*2 - 1 < 0){
			startTime = "23:00";
		}else {
			startTime = position*2 - 1 + ":00";	
		}
		endTime = position*2 + ":59";
		viewHolder.tvTimeNo.setText(startTime + "-" + endTime);
		
		// Both branches set the cell background, the inner background and tvCur visibility,
		// because a recycled view may arrive still highlighted.
		if (position == currentHour) {
			viewHolder.rlCurBg.setBackgroundColor(Color.parseColor("#aaF7B598"));
			v.setBackgroundResource(R.drawable.time_select_red_stroke_shape);
			viewHolder.tvCur.setVisibility(View.VISIBLE);
		}else {
			v.setBackgroundColor(c.getResources().getColor(R.color.white));
			viewHolder.rlCurBg.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.tvCur.setVisibility(View.GONE);
		}
		
		v.setOnClickListener(new ItemClick());
		return v;
	}
	
	class ItemClick implements View.OnClickListener{

		/**
		 * The selection made here is applied only to the views and is not stored, so when the grid
		 * rebinds, getView draws the currentHour highlight again.
		 */
		public void onClick(View v) {
			
			int cur = 0;
			GridView gvTime = (GridView)v.getParent();
			int count = gvTime.getChildCount();
			for(int i = 0; i < count; i++){
				View vv = gvTime.getChildAt(i);
				if(vv.equals(v)){//选中背景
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
	}
	public void setOnMyItemClickListner(OnMyItemClickListner onMyItemClickListner){
		this.onMyItemClickListner = onMyItemClickListner;
	}
	private OnMyItemClickListner onMyItemClickListner;
	public interface OnMyItemClickListner{
		public void OnItemClick(int posistion);
	}

}
