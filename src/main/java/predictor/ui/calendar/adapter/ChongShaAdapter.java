/*
 * Grid adapter for the zodiac cells of the clash page. Each cell shows an animal image and name, a
 * 今日冲煞 tag when isToday is set, and a tint when isSelect is set. isRed picks red or green for both
 * the tag and the tint.
 */
package predictor.ui.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import predictor.ui.calendar.AcChongSha;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 冲煞页的生肖格子：生肖图、名字，今日冲煞的生肖加标记，选中的格子加底色。
 */
public class ChongShaAdapter extends BaseAdapter {

	private Context c;
	private List<AcChongSha.ChongShaData> data;
	private boolean isRed;

	public ChongShaAdapter(Context c, List<AcChongSha.ChongShaData> data, boolean isRed) {
		this.c = c;
		this.data = data;
		this.isRed = isRed;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// New cells cache their child views in a ViewHolder stored as the tag; recycled cells read
		// it back.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(c).inflate(R.layout.chong_sha_item, null);
			holder.ivAnimal = (ImageView) v.findViewById(R.id.iv_chongsha_animal);
			holder.tvAnimal = (TextView) v.findViewById(R.id.tv_chongsha_animal);
			holder.tvToday = (TextView) v.findViewById(R.id.tv_chongsha_today);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		AcChongSha.ChongShaData d = data.get(position);
		int color = isRed ? c.getResources().getColor(R.color.red_txt) : c.getResources().getColor(R.color.green_txt);
		holder.ivAnimal.setImageResource(d.animal_img);
		holder.tvAnimal.setText(MyUtil.TranslateChar(d.animal, c));
		holder.tvToday.setText(MyUtil.TranslateChar("今日冲煞", c));
		holder.tvToday.setBackgroundColor(color);
		// INVISIBLE rather than GONE keeps the tag's space, so every cell has the same layout.
		holder.tvToday.setVisibility(d.isToday ? View.VISIBLE : View.INVISIBLE);
		// The leading aa of each color is its alpha byte, so the selection tint is partly
		// see-through. Unselected cells are set to transparent, because a recycled cell may carry
		// an earlier tint.
		v.setBackgroundColor(d.isSelect ? (isRed ? Color.parseColor("#aaF7B598") : Color.parseColor("#aaA5D6A7")) : Color.TRANSPARENT);
		return v;
	}

	static class ViewHolder {
		ImageView ivAnimal;
		TextView tvAnimal, tvToday;
	}
}
