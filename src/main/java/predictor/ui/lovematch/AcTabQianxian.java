/*
 * Shows a pull-to-refresh list of love-match users that is stored on the device, and fetches more
 * from the server on a background thread. The flow is onCreateView, then the base class's
 * lazyLoad, then InitView; after that each refresh starts MyThread. That thread checks the
 * portrait, the remaining count and the chosen cities, then queries the server. Results go back
 * through ContatctHandler, which puts them at the top of the shared list, updates the adapter and
 * saves the list again. Toasts and a random greeting chat message report or follow each successful
 * match.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import predictor.love.LoveMatchInfo;
import predictor.love.LoveMatchLocal;
import predictor.love.LoveMatchServer;
import predictor.user.PortraitUtils;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcTabQianxian extends BaseFragment {
	private Context context;
	private View v;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;

	public PullToRefreshListView lvUserList;
	private TextView tv_city;

	private UserInfo userInfo;

	private Handler contactHandler;
	private RemindPortraitHandler remindPortraitHandler;
	public List<LoveMatchInfo> list;
	public UserMatchAdapter adapter;
	public List<String> expectList;
	private static final int LOAD_OK = 1;
	private static final int LOAD_FAIL = 2;
	public final static int SET_PORTRAIT = 2;

	private static final int COLLECT = 1;
	private static final int CHAT = 2;
	private static final int NORMAL = 3;
	/**
	 * Greeting texts; one is picked at random and sent to a random new match after each successful
	 * load.
	 */
	private String[] strings = {"[):]你好","你好！","您好","[):]Hello！","hello","hi,做什么","Hi,在做啥","[):]hi,做什么？","Hi,在做啥~~","在做什么","[):]在做什么呢",
			"在做什么呢~","[):]很高兴认识你哦~~","很高兴认识你！","很高兴认识你！","[):]","[:D]","[):]现在在做什么呢","现在在做什么呢~"};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so a re-created view hierarchy reuses it and InitView's
		// findViewById results stay valid.
		if (null == v) {
			v = inflater.inflate(R.layout.ac_tab_qianxian, container, false);
			isPrepared = true;
			context = this.getActivity();
			setUserVisibleHint(true);
		}
		return v;
	}

	@Override
	protected void lazyLoad() {
		// All three guards must hold: the view has been inflated, the base class reports the
		// fragment visible, and it has not loaded before. This makes InitView run at most once.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}

		mHasLoadedOnce = true;

		InitView();
	}

	private void InitView() {
		userInfo = UserLocal.ReadUser(context);

		// Loads the cached matches; this same list object is later mutated by ContatctHandler and
		// written back by onInvisible.
		list = LoveMatchLocal.ReadList(context, false, NORMAL);

		adapter = new UserMatchAdapter(list, context, "qianxian");

		adapter.setOnCollectChangeListner(new UserMatchAdapter.OnCollectChangeListner() {

			@Override
			public void OnCollectChange() {
				// A static flag that tells the collect tab its data changed.
				AcTabCollect.isChange = true;
			}
		});

		lvUserList = (PullToRefreshListView) v.findViewById(R.id.lvUserList);
		lvUserList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvUserList.setAdapter(adapter);

		tv_city = (TextView) v.findViewById(R.id.tv_city);
		((View) tv_city.getParent()).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), AcLoveMatchCity.class));
			}
		});

		setCityText();

		contactHandler = new ContatctHandler();
		remindPortraitHandler = new RemindPortraitHandler();

		lvUserList.setOnRefreshListener(new OnRefreshList());

		// With nothing cached, the list is put into its refreshing state after a 200 ms delay
		// instead of staying empty.
		if (list.size() == 0) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					lvUserList.setRefreshing(true);
				}
			}, 200);
		}
	}

	/**
	 * The parent row is hidden while the label is built and is made visible again only at the end.
	 * If anything throws, the row stays hidden.
	 */
	private void setCityText() {
		try {
			tv_city.setText("");
			((View) tv_city.getParent()).setVisibility(View.GONE);

			List<LoveMatchCityData.CityInfo> cityInfos = LoveMatchData.getMatchCitys(getContext());
			String cityName = "";
			boolean isAll = false;
			for (LoveMatchCityData.CityInfo cityInfo : cityInfos) {
				// A city with an empty code is the all-cities entry, the same shape this method
				// creates below when none is stored.
				if (cityInfo.cityCode != null && "".equals(cityInfo.cityCode)) {
					isAll = true;
				} else {
					cityName += "　" + cityInfo.name;
				}
			}
			if (isAll) {
				tv_city.setText(MyUtil.TranslateChar("所有城市", getContext()));
			} else {
				tv_city.setText(MyUtil.TranslateChar(cityName.replaceFirst("　", ""), getContext()));
			}

			// If no city is stored yet, the all-cities entry is saved, so later loads and MyThread
			// see a selection.
			if (cityInfos.size() == 0) {
				LoveMatchCityData.CityInfo cityInfo = new LoveMatchCityData.CityInfo();
				cityInfo.name = "所有城市";
				cityInfo.cityCode = "";

				LoveMatchData.addUserCity(context, cityInfo);
				tv_city.setText(MyUtil.TranslateChar("所有城市", getContext()));
			}

			((View) tv_city.getParent()).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ContatctHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {

			super.dispatchMessage(msg);
			// Any message ends the spinner. Only LOAD_OK carries data; LOAD_FAIL just stops the
			// refresh.
			lvUserList.onRefreshComplete();
			if (msg.what == LOAD_OK) {
				List<LoveMatchInfo> temp = (List<LoveMatchInfo>) msg.obj;
				// New matches go in at index 0, so they appear above older ones. The full list is
				// then saved under the NORMAL type.
				list.addAll(0, temp);
				adapter.notifyDataSetChanged();
				LoveMatchLocal.WriteList(list, context, Context.MODE_PRIVATE, false, NORMAL);
			}

		}

	}

	public class UpdateImageHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Redraws the rows whenever any message reaches this handler.
			adapter.notifyDataSetChanged();
		}

	}

	public class RemindPortraitHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			Intent intent = new Intent(context, AcLoveMatchSetPortrait.class);
			getActivity().startActivityForResult(intent, SET_PORTRAIT);
			// Closes the spinner, because MyThread sends nothing to contactHandler when the
			// portrait reminder fires.
			lvUserList.onRefreshComplete();
		}
	}

	/**
	 * Returns true only when the portrait check flag is set and the stored portrait is the default
	 * one; it then also posts the reminder. A non-default portrait clears the flag, so later
	 * refreshes skip the check. A missing portrait or an unset flag returns false.
	 */
	public boolean HadUpadloadPortrait() {

		boolean flag = false;
		if (PortraitUtils.hadCheckPortrait(userInfo.User, context)) {
			PortraitUtils.PortraitInfo portrait = PortraitUtils.getPortraitInfo(userInfo.User, context);
			if (portrait != null) {
				if (portrait.IsDefault) {
					remindPortraitHandler.sendEmptyMessage(0);
					flag = true;
				} else {
					PortraitUtils.WriteCheckPortrait(userInfo.User, false, context);
				}
			}
		}
		return flag;
	}

	/**
	 * Collects the User name of each listed match; the result is passed to every server query in
	 * MyThread.
	 */
	public List<String> getExpectList(List<LoveMatchInfo> src) {
		List<String> temp = new ArrayList<String>();
		for (int i = 0; i < src.size(); i++) {
			temp.add(src.get(i).userInfo.User);
		}
		return temp;
	}

	class OnRefreshList implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// Network work runs off the UI thread; results come back through contactHandler.
			new MyThread().start();
			System.out.println("启动刷新……");
		}
	}

	public class MyThread extends Thread {
		@Override
		public void run() {
			super.run();

			// When the portrait reminder fires, nothing more is done here, and
			// RemindPortraitHandler closes the refresh.
			if (!HadUpadloadPortrait()) {
				int remain = LoveMatchLocal.GetRemainCount(context);
				if (remain > 0) {

					expectList = getExpectList(list);

					List<LoveMatchCityData.CityInfo> userCitys = LoveMatchData.getMatchCitys(context);

					boolean isAll = false;
					// Strips the all-cities entries and records whether any were present. The i--
					// keeps the next element from being skipped: for [X, all, Y], removing at 1
					// moves Y to 1 and the loop checks it.
					for (int i = 0; i < userCitys.size(); i++) {
						LoveMatchCityData.CityInfo cityInfo = userCitys.get(i);
						if (cityInfo.cityCode != null && "".equals(cityInfo.cityCode)) {
							isAll = true;
							userCitys.remove(i);
							i--;
						}
					}

					List<LoveMatchInfo> temp = new ArrayList<LoveMatchInfo>();

					if (isAll) {
						// An empty city list is passed here for the all-cities choice. The
						// nationwide fallback below uses the same form.
						temp.addAll(LoveMatchServer.getMatchList(userInfo.User, LoveMatchLocal.LOVE_MATCH_COUNT_EVERY_TIME, expectList, new ArrayList<String>(),
								context));

						if (temp.size() <= 0) {
							// Toasts must run on the main looper because this code is on the
							// worker thread.
							new Handler(getContext().getMainLooper()).post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(context, context.getString(R.string.no_found_match),
											Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							new Handler(getContext().getMainLooper()).post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(context,
											String.format(context.getString(R.string.find_match), temp.size() + ""),
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					} else {
						List<String> userCityIDs = new ArrayList<String>();
						for (LoveMatchCityData.CityInfo cityInfo : userCitys) {
							userCityIDs.add(cityInfo.cityCode);
						}
						temp.addAll(LoveMatchServer.getMatchList(userInfo.User, LoveMatchLocal.LOVE_MATCH_COUNT_EVERY_TIME, expectList, userCityIDs, context));

						// 如果同城市没有匹配到
						if (temp.size() <= 0) {
							// 查找同省额外城市
							List<String> provinceCityIDs = new ArrayList<String>();
							for (LoveMatchCityData.CityInfo cityInfo : LoveMatchCityData.getProvinceCity(context, userCitys)) {
								provinceCityIDs.add(cityInfo.cityCode);
							}
							if (provinceCityIDs.size() > 0) {
								temp.addAll(LoveMatchServer.getMatchList(userInfo.User, LoveMatchLocal.LOVE_MATCH_COUNT_EVERY_TIME, expectList, provinceCityIDs,
										context));
							}

							// Builds the province and city names joined by "、", with the first
							// separator removed, for the toast texts. They are copied into finals
							// so the posted Runnables can capture them.
							String provinceCitysString = "";
							for (String string : LoveMatchCityData.getProvinceName(context, userCitys)) {
								provinceCitysString += "、" + string;
							}
							provinceCitysString = provinceCitysString.replaceFirst("、", "");
							final String citysStrings = provinceCitysString;

							String citysStrings2 = "";
							for (LoveMatchCityData.CityInfo item : userCitys) {
								citysStrings2 += "、" + item.name;
							}
							citysStrings2 = citysStrings2.replaceFirst("、", "");
							final String citysStrings3 = citysStrings2;

							// 如果同省还是没有匹配到
							if (temp.size() > 0) {
								new Handler(getContext().getMainLooper()).post(new Runnable() {

									@Override
									public void run() {

										String text = "暂时没有帮您找到" + citysStrings3 + "的人，已帮您自动匹配" + citysStrings
												+ "对象";
										Toast.makeText(context, MyUtil.TranslateChar(text, context), Toast.LENGTH_LONG)
												.show();
									}
								});
							} else {
								// Provinces gave nothing, so the query runs again with an empty
								// city list, that is, without a city limit.
								temp.addAll(LoveMatchServer.getMatchList(userInfo.User, LoveMatchLocal.LOVE_MATCH_COUNT_EVERY_TIME, expectList,
										new ArrayList<String>(), context));

								// 全国随机匹配
								if (temp.size() <= 0) {
									new Handler(getContext().getMainLooper()).post(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(context, context.getString(R.string.no_found_match),
													Toast.LENGTH_SHORT).show();
										}
									});
								} else {
									new Handler(getContext().getMainLooper()).post(new Runnable() {

										@Override
										public void run() {
											String text = "暂时没有帮您找到" + citysStrings3 + "城市的人，已帮您自动匹配合适对象";
											Toast.makeText(context, MyUtil.TranslateChar(text, context),
													Toast.LENGTH_LONG).show();
										}
									});
								}
							}

						} else {
							new Handler(getContext().getMainLooper()).post(new Runnable() {

								@Override
								public void run() {

									Toast.makeText(context,
											String.format(context.getString(R.string.find_match), temp.size() + ""),
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}

					// Any exception while sending the greeting is only printed, so the load result
					// below is still delivered.
					if (temp.size() > 0) {
						EMMessage message = null;
						try {
							// The same Random pattern picks one match by index and one greeting
							// from strings. The text goes through TranslateChar before it is sent
							// over the chat client.
							int index = new Random().nextInt(temp.size());
						      
							String toChatUsername = temp.get(index).userInfo.ChatUser;
							String msg=strings[new Random().nextInt(strings.length)];
							msg = MyUtil.TranslateChar(msg, getContext());
							System.out.println("======" + toChatUsername);
							message = EMMessage.createTxtSendMessage(msg, toChatUsername);
							EMClient.getInstance().chatManager().sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (temp.size() != 0) {
						Message msg = Message.obtain();
						msg.what = LOAD_OK;
						msg.obj = temp;
						contactHandler.sendMessage(msg);
					} else {
						contactHandler.sendEmptyMessage(LOAD_FAIL);
					}
					// Returning here skips the delay and the LOAD_FAIL below, which apply only
					// when the remaining count is 0 or less.
					return;
				}

				Random rand = new Random();
				// nextInt(5) gives 0 to 4, so the wait is 0, 1000, 2000, 3000 or 4000 ms before
				// the spinner is closed.
				int x = rand.nextInt(5);
				long l = x * 1000;
				try {
					Thread.sleep(l);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				contactHandler.sendEmptyMessage(LOAD_FAIL);
			}
		}
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();

		try {
			// Saves the list whenever the fragment stops being visible, so matches added since the
			// last save are kept.
			LoveMatchLocal.WriteList(list, context, Context.MODE_PRIVATE, false, NORMAL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes the label when the fragment resumes, for example after returning from
		// AcLoveMatchCity.
		setCityText();
	}
}
