/*
 * A favorites tab that loads lazily. lazyLoad does nothing until the view exists and the fragment
 * is visible. The first pass builds the adapter and shows the locally saved favorites, then a
 * background thread fetches the server favorites and merges new users in on the main thread,
 * saving the merged list locally. Later passes reread the local list only when isChange is set,
 * which the adapter's collect-change callback raises and readLocal clears.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.love.LoveMatchInfo;
import predictor.love.LoveMatchLocal;
import predictor.user.UserLocal;
import predictor.xdream.R;

/**
 * 收藏页签：本地收藏列表，第一次显示时再补上服务器上的收藏；isChange为true时再次显示会重读本地列表
 */
public class AcTabCollect extends BaseFragment {
	/**
	 * A static flag, so any code can mark the favorites stale; it is consumed by the next reread.
	 */
	public static boolean isChange;
	private Context context;
	private View v;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	private List<LoveMatchInfo> list = new ArrayList<LoveMatchInfo>();
	private UserMatchAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and returned again later, so the list and adapter set up in
		// lazyLoad survive view recreation.
		if (v == null) {
			v = inflater.inflate(R.layout.ac_tab_love_list, container, false);
			context = getActivity();
			isPrepared = true;
			lazyLoad();
		}
		return v;
	}

	@Override
	protected void lazyLoad() {
		// Both conditions are needed: the views and adapter used below exist only after
		// onCreateView.
		if (!isPrepared || !isVisible)
			return;
		if (mHasLoadedOnce) {
			if (isChange)
				readLocal();
			return;
		}
		mHasLoadedOnce = true;
		ListView lv = (ListView) v.findViewById(R.id.lvList);
		TextView tvEmpty = (TextView) v.findViewById(R.id.tvEmpty);
		tvEmpty.setText(R.string.love_collect_empty);
		lv.setEmptyView(tvEmpty);
		adapter = new UserMatchAdapter(list, context, "collect");
		adapter.setOnCollectChangeListner(new UserMatchAdapter.OnCollectChangeListner() {
			@Override
			public void OnCollectChange() {
				isChange = true;
			}
		});
		lv.setAdapter(adapter);
		readLocal();
		// Created on the main thread, where lazyLoad runs from onCreateView, so posted work runs
		// where list and adapter are safe to touch.
		final Handler handler = new Handler();
		final String user = UserLocal.ReadUser(context).User;
		new Thread() {
			@Override
			public void run() {
				final List<LoveMatchInfo> server = LoveUtil.getCollectList(user, context);
				// A null reply from the server leaves the list and the stored favorites as they
				// are.
				if (server != null)
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The list is saved and redrawn only when the merge actually added
							// someone.
							if (merge(list, server)) {
								LoveMatchLocal.WriteList(list, context, Context.MODE_PRIVATE, false, LoveMatchLocal.FAVORITE);
								adapter.notifyDataSetChanged();
							}
						}
					});
			}
		}.start();
	}

	private void readLocal() {
		// Cleared first so the change this reread reflects counts as handled.
		isChange = false;
		list.clear();
		list.addAll(LoveMatchLocal.ReadList(context, false, LoveMatchLocal.FAVORITE));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Appends the server entries whose user is not in the list yet; true when any was added.
	 */
	static boolean merge(List<LoveMatchInfo> list, List<LoveMatchInfo> server) {
		boolean added = false;
		// Entries are appended in server order, and a repeat inside server is caught because the
		// first copy is already in list: list {A} and server {A, B, B} give {A, B} and true.
		for (LoveMatchInfo s : server) {
			boolean has = false;
			for (LoveMatchInfo l : list)
				has |= l.userInfo.User.equals(s.userInfo.User);
			if (!has) {
				list.add(s);
				added = true;
			}
		}
		return added;
	}
}
