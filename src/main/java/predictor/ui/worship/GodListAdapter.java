/*
 * Lays out the gods of one category as a grid inside a list. notifyDataSetChanged groups the
 * matching gods into rows of up to four. getView then fills the four slots of a recycled row view
 * from one such row. A tap on a slot is passed, with that slot's god, to the OnItemClickListener
 * if one is set. The god list and category are fixed at construction; calling notifyDataSetChanged
 * again rebuilds the rows from that same list.
 */
package predictor.ui.worship;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.util.MyUtil;
import predictor.xdream.R;

public class GodListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Rows of the grid. Each inner list holds at most numColumns gods, and padding rows are empty.
	 */
	private List<List<GodInfo>> data = new ArrayList<List<GodInfo>>();

	private Activity activity;

	private List<GodInfo> godInfos;

	private int type;

	private final int numColumns = 4;

	private OnItemClickListener onItemClickListener;

	public GodListAdapter(Activity activity, List<GodInfo> godInfos,int type) {
		this.activity = activity;
		this.godInfos = godInfos;
		this.type = type;
		inflater = LayoutInflater.from(activity);
		// Builds the rows right away, so godInfos must not be null.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// An item is a whole row, a list of gods, not a single god.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Views are inflated once per row view; their slots are cached in a ViewHolder tag so
			// recycled views skip the lookups.
			convertView = inflater.inflate(R.layout.select_god_item, null);
			viewHolder.iv_image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
			viewHolder.iv_image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
			viewHolder.iv_image3 = (ImageView) convertView.findViewById(R.id.iv_image3);
			viewHolder.iv_image4 = (ImageView) convertView.findViewById(R.id.iv_image4);

			viewHolder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
			viewHolder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
			viewHolder.tv_name3 = (TextView) convertView.findViewById(R.id.tv_name3);
			viewHolder.tv_name4 = (TextView) convertView.findViewById(R.id.tv_name4);

			viewHolder.btn_1 = (FrameLayout) convertView.findViewById(R.id.btn_1);
			viewHolder.btn_2 = (FrameLayout) convertView.findViewById(R.id.btn_2);
			viewHolder.btn_3 = (FrameLayout) convertView.findViewById(R.id.btn_3);
			viewHolder.btn_4 = (FrameLayout) convertView.findViewById(R.id.btn_4);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		List<GodInfo> list = data.get(position);
		int size = list.size();
		// Slot i is filled only when the row holds more than i gods. Otherwise it is hidden with
		// INVISIBLE, so it keeps its space, and its click listener is cleared so a recycled view
		// does not report a god from an earlier row.
		if (size - 1 >= 0) {
			GodInfo godInfo = list.get(0);
			viewHolder.iv_image1.setImageBitmap(GodInfo.getGodImageBitmap(activity, godInfo.image));
			viewHolder.tv_name1.setText(MyUtil.TranslateChar(godInfo.name, activity));

			viewHolder.tv_name1.setVisibility(View.VISIBLE);
			viewHolder.iv_image1.setVisibility(View.VISIBLE);
			viewHolder.btn_1.setOnClickListener(new OnGodClickListener(godInfo));
		} else {
			viewHolder.tv_name1.setVisibility(View.INVISIBLE);
			viewHolder.iv_image1.setVisibility(View.INVISIBLE);
			viewHolder.btn_1.setOnClickListener(null);
		}

		if (size - 1 >= 1) {
			GodInfo godInfo = list.get(1);
			viewHolder.iv_image2.setImageBitmap(GodInfo.getGodImageBitmap(activity, godInfo.image));
			viewHolder.tv_name2.setText(MyUtil.TranslateChar(godInfo.name, activity));

			viewHolder.tv_name2.setVisibility(View.VISIBLE);
			viewHolder.iv_image2.setVisibility(View.VISIBLE);
			viewHolder.btn_2.setOnClickListener(new OnGodClickListener(godInfo));
		} else {
			viewHolder.tv_name2.setVisibility(View.INVISIBLE);
			viewHolder.iv_image2.setVisibility(View.INVISIBLE);
			viewHolder.btn_2.setOnClickListener(null);
		}

		if (size - 1 >= 2) {
			GodInfo godInfo = list.get(2);
			viewHolder.iv_image3.setImageBitmap(GodInfo.getGodImageBitmap(activity, godInfo.image));
			viewHolder.tv_name3.setText(MyUtil.TranslateChar(godInfo.name, activity));

			viewHolder.tv_name3.setVisibility(View.VISIBLE);
			viewHolder.iv_image3.setVisibility(View.VISIBLE);
			viewHolder.btn_3.setOnClickListener(new OnGodClickListener(godInfo));
		} else {
			viewHolder.tv_name3.setVisibility(View.INVISIBLE);
			viewHolder.iv_image3.setVisibility(View.INVISIBLE);
			viewHolder.btn_3.setOnClickListener(null);
		}
		if (size - 1 >= 3) {
			GodInfo godInfo = list.get(3);
			viewHolder.iv_image4.setImageBitmap(GodInfo.getGodImageBitmap(activity, godInfo.image));
			viewHolder.tv_name4.setText(MyUtil.TranslateChar(godInfo.name, activity));

			viewHolder.tv_name4.setVisibility(View.VISIBLE);
			viewHolder.iv_image4.setVisibility(View.VISIBLE);
			viewHolder.btn_4.setOnClickListener(new OnGodClickListener(godInfo));
		} else {
			viewHolder.tv_name4.setVisibility(View.INVISIBLE);
			viewHolder.iv_image4.setVisibility(View.INVISIBLE);
			viewHolder.btn_4.setOnClickListener(null);
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		data.clear();
		List<GodInfo> list = null;
		// 按当前分类每行分组
		for (GodInfo e : godInfos) {
			// A new row opens once the current one holds numColumns gods. Gods of other categories
			// are skipped without taking a slot.
			if (list == null || list.size() >= numColumns) {
				list = new ArrayList<GodInfo>();
				data.add(list);
			}
			if(e.category==type){
				list.add(e);
			}
		}
		// Rows are opened before the category is checked, so only the last row can end up empty.
		// For example, with no matching gods the loop leaves one empty row, which is dropped here
		// before padding.
		if(data.size() > 0 && data.get(data.size()-1).size()<=0){
			data.remove(data.size()-1);
		}
		// 至少显示4行
		int length = 4;
		int size = data.size();
		// Pads to at least four rows with empty lists. For example, 6 matching gods give rows of 4
		// and 2 plus two empty rows, while 17 give five rows and no padding.
		if (size <= length) {
			for (int i = 0; i < length - size; i++) {
				data.add(new ArrayList<GodInfo>());
			}
		}

		super.notifyDataSetChanged();
	}

	private class OnGodClickListener implements View.OnClickListener {

		private GodInfo godInfo;

		public OnGodClickListener(GodInfo godInfo) {
			this.godInfo = godInfo;
		}

		@Override
		public void onClick(View v) {
			// The listener is read at click time, so one set after the views were built is still
			// used.
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(godInfo);
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(GodInfo godInfo);
	}

	private class ViewHolder {
		public ImageView iv_image1;
		public ImageView iv_image2;
		public ImageView iv_image3;
		public ImageView iv_image4;

		public TextView tv_name1;
		public TextView tv_name2;
		public TextView tv_name3;
		public TextView tv_name4;

		public FrameLayout btn_1;
		public FrameLayout btn_2;
		public FrameLayout btn_3;
		public FrameLayout btn_4;

	}
}
