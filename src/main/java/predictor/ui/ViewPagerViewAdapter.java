/*
 * View pager adapter over the caller's list of views; each view serves as its own page key.
 */
package predictor.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的View适配器，直接使用调用者的列表，列表改变后调用notifyDataSetChanged即可
 */
public class ViewPagerViewAdapter extends PagerAdapter {

	private List<? extends View> views;

	public ViewPagerViewAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent, so it is detached from any earlier container before
		// being added.
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		int index = views.indexOf(object);
		// Views removed from the list get POSITION_NONE and are dropped on notifyDataSetChanged.
		return index < 0 ? POSITION_NONE : index;
	}
}
