/*
 * Shows a list of items in a borderless, title-less dialog and reports the row the user picks. The
 * caller fills rows with setData, which copies Item references into a list that the adapter
 * shares. A row click marks only that Item as selected, closes the dialog and then forwards the
 * click to the listener set with setOnItemClickListener. Each row draws the Item text and a check
 * image whose enabled state is the inverse of isSelect. When setIsShowImage(true) was called, a
 * row also draws the Item's image resource.
 */
package predictor.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class SpinnerDialog extends Dialog{
	private ListView listView;

	private ListViewDialogAdapter adapter;
	


	private AdapterView.OnItemClickListener onItemClickListener;
	private LayoutInflater inflater;

	private boolean isShowImage;

	private List<Item> data;
	
	/**
	 * Only getView reads this, and nothing is refreshed here, so set it before setData or show for
	 * it to reach rows already drawn.
	 */
	public void setIsShowImage(boolean isShowImage) {
		this.isShowImage = isShowImage;
	}
	public SpinnerDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.listview_dialog_layout, null);
		// The context is cast to Activity to read the display size, so a non-Activity context
		// throws ClassCastException. The width is 70% of the reported width, truncated to int:
		// 1080 px gives 756 px. The height wraps the list.
		setContentView(view, new LinearLayout.LayoutParams((int)(DisplayUtil.getDisplaySize((Activity)context).width*0.7),LinearLayout.LayoutParams.WRAP_CONTENT));
		listView = (ListView) view.findViewById(R.id.listView);
		// This one list instance is handed to the adapter, so setData must change it in place
		// rather than replace it.
		data = new ArrayList<>();
		adapter = new ListViewDialogAdapter(getContext(), data);
		listView.setAdapter(adapter);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears every other flag so at most one Item is selected. The flags live on the
				// caller's own Item objects, because setData copies references.
				for (int i = 0; i < data.size(); i++) {
					Item item = data.get(i);
					item.isSelect = i==position;
				}
				// Dismisses before calling the listener, so the listener sees a closed dialog and
				// the updated isSelect flags.
				dismiss();
				if (onItemClickListener!=null) {
					onItemClickListener.onItemClick(parent, view, position, id);
				}
			}
		});
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public class ListViewDialogAdapter extends BaseAdapter{
		private List<Item> data;
		private LayoutInflater inflater;
		private Context context;
		public ListViewDialogAdapter(Context context,List<Item> data) {
			this.context  = context;
			this.data = data;
			inflater = LayoutInflater.from(context);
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
			ViewHolder viewHolder;
			if (convertView==null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.spinner_dialog_item, null);
				viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
				viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			Item item = data.get(position);
			
			viewHolder.tv_text.setText(MyUtil.TranslateChar(item.text, context));
			// A selected row gets a disabled check image and every other row an enabled one. How
			// that looks depends on the drawable in the item layout.
			viewHolder.iv_check.setEnabled(!item.isSelect);
			if (SpinnerDialog.this.isShowImage) {
				// An image of 0 means no resource. INVISIBLE keeps the slot's space so the text
				// lines up with rows that have images, while GONE below removes the slot entirely.
				if (item.image == 0) {
					viewHolder.iv_image.setVisibility(View.INVISIBLE);
				}else{
					viewHolder.iv_image.setVisibility(View.VISIBLE);
					viewHolder.iv_image.setImageResource(item.image);
				}
			}else{
				viewHolder.iv_image.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		public class ViewHolder{
			public TextView tv_text;
			public ImageView iv_check;
			public ImageView iv_image;
		}
	}

	/**
	 * Replaces all rows with the given ones and redraws. A null list makes addAll throw
	 * NullPointerException.
	 */
	public void setData(List<Item> data){
		this.data.clear();
		this.data.addAll(data);
		adapter.notifyDataSetChanged();
	}
	/**
	 * One row: its text, an optional drawable resource id (0 when not given), and whether it
	 * starts selected (false when not given).
	 */
	public static class Item{
		public boolean isSelect;
		public int image;
		public String text;
		public Item(String text,boolean isSelect){
			this.text = text;
			this.isSelect = isSelect;
		}
		public Item(String text){
			this.text = text;
		}
		public Item(int image,String text,boolean isSelect){
			this.image = image;
			this.text = text;
			this.isSelect = isSelect;
		}
		public Item(int image,String text){
			this.image = image;
			this.text = text;
		}
	}
}
