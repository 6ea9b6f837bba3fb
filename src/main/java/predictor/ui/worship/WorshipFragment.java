/*
 * Renders one worship altar page from a WorshipPageInfo and turns taps on it into edits of that
 * page's stored state. The page has god statues in three slots, offerings, incense fire and smoke,
 * halos and a prayer-day progress bar. Click handlers either open another screen (shop, god
 * selection, wish book, new wish), show a confirmation or list dialog, or write to pageInfo and
 * then call updateView. updateView re-reads every value from pageInfo, redraws all views and
 * schedules a screenshot that is saved as the page preview. Static one-shot flags carry a pending
 * god appearance or disappearance, or a page reload, from the handlers into the next updateView,
 * which plays the matching animation and sound and then clears the flag.
 */
package predictor.ui.worship;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import predictor.myview.ListViewDialog;
import predictor.myview.MyDialog;
import predictor.ui.BaseActivity;
import predictor.ui.BaseFragment;
import predictor.ui.prophecy.ShengbeiChooseGodView;
import predictor.ui.prophecy.ShengbeiChooseGodView.ChooseGodListner;
import predictor.ui.prophecy.ShengbeiChooseView;
import predictor.ui.prophecy.ShengbeiChooseView.OnChooseBigOrLitterListner;
import predictor.ui.prophecy.ShengbeiResultView;
import predictor.ui.prophecy.ShengbeiResultView.OnclickBtnListner;
import predictor.ui.worship.WorshipPageInfo.God;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * Needs a pageInfo from the one-argument constructor. With the no-argument constructor pageInfo
 * stays null, and updateView then finishes the host activity instead of drawing.
 */
public class WorshipFragment extends BaseFragment {
	private View mainView;
	private ImageView iv_state;

	private ImageButton ib_seat1, ib_seat2, ib_seat3;
	private ImageButton ib_god1, ib_god2, ib_god3;
	private ImageView iv_show_anim1, iv_show_anim2, iv_show_anim3;
	private ImageView iv_foguang1, iv_foguang2, iv_foguang3;

	private ImageView iv_fire_left, iv_fire_right;
	private ImageView iv_smoke1, iv_smoke2, iv_smoke3;

	private ImageButton ib_incense;
	private ImageButton ib_candleholder_left, ib_candleholder_right;
	private ImageView iv_flower_left, iv_flower_right;
	private ImageButton ib_fruit_left, ib_fruit_right;
	private ImageView iv_tea1, iv_tea2, iv_tea3;
	private ImageView iv_rice;
	private ImageButton ib_censer;
	private ImageButton ib_book;

	private ImageButton ib_sign;
	private TextView tv_pray_days, tv_cancel, tv_finish;
	private ProgressBar pb_pray_days;
	private ImageView iv_wallpaper;
	private ImageView iv_table;
	private LinearLayout ll_rice;

	/**
	 * Holds the prayed-day count last seen by uploadPageProgress. It starts at -1 so the first
	 * call always differs from any real count (0 or more) and refreshes the halos once.
	 */
	private int prayDayLast = -1;
	/**
	 * Static, so it is shared by every WorshipFragment instance. When set, the next updateView
	 * asks the host AcWorship to reload its pages at once and then clears the flag.
	 */
	public static boolean isUploadPage;
	/**
	 * Like isUploadPage, but the reload is posted 1000 ms later so a god's hide animation can play
	 * first. It is set after a wish is ended and the page data is removed.
	 */
	public static boolean isUploadPageDelay;

	/**
	 * One-shot flags, one per slot, meaning a god was just placed in that slot. When updateView
	 * finds the slot filled, it clears the flag and plays showGodAnim instead of setting the image
	 * directly. Because the flags are static, whichever fragment refreshes first consumes them.
	 */
	public static boolean isShowGod1Anim, isShowGod2Anim, isShowGod3Anim;
	/**
	 * One-shot flags set just before a slot is cleared. When updateView finds that slot empty, it
	 * clears the flag and plays hideGodAnim.
	 */
	public static boolean isHideGod1Anim, isHideGod2Anim, isHideGod3Anim;

	/**
	 * Leaves pageInfo null. See the class comment for what updateView does in that case.
	 */
	public WorshipFragment() {
		super();
	}

	private WorshipPageInfo pageInfo;

	public WorshipFragment(WorshipPageInfo pageInfo) {
		super();
		this.pageInfo = pageInfo;
	}

	/**
	 * Holds the player for the god appearance sound. playGodSound replaces it on each call, and
	 * onDestroy releases it.
	 */
	private MediaPlayer godMusic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.worship_fragment, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Kept so that init, updateView, screenshot and the posted runnables can reach the layout.
		// It is null until this point, and updateView checks for that.
		mainView = view;

		init();
	}

	/**
	 * Binds every view field, attaches the shared click listener, starts the fire and smoke frame
	 * animations, and then draws for the first time. updateView must come last because it touches
	 * every view field bound above.
	 */
	private void init() {
		iv_state = (ImageView) mainView.findViewById(R.id.iv_state);
		// The status-bar spacer is given the real status bar height only in immersive mode, so the
		// page content starts below the bar. Any failure is only logged and leaves the layout
		// height unchanged.
		try {
			if (BaseActivity.isImmersive) {
				iv_state.setVisibility(View.VISIBLE);

				// 获得状态栏高度
				int statusHeight = DisplayUtil.getStatusHeight(getActivity());
				// 重新设置状态栏高度
				LayoutParams layoutParams = iv_state.getLayoutParams();
				layoutParams.height = statusHeight;
				iv_state.setLayoutParams(layoutParams);
			} else {
				iv_state.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		iv_wallpaper = (ImageView) mainView.findViewById(R.id.iv_wallpaper);
		iv_wallpaper.setOnClickListener(onClickListener);

		iv_table = (ImageView) mainView.findViewById(R.id.iv_table);
		iv_table.setOnClickListener(onClickListener);

		// 初始化坐垫
		ib_seat1 = (ImageButton) mainView.findViewById(R.id.ib_seat1);
		// Each seat shares the click listener with its god, so tapping seat N does the same as
		// tapping god N.
		ib_seat2 = (ImageButton) mainView.findViewById(R.id.ib_seat2);
		ib_seat3 = (ImageButton) mainView.findViewById(R.id.ib_seat3);

		// 初始化神像
		ib_god1 = (ImageButton) mainView.findViewById(R.id.ib_god1);
		ib_god2 = (ImageButton) mainView.findViewById(R.id.ib_god2);
		ib_god3 = (ImageButton) mainView.findViewById(R.id.ib_god3);

		iv_show_anim1 = (ImageView) mainView.findViewById(R.id.iv_show_anim1);
		iv_show_anim2 = (ImageView) mainView.findViewById(R.id.iv_show_anim2);
		iv_show_anim3 = (ImageView) mainView.findViewById(R.id.iv_show_anim3);

		// 初始化佛光
		iv_foguang1 = (ImageView) mainView.findViewById(R.id.iv_foguang1);
		iv_foguang2 = (ImageView) mainView.findViewById(R.id.iv_foguang2);
		iv_foguang3 = (ImageView) mainView.findViewById(R.id.iv_foguang3);

		// 初始化坐垫、神像的单击事件
		ib_seat1.setOnClickListener(onClickListener);
		ib_seat2.setOnClickListener(onClickListener);
		ib_seat3.setOnClickListener(onClickListener);

		ib_god1.setOnClickListener(onClickListener);
		ib_god2.setOnClickListener(onClickListener);
		ib_god3.setOnClickListener(onClickListener);

		// 设置燃烧、烟雾动画
		iv_fire_left = (ImageView) mainView.findViewById(R.id.iv_fire_left);
		iv_fire_right = (ImageView) mainView.findViewById(R.id.iv_fire_right);
		// Fire starts animating once here. updateSmokeFire only toggles visibility, so the frames
		// keep running while hidden.
		fireAnim();

		iv_smoke1 = (ImageView) mainView.findViewById(R.id.iv_smoke1);
		iv_smoke2 = (ImageView) mainView.findViewById(R.id.iv_smoke2);
		iv_smoke3 = (ImageView) mainView.findViewById(R.id.iv_smoke3);
		// Smoke is started the same way as fire. Its visibility follows the incense flag in
		// updateSmokeFire.
		smokeAnim();

		// 设置置物播放的点击事件
		ib_incense = (ImageButton) mainView.findViewById(R.id.ib_incense);
		ib_incense.setOnClickListener(onClickListener);

		ib_candleholder_left = (ImageButton) mainView
				.findViewById(R.id.ib_candleholder_left);
		ib_candleholder_right = (ImageButton) mainView
				.findViewById(R.id.ib_candleholder_right);
		ib_candleholder_left.setOnClickListener(onClickListener);
		ib_candleholder_right.setOnClickListener(onClickListener);

		iv_flower_left = (ImageView) mainView.findViewById(R.id.iv_flower_left);
		iv_flower_right = (ImageView) mainView
				.findViewById(R.id.iv_flower_right);
		iv_flower_left.setOnClickListener(onClickListener);
		iv_flower_right.setOnClickListener(onClickListener);

		ib_fruit_left = (ImageButton) mainView.findViewById(R.id.ib_fruit_left);
		ib_fruit_right = (ImageButton) mainView
				.findViewById(R.id.ib_fruit_right);
		ib_fruit_left.setOnClickListener(onClickListener);
		ib_fruit_right.setOnClickListener(onClickListener);

		iv_tea1 = (ImageView) mainView.findViewById(R.id.iv_tea1);
		iv_tea2 = (ImageView) mainView.findViewById(R.id.iv_tea2);
		iv_tea3 = (ImageView) mainView.findViewById(R.id.iv_tea3);
		iv_tea1.setOnClickListener(onClickListener);
		iv_tea2.setOnClickListener(onClickListener);
		iv_tea3.setOnClickListener(onClickListener);

		iv_rice = (ImageView) mainView.findViewById(R.id.iv_rice);
		iv_rice.setOnClickListener(onClickListener);

		ll_rice = (LinearLayout) mainView.findViewById(R.id.ll_rice);
		ll_rice.setOnClickListener(onClickListener);

		ib_censer = (ImageButton) mainView.findViewById(R.id.ib_censer);
		ib_censer.setOnClickListener(onClickListener);

		ib_book = (ImageButton) mainView.findViewById(R.id.ib_book);
		ib_book.setOnClickListener(onClickListener);

		// 下面是设置签到和设置进度条、
		ib_sign = (ImageButton) mainView.findViewById(R.id.ib_sign);
		ib_sign.setOnClickListener(onClickListener);

		tv_pray_days = (TextView) mainView.findViewById(R.id.tv_pray_days);

		pb_pray_days = (ProgressBar) mainView.findViewById(R.id.pb_pray_days);

		tv_finish = (TextView) mainView.findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(onClickListener);

		tv_cancel = (TextView) mainView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(onClickListener);

		// First render. From here on, every state change goes through updateView again.
		updateView();
	}

	/**
	 * One handler for all tappable views, dispatching on view id. The outer censer() and
	 * clickGod2() also call it directly with a view, as if that view had been tapped.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// 背景墙、功德林、供品（流程一样都是到商城界面去选择）
			case R.id.iv_wallpaper:
			case R.id.ib_candleholder_left:
			case R.id.ib_candleholder_right:
			case R.id.ib_incense:
			case R.id.iv_flower_left:
			case R.id.iv_flower_right:
			case R.id.iv_tea1:
			case R.id.iv_tea2:
			case R.id.iv_tea3:
			case R.id.ib_fruit_left:
			case R.id.ib_fruit_right:
			case R.id.ll_rice:
			case R.id.iv_rice:
			case R.id.iv_table:
				// Every offering, the wallpaper and the table open the AcGood screen.
				// setSelectIntent adds the current image and kind so that screen knows which slot
				// is being changed.
				Intent intent = new Intent(getContext(), AcGood.class);
				intent.putExtra("WorshipPageInfo", pageInfo);
				setSelectIntent(id, intent);
				getContext().startActivity(intent);
				break;

			case R.id.ib_seat1:
				// 新增第一个神像
			case R.id.ib_god1:
				clickGod1();
				break;
			case R.id.ib_seat3:
			case R.id.ib_god3:
				clickGod3();
				break;
			case R.id.ib_seat2:
			case R.id.ib_god2:
				clickGod2();
				break;
			case R.id.ib_censer:
				// 判断是否存在神像如果有就播放烟雾动画，如果没有就弹出
				boolean isIncense = pageInfo.getIsIncense(getContext());
				if (!isIncense && !hasGod()) {
					Toast.makeText(getContext(),
							MyUtil.TranslateChar("请先恭请神明", getContext()),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (isIncense) {
					isIncense = false;
				} else {
					isIncense = true;
				}

				// The new state is saved first because updateSmokeFire reads it back from pageInfo
				// rather than taking it as an argument.
				pageInfo.setIsIncense(getContext(), isIncense);
				updateSmokeFire();
				// 插入香的时候弹出一个Tost
				if (isIncense) {
					Toast.makeText(getContext(), R.string.pray_start_pray,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(), R.string.pray_pause_pray,
							Toast.LENGTH_SHORT).show();
				}

				// Incense visibility changed, so the stored preview image is refreshed.
				screenshot();
				break;
			case R.id.ib_book:
				// Opens the wish book for this page. Nothing is redrawn here.
				Intent intentWish = new Intent(getContext(), AcWish.class);
				intentWish.putExtra("WorshipPageInfo", pageInfo);
				getContext().startActivity(intentWish);
				break;
			case R.id.ib_sign:
				// 签到
				sign();

				break;
			case R.id.tv_finish:
				// 完成圆满
				clickFinish();

				break;
			case R.id.tv_cancel:
				// 取消恭请
				clickCancel();

				break;

			default:
				break;
			}

		}

		/**
		 * 点击了取消恭请。
		 * */
		private void clickCancel() {
			// Ends the wish after confirmation. It writes the wish to history, sets hide flags for
			// occupied slots, and clears all three slots, the wish text, the reminder, the prayed
			// days, the day total and the incense. It then removes the page data and redraws.
			// Offerings are not touched here.
			final WorshipDialog worshipDialog = new WorshipDialog(getActivity());
			worshipDialog
					.setMessage(MyUtil
							.TranslateChar(
									"如果确认取消愿望祈福，并将恭送神明，神台供品也将随之消失。",
									getActivity()))
					.setPositiveButton(
							MyUtil.TranslateChar("确定", getActivity()),
							new OnClickListener() {
								public void onClick(View v) {
									worshipDialog.dismiss();
									// 结束祈福
									// 结束信息存入历史记录
									WishHistoryData.addWishInfoLocal(
											getContext(), pageInfo);
									// 判断是否有神明有的话则开启动画
									String god1 = pageInfo.getGod(getContext(),
											God.god1.name());
									String god2 = pageInfo.getGod(getContext(),
											God.god2.name());
									String god3 = pageInfo.getGod(getContext(),
											God.god3.name());
									// Hide flags must be worked out before the slots are cleared,
									// because they depend on the current slot values. Only slots
									// that held a god animate out.
									if (god1 == null || "".equals(god1)) {
									} else {
										isHideGod1Anim = true;
									}
									if (god2 == null || "".equals(god2)) {
									} else {
										isHideGod2Anim = true;
									}
									if (god3 == null || "".equals(god3)) {
									} else {
										isHideGod3Anim = true;
									}
									
									// 清除神明和牌位
									pageInfo.setGod(getContext(),
											God.god2.name(), "");
									pageInfo.setGod(getContext(),
											God.god1.name(), "");
									pageInfo.setGod(getContext(),
											God.god3.name(), "");
									pageInfo.setWish(getContext(), "");

									pageInfo.setRemindTime(getContext(), null);
									pageInfo.setPrayDay(getContext(),
											new HashSet<String>());
									pageInfo.setPrayDayTotal(getContext(), 0);
									// 清除插香状态
									pageInfo.setIsIncense(getContext(), false);

									// Makes updateView ask the activity to reload the pages after
									// 1000 ms, which leaves time for the hide animations to play.
									isUploadPageDelay = true;
									// 删除祈福数据
									WorshipData.removePageData(getContext(),
											pageInfo);
									updateView();
								}
							})
					.setNegativeButton(
							MyUtil.TranslateChar("取消", getActivity()), null)
					.show();
		}

		/**
		 * 点击了完成圆满
		 * */
		private void clickFinish() {
			// On confirmation it runs the same sequence as clickCancel. Only the dialog message
			// differs.
			final WorshipDialog worshipDialog = new WorshipDialog(getActivity());
			worshipDialog
					.setMessage(
							MyUtil.TranslateChar(
									"如果确认完成愿望祈福，并将恭送神明，神台供品也将随之消失。",
									getActivity()))
					.setPositiveButton(
							MyUtil.TranslateChar("确定", getActivity()),
							new OnClickListener() {
								public void onClick(View v) {
									worshipDialog.dismiss();

									// 结束祈福
									// 结束信息存入历史记录
									WishHistoryData.addWishInfoLocal(
											getContext(), pageInfo);
									
									// 判断是否有神明有的话则开启动画
									String god1 = pageInfo.getGod(getContext(),
											God.god1.name());
									String god2 = pageInfo.getGod(getContext(),
											God.god2.name());
									String god3 = pageInfo.getGod(getContext(),
											God.god3.name());
									if (god1 == null || "".equals(god1)) {
									} else {
										isHideGod1Anim = true;
									}
									if (god2 == null || "".equals(god2)) {
									} else {
										isHideGod2Anim = true;
									}
									if (god3 == null || "".equals(god3)) {
									} else {
										isHideGod3Anim = true;
									}
									// 清除神明和牌位
									pageInfo.setGod(getContext(),
											God.god2.name(), "");
									pageInfo.setGod(getContext(),
											God.god1.name(), "");
									pageInfo.setGod(getContext(),
											God.god3.name(), "");
									pageInfo.setWish(getContext(), "");

									pageInfo.setRemindTime(getContext(), null);
									pageInfo.setPrayDay(getContext(),
											new HashSet<String>());
									pageInfo.setPrayDayTotal(getContext(), 0);
									// 清除插香状态
									pageInfo.setIsIncense(getContext(), false);

									isUploadPageDelay = true;
									// 删除祈福数据
									WorshipData.removePageData(getContext(),
											pageInfo);
									updateView();
								}
							})
					.setNegativeButton(
							MyUtil.TranslateChar("取消", getActivity()), null)
					.show();
		}

		/**
		 * 用户点击签到
		 */
		private void sign() {
			// 判断是否有香在播放
			if (pageInfo.getIsIncense(getContext())) {
				// 呼叫圣杯
				List<GodInfo> godInfos = GodInfo.getGod(getContext());
				final List<predictor.pray.GodInfo> curGods = new ArrayList<predictor.pray.GodInfo>();
				for (God god : God.values()) {
					String godImage = pageInfo.getGod(getContext(), god.name());
					if (godImage != null && !"".equals(godImage)) {
						for (GodInfo godInfo : godInfos) {
							if (godInfo.image.equals(godImage)) {
								predictor.pray.GodInfo g = new predictor.pray.GodInfo();
								g.Id = godInfo.key;
								g.image = GodInfo.getGodImageId(getContext(),
										godInfo.image);
								g.introduce = godInfo.introduce;
								g.keywords = godInfo.keywords;
								g.name = godInfo.name;
								curGods.add(g);
								break;
							}
						}
					}
				}
				// A slot whose image name is not in the catalog is skipped. So this list can be
				// empty even when slots hold values, and then the user is asked to invite a god.
				if (curGods.size() <= 0) {
					Toast.makeText(getContext(),
							MyUtil.TranslateChar("请先恭请神明", getContext()),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// A single dialog is reused. With several gods it first shows the god chooser,
				// whose onChoose swaps the same dialog's content to the big/little chooser.
				final MyDialog dialog = new MyDialog(getContext());

				final ShengbeiChooseView shengbeiChooseView = new ShengbeiChooseView(
						getContext());

				final ShengbeiChooseGodView shengbeiChooseGodView = new ShengbeiChooseGodView(
						getContext());
				shengbeiChooseGodView
						.setOnChooseGodListner(new ChooseGodListner() {

							@Override
							public void onChoose(predictor.pray.GodInfo info) {
								// The chosen god is printed to standard output. Nothing else is
								// kept from it before switching to the big/little chooser.
								System.out.println(info.name);

								dialog.setContentView(shengbeiChooseView);
							}
						});

				final MyDialog shengbeiDialog = new MyDialog(getContext());
				final ShengbeiResultView resultView = new ShengbeiResultView(
						getContext());
				resultView
						.setOnclickBtnListner(new OnclickBtnListner() {

							@Override
							public void OnclickClose() {
								shengbeiDialog.dismiss();
							}
						});
				shengbeiDialog.setContentView(resultView);

				// Picking big or little styles the result view, closes the chooser dialog and
				// opens the separate result dialog. That dialog is closed by the result view's
				// close button.
				shengbeiChooseView
						.setOnChooseBigOrLitterListner(new OnChooseBigOrLitterListner() {
							@Override
							public void Onchoose(boolean isBig) {
								if (isBig) {
									resultView.ShowBigStyle();
								} else {
									resultView.ShowLitterStyle();
								}
								dialog.dismiss();
								shengbeiDialog.show();
							}
						});

				// Because an empty list returned above, this branch means exactly one god, so the
				// god chooser is skipped.
				if (curGods.size() <= 1) {
					dialog.setContentView(shengbeiChooseView);
				} else {
					shengbeiChooseGodView.setGods(curGods);
					dialog.setContentView(shengbeiChooseGodView);
				}

				dialog.show();
			} else {
				// Signing in needs lit incense. Otherwise only a hint toast is shown.
				Toast.makeText(getContext(), R.string.pray_add_smoke_first,
						Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 点击去了第一个神像
		 */
		private void clickGod1() {
			// An empty left slot opens god selection. If the middle slot is also empty, the
			// request asks for god2 instead, so the middle is always filled first. For example,
			// tapping the left seat on a bare altar picks the middle god. The result comes back to
			// the host activity through AcWorship.selectGod, which assumes getContext() is an
			// Activity.
			String godInfo = pageInfo.getGod(getContext(), God.god1.name());
			if (godInfo == null || "".equals(godInfo)) {
				// 中间位置还没有神明的话，先选择中间位置的神明
				Intent intent = new Intent(getContext(), AcSelectGod.class);
				String god = pageInfo.getGod(getContext(), God.god2.name());
				if (god == null || "".equals(god)) {
					intent.putExtra("god",
							God.god2.name());
				} else {
					intent.putExtra("god",
							God.god1.name());
				}

				intent.putExtra("WorshipPageInfo",
						pageInfo);
				((Activity) getContext()).startActivityForResult(intent, AcWorship.selectGod);
			} else {
				// An occupied left slot offers two choices. Position 0 removes this god, and
				// position 1 opens selection for this same slot.
				final ListViewDialog listViewDialog = new ListViewDialog(
						getContext());
				String[] godSelects = { MyUtil.TranslateChar("恭送神明", getContext()),
						MyUtil.TranslateChar("查看所有神明", getContext()) };
				listViewDialog.setData(Arrays.asList(godSelects));
				listViewDialog.show();
				listViewDialog
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (position == 0) {
									// 清除神像
									isHideGod1Anim = true;
									pageInfo.setGod(getContext(),
											God.god1.name(), "");

									// 已没有任何神明的话，清除插香
									if (!hasGod()) {
										pageInfo.setIsIncense(getContext(),
												false);
									}

									updateView();
								} else if (position == 1) {
									// 查看所有神明
									Intent intent = new Intent(getContext(),
											AcSelectGod.class);
									intent.putExtra(
											"god",
											God.god1.name());
									intent.putExtra(
											"WorshipPageInfo",
											pageInfo);
									((Activity) getContext())
											.startActivityForResult(intent,
													AcWorship.selectGod);
								}
							}
						});
			}
		}

		/**
		 * 点击了第二个神明
		 */
		private void clickGod2() {
			// The middle slot. When empty it opens selection directly for god2. When occupied it
			// offers three choices: dismiss, make a new wish, or view all gods.
			String god2 = pageInfo.getGod(getContext(), God.god2.name());
			// 如果DZ2已存在神明、祈福天数
			if (god2 == null || "".equals(god2)) {
				// 添加神明
				Intent intent = new Intent(getContext(), AcSelectGod.class);
				intent.putExtra("god",
						God.god2.name());

				intent.putExtra("WorshipPageInfo",
						pageInfo);
				((Activity) getContext()).startActivityForResult(intent, AcWorship.selectGod);
			} else {
				// 弹出选择的对话框，更换神明还是重新祈福
				final ListViewDialog listViewDialog = new ListViewDialog(
						getContext());

				String[] godSelects = {
						MyUtil.TranslateChar("恭送神明", getContext()),
						MyUtil.TranslateChar("重新祈愿", getContext()),
						MyUtil.TranslateChar("查看所有神明", getContext()) };
				listViewDialog.setData(Arrays.asList(godSelects));
				listViewDialog.show();
				listViewDialog
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (position == 0) {
									// 恭送神明
									final WorshipDialog alertDialog = new WorshipDialog(
											(Activity) getContext());
									alertDialog
											.setMessage(
													MyUtil.TranslateChar(
															"是否恭送本页面所有的神明？恭送神明后将结束愿望，但神台的供品将会保留",
															getContext()))
											.setPositiveButton(
													MyUtil.TranslateChar(
															"确定",
															getContext()),
													new OnClickListener() {
														@Override
														public void onClick(
																View v) {
															alertDialog
																	.dismiss();

															// 结束祈福
															// 结束信息存入历史记录
															WishHistoryData
																	.addWishInfoLocal(
																			getContext(),
																			pageInfo);
															// 判断是否有神明有的话则开启动画
															String god1 = pageInfo
																	.getGod(getContext(),
																			God.god1.name());
															String god2 = pageInfo
																	.getGod(getContext(),
																			God.god2.name());
															String god3 = pageInfo
																	.getGod(getContext(),
																			God.god3.name());
															if (god1 == null || "".equals(god1)) {
															} else {
																isHideGod1Anim = true;
															}
															if (god2 == null || "".equals(god2)) {
															} else {
																isHideGod2Anim = true;
															}
															if (god3 == null || "".equals(god3)) {
															} else {
																isHideGod3Anim = true;
															}
															
															// 清除神明和牌位
															pageInfo.setGod(
																	getContext(),
																	God.god2.name(),
																	"");
															pageInfo.setGod(
																	getContext(),
																	God.god1.name(),
																	"");
															pageInfo.setGod(
																	getContext(),
																	God.god3.name(),
																	"");
															pageInfo.setWish(
																	getContext(),
																	"");

															pageInfo.setRemindTime(
																	getContext(),
																	null);

															// 祈福天数
															pageInfo.setPrayDay(
																	getContext(),
																	new HashSet<String>());

															pageInfo.setPrayDayTotal(
																	getContext(),
																	0);
															// 清除插香状态
															pageInfo.setIsIncense(
																	getContext(),
																	false);
															updateView();

														}
													})
											.setNegativeButton(
													MyUtil.TranslateChar("取消",
															getContext()),
													null).show();
								} else if (position == 1) {
									// 重新祈愿
									afreshWish(getActivity(), pageInfo);
								} else if (position == 2) {
									// 查看所有神明
									Intent intent = new Intent(getContext(),
											AcSelectGod.class);
									intent.putExtra(
											"god",
											God.god2.name());
									intent.putExtra(
											"WorshipPageInfo",
											pageInfo);
									((Activity) getContext())
											.startActivityForResult(intent,
													AcWorship.selectGod);
								}
							}
						});
			}
		}

		/**
		 * 点击了第三个神明
		 */
		private void clickGod3() {
			// Mirrors clickGod1 for the right slot. When the middle slot is empty, the request
			// again asks for god2.
			String god3 = pageInfo.getGod(getContext(), God.god3.name());
			if (god3 == null || "".equals(god3)) {
				Intent intent = new Intent(getContext(), AcSelectGod.class);
				String god = pageInfo.getGod(getContext(), God.god2.name());
				if (god == null || "".equals(god)) {
					intent.putExtra("god",
							God.god2.name());
				} else {
					intent.putExtra("god",
							God.god3.name());
				}

				intent.putExtra("WorshipPageInfo",
						pageInfo);
				((Activity) getContext()).startActivityForResult(intent, AcWorship.selectGod);
			} else {
				final ListViewDialog listViewDialog = new ListViewDialog(
						getContext());
				String[] godSelects = { MyUtil.TranslateChar("恭送神明", getContext()),
						MyUtil.TranslateChar("查看所有神明", getContext()) };
				listViewDialog.setData(Arrays.asList(godSelects));
				listViewDialog.show();
				listViewDialog
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (position == 0) {
									// Same order as in clickGod1: set the hide flag, clear the
									// slot, and put out the incense only if no god remains.
									isHideGod3Anim = true;
									pageInfo.setGod(getContext(),
											God.god3.name(), "");

									// 已没有任何神明的话，清除插香
									if (!hasGod()) {
										pageInfo.setIsIncense(getContext(),
												false);
									}

									updateView();
								} else if (position == 1) {
									// 查看所有神明
									Intent intent = new Intent(getContext(),
											AcSelectGod.class);
									intent.putExtra(
											"god",
											God.god3.name());
									intent.putExtra(
											"WorshipPageInfo",
											pageInfo);
									((Activity) getContext())
											.startActivityForResult(intent,
													AcWorship.selectGod);
								}
							}
						});
			}
		}

		// 设置购物车Intent 需要传的数据
		private void setSelectIntent(int id, Intent intent) {
			// Maps the tapped view to a tribute key and passes both the stored image and a kind to
			// the shop. The left and right flowers read separate keys (flower1, flower2) but share
			// the kind "flower", and the fruits work the same way. All three tea cups share one
			// key. An unknown id sends two empty strings.
			String image = "";
			String kind = "";
			switch (id) {
			// 背景墙
			case R.id.iv_wallpaper:
				image = pageInfo.getTribute(getContext(),
						WorshipPageInfo.Tribute.wallpaper.name());
				kind = WorshipPageInfo.Tribute.wallpaper.name();
				break;

			// 两个烛台左右排列的
			case R.id.ib_candleholder_left:
			case R.id.ib_candleholder_right:
				image = pageInfo.getTribute(getContext(),
						WorshipPageInfo.Tribute.zt.name());
				kind = WorshipPageInfo.Tribute.zt.name();
				break;

			// 香炉的香
			case R.id.ib_incense:
				image = pageInfo.getTribute(getContext(),
						WorshipPageInfo.Tribute.xiang.name());
				kind = WorshipPageInfo.Tribute.xiang.name();
				break;

			// 两个鲜花、两个水果，每种供品都有一个独立的key和image值。
			case R.id.iv_flower_left:
				image = pageInfo.getTribute(getContext(),
						WorshipPageInfo.Tribute.flower1.name());
				kind = "flower";
				break;
			case R.id.iv_flower_right:
				image = pageInfo.getTribute(getContext(),
						WorshipPageInfo.Tribute.flower2.name());
				kind = "flower";
				break;
			case R.id.iv_tea1:
			case R.id.iv_tea2:
			case R.id.iv_tea3:
				image = pageInfo.getTribute(getContext(),
						WorshipPageInfo.Tribute.tea.name());
				kind = WorshipPageInfo.Tribute.tea.name();
				break;
			case R.id.ib_fruit_left:
				image = pageInfo.getTribute(getContext(),
						WorshipPageInfo.Tribute.fruit1.name());
				kind = "fruit";
				break;
			case R.id.ib_fruit_right:
				image = pageInfo.getTribute(getContext(),
						WorshipPageInfo.Tribute.fruit2.name());
				kind = "fruit";
				break;

			// 稻香功德林
			case R.id.ll_rice:
			case R.id.iv_rice:
				image = pageInfo.getTribute(getContext(),
						WorshipPageInfo.Tribute.rice.name());
				kind = WorshipPageInfo.Tribute.rice.name();
				break;
			case R.id.iv_table:
				image = pageInfo.getTribute(getContext(),
						WorshipPageInfo.Tribute.table.name());
				kind = WorshipPageInfo.Tribute.table.name();
				break;
			default:
				break;
			}
			intent.putExtra("image", image);
			intent.putExtra("kind", kind);
		}
	};

	/**
	 * Full redraw from pageInfo. It handles the page reload, halos, sound, the three statues,
	 * every offering, incense, progress and preview. It is safe to call repeatedly because each
	 * view's state is set from stored data, not changed step by step.
	 */
	public void updateView() {
		if (mainView == null || pageInfo == null) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.finish();
			}
			return;
		}

		// 清除祈福数据停留1000毫秒
		if (isUploadPage || isUploadPageDelay) {
			// The reload is posted, and both flags are cleared right away, so one request causes
			// one reload. With isUploadPageDelay set, updatePage runs 1000 ms later, otherwise on
			// the next message loop pass.
			mainView.postDelayed(new Runnable() {
				@Override
				public void run() {
					AcWorship activity = (AcWorship) getActivity();
					if (activity != null) {
						activity.updatePage();
					}
				}
			}, isUploadPageDelay ? 1000 : 0);
			isUploadPage = false;
			isUploadPageDelay = false;
		}

		// 更新佛光
		uploadFoGuang();

		// 播放声音
		if (isShowGod1Anim || isShowGod2Anim || isShowGod3Anim
				|| isHideGod1Anim || isHideGod2Anim || isHideGod3Anim) {
			// The sound plays once per redraw whenever any show or hide flag is pending. The flags
			// are still set here because the statue rendering below consumes them.
			playGodSound();
		}

		// A null bitmap is treated as an empty slot in the branches below.
		Bitmap god1Image = GodInfo.getGodImageBitmap(getContext(), pageInfo
				.getGod(getContext(), God.god1.name()));
		Bitmap god2Image = GodInfo.getGodImageBitmap(getContext(), pageInfo
				.getGod(getContext(), God.god2.name()));
		Bitmap god3Image = GodInfo.getGodImageBitmap(getContext(), pageInfo
				.getGod(getContext(), God.god3.name()));

		// 渲染神像
		if (god1Image == null) {
			// Slots 1 and 3 become invisible when empty, either after the hide animation or at
			// once.
			if (isHideGod1Anim) {
				isHideGod1Anim = false;
				hideGodAnim(ib_god1, iv_show_anim1);
			} else {
				ib_god1.setVisibility(View.INVISIBLE);
			}
		} else {
			if (isShowGod1Anim) {
				isShowGod1Anim = false;
				showGodAnim(ib_god1, god1Image, iv_show_anim1);
			} else {
				ib_god1.setVisibility(View.VISIBLE);
				ib_god1.setImageBitmap(god1Image);
			}
		}
		if (god2Image == null) {
			if (isHideGod2Anim) {
				isHideGod2Anim = false;
				hideGodAnim(ib_god2, iv_show_anim2);
			} else {
				// The middle slot never disappears. When empty it shows a placeholder statue so
				// there is always something to tap to invite a god.
				ib_god2.setVisibility(View.VISIBLE);
				ib_god2.setImageResource(R.drawable.pray_img_god);
			}
		} else {
			if (isShowGod2Anim) {
				isShowGod2Anim = false;
				showGodAnim(ib_god2, god2Image, iv_show_anim2);
			} else {
				ib_god2.setVisibility(View.VISIBLE);
				ib_god2.setImageBitmap(god2Image);
			}
		}
		if (god3Image == null) {
			if (isHideGod3Anim) {
				isHideGod3Anim = false;
				hideGodAnim(ib_god3, iv_show_anim3);
			} else {
				ib_god3.setVisibility(View.INVISIBLE);
			}
		} else {
			if (isShowGod3Anim) {
				isShowGod3Anim = false;
				showGodAnim(ib_god3, god3Image, iv_show_anim3);
			} else {
				ib_god3.setVisibility(View.VISIBLE);
				ib_god3.setImageBitmap(god3Image);
			}
		}

		// 渲染供品
		int image = 0;
		// 设置功德林
		String imageRice = pageInfo.getTribute(getContext(),
				WorshipPageInfo.Tribute.rice.name());
		// An image id of 0 means no rice offering, so the view stays hidden. The default "rice"
		// item changes its art with the number of occupied slots: 0 or 1 gives rice, 2 gives
		// rice_2, 3 gives rice_3. For example, two gods show rice_2. Any other rice item uses its
		// own image.
		int rice = GoodsInfo.getGoodsImageId(getContext(), imageRice);
		iv_rice.setVisibility(View.INVISIBLE);
		if (rice != 0) {
			iv_rice.setVisibility(View.VISIBLE);
			if (imageRice.equals("rice")) {
				int godNum = 0;
				for (God god : God.values()) {
					String g = pageInfo.getGod(getContext(), god.name());
					if (g == null || g.equals("")) {
						continue;
					}

					godNum++;
				}
				if (godNum <= 1) {
					rice = R.drawable.rice;
				}
				if (godNum == 2) {
					rice = R.drawable.rice_2;
				}
				if (godNum == 3) {
					rice = R.drawable.rice_3;
				}
				iv_rice.setImageResource(rice);
			} else {
				iv_rice.setImageResource(rice);
			}
		}

		// 设置茶叶
		String newImageTea = pageInfo.getTribute(getContext(),
				WorshipPageInfo.Tribute.tea.name());
		// The three cups share one tea key, so they always show and hide together with the same
		// image.
		int tea = GoodsInfo.getGoodsImageId(getContext(), newImageTea);
		if (tea == 0) {
			iv_tea1.setVisibility(View.INVISIBLE);
			iv_tea2.setVisibility(View.INVISIBLE);
			iv_tea3.setVisibility(View.INVISIBLE);
		} else {
			iv_tea1.setVisibility(View.VISIBLE);
			iv_tea2.setVisibility(View.VISIBLE);
			iv_tea3.setVisibility(View.VISIBLE);

			iv_tea1.setImageResource(tea);
			iv_tea2.setImageResource(tea);
			iv_tea3.setImageResource(tea);
		}

		// 设置水果
		String image1 = pageInfo.getTribute(getContext(),
				WorshipPageInfo.Tribute.fruit1.name());
		String image2 = pageInfo.getTribute(getContext(),
				WorshipPageInfo.Tribute.fruit2.name());

		int fruit1 = GoodsInfo.getGoodsImageId(getContext(), image1);
		int fruit2 = GoodsInfo.getGoodsImageId(getContext(), image2);

		// Fruits are always visible. They fall back to an apple on the left and a peach on the
		// right when nothing was chosen.
		if (fruit1 == 0) {
			fruit1 = R.drawable.apple;
		}
		if (fruit2 == 0) {
			fruit2 = R.drawable.peach;
		}
		image = fruit1;
		ib_fruit_left.setImageResource(image);

		image = fruit2;
		ib_fruit_right.setImageResource(image);

		// 设置鲜花
		String image3 = pageInfo.getTribute(getContext(),
				WorshipPageInfo.Tribute.flower1.name());
		String image4 = pageInfo.getTribute(getContext(),
				WorshipPageInfo.Tribute.flower2.name());

		int flower3 = GoodsInfo.getGoodsImageId(getContext(), image3);
		int flower4 = GoodsInfo.getGoodsImageId(getContext(), image4);

		// With no flower chosen the view is hidden, and a default image is still set so it has
		// content.
		if (flower3 == 0) {
			iv_flower_left.setImageResource(R.drawable.flower1);
			iv_flower_left.setVisibility(View.INVISIBLE);
		} else {
			image = flower3;
			iv_flower_left.setImageResource(image);
			iv_flower_left.setVisibility(View.VISIBLE);
		}

		if (flower4 == 0) {
			iv_flower_right.setImageResource(R.drawable.flower1);
			iv_flower_right.setVisibility(View.INVISIBLE);
		} else {
			image = flower4;
			// The right flower is decoded and mirrored by convert so that it faces the left one.
			// The left flower uses the resource as it is.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), image);
			// 翻转图片
			bitmap = convert(bitmap, bitmap.getWidth(), bitmap.getHeight());
			iv_flower_right.setImageBitmap(bitmap);
			iv_flower_right.setVisibility(View.VISIBLE);
		}

		// 渲染香炉
		String imageCenser = pageInfo.getTribute(getContext(),
				WorshipPageInfo.Tribute.censer.name());
		// The censer, incense stick, candleholders, seats and table each fall back to a built-in
		// image when no item is stored. The wallpaper is the only one of these that hides instead.
		int censer = GoodsInfo.getGoodsImageId(getContext(), imageCenser);
		if (censer == 0) {
			censer = R.drawable.censer;
		}
		ib_censer.setImageResource(censer);
		// 渲染置香
		String imageXiang = pageInfo.getTribute(getContext(),
				WorshipPageInfo.Tribute.xiang.name());
		int chenxiang = GoodsInfo.getGoodsImageId(getContext(), imageXiang);
		if (chenxiang == 0) {
			chenxiang = R.drawable.chenxiang;
		}
		ib_incense.setImageResource(chenxiang);
		// 渲染背景
		String wallpaperName = pageInfo.getTribute(getContext(),
				WorshipPageInfo.Tribute.wallpaper.name());
		int wallpaperImage = GoodsInfo.getGoodsImageId(getContext(),
				wallpaperName);

		// Hidden unless a wallpaper item resolves to a nonzero image id.
		iv_wallpaper.setVisibility(View.INVISIBLE);
		if (wallpaperImage != 0) {
			iv_wallpaper.setVisibility(View.VISIBLE);
			iv_wallpaper.setImageResource(wallpaperImage);
		}
		// 渲染烛台
		String candleholderName = pageInfo.getTribute(getContext(),
				WorshipPageInfo.Tribute.zt.name());
		int candleholderImage = GoodsInfo.getGoodsImageId(getContext(),
				candleholderName);
		if (candleholderImage == 0) {
			candleholderImage = R.drawable.candleholder_default;
		}

		// Both candleholders share one tribute key, and all three seats below share another.
		ib_candleholder_left.setImageResource(candleholderImage);
		ib_candleholder_right.setImageResource(candleholderImage);
		// 渲染坐垫
		String imageName = pageInfo.getTribute(getContext(),
				WorshipPageInfo.Tribute.seat.name());
		int seat = GoodsInfo.getGoodsImageId(getContext(), imageName);
		if (seat == 0) {
			seat = R.drawable.seat;
		}
		ib_seat1.setImageResource(seat);
		ib_seat2.setImageResource(seat);
		ib_seat3.setImageResource(seat);

		// 案桌
		String imageTable = pageInfo.getTribute(getContext(),
				WorshipPageInfo.Tribute.table.name());
		int table = GoodsInfo.getGoodsImageId(getContext(), imageTable);
		if (table == 0) {
			table = R.drawable.bg_2;
		}
		iv_table.setImageResource(table);

		// 渲染烟雾、香
		updateSmokeFire();
		// 渲染进度
		uploadPageProgress();

		// 截图
		screenshot();
	}

	/**
	 * 佛光处理
	 * */
	private void uploadFoGuang() {
		// Hides every halo at once, then posts the real work. The delay is worked out when the
		// post is made. Inside updateView that happens before the statue rendering clears the show
		// and hide flags, so a pending animation delays the halos by 1000 ms.
		iv_foguang1.clearAnimation();
		iv_foguang1.setVisibility(View.INVISIBLE);
		iv_foguang2.clearAnimation();
		iv_foguang2.setVisibility(View.INVISIBLE);
		iv_foguang3.clearAnimation();
		iv_foguang3.setVisibility(View.INVISIBLE);

		mainView.postDelayed(new Runnable() {
			@Override
			public void run() {
				int imageId = getFoGuangImage();
				// An id of 0 means there is no middle god or too few prayed days, so all halos
				// stay hidden.
				if (imageId > 0) {
					iv_foguang1.setImageResource(imageId);
					iv_foguang2.setImageResource(imageId);
					iv_foguang3.setImageResource(imageId);
				} else {
					return;
				}
				String god1 = pageInfo.getGod(context, God.god1.name());
				String god2 = pageInfo.getGod(context, God.god2.name());
				String god3 = pageInfo.getGod(context, God.god3.name());
				Bitmap god1Image = GodInfo.getGodImageBitmap(context, god1);
				Bitmap god2Image = GodInfo.getGodImageBitmap(context, god2);
				Bitmap god3Image = GodInfo.getGodImageBitmap(context, god3);
				if (god1Image == null) {
					iv_foguang1.clearAnimation();
					iv_foguang1.setVisibility(View.INVISIBLE);
				} else {
					iv_foguang1.setVisibility(View.VISIBLE);
					setFoGuangAnimation(iv_foguang1);
					try {
						GodInfo godInfo = GodInfo
								.getGodByImage(context, god1);
						int godHeight = ib_god1.getHeight();
						int foguangHeight = iv_foguang1.getHeight();
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_foguang1
								.getLayoutParams();
						// Places the halo's centre at the god's head. godHeadY is a percentage of
						// the statue height. For example, a 400 px statue with godHeadY 80 and a
						// 200 px halo gives 400*0.8 - 100 = 220 px of bottom margin. Any exception
						// here is only logged, and the previous margin stays.
						params.bottomMargin = (int) (godHeight
								* (godInfo.godHeadY * 0.01f) - foguangHeight * 0.5f);
						iv_foguang1.setLayoutParams(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (god2Image == null) {
					iv_foguang2.clearAnimation();
					iv_foguang2.setVisibility(View.INVISIBLE);
				} else {
					iv_foguang2.setVisibility(View.VISIBLE);
					setFoGuangAnimation(iv_foguang2);
					try {
						GodInfo godInfo = GodInfo
								.getGodByImage(context, god2);
						int godHeight = ib_god2.getHeight();
						int foguangHeight = iv_foguang2.getHeight();
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_foguang2
								.getLayoutParams();
						params.bottomMargin = (int) (godHeight
								* (godInfo.godHeadY * 0.01f) - foguangHeight * 0.5f);
						iv_foguang2.setLayoutParams(params);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				if (god3Image == null) {
					iv_foguang3.clearAnimation();
					iv_foguang3.setVisibility(View.INVISIBLE);
				} else {
					iv_foguang3.setVisibility(View.VISIBLE);
					setFoGuangAnimation(iv_foguang3);
					try {
						GodInfo godInfo = GodInfo
								.getGodByImage(context, god3);
						int godHeight = ib_god3.getHeight();
						int foguangHeight = iv_foguang3.getHeight();
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_foguang3
								.getLayoutParams();
						params.bottomMargin = (int) (godHeight
								* (godInfo.godHeadY * 0.01f) - foguangHeight * 0.5f);
						iv_foguang3.setLayoutParams(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, (isShowGod1Anim || isShowGod2Anim || isShowGod3Anim || isHideGod1Anim
				|| isHideGod2Anim || isHideGod3Anim) ? 1000 : 0);
	}

	private void setFoGuangAnimation(View iv_foguang) {
		// The halo pulses between 0.2 and full alpha over 1500 ms, reversing forever until
		// clearAnimation. It is used for all three halos.
		AnimationSet animation = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
		alphaAnimation.setDuration(1500);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		animation.addAnimation(alphaAnimation);
		iv_foguang.startAnimation(animation);
	}

	/**
	 * 进度条处理
	 */
	public void uploadPageProgress() {
		// 设置完成圆满和取消恭请按钮不显示
		tv_finish.setVisibility(View.GONE);
		tv_cancel.setVisibility(View.GONE);

		// 重新渲染进度条
		String god2 = pageInfo.getGod(getContext(), God.god2.name());
		// The counter, the bar and the finish or cancel button appear only while the middle slot
		// holds a god. Both buttons are hidden first, so at most one is shown.
		if (god2 != null && !"".equals(god2)) {
			tv_pray_days.setVisibility(View.VISIBLE);
			pb_pray_days.setVisibility(View.VISIBLE);
			// index is the number of prayed days and countDay is the target, where 0 means
			// unlimited. Progress is index/countDay*100, clamped to 0–100 and truncated. For
			// example, 3 of 7 gives 42.857, shown as 42.
			float index = pageInfo.getPrayDay(getContext()).size();
			float countDay = pageInfo.getPrayDayTotal(getContext());
			if (countDay == 0) {
				pb_pray_days.setVisibility(View.GONE);
			} else {
				pb_pray_days.setVisibility(View.VISIBLE);
				pb_pray_days.setMax(100);
				float progress = index / countDay * 100;
				if (progress > 100.f) {
					progress = 100.f;
				}
				if (progress < 0.f) {
					progress = 0.f;
				}
				pb_pray_days.setProgress((int) progress);
			}

			// The label shows prayed/target. For an unlimited target the total is replaced with an
			// unlimited marker. A full bar replaces the label with a completion message. The text
			// is then passed through MyUtil.TranslateChar.
			String text = "祈福天数(" + (int) index + "/" + (int) countDay
					+ ")";

			if (countDay == 0) {
				text = "祈福天数(" + (int) index + "/无限)";
			} else {
				if (pb_pray_days.getProgress() == 100) {
					text = "祈福圆满完成";
				}
			}
			tv_pray_days.setText(MyUtil.TranslateChar(text, getContext()));

			// index >= countDay shows Finish, and that also covers unlimited targets, because any
			// count is at least 0. Otherwise Cancel is shown. For example, 3/7 shows Cancel, 7/7
			// shows Finish and 5/unlimited shows Finish.
			if (index >= countDay) {
				tv_finish.setVisibility(View.VISIBLE);
			} else if (index < countDay && index >= 0) {
				tv_cancel.setVisibility(View.VISIBLE);
			}
		} else {
			tv_pray_days.setVisibility(View.INVISIBLE);
			pb_pray_days.setVisibility(View.INVISIBLE);
		}

		// The halos are recomputed only when the prayed-day count changes, on top of the
		// unconditional uploadFoGuang call in updateView.
		int curIndex = pageInfo.getPrayDay(context).size();
		if (prayDayLast != curIndex) {
			prayDayLast = curIndex;
			uploadFoGuang();
		}
	}

	/**
	 * 截图 刷新页面预览图
	 * */
	public void screenshot() {
		// Posted so the capture runs after the pending layout and draw. A view with zero width or
		// height is skipped, because Bitmap.createBitmap rejects zero sizes.
		if (mainView != null) {
			mainView.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (mainView.getWidth() > 0
								&& mainView.getHeight() > 0) {
							System.out.println("======截图");
							Bitmap bitmap = convertViewToBitmap(mainView);
							pageInfo.setPreviewImage(getContext(), bitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public Bitmap convertViewToBitmap(View view) {
		// RGB_565 stores 2 bytes per pixel and has no alpha channel, which is enough for an opaque
		// page preview.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Config.RGB_565);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/***
	 * 隐藏神明动画
	 */
	private void hideGodAnim(final ImageView imageView, final ImageView animView) {
		// Fades the statue out over 500 ms while the overlay plays the god frame animation. When
		// the fade ends, the middle slot goes back to its placeholder and the other slots become
		// invisible. The overlay is hidden and a screenshot taken once the sum of all frame
		// durations has passed.
		animView.post(new Runnable() {
			@Override
			public void run() {
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				alphaAnimation.setDuration(500);
				imageView.startAnimation(alphaAnimation);
				alphaAnimation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (imageView.equals(ib_god2)) {
							ib_god2.setVisibility(View.VISIBLE);
							ib_god2.setImageResource(R.drawable.pray_img_god);
						} else {
							imageView.setVisibility(View.INVISIBLE);
						}
					}
				});

				animView.setVisibility(View.VISIBLE);
				animView.setBackgroundResource(R.anim.god_show_anim);
				AnimationDrawable animationDrawable = (AnimationDrawable) animView
						.getBackground();
				animationDrawable.start();
				// The overlay's visible time is the sum of every frame's duration. For example,
				// twelve 100 ms frames give 1200 ms.
				int duration = 0;
				int number = animationDrawable.getNumberOfFrames();
				for (int i = 0; i < number; i++) {
					duration += animationDrawable.getDuration(i);
				}
				animView.postDelayed(new Runnable() {
					@Override
					public void run() {
						animView.setVisibility(View.INVISIBLE);
						screenshot();
					}
				}, duration);
			}
		});
	}

	/**
	 * 显示神明动画
	 * */
	private void showGodAnim(final ImageView imageView,
			final Bitmap godImage, final ImageView animView) {
		// Hides the statue and plays the overlay frames. Once the ninth frame (i == 8) has
		// elapsed, it sets the new image and fades the statue in over 500 ms, then takes a
		// screenshot. With 100 ms frames, the fade-in starts at 900 ms. The overlay itself is
		// hidden after the full duration.
		animView.post(new Runnable() {
			@Override
			public void run() {
				imageView.setVisibility(View.INVISIBLE);
				animView.setVisibility(View.VISIBLE);
				animView.setBackgroundResource(R.anim.god_show_anim);
				AnimationDrawable animationDrawable = (AnimationDrawable) animView
						.getBackground();
				animationDrawable.start();
				int duration = 0;
				int number = animationDrawable.getNumberOfFrames();
				for (int i = 0; i < number; i++) {
					duration += animationDrawable.getDuration(i);
					if (i == 8) {
						animView.postDelayed(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(godImage);
								imageView.setVisibility(View.VISIBLE);
								AlphaAnimation alphaAnimation = new AlphaAnimation(
										0, 1);
								alphaAnimation.setDuration(500);
								imageView.startAnimation(alphaAnimation);
								alphaAnimation
										.setAnimationListener(new AnimationListener() {
											@Override
											public void onAnimationStart(
													Animation animation) {
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {
											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												screenshot();
											}
										});
							}
						}, duration);
					}
				}
				animView.postDelayed(new Runnable() {
					@Override
					public void run() {
						animView.setVisibility(View.INVISIBLE);
					}
				}, duration);
			}
		});
	}

	/**
	 * 获取佛光的图片id
	 */
	private int getFoGuangImage() {
		// Picks the halo level from the prayed days against the target. A target of 49 or more, or
		// an unlimited target, needs more than 10, 20 or 30 days for levels 1–3. A target of 7–48
		// needs more than 1, 3 or 5 days, and a target of 3–6 needs more than 1, 2 or 3 days.
		// Targets of 1 or 2 never get a halo. For example, 25 of 49 days gives foguang_2, and 4 of
		// 7 also gives foguang_2.
		String godId2 = pageInfo.getGod(context, God.god2.name());
		if (godId2 == null || "".equals(godId2)) {
			return 0;
		} else {
			int foguangResult = 0;
			// 判断是高天数还是中天数
			int countDay = pageInfo.getPrayDayTotal(context);
			int prayIndex = pageInfo.getPrayDay(context).size();
			// 高天数（无限天数同样按高天数处理）
			if (countDay >= 49 || countDay == 0) {
				if (prayIndex > 30) {
					foguangResult = R.drawable.foguang_3;
				} else if (prayIndex > 20) {
					foguangResult = R.drawable.foguang_2;
				} else if (prayIndex > 10) {
					foguangResult = R.drawable.foguang_1;
				}
			} else if (countDay >= 7) {
				if (prayIndex > 5) {
					foguangResult = R.drawable.foguang_3;
				} else if (prayIndex > 3) {
					foguangResult = R.drawable.foguang_2;
				} else if (prayIndex > 1) {
					foguangResult = R.drawable.foguang_1;
				}
			} else if (countDay >= 3) {
				if (prayIndex > 3) {
					foguangResult = R.drawable.foguang_3;
				} else if (prayIndex > 2) {
					foguangResult = R.drawable.foguang_2;
				} else if (prayIndex > 1) {
					foguangResult = R.drawable.foguang_1;
				}
			}
			return foguangResult;
		}
	}

	/**
	 * 播放声音
	 * */
	private void playGodSound() {
		// The previous player is stopped and released before a new one is created, so only one
		// player is held and overlapping calls restart the sound.
		if (godMusic != null && godMusic.isPlaying()) {
			godMusic.stop();
		}
		if (godMusic != null) {
			godMusic.release();
		}
		godMusic = MediaPlayer.create(getContext(), R.raw.show_god_music);
		godMusic.setLooping(false);
		godMusic.setVolume(1, 1);
		godMusic.start();
	}

	/**
	 * 图片左右翻转
	 * */
	private static Bitmap convert(Bitmap bmp, int w, int h) {
		// A horizontal scale of -1 mirrors the image left to right. createBitmap with that matrix
		// returns a new bitmap, and filter=true smooths the result.
		Matrix matrix = new Matrix();
		matrix.postScale(-1.0f, 1.0f);
		Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
		return resizeBmp;
	}

	/**
	 * 燃烧动画。
	 * */
	private void fireAnim() {
		// Both flames use the same frame animation resource but get separate drawables, one per
		// view background, and each is started on its own.
		iv_fire_left.setBackgroundResource(R.anim.fire_gif);
		iv_fire_right.setBackgroundResource(R.anim.fire_gif);
		AnimationDrawable fireAnimLeft = (AnimationDrawable) iv_fire_left
				.getBackground();
		AnimationDrawable fireAnimRight = (AnimationDrawable) iv_fire_right
				.getBackground();
		fireAnimLeft.start();
		fireAnimRight.start();
	}

	/**
	 * 播放烟雾动画。
	 * */
	private void smokeAnim() {
		iv_smoke1.setBackgroundResource(R.anim.smoke_anim);
		iv_smoke2.setBackgroundResource(R.anim.smoke_anim);
		iv_smoke3.setBackgroundResource(R.anim.smoke_anim);

		AnimationDrawable smokeAnim1 = (AnimationDrawable) iv_smoke1
				.getBackground();
		AnimationDrawable smokeAnim2 = (AnimationDrawable) iv_smoke2
				.getBackground();
		AnimationDrawable smokeAnim3 = (AnimationDrawable) iv_smoke3
				.getBackground();

		smokeAnim1.start();
		smokeAnim2.start();
		smokeAnim3.start();
	}

	/**
	 * 重新祈愿的
	 */
	private void afreshWish(final Activity activity,
			final WorshipPageInfo pageInfo) {
		// Confirms first, then opens AcAddWish with the page and the three current god image
		// names, so a new wish can start with the same gods. The pageInfo parameter hides the
		// field of the same name.
		final WorshipDialog alertDialog = new WorshipDialog(
				activity);
		alertDialog
				.setMessage(
						MyUtil.TranslateChar(
								"如果您重新祈愿，祈愿天数会从0计算起，是否继续？",
								activity))
				.setPositiveButton(
						MyUtil.TranslateChar("确定", activity),
						new OnClickListener() {
							public void onClick(View v) {
								alertDialog.dismiss();
								String godImage1 = pageInfo.getGod(activity,
										God.god1.name());
								String godImage2 = pageInfo.getGod(activity,
										God.god2.name());
								String godImage3 = pageInfo.getGod(activity,
										God.god3.name());

								Intent intent = new Intent(activity,
										AcAddWish.class);
								intent.putExtra(
										"WorshipPageInfo",
										pageInfo);
								intent.putExtra(
										"godImage1",
										godImage1);
								intent.putExtra(
										"godImage2",
										godImage2);
								intent.putExtra(
										"godImage3",
										godImage3);
								activity.startActivity(intent);
							}
						})
				.setNegativeButton(MyUtil.TranslateChar("取消", activity),
						null).show();
	}

	/**
	 * 判断是否已存在神
	 */
	private boolean hasGod() {
		// Returns true as soon as any slot holds a non-empty value, and false for an altar with no
		// gods.
		boolean hasGod = false;
		// 判断是否存在神明
		for (God god : God.values()) {
			String g = pageInfo.getGod(getActivity(), god.name());
			if (g != null && !"".equals(g)) {
				hasGod = true;
				break;
			}
		}
		return hasGod;
	}

	/**
	 * 更新香、烟雾显示
	 * */
	private void updateSmokeFire() {
		// The incense stick, both flames and all three smoke columns show and hide together,
		// following the stored incense flag.
		if (pageInfo.getIsIncense(getContext())) {
			iv_fire_left.setVisibility(View.VISIBLE);
			iv_fire_right.setVisibility(View.VISIBLE);
			iv_smoke1.setVisibility(View.VISIBLE);
			iv_smoke2.setVisibility(View.VISIBLE);
			iv_smoke3.setVisibility(View.VISIBLE);
			ib_incense.setVisibility(View.VISIBLE);
		} else {
			iv_fire_left.setVisibility(View.INVISIBLE);
			iv_fire_right.setVisibility(View.INVISIBLE);
			iv_smoke1.setVisibility(View.INVISIBLE);
			iv_smoke2.setVisibility(View.INVISIBLE);
			iv_smoke3.setVisibility(View.INVISIBLE);
			ib_incense.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onDestroy() {
		// The player is released and set to null so that no later playGodSound call tries to stop
		// a released instance.
		if (godMusic != null) {
			godMusic.release();
			godMusic = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	// 唤醒添加香
	public void censer() {
		// Lets the host run the censer toggle exactly as a tap would, including the check that a
		// god is present.
		onClickListener.onClick(ib_censer);
	}

	// 唤醒选择神明
	public void clickGod2() {
		// Simulates a tap on the middle god. This public method is separate from the listener's
		// private clickGod2 with the same name.
		onClickListener.onClick(ib_god2);
	}

	public WorshipPageInfo getPageInfo() {
		return pageInfo;
	};
}
