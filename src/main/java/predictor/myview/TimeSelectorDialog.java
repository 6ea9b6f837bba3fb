/*
 * Offers a fixed choice of twelve two-hour time ranges, from 23:00-00:59 through 21:00-22:59, in a
 * title-less dialog 250 dp wide. One index, selectItem, holds all of the selection state. The
 * adapter reads it to mark the chosen row. A row click writes it through setSelection before
 * closing the dialog and calling the caller's listener. The getters read it back as a position or
 * as the row's string.
 */
package predictor.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class TimeSelectorDialog extends Dialog{
	
	/**
	 * Starts at 0, so the first range counts as chosen until setSelection or a click changes it.
	 */
	private int selectItem = 0;
	
	private List<String> data;
	
	private ListViewDialogAdapter adapter;
	
	private ListView listView;
	private AdapterView.OnItemClickListener onItemClickListener;


	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private class ListViewDialogAdapter extends BaseAdapter{
		private List<String> data;
		private LayoutInflater inflater;
		private Context context;
		public ListViewDialogAdapter(Context context,List<String> data) {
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
				convertView = inflater.inflate(R.layout.time_selector_listview_item, null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_text);
				viewHolder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			String item = data.get(position);
			
			viewHolder.textView.setText(MyUtil.TranslateChar(item, context));
			// Only the selected row gets a disabled check box. A change to selectItem shows only
			// after notifyDataSetChanged, which setSelection calls.
			viewHolder.cb_check.setEnabled(position!=selectItem);
			
			return convertView;
		}
		public class ViewHolder{
			public TextView textView;
			public CheckBox cb_check;
		}
	}

	public TimeSelectorDialog(final Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.time_selector_dialog_layout, null);
		// dip2px converts 250 dp to pixels for this screen's density.
		int width = DisplayUtil.dip2px(context, 250);
		setContentView(view, new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT));
		listView = (ListView) view.findViewById(R.id.listView);
		data = new ArrayList<>();
		data.add("23:00-00:59(子时)");
		data.add("01:00-02:59(丑时)");
		data.add("03:00-04:59(寅时)");
		data.add("05:00-06:59(卯时)");
		data.add("07:00-08:59(辰时)");
		data.add("09:00-10:59(巳时)");
		data.add("11:00-12:59(午时)");
		data.add("13:00-14:59(未时)");
		data.add("15:00-16:59(申时)");
		data.add("17:00-18:59(酉时)");
		data.add("19:00-20:59(戌时)");
		data.add("21:00-22:59(亥时)");
		adapter = new ListViewDialogAdapter(getContext(), data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,final View view,int position,final long id) {
				// The selection is updated before dismiss and the listener, so the listener can
				// already read the new value from getSelectedItemPosition or
				// getSelectedItemString.
				setSelection(position);
				dismiss();
				if (onItemClickListener!=null) {
					onItemClickListener.onItemClick(parent, view, position, id);
				}
			}
		});
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * There is no range check. An index outside 0 to 11 is stored as given, and
	 * getSelectedItemString then throws IndexOutOfBoundsException.
	 */
	public void setSelection(int index){
		selectItem = index;
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public int getSelectedItemPosition(){
		return selectItem;
	}
	
	/**
	 * Returns the full row string, including the part in parentheses, exactly as added in the
	 * constructor.
	 */
	public String getSelectedItemString(){
		return data.get(selectItem);
	}
}
