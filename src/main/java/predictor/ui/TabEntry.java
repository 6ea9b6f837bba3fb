/*
 * Entry model shared by the main pages. show turns a list of entries into SimpleAdapter rows for
 * any grid or list view. Its click listener uses the row position to find the entry, then acts on
 * that entry's target.
 */
package predictor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 主界面各页的入口：名称、图标和点击后做的事。target 为 Class（打开该界面）、类名 String（该界面在程序中时才打开）
 * 或 Runnable（执行）。
 */
public class TabEntry {

	public final String label;
	public final int icon;
	public final Object target;

	public TabEntry(String label, int icon, Object target) {
		this.label = label;
		this.icon = icon;
		this.target = target;
	}

	/** 用 itemLayout（R.id.iv_entry_icon、R.id.tv_entry_label）显示入口，点击时打开对应界面 */
	public static void show(AbsListView view, int itemLayout, final List<TabEntry> entries) {
		final Context c = view.getContext();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Row maps are built in list order, so adapter position p is entries.get(p) in the click
		// listener.
		for (TabEntry e : entries) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", e.icon);
			map.put("label", MyUtil.TranslateChar(e.label, c));
			data.add(map);
		}
		view.setAdapter(new SimpleAdapter(c, data, itemLayout, new String[] { "icon", "label" },
				new int[] { R.id.iv_entry_icon, R.id.tv_entry_label }));
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Object target = entries.get(position).target;
				if (target instanceof String) {
					try {
						// A name that does not resolve to a class makes the tap do nothing.
						target = Class.forName((String) target);
					} catch (ClassNotFoundException e) {
						return;
					}
				}
				// Any target that is neither a Class nor a Runnable, null included, is ignored.
				if (target instanceof Class) {
					c.startActivity(new Intent(c, (Class<?>) target));
				} else if (target instanceof Runnable) {
					((Runnable) target).run();
				}
			}
		});
	}
}
