/*
 * Runs a coin-casting screen where the user drags six coin images onto six slots placed around a
 * central image. Once every slot is filled, the centre spins while a timer re-randomizes each
 * coin's face, and the final six 0/1 values are then handed to ShowDialogUtil. onCreate wires the
 * views and touch listeners and defers slot computation until after layout, and onResume resets
 * the coins and shows a tips dialog. The six touch listeners share state: copyList of free slots,
 * the current drag rectangle, the moneyNum countdown and a grab-offset array. The Timer thread
 * only sends messages, and every view change is made in the Handler created with the activity.
 */
package predictor.ui.divination;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.divination.model.MoneyPoint;
import predictor.ui.divination.utils.DivinationDialog;
import predictor.ui.divination.utils.ShowDialogUtil;
import predictor.ui.divination.utils.TipsDialog;
import predictor.util.DisplayUtil;
import predictor.xdream.R;

@SuppressLint("ClickableViewAccessibility")
public class DivinationTongqianActivity extends BaseActivity {

	/**
	 * Cleared in onDestroy and set again in onResume; the delayed result runnable checks it so the
	 * result dialog is not shown after the activity is destroyed.
	 */
	public boolean isRunning = true;

	private TextView remind_txt;
	private ImageView bagua_img;
	private ImageView bagua;
	private ScrollView scrollview;

	/**
	 * Created when the sixth coin lands; cancelled when the countdown reaches zero or in
	 * onDestroy.
	 */
	private Timer timer;

	/**
	 * Coins still to be placed; decremented once per successful snap and reset to 6 by refreshUI.
	 */
	private int moneyNum = 6;

	private ImageView money1, money2, money3, money4, money5, money6;

	/**
	 * Passed as-is to ShowDialogUtil.showDialog; nothing in this class assigns it.
	 */
	private DivinationDialog dialog = null;

	private TipsDialog tipdialog = null;

	private boolean isTouch = false;

	/**
	 * One entry per coin, each 0 or 1, rewritten by refreshDerection on every tick; index i
	 * belongs to coin i+1 and selects money_1 for 0 or money_2 for 1.
	 */
	private int[] num = new int[6];

	/**
	 * Six target slots computed by initLocation in the order top-centre, bottom-centre,
	 * upper-left, lower-left, upper-right, lower-right; only rebuilt when initLocation runs.
	 */
	private List<MoneyPoint> pointList = new ArrayList<MoneyPoint>();
	/**
	 * Slots not yet occupied. A coin that snaps removes its slot here, so a second coin cannot
	 * land on it; refreshUI and initLocation refill it from pointList.
	 */
	private List<MoneyPoint> copyList = new ArrayList<MoneyPoint>();

	/**
	 * Home rectangles captured by getPoint from the laid-out coins and used by refreshUI to put
	 * each coin back.
	 */
	private int mOneLeft, mOneRight, mOneTop, mOneBottom;// 第一个铜钱的区域
	private int mTwoLeft, mTwoRight, mTwoTop, mTwoBottom;// 第二个铜钱的区域
	private int mThreeLeft, mThreeRight, mThreeTop, mThreeBottom;// 第三个铜钱的区域
	private int mFourLeft, mFourRight, mFourTop, mFourBottom;// 第四个铜钱的区域
	private int mFiveLeft, mFiveRight, mFiveTop, mFiveBottom;// 第五个铜钱的区域
	private int mSixLeft, mSixRight, mSixTop, mSixBottom;// 第六个铜钱的区域

	/**
	 * Rectangle of the coin being dragged, written on every ACTION_MOVE and read on ACTION_UP to
	 * find a slot; all six listeners share it, so it holds whichever coin moved last.
	 */
	private int currLeft, currTop, currRight, currBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.divination_tongqian_view);
		TitleBarView tb = getTitleBar();
		tb.setTitle(R.drawable.tongqian);
		tb.addRightButton(tb.getShareButton());
		initView();
		initData();
		setOnMoneyTouchListener();
		// Views report zero bounds until laid out, so slot computation is posted to run after the
		// layout pass.
		bagua_img.post(new Runnable() {
			@Override
			public void run() {
				initLocation();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Puts every coin back home and resets the placed count each time the screen returns, so a
		// cast starts from six loose coins.
		refreshUI();
		showTipDialog();
		isRunning = true;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what > 0) {
				refreshDerection();
			} else {
				if (timer != null) {
					timer.cancel();
				}
				// A separate Handler delays the result so the last flipped faces stay visible for
				// 1000 ms.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isRunning) {
							ShowDialogUtil.showDialog(DivinationTongqianActivity.this, dialog, "tongqian", num);
						}
					}
				}, 1000);
			}
		}
	};

	// 计算六个铜钱在八卦周围的目标位置
	private void initLocation() {
		// Clearing first keeps the list at six slots if this runs again.
		pointList.clear();
		// Records the coins' current layout as their home positions before the slots are derived
		// from the central image's bounds.
		getPoint();
		// Each slot is a square of side move (the coin height), offset from the edges of the
		// centre image.
		int move = money1.getHeight();
		int t = bagua_img.getTop();
		int b = bagua_img.getBottom();
		int l = bagua_img.getLeft();
		int r = bagua_img.getRight();

		// Top-centre slot: its bottom sits 40 dp above the image top and it spans money2's
		// horizontal range. Example: t = 400, dip2px(40) = 120 and move = 90 give a bottom of 280
		// and a top of 190.
		int centerBot = t - DisplayUtil.dip2px(DivinationTongqianActivity.this, 40);
		int centerTop = t - DisplayUtil.dip2px(DivinationTongqianActivity.this, 40) - move;
		MoneyPoint mp = new MoneyPoint(mTwoLeft, mTwoRight, centerTop, centerBot);
		pointList.add(mp);

		// Bottom-centre slot: starts 45 dp below the image bottom, with the same horizontal span
		// as money2.
		int centerBTop = b + DisplayUtil.dip2px(DivinationTongqianActivity.this, 45);
		int centerBBot = b + DisplayUtil.dip2px(DivinationTongqianActivity.this, 45) + move;
		MoneyPoint mp2 = new MoneyPoint(mTwoLeft, mTwoRight, centerBTop, centerBBot);
		pointList.add(mp2);

		// Upper-left slot: top 48 dp above the image top, right edge 26 dp left of the image's
		// left edge.
		int leftTop = t - DisplayUtil.dip2px(DivinationTongqianActivity.this, 48);
		int leftBot = t - DisplayUtil.dip2px(DivinationTongqianActivity.this, 48) + move;
		int leftRight = l - DisplayUtil.dip2px(DivinationTongqianActivity.this, 26);
		int leftLeft = l - DisplayUtil.dip2px(DivinationTongqianActivity.this, 26) - move;
		MoneyPoint mp3 = new MoneyPoint(leftLeft, leftRight, leftTop, leftBot);
		pointList.add(mp3);

		// Lower-left slot: bottom edge 53 dp below the image bottom, with the same horizontal
		// placement as the upper-left slot.
		int leftBTop = b + DisplayUtil.dip2px(DivinationTongqianActivity.this, 53) - move;
		int leftBBot = b + DisplayUtil.dip2px(DivinationTongqianActivity.this, 53);
		int leftBRight = l - DisplayUtil.dip2px(DivinationTongqianActivity.this, 26);
		int leftBLeft = l - DisplayUtil.dip2px(DivinationTongqianActivity.this, 26) - move;
		MoneyPoint mp4 = new MoneyPoint(leftBLeft, leftBRight, leftBTop, leftBBot);
		pointList.add(mp4);

		// The right-hand slots mirror the left ones, starting 26 dp past the image's right edge.
		int rightTop = t - DisplayUtil.dip2px(DivinationTongqianActivity.this, 48);
		int rightBot = t - DisplayUtil.dip2px(DivinationTongqianActivity.this, 48) + move;
		int rightRight = r + DisplayUtil.dip2px(DivinationTongqianActivity.this, 26) + move;
		int rightLeft = r + DisplayUtil.dip2px(DivinationTongqianActivity.this, 26);
		MoneyPoint mp5 = new MoneyPoint(rightLeft, rightRight, rightTop, rightBot);
		pointList.add(mp5);

		int rightBTop = b + DisplayUtil.dip2px(DivinationTongqianActivity.this, 54) - move;
		int rightBBot = b + DisplayUtil.dip2px(DivinationTongqianActivity.this, 54);
		int rightBRight = r + DisplayUtil.dip2px(DivinationTongqianActivity.this, 26) + move;
		int rightBLeft = r + DisplayUtil.dip2px(DivinationTongqianActivity.this, 26);
		MoneyPoint mp6 = new MoneyPoint(rightBLeft, rightBRight, rightBTop, rightBBot);
		pointList.add(mp6);

		// The free-slot list starts as a full copy, so every slot is available to the first coin.
		copyList.clear();
		copyList.addAll(pointList);
	}

	private void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		refreshUI();
		isRunning = false;
		// Cancelling the timer means no further ticks are scheduled once the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void initView() {
		remind_txt = (TextView) findViewById(R.id.remind_txt);

		money1 = (ImageView) findViewById(R.id.money1);
		money2 = (ImageView) findViewById(R.id.money2);
		money3 = (ImageView) findViewById(R.id.money3);
		money4 = (ImageView) findViewById(R.id.money4);
		money5 = (ImageView) findViewById(R.id.money5);
		money6 = (ImageView) findViewById(R.id.money6);

		bagua_img = (ImageView) findViewById(R.id.bagua_img);
		bagua = (ImageView) findViewById(R.id.bagua);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
	}

	// 卦旋转动画
	private void startAnimation() {
		// Ten full turns (3600 degrees) around the image centre over 5000 ms, speeding up; this
		// matches the timer, whose last tick lands at 300 + 47 × 100 = 5000 ms.
		AnimationSet set = new AnimationSet(true);
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 3600f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(5000);
		AccelerateInterpolator interpolator = new AccelerateInterpolator();
		rotateAnimation.setInterpolator(interpolator);
		set.addAnimation(rotateAnimation);
		bagua_img.startAnimation(set);
	}

	// 每放好一枚铜钱计数一次，六枚都放好后开始卜卦
	private void ifStartBuGua() {
		// Called once per successful snap; the sixth call starts the spin and the timer and makes
		// the reminder text visible.
		System.out.println("touch进来一次");
		moneyNum--;
		if (moneyNum == 0) {
			startAnimation();
			StartTimer();
			remind_txt.setAlpha(1);
		}
	}

	private void refreshUI() {
		// Re-lays each coin at the home rectangle recorded by getPoint.
		money1.layout(mOneLeft, mOneTop, mOneRight, mOneBottom);
		money2.layout(mTwoLeft, mTwoTop, mTwoRight, mTwoBottom);
		money3.layout(mThreeLeft, mThreeTop, mThreeRight, mThreeBottom);
		money4.layout(mFourLeft, mFourTop, mFourRight, mFourBottom);
		money5.layout(mFiveLeft, mFiveTop, mFiveRight, mFiveBottom);
		money6.layout(mSixLeft, mSixTop, mSixRight, mSixBottom);

		// Restores face money_1 on every coin and re-enables the coins that were disabled when
		// they snapped.
		money1.setImageResource(R.drawable.money_1);
		money2.setImageResource(R.drawable.money_1);
		money3.setImageResource(R.drawable.money_1);
		money4.setImageResource(R.drawable.money_1);
		money5.setImageResource(R.drawable.money_1);
		money6.setImageResource(R.drawable.money_1);

		money1.setEnabled(true);
		money2.setEnabled(true);
		money3.setEnabled(true);
		money4.setEnabled(true);
		money5.setEnabled(true);
		money6.setEnabled(true);

		// Marks all six slots free again, then resets the count to six and hides the reminder
		// text.
		copyList.clear();
		copyList.addAll(pointList);

		moneyNum = 6;
		remind_txt.setAlpha(0);
	}

	// 随机刷新数字
	private void refreshDerection() {
		// Draws six independent 0/1 values, one per coin.
		for (int i = 0; i < 6; i++) {
			Random random = new Random();
			int n = random.nextInt(2);
			num[i] = n;
		}
		money1.setImageResource(num[0] == 0 ? R.drawable.money_1 : R.drawable.money_2);
		money2.setImageResource(num[1] == 0 ? R.drawable.money_1 : R.drawable.money_2);
		money3.setImageResource(num[2] == 0 ? R.drawable.money_1 : R.drawable.money_2);
		money4.setImageResource(num[3] == 0 ? R.drawable.money_1 : R.drawable.money_2);
		money5.setImageResource(num[4] == 0 ? R.drawable.money_1 : R.drawable.money_2);
		money6.setImageResource(num[5] == 0 ? R.drawable.money_1 : R.drawable.money_2);

		System.out.println("铜钱刷新");
	}

	// 定时器调用
	private void StartTimer() {
		// Ticks start after 300 ms and repeat every 100 ms.
		timer = new Timer();
		TimerTask task = new TimerTask() {
			// Post-decrement sends 47, 46, … 1 and then 0; the handler treats 0 as the end signal,
			// so the coins flip 47 times before the result.
			int countdown = 47;
			@Override
			public void run() {
				Message message = new Message();
				message.what = countdown--;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 300, 100);
	}

	public void showTipDialog() {
		// Builds a new dialog only when none exists or the previous one is no longer showing, so
		// repeated resumes don't stack tips.
		if (tipdialog == null || !tipdialog.isShowing()) {
			tipdialog = new TipsDialog(this, R.style.tipsDialog);
			String tip = this.getResources().getString(R.string.tongqian_txt);
			tipdialog.settipValue(tip);
			tipdialog.setCanceledOnTouchOutside(true);
			tipdialog.show();
			// Width is set after show() to 80% of the screen width; a 1080 px screen gives 864 px.
			WindowManager wm = this.getWindowManager();
			Display display = wm.getDefaultDisplay();
			LayoutParams params = tipdialog.getWindow().getAttributes();
			params.width = (int) (display.getWidth() * 0.8);
			tipdialog.getWindow().setAttributes(params);
		}
	}

	/**
	 * Reads bounds relative to each coin's parent, so it must run after layout; these values
	 * become the home positions and give money2's span for the centre slots.
	 */
	private void getPoint() {
		mOneTop = money1.getTop();
		mOneLeft = money1.getLeft();
		mOneRight = money1.getRight();
		mOneBottom = money1.getBottom();

		mTwoTop = money2.getTop();
		mTwoLeft = money2.getLeft();
		mTwoRight = money2.getRight();
		mTwoBottom = money2.getBottom();

		mThreeTop = money3.getTop();
		mThreeLeft = money3.getLeft();
		mThreeRight = money3.getRight();
		mThreeBottom = money3.getBottom();

		mFourTop = money4.getTop();
		mFourLeft = money4.getLeft();
		mFourRight = money4.getRight();
		mFourBottom = money4.getBottom();

		mFiveTop = money5.getTop();
		mFiveLeft = money5.getLeft();
		mFiveRight = money5.getRight();
		mFiveBottom = money5.getBottom();

		mSixTop = money6.getTop();
		mSixLeft = money6.getLeft();
		mSixRight = money6.getRight();
		mSixBottom = money6.getBottom();
	}

	/**
	 * All six listeners share this grab-offset array: index 0 holds the touch x inside the coin,
	 * and index 1 holds the raw y minus the coin's top at ACTION_DOWN.
	 */
	private void setOnMoneyTouchListener() {
		final int[] temp = new int[2];
		// Each coin gets the same three-phase handler, and only the coin snapped differs.
		// Returning true consumes the gesture so MOVE and UP events keep arriving.
		money1.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				final int eventaction = event.getAction();
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				int eventX;
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN: // 按下
					eventX = (int) event.getX();// 为加上控件原来的位置，即相对控件的偏移量
					temp[0] = eventX;
					// Example: raw y 800 with top 500 stores 300; a later move to raw y 850 puts
					// the top at 550, so the coin follows the finger.
					temp[1] = y - v.getTop();
					break;
				case MotionEvent.ACTION_UP: // 松开
					boolean isTrue = false;
					// Lets the ScrollView intercept touches again once the drag ends.
					scrollview.requestDisallowInterceptTouchEvent(false);
					// Takes the first free slot whose left and top are both within 50 px of the
					// release position. Example: a slot at (300, 200) and a release at (340, 160)
					// snap; a release at (360, 200) does not.
					for (int i = 0, len = copyList.size(); i < len; i++) {
						MoneyPoint mp = copyList.get(i);
						if (Math.abs(mp.getLeft() - currLeft) <= 50 && Math.abs(mp.getTop() - currTop) <= 50) {
							money1.layout(mp.getLeft(), mp.getTop(), mp.getRight(), mp.getBottom());
							copyList.remove(i);// 删除元素始终保持有序
							// A disabled coin counts as placed until refreshUI re-enables it.
							money1.setEnabled(false);
							isTrue = true;
							ifStartBuGua();
							break;
						}
					}
					// No slot matched: the coin stays where it was dropped, a toast is shown and
					// moneyNum is unchanged.
					if (!isTrue) {
						Toast.makeText(DivinationTongqianActivity.this,
								getResources().getString(R.string.has_tongqian), 200).show();
					}
					break;
				case MotionEvent.ACTION_MOVE: // 拖动
					// Stops the ScrollView from taking the gesture as a scroll while the coin is
					// dragged.
					scrollview.requestDisallowInterceptTouchEvent(true);
					// New bounds are the raw finger position minus the grab offset, and the coin
					// keeps its width and height.
					currLeft = x - temp[0];
					currTop = y - temp[1];
					currRight = v.getWidth() + x - temp[0];
					currBottom = y - temp[1] + v.getHeight();
					v.layout(currLeft, currTop, currRight, currBottom);
					v.postInvalidate();
					break;
				}
				return true;
			}
		});
		// Same drag, snap and count sequence, snapping money2.
		money2.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				final int eventaction = event.getAction();
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				int eventX;
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN: // 按下
					eventX = (int) event.getX();// 为加上控件原来的位置，即相对控件的偏移量
					temp[0] = eventX;
					temp[1] = y - v.getTop();
					break;
				case MotionEvent.ACTION_UP: // 松开
					boolean isTrue = false;
					scrollview.requestDisallowInterceptTouchEvent(false);
					for (int i = 0, len = copyList.size(); i < len; i++) {
						MoneyPoint mp = copyList.get(i);
						if (Math.abs(mp.getLeft() - currLeft) <= 50 && Math.abs(mp.getTop() - currTop) <= 50) {
							money2.layout(mp.getLeft(), mp.getTop(), mp.getRight(), mp.getBottom());
							copyList.remove(i);// 删除元素始终保持有序
							money2.setEnabled(false);
							isTrue = true;
							ifStartBuGua();
							break;
						}
					}
					if (!isTrue) {
						Toast.makeText(DivinationTongqianActivity.this,
								getResources().getString(R.string.has_tongqian), 200).show();
					}
					break;
				case MotionEvent.ACTION_MOVE: // 拖动
					scrollview.requestDisallowInterceptTouchEvent(true);
					currLeft = x - temp[0];
					currTop = y - temp[1];
					currRight = v.getWidth() + x - temp[0];
					currBottom = y - temp[1] + v.getHeight();
					v.layout(currLeft, currTop, currRight, currBottom);
					v.postInvalidate();
					break;
				}
				return true;
			}
		});
		// Same sequence for money3; only eventX is read again on ACTION_DOWN.
		money3.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				final int eventaction = event.getAction();
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				int eventX = (int) event.getX();
				int eventY = (int) event.getY();
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN: // 按下
					eventX = (int) event.getX();// 为加上控件原来的位置，即相对控件的偏移量
					temp[0] = eventX;
					temp[1] = y - v.getTop();
					break;
				case MotionEvent.ACTION_UP: // 松开
					boolean isTrue = false;
					scrollview.requestDisallowInterceptTouchEvent(false);
					for (int i = 0, len = copyList.size(); i < len; i++) {
						MoneyPoint mp = copyList.get(i);
						if (Math.abs(mp.getLeft() - currLeft) <= 50 && Math.abs(mp.getTop() - currTop) <= 50) {
							money3.layout(mp.getLeft(), mp.getTop(), mp.getRight(), mp.getBottom());
							copyList.remove(i);// 删除元素始终保持有序
							money3.setEnabled(false);
							isTrue = true;
							ifStartBuGua();
							break;
						}
					}
					if (!isTrue) {
						Toast.makeText(DivinationTongqianActivity.this,
								getResources().getString(R.string.has_tongqian), 200).show();
					}
					break;
				case MotionEvent.ACTION_MOVE: // 拖动
					scrollview.requestDisallowInterceptTouchEvent(true);
					currLeft = x - temp[0];
					currTop = y - temp[1];
					currRight = v.getWidth() + x - temp[0];
					currBottom = y - temp[1] + v.getHeight();
					v.layout(currLeft, currTop, currRight, currBottom);
					v.postInvalidate();
					break;
				}
				return true;
			}
		});
		// Same sequence for money4, sharing temp and the curr bounds with the other coins.
		money4.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				final int eventaction = event.getAction();
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				int eventX = (int) event.getX();
				int eventY = (int) event.getY();
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN: // 按下
					eventX = (int) event.getX();// 为加上控件原来的位置，即相对控件的偏移量
					temp[0] = eventX;
					temp[1] = y - v.getTop();
					break;
				case MotionEvent.ACTION_UP: // 松开
					boolean isTrue = false;
					scrollview.requestDisallowInterceptTouchEvent(false);
					for (int i = 0, len = copyList.size(); i < len; i++) {
						MoneyPoint mp = copyList.get(i);
						if (Math.abs(mp.getLeft() - currLeft) <= 50 && Math.abs(mp.getTop() - currTop) <= 50) {
							money4.layout(mp.getLeft(), mp.getTop(), mp.getRight(), mp.getBottom());
							copyList.remove(i);// 删除元素始终保持有序
							money4.setEnabled(false);
							isTrue = true;
							ifStartBuGua();
							break;
						}
					}
					if (!isTrue) {
						Toast.makeText(DivinationTongqianActivity.this,
								getResources().getString(R.string.has_tongqian), 200).show();
					}
					break;
				case MotionEvent.ACTION_MOVE: // 拖动
					scrollview.requestDisallowInterceptTouchEvent(true);
					currLeft = x - temp[0];
					currTop = y - temp[1];
					currRight = v.getWidth() + x - temp[0];
					currBottom = y - temp[1] + v.getHeight();
					v.layout(currLeft, currTop, currRight, currBottom);
					v.postInvalidate();
					break;
				}
				return true;
			}
		});
		// Same sequence for money5; a successful snap removes its slot from copyList.
		money5.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				final int eventaction = event.getAction();
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				int eventX = (int) event.getX();
				int eventY = (int) event.getY();
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN: // 按下
					eventX = (int) event.getX();// 为加上控件原来的位置，即相对控件的偏移量
					temp[0] = eventX;
					temp[1] = y - v.getTop();
					break;
				case MotionEvent.ACTION_UP: // 松开
					boolean isTrue = false;
					scrollview.requestDisallowInterceptTouchEvent(false);
					for (int i = 0, len = copyList.size(); i < len; i++) {
						MoneyPoint mp = copyList.get(i);
						if (Math.abs(mp.getLeft() - currLeft) <= 50 && Math.abs(mp.getTop() - currTop) <= 50) {
							money5.layout(mp.getLeft(), mp.getTop(), mp.getRight(), mp.getBottom());
							copyList.remove(i);// 删除元素始终保持有序
							money5.setEnabled(false);
							isTrue = true;
							ifStartBuGua();
							break;
						}
					}
					if (!isTrue) {
						Toast.makeText(DivinationTongqianActivity.this,
								getResources().getString(R.string.has_tongqian), 200).show();
					}
					break;
				case MotionEvent.ACTION_MOVE: // 拖动
					scrollview.requestDisallowInterceptTouchEvent(true);
					currLeft = x - temp[0];
					currTop = y - temp[1];
					currRight = v.getWidth() + x - temp[0];
					currBottom = y - temp[1] + v.getHeight();
					v.layout(currLeft, currTop, currRight, currBottom);
					v.postInvalidate();
					break;
				}
				return true;
			}
		});
		// Same sequence for money6; whichever coin snaps sixth triggers the spin through
		// ifStartBuGua.
		money6.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				final int eventaction = event.getAction();
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				int eventX = (int) event.getX();
				int eventY = (int) event.getY();
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN: // 按下
					eventX = (int) event.getX();// 为加上控件原来的位置，即相对控件的偏移量
					temp[0] = eventX;
					temp[1] = y - v.getTop();
					break;
				case MotionEvent.ACTION_UP: // 松开
					boolean isTrue = false;
					scrollview.requestDisallowInterceptTouchEvent(false);
					for (int i = 0, len = copyList.size(); i < len; i++) {
						MoneyPoint mp = copyList.get(i);
						if (Math.abs(mp.getLeft() - currLeft) <= 50 && Math.abs(mp.getTop() - currTop) <= 50) {
							money6.layout(mp.getLeft(), mp.getTop(), mp.getRight(), mp.getBottom());
							copyList.remove(i);// 删除元素始终保持有序
							money6.setEnabled(false);
							isTrue = true;
							ifStartBuGua();
							break;
						}
					}
					if (!isTrue) {
						Toast.makeText(DivinationTongqianActivity.this,
								getResources().getString(R.string.has_tongqian), 200).show();
					}
					break;
				case MotionEvent.ACTION_MOVE: // 拖动
					scrollview.requestDisallowInterceptTouchEvent(true);
					currLeft = x - temp[0];
					currTop = y - temp[1];
					currRight = v.getWidth() + x - temp[0];
					currBottom = y - temp[1] + v.getHeight();
					v.layout(currLeft, currTop, currRight, currBottom);
					v.postInvalidate();
					break;
				}
				return true;
			}
		});
	}
}
