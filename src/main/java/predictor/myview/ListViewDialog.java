/*
 * Builds a title-less dialog holding one white ListView backed by
 * ListViewPopupWindow.TextListAdapter, so both widgets render rows the same way. setData swaps the
 * adapter's list and refreshes it. The row click handler dismisses the dialog first and then
 * forwards the click to whatever listener is currently set, which may be set or replaced at any
 * time.
 */
package predictor.myview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * 列表对话框：点一项后关闭对话框，再交给setOnItemClickListener设置的监听
 */
public class ListViewDialog extends Dialog {

	private ListViewPopupWindow.TextListAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;

	/** 宽度为屏幕宽度的70% */
	public ListViewDialog(Context context) {
		// For example, a 1080-pixel-wide screen gives a 756-pixel dialog, and the height wraps the
		// list.
		this(context, (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public ListViewDialog(Context context, int width, int height) {
		super(context);
		// Must run before setContentView, because Android requires window features to be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		adapter = new ListViewPopupWindow.TextListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (onItemClickListener != null) onItemClickListener.onItemClick(parent, view, position, id);
			}
		});
		setContentView(listView, new ViewGroup.LayoutParams(width, height));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public void setData(List<String> data) {
		adapter.data = data;
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
