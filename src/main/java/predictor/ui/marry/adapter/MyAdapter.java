/*
 * Shows each acMarryMainListBean as one marry_main_list_item row, with its drawableId as the icon
 * and its name as the label; item ids are the positions.
 */
package predictor.ui.marry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import predictor.ui.marry.model.acMarryMainListBean;
import predictor.xdream.R;

/**
 * 合婚首页列表：每行图标加名称
 */
public class MyAdapter extends BaseAdapter {
	private List<acMarryMainListBean> list;
	private Context context;

	public MyAdapter(List<acMarryMainListBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so both views are set on every call and no earlier row's values
		// remain.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.marry_main_list_item, parent, false);
		((ImageView) convertView.findViewById(R.id.iv_marry_main_item)).setImageResource(list.get(position).drawableId);
		((TextView) convertView.findViewById(R.id.tv_marry_main_item)).setText(list.get(position).name);
		return convertView;
	}
}
