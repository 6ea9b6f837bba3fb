/*
 * Home page of the main pager. It inflates the home layout and fills a grid with eight feature
 * entries through TabEntry. It also shows an ad banner whose data is reloaded on every resume and
 * whose scrolling stops on pause. Most entries open an activity class; the release entry instead
 * runs code that opens a web page.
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

import predictor.ui.ad.AdUtil;
import predictor.ui.ad.AdView;
import predictor.xdream.R;

/**
 * 首页：广告条及各功能入口
 */
public class HomeFragment extends BaseFragment {

	private AdView adView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ac_main_fragment_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Looked up here and used in onResume and onPause, which the fragment lifecycle calls
		// after onViewCreated.
		adView = (AdView) view.findViewById(R.id.ad_view);

		List<TabEntry> entries = new ArrayList<TabEntry>();
		entries.add(new TabEntry("黄历", R.drawable.ic_entry_1, predictor.ui.calendar.AcCalendar.class));
		entries.add(new TabEntry("供佛", R.drawable.ic_entry_2, predictor.ui.worship.AcWorship.class));
		// When logged in, the user name is URI-encoded into the User query parameter, so
		// characters such as spaces or Chinese text survive. When logged out, the parameter is
		// left empty.
		entries.add(new TabEntry("放生", R.drawable.home_ic_release, new Runnable() { public void run() { predictor.ui.life.AcLifeWebView.open(getActivity(), "http://www.service.example:8052/fsih/index?User=" + (predictor.user.UserLocal.IsLogin(getActivity()) ? android.net.Uri.encode(predictor.user.UserLocal.ReadUser(getActivity()).User) : "") + "&top=No"); } }));
		entries.add(new TabEntry("求签", R.drawable.ic_entry_4, predictor.ui.prophecy.AcProphecyMain.class));
		entries.add(new TabEntry("解梦", R.drawable.nav_title_dream, predictor.ui.dream.AcSolveDream.class));
		entries.add(new TabEntry("卜卦", R.drawable.ic_entry_6, predictor.ui.divination.DivinationMainActivity.class));
		entries.add(new TabEntry("风水", R.drawable.ic_entry_7, predictor.ui.fengshui.AcWindChoose.class));
		entries.add(new TabEntry("同城缘分", R.drawable.ic_entry_8, predictor.ui.lovematch.AcLoveMatchAgreement.class));
		TabEntry.show((GridView) view.findViewById(R.id.gv_home), R.layout.tab_grid_item, entries);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 每次回到首页都取一次广告，已下载好图片的新广告随之显示
		adView.setData(AdUtil.getAdInfo(getContext()));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner's scrolling while the page is not visible; onResume gives it fresh
		// data.
		adView.stopScroll();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
	}
}
