/*
 * Adapter for the zodiac age table. Each cell shows a year and an age from one Age item, and the
 * first two cells are styled as headers.
 */
package predictor.ui.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import predictor.ui.calendar.AcChongSha;
import predictor.xdream.R;

/**
 * 生肖年龄表：每格一行“出生年份 周岁”，前两格是表头。
 */
public class AgeAdapter extends BaseAdapter {

	private Context c;
	private List<AcChongSha.ChongShaData.Age> ages;

	public AgeAdapter(Context c, List<AcChongSha.ChongShaData.Age> ages) {
		this.c = c;
		this.ages = ages;
	}

	public int getCount() {
		return ages.size();
	}

	public Object getItem(int position) {
		return ages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		// Recycled cells are reused as they are; without a holder, both TextViews are looked up on
		// every call.
		if (v == null)
			v = LayoutInflater.from(c).inflate(R.layout.chong_sha_age_item, null);
		TextView tvYear = (TextView) v.findViewById(R.id.tv_age_year);
		TextView tvAge = (TextView) v.findViewById(R.id.tv_age_age);
		AcChongSha.ChongShaData.Age age = ages.get(position);
		tvYear.setText(age.year);
		tvAge.setText(age.age);
		// Positions 0 and 1 are headers. Style and background are set for every cell, because a
		// recycled header cell would otherwise keep its bold text and grey fill.
		boolean isHead = position < 2;
		tvYear.setTypeface(null, isHead ? Typeface.BOLD : Typeface.NORMAL);
		tvAge.setTypeface(null, isHead ? Typeface.BOLD : Typeface.NORMAL);
		v.setBackgroundColor(isHead ? Color.parseColor("#EEEEEE") : Color.TRANSPARENT);
		return v;
	}
}
