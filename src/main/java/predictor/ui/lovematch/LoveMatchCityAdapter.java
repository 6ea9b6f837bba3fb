/*
 * Adapter for a StickyListHeaders city list. getView draws each city name and getHeaderView draws
 * its group name, both through MyUtil.TranslateChar. getHeaderId tells the list which rows share a
 * header. Rows with equal header ids share one header, so each group's cities must sit next to
 * each other in data.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import predictor.ui.lovematch.LoveMatchCityData.CityInfo;
import predictor.util.MyUtil;
import predictor.xdream.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 城市列表：按CityInfo.groupName分组，组名显示在吸顶的分组头里
 */
public class LoveMatchCityAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private Context context;
	private List<CityInfo> data;

	public LoveMatchCityAdapter(Context context, List<CityInfo> data) {
		this.context = context;
		this.data = data;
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
		// A recycled row is reused; inflating against parent without attaching keeps the layout's
		// own parameters.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.love_match_city_item, parent, false);
		((TextView) convertView.findViewById(R.id.tv_city_name)).setText(MyUtil.TranslateChar(data.get(position).name, context));
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.love_match_city_header, parent, false);
		((TextView) convertView.findViewById(R.id.tv_city_header)).setText(MyUtil.TranslateChar(data.get(position).groupName, context));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the group name's hash code, or 0 for rows with no group; e.g. every row
		// in group "A" gets "A".hashCode() and so appears under one header.
		String group = data.get(position).groupName;
		return group == null ? 0 : group.hashCode();
	}
}
