/*
 * Shows scored candidate days. Position i pairs data[i], a SuperDay that supplies the calendar
 * fields, with list[i], whose mark is the score. getCount uses list, so data needs at least as
 * many entries. Each row shows the year-month, weekday, day of month, lunar date, year/month/day
 * pillars, clash, 12-god day and yellow/black day text. It can also show a favourable-month label
 * computed by choose for BaziWoman. Weekend rows are coloured red and the others green, and all
 * text passes through fanyi for traditional-character display.
 */
package predictor.ui.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import predictor.calendar.SuperDay;
import predictor.chooseday.ChooseCommonDate;
import predictor.chooseday.ChooseMarryDate;
import predictor.ui.CommonData;
import predictor.utilies.Translation;
import predictor.xdream.R;

public class LuckDayAdapter extends BaseAdapter {
	private Context context;
	private List<ChooseCommonDate.ChooseDayInfo> list;
	private List<SuperDay> data;
	/**
	 * Year-month display with 年 and 月 suffixes.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
	private Date BaziWoman;

	/**
	 * May be null; it and BaziWoman feed getMonthType for the favourable-month label.
	 */
	private ChooseMarryDate choose;

	public LuckDayAdapter(Context context, List<SuperDay> data,
			List<ChooseCommonDate.ChooseDayInfo> list, ChooseMarryDate choose, Date BaziWoman) {
		this.context = context;
		this.data = data;
		this.choose = choose;
		this.BaziWoman = BaziWoman;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuperDay sd = this.data.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.luck_day_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvDate = ((TextView) convertView
					.findViewById(R.id.tvDate));
			viewHolder.tvWeek = ((TextView) convertView
					.findViewById(R.id.tvWeek));
			viewHolder.tvDay = ((TextView) convertView.findViewById(R.id.tvDay));
			viewHolder.tvLunar = ((TextView) convertView
					.findViewById(R.id.tvLunar));
			viewHolder.tvBazi = ((TextView) convertView
					.findViewById(R.id.tvBazi));
			viewHolder.tvChongsha = ((TextView) convertView
					.findViewById(R.id.tvChongsha));
			viewHolder.tvGod12 = ((TextView) convertView
					.findViewById(R.id.tvGod12));
			viewHolder.tvHuanghei = ((TextView) convertView
					.findViewById(R.id.tvHuanghei));
			viewHolder.tvDaliyue = ((TextView) convertView
					.findViewById(R.id.tvDaliyue));
			viewHolder.tvFenshu = ((TextView) convertView
					.findViewById(R.id.tvFenshu));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvDate.setText(this.sdf.format(sd.getDate()));
		viewHolder.tvWeek.setText(sd.getXdate().getWeekStr());
		Calendar cal = Calendar.getInstance();
		cal.setTime(sd.getDate());
		// Day of month from the same date, shown as plain digits.
		viewHolder.tvDay.setText(new StringBuilder()
				.append(cal.get(Calendar.DAY_OF_MONTH)).toString());
		viewHolder.tvLunar.setText(fanyi("农历" + sd.getLunarMonth() + "月"
				+ sd.getLunarDay()));
		viewHolder.tvBazi.setText(fanyi(sd.getChineseYear() + "(" + sd.getAnimalYear()
				+ ")年  " + sd.getChineseMonth() + "月  " + sd.getChineseDay()
				+ "日"));
		viewHolder.tvChongsha.setText(fanyi(sd.getCongAnimal1() + "冲"
				+ sd.getCongAnimal2()));
		// R.string.god12 is a format string whose placeholder takes getGod12's result.
		viewHolder.tvGod12.setText(fanyi(String.format(this.context
				.getString(R.string.god12), new Object[] { sd.getGod12(this.context) })
				+ "日"));
		viewHolder.tvHuanghei.setText(fanyi(this.context.getString(R.string.calendar_huangheidao) + ":"
				+ sd.getDayYellowBlack(this.context)));

		// getMonthType 1 shows 大利月 and 2 shows 小利月. Any other value, or no
		// choose, hides the label as GONE so it takes no space.
		if (this.choose != null) {
			int month = this.choose.getMonthType(sd.getDate(), this.BaziWoman,
					this.context);

			if (month == 1) {
				viewHolder.tvDaliyue.setVisibility(View.VISIBLE);
				viewHolder.tvDaliyue.setText(fanyi("大利月"));
			} else if (month == 2) {
				viewHolder.tvDaliyue.setVisibility(View.VISIBLE);
				viewHolder.tvDaliyue.setText(fanyi("小利月"));
			} else {
				viewHolder.tvDaliyue.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tvDaliyue.setVisibility(View.GONE);
		}
		// Score of the paired ChooseDayInfo, printed as a number.
		viewHolder.tvFenshu.setText(new StringBuilder()
				.append(this.list.get(position).getMark()).toString());

		// The weekday string is compared before translation, so the check works in either script.
		// Colours are set in both branches because recycled rows keep their previous colour.
		if (("星期六".equals(sd.getXdate().getWeekStr()))
				|| ("星期日".equals(sd.getXdate().getWeekStr()))) {

			viewHolder.tvDate.setTextColor(this.context.getResources().getColor(
					R.color.txt_red));
			viewHolder.tvWeek.setTextColor(this.context.getResources().getColor(
					R.color.txt_red));
			viewHolder.tvDay.setTextColor(this.context.getResources().getColor(
					R.color.txt_red));
			viewHolder.tvLunar.setTextColor(this.context.getResources().getColor(
					R.color.txt_red));
		} else {
			viewHolder.tvDate.setTextColor(this.context.getResources().getColor(
					R.color.txt_green));
			viewHolder.tvWeek.setTextColor(this.context.getResources().getColor(
					R.color.txt_green));
			viewHolder.tvDay.setTextColor(this.context.getResources().getColor(
					R.color.txt_green));
			viewHolder.tvLunar.setTextColor(this.context.getResources().getColor(
					R.color.txt_green));
		}

		return convertView;
	}

	private String fanyi(String simple) {
		return CommonData.isTrandition() ? Translation.ToTradition(simple)
				: simple;
	}

	/**
	 * Holds the row's views so findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {
		TextView tvDate;
		TextView tvWeek;
		TextView tvDay;
		TextView tvLunar;
		TextView tvBazi;
		TextView tvChongsha;
		TextView tvGod12;
		TextView tvHuanghei;
		TextView tvDaliyue;
		TextView tvFenshu;
	}
}
