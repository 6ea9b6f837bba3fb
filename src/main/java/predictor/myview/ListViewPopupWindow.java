/*
 * Builds a focusable popup containing one white ListView backed by TextListAdapter. setData and
 * setStyleInfo replace the adapter's list or per-row colours and refresh the rows. A row click
 * dismisses the popup before forwarding the click to the listener set through
 * setOnItemClickListener. TextListAdapter is package-visible so that ListViewDialog can reuse it.
 */
package predictor.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.util.MyUtil;

/**
 * 下拉列表弹窗：点一项后关闭弹窗，再交给setOnItemClickListener设置的监听
 */
public class ListViewPopupWindow extends PopupWindow {

	/** 某一项的文字样式 */
	public static class StyleInfo {
		/**
		 * ARGB colour applied to that row's text.
		 */
		public int color;

		public StyleInfo(int color) {
			this.color = color;
		}
	}

	private TextListAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;

	/** 与屏幕同宽 */
	public ListViewPopupWindow(Context context) {
		this(context, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public ListViewPopupWindow(Context context, int width) {
		super(context);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		adapter = new TextListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (onItemClickListener != null) onItemClickListener.onItemClick(parent, view, position, id);
			}
		});
		setContentView(listView);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background, together with the focusable and outside-touchable settings below, lets a
		// touch outside the popup close it.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setData(List<String> data) {
		adapter.data = data;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keys are row positions. Rows with no entry, or all rows when the array is null, use the
	 * default dark grey.
	 */
	public void setStyleInfo(SparseArray<StyleInfo> styleInfo) {
		adapter.styles = styleInfo;
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/** 每行一个TextView的列表适配器，ListViewDialog也使用 */
	static class TextListAdapter extends BaseAdapter {
		/**
		 * Starts empty, so getCount returns 0 before setData; setData replaces this reference with
		 * the caller's list.
		 */
		List<String> data = new ArrayList<>();
		SparseArray<StyleInfo> styles;
		private Context context;

		TextListAdapter(Context context) {
			this.context = context;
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
			// Recycled rows are reused as they are. Padding and text size are set only when a new
			// TextView is created, while colour and text are set on every call, so a reused row
			// never keeps another row's colour.
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(context);
				// Converts 12dp to pixels, and horizontal padding is twice that. At density 3, for
				// example, that gives 36 px top and bottom and 72 px left and right.
				int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
				tv.setPadding(p + p, p, p + p, p);
				tv.setTextSize(16);
			}
			StyleInfo style = styles == null ? null : styles.get(position);
			tv.setTextColor(style == null ? 0xff333333 : style.color);
			tv.setText(MyUtil.TranslateChar(data.get(position), context));
			return tv;
		}
	}
}
