/*
 * Feeds an int array to a grid adapter, one image cell per element. An element equal to 0 shows
 * the left stalk drawable and any other value shows the right one. Each cell is inflated once, and
 * later reuse takes its ImageView from a holder stored in the view's tag.
 */
package predictor.ui.divination.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import predictor.xdream.R;

public class ShicaoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private int[] num;
	/**
	 * The no-arg constructor leaves num and mInflater null, so getCount reports 0 and no cell is
	 * requested.
	 */
	public ShicaoAdapter(){}
	public ShicaoAdapter(Context context,int[] num){
		this.context = context;
		this.num = num;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return num != null ? num.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return num != null && position >= 0 && position < num.length ? num[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shicao_grid_item, parent, false);
			holder = new ViewHolder();
			holder.shicao = (ImageView) convertView.findViewById(R.id.shicao_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads num[position] directly, so this relies on getCount having limited positions to the
		// array's length.
		holder.shicao.setImageResource(num[position] == 0 ? R.drawable.bugua_img_shicao_left : R.drawable.bugua_img_shicao_right);
		return convertView;
	}

	private class ViewHolder {
        public ImageView shicao;
    }

}
