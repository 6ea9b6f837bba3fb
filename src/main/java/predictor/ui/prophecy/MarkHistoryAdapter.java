/*
 * Binds a list of MarkInfoKey history entries to rows that show the date, a temple label chosen by
 * the key's type code, the tag and the level. Rows are recycled through a ViewHolder stored as the
 * view's tag. The list is held by reference, so after changing it the caller must call
 * notifyDataSetChanged.
 */
package predictor.ui.prophecy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import predictor.xdream.R;

/**
 * 历史签条目adapter
 *
 */
public class MarkHistoryAdapter extends BaseAdapter {
	private List<MarkInfoKey> data;
	private Context c;
	public MarkHistoryAdapter(List<MarkInfoKey> data, Context c) {
		this.data = data;
		this.c = c;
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
		// The position doubles as the id, so ids are not stable when entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MarkInfoKey key = data.get(position);
		ViewHolder holder = null;
		// A new row is inflated and its views are looked up once; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(R.layout.mark_history_item, null);
			holder.tvDate = (TextView)convertView.findViewById(R.id.tvDate);
			holder.tvTemple = (TextView)convertView.findViewById(R.id.tvTemple);
			holder.tvTag = (TextView)convertView.findViewById(R.id.tvTag);
			holder.tvLevel = (TextView)convertView.findViewById(R.id.tvLevel);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Each field below is set on every bind, because a recycled row would otherwise show the
		// previous entry's values.
		holder.tvDate.setText(key.date);
		// Each known type code selects its temple-name string resource, and an unknown or null
		// type clears the label.
		if("GY".equals(key.type)){
			holder.tvTemple.setText(c.getString(R.string.prophecy_gy_temple));
		}else if("GG".equals(key.type)){
			holder.tvTemple.setText(c.getString(R.string.prophecy_gg_temple));
		}else if("HDX".equals(key.type)){
			holder.tvTemple.setText(c.getString(R.string.prophecy_hdx_temple));
		}else if("MZ".equals(key.type)){
			holder.tvTemple.setText(c.getString(R.string.prophecy_mz_temple));
		}else if("YL".equals(key.type)){
			holder.tvTemple.setText(c.getString(R.string.prophecy_yl_temple));
		}else if("CS".equals(key.type)){
			holder.tvTemple.setText(c.getString(R.string.prophecy_cs_temple));
		}else if("ZG".equals(key.type)){
			holder.tvTemple.setText(c.getString(R.string.prophecy_zg_temple));
		}else if("KZ".equals(key.type)){
			holder.tvTemple.setText(c.getString(R.string.prophecy_kz_temple));
		}else if("LZ".equals(key.type)){
			holder.tvTemple.setText(c.getString(R.string.prophecy_lz_temple));
		}else if("CG".equals(key.type)){
			holder.tvTemple.setText(c.getString(R.string.prophecy_cg_temple));
		}else if("TDG".equals(key.type)){
			holder.tvTemple.setText(c.getString(R.string.prophecy_tdg_temple));
		}else {
			holder.tvTemple.setText("");
		}
		holder.tvTag.setText(key.tag);
		// An empty level, or the "无" placeholder that MarkInfoKey.toString writes for empty
		// values, hides the level view. Any other level gets "签" appended, so "上上" is shown as
		// "上上签".
		if("".equals(key.level) || "无".equals(key.level)){
			holder.tvLevel.setVisibility(View.GONE);			
		}else{
			holder.tvLevel.setVisibility(View.VISIBLE);
			holder.tvLevel.setText(key.level+"签");
		}
		return convertView;
	}
	
	/**
	 * Caches the four TextViews of one row so that binding skips findViewById.
	 */
	static class ViewHolder{
		TextView tvDate;
		TextView tvTemple;
		TextView tvTag;
		TextView tvLevel;
	}

}
