/*
 * Backs a grid with one text cell per DreamDetail in the given list, showing its keyword. The list
 * is stored as given, so callers must refresh the adapter after changing it.
 */
package predictor.ui.dream;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import predictor.xdream.R;

/**
 * 梦的关键词网格：每格显示 DreamDetail.keyword
 */
public class DreamAdapter extends BaseAdapter {
	private List<DreamDetail> list;
	private Context context;

	public DreamAdapter(List<DreamDetail> list, Context context) {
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused; the item layout's root must itself be a TextView because it
		// is cast directly.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.dream_keyword_item, parent, false);
		((TextView) convertView).setText(list.get(position).keyword);
		return convertView;
	}
}
