/*
 * Feeds a fixed list of BaseFragment pages to a ViewPager: page position is the list index, and
 * the page count is the list size.
 */
package predictor.ui.lovematch;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager中按顺序显示给定的页签
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private List<BaseFragment> fragments;

	public FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
