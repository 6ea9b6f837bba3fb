/*
 * Base for pager tabs that turns the pager's visibility hint into hooks, so lazyLoad runs on every
 * switch to visible, not only the first.
 */
package predictor.ui.lovematch;

import android.support.v4.app.Fragment;

/**
 * 同城约会页签的基类：页签显示给用户时才调用lazyLoad，隐藏时调用onInvisible
 */
public abstract class BaseFragment extends Fragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible is set before either hook runs, so subclasses can read it inside them.
		isVisible = isVisibleToUser;
		if (isVisibleToUser)
			lazyLoad();
		else
			onInvisible();
	}

	protected abstract void lazyLoad();

	protected void onInvisible() {
	}
}
