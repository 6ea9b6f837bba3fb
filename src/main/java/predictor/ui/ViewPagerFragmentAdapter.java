/*
 * Fragment pager adapter backed directly by the caller's list, so list edits followed by
 * notifyDataSetChanged change the pages.
 */
package predictor.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * ViewPager的Fragment适配器，直接使用调用者的列表，列表改变后调用notifyDataSetChanged即可
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

	private FragmentManager fm;
	private List<? extends Fragment> fragments;

	public ViewPagerFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fm = fm;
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

	@Override
	public int getItemPosition(Object object) {
		int index = fragments.indexOf(object);
		// A fragment no longer in the list gets POSITION_NONE, which makes ViewPager drop its page
		// on notifyDataSetChanged.
		return index < 0 ? POSITION_NONE : index;
	}

	/** 从FragmentManager中移除列表中现有的Fragment，换入新列表前调用 */
	public void removeAllFragment() {
		// FragmentPagerAdapter finds existing fragments by a position-based tag. Without this
		// removal, a new list would get the old fragment reattached at each position.
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : fragments) {
			if (f.isAdded()) ft.remove(f);
		}
		// Runs at once, even after state is saved, so the removal is complete before a new list is
		// set.
		ft.commitNowAllowingStateLoss();
	}
}
