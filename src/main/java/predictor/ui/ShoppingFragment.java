/*
 * Shop page: a grid of entries for charms and lucky accessories, plus a shop entry shown only when
 * a stored online switch is on. The entry list is rebuilt in every onResume rather than once, so a
 * change to the switch or the link takes effect the next time the page appears.
 */
package predictor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import predictor.util.MyUtil;
import predictor.util.PreferenceUtils;
import predictor.xdream.R;

/**
 * 商城：灵符、开运饰品及淘宝店铺
 */
public class ShoppingFragment extends BaseFragment {

	private GridView gv_shopping;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ac_main_fragment_shopping, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gv_shopping = (GridView) view.findViewById(R.id.gv_shopping);
	}

	@Override
	public void onResume() {
		super.onResume();
		List<TabEntry> entries = new ArrayList<TabEntry>();
		entries.add(new TabEntry("灵符", R.drawable.ic_entry_1, predictor.ui.paper.AcCategoryPaper.class));
		entries.add(new TabEntry("开运饰品", R.drawable.ic_entry_2, predictor.ui.accessory.AcAccessoryList.class));
		// 店铺链接及其开关由在线参数更新，故每次显示时重读
		final PreferenceUtils pref = PreferenceUtils.getInstance(getContext());
		// Only the exact string "true" turns the entry on; null or any other value hides it.
		if ("true".equals(pref.getOpenTaoBaoAD())) {
			entries.add(new TabEntry("淘宝店铺", R.drawable.ic_entry_3, new Runnable() {
				@Override
				public void run() {
					// The link is read from preferences at tap time, so it is the latest stored
					// value, not the one present when the list was built.
					AcWebView.open(getActivity(), MyUtil.TranslateChar("淘宝店铺", getActivity()), pref.getTaoBaoADUrl());
				}
			}));
		}
		TabEntry.show(gv_shopping, R.layout.tab_grid_item, entries);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
	}
}
