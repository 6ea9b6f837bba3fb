/*
 * Grid adapter for selecting photos: each item is a map whose "pathStr" is a local image path and
 * whose "state" is "1" when the item is selected. A tap on the image or on its toggle updates that
 * map and the running SelectNum count, then reports the count, the position and the new check
 * state to the OnCheckListner. That listener must be set before any tap or SelectAll call.
 * SelectAll marks every map at once and reports position -1; notifyData zeroes the count after the
 * list changes.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.example.imagecheckdemo.ImageDownLoader;

import java.util.List;
import java.util.Map;

import predictor.xdream.R;

public class PhotosViewAdapter extends BaseAdapter {
	private List<Map<String, String>> data;
	private Context context;
	/**
	 * Running count of selected items: each toggle moves it by one, and SelectAll and notifyData
	 * set it outright; it is never recounted from the maps.
	 */
	private int SelectNum = 0;
	private OnCheckListner onCheckListner;
	private boolean[] state;

	public PhotosViewAdapter(Context context, List<Map<String, String>> data) {

		this.context = context;
		this.data = data;
		state = new boolean[data.size()];
	}

	/**
	 * Call after the data list changes size: reallocates state to the new size and zeroes
	 * SelectNum before invalidating the views.
	 */
	public void notifyData() {
		state = new boolean[data.size()];
		SelectNum = 0;
		super.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int p) {
		return data.get(p);
	}

	@Override
	public long getItemId(int p) {
		return p;
	}

	@Override
	public View getView(int p, View convertView, ViewGroup parent) {
		Map<String, String> map = data.get(p);
		String path = map.get("pathStr");
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photo_edit_item, null);
			vh = new ViewHolder();

			vh.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
			
			vh.btnSelect = (ToggleButton) convertView
			.findViewById(R.id.btnSelect);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.btnSelect.setChecked(state[p]);
		ImageDownLoader.showLocationImage(path, vh.imgPhoto,
				R.drawable.pictures_no);
		// The map's "state" decides the check mark, so a recycled view shows this item's selection
		// rather than that of its previous item.
		vh.btnSelect.setChecked("1".equals(map.get("state")));
		// A new listener per bind captures the current position and holder, so a recycled row
		// never reports its old position.
		MyOnclcik onclick = new MyOnclcik(vh, p);
		vh.btnSelect.setOnClickListener(onclick);
		vh.imgPhoto.setOnClickListener(onclick);
		return convertView;
	}

	class MyOnclcik implements View.OnClickListener {

		private ViewHolder vs;
		private int position;

		public MyOnclcik(ViewHolder vs, int position) {
			this.vs = vs;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.imgPhoto:
				// performClick toggles the ToggleButton and then runs its listener, which is this
				// same handler in the btnSelect case, so image taps and toggle taps share one
				// path.
				vs.btnSelect.performClick();
				break;
			case R.id.btnSelect:
				// isChecked already holds the state after the toggle, so checked means the item
				// was just selected.
				if (vs.btnSelect.isChecked()) {
					SelectNum++;
					data.get(position).put("state", "1");
					onCheckListner.OnCheck(SelectNum, position, true);
				} else {
					SelectNum--;
					data.get(position).put("state", "0");
					onCheckListner.OnCheck(SelectNum, position, false);
				}
				break;
			}
		}

	}

	private final class ViewHolder {

		ImageView imgPhoto;
		ToggleButton btnSelect;
	}

	public void SelectAll(boolean b) {
		if (b) {
			for (Map<String, String> map : data) {
				map.put("state", "1");
			}
			SelectNum = data.size();
		} else {
			for (Map<String, String> map : data) {
				map.put("state", "0");
			}
			SelectNum = 0;
		}

		// Position -1 marks a bulk change; num is then 0 or the list size.
		onCheckListner.OnCheck(SelectNum, -1, b);
		super.notifyDataSetInvalidated();
	}

	/**
	 * Receives the selection count after each change, the tapped position (-1 for SelectAll) and
	 * whether the item became checked.
	 */
	interface OnCheckListner {
		public void OnCheck(int num, int position, boolean check);
	}

	public void setOnCheckListner(OnCheckListner onCheckListner) {
		this.onCheckListner = onCheckListner;
	}

}
