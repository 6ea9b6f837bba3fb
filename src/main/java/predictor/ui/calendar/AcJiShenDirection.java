/*
 * An Android screen that shows a rotating compass together with five lucky-god icons for a day
 * passed in through the intent. The orientation sensor drives the compass: each reading animates
 * `rlCompass`, refreshes the facing and seated direction labels, and turns the current god marker.
 * Tapping an icon highlights it, fills in its name, direction and explanation, and shows its
 * picture in one of eight compass slots. The first icon is selected automatically once the window
 * gains focus. `currentDegree`, `x_data` and `curImg` carry state from one sensor event or click
 * to the next.
 */
package predictor.ui.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import predictor.calendar.LuckyGodDirection;
import predictor.calendar.SuperDay;
import predictor.ui.BaseActivity;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * Acts as its own sensor listener and as the click listener for the five god icons.
 */
@SuppressLint("InflateParams")
public class AcJiShenDirection extends BaseActivity implements SensorEventListener, View.OnClickListener {

	private ImageView imgHand;// 指针图片
	private ImageView imgCompass;
	private TextView tvSeat;// 座向
	private TextView tvAspect;// 面向
	private ImageView imgJishen1;
	private ImageView imgJishen2;
	private ImageView imgJishen3;
	private ImageView imgJishen4;
	private ImageView imgJishen5;
	private TextView tvJishen1;
	private TextView tvJishen2;
	private TextView tvJishen3;
	private TextView tvJishen4;
	private TextView tvJishen5;
	private TextView tvJishen;
	private TextView tvJishenExplain;
	private RelativeLayout rlJishenViews;
	private RelativeLayout rlCompass;

	/**
	 * Holds the negated heading from the last sensor event, so each compass animation starts where
	 * the previous one ended.
	 */
	private float currentDegree = 0;
	/**
	 * Drawable ids, where index i lines up with `imgs`, `tvs` and `gd`.
	 */
	private int[] igs = new int[5];
	private List<ImageView> imgs = new ArrayList<ImageView>();
	private List<TextView> tvs = new ArrayList<TextView>();
	private LuckyGodDirection.GoodGodExplainInfo[] gd;
	private SuperDay sd;
	/**
	 * Id of the last clicked icon; it stays 0 until the first click.
	 */
	private int witch;
	/**
	 * The compass slot currently showing the selected god; it stays null until the first click.
	 */
	private ImageView curImg;

	/**
	 * Last heading rounded down to two decimals by `changeData`, and reused when a new slot is
	 * rotated.
	 */
	private float x_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_jishen_direction);
		this.getTitleBar().setTitle(R.drawable.nav_title_calendar);
		findView();
		initView();
	}

	private void findView() {
		imgHand = (ImageView) findViewById(R.id.imgHand);
		imgCompass = (ImageView) findViewById(R.id.imgCompass);
		tvSeat = (TextView) findViewById(R.id.tvSeat);
		tvAspect = (TextView) findViewById(R.id.tvAspect);

		imgJishen1 = (ImageView) findViewById(R.id.imgJishen1);
		imgJishen2 = (ImageView) findViewById(R.id.imgJishen2);
		imgJishen3 = (ImageView) findViewById(R.id.imgJishen3);
		imgJishen4 = (ImageView) findViewById(R.id.imgJishen4);
		imgJishen5 = (ImageView) findViewById(R.id.imgJishen5);

		tvJishen1 = (TextView) findViewById(R.id.tvJishen1);
		tvJishen2 = (TextView) findViewById(R.id.tvJishen2);
		tvJishen3 = (TextView) findViewById(R.id.tvJishen3);
		tvJishen4 = (TextView) findViewById(R.id.tvJishen4);
		tvJishen5 = (TextView) findViewById(R.id.tvJishen5);

		tvJishen = (TextView) findViewById(R.id.tvJiShen);
		tvJishenExplain = (TextView) findViewById(R.id.tvJishenExplain);

		rlJishenViews = (RelativeLayout) findViewById(R.id.rlJishenViews);
		rlCompass = (RelativeLayout) findViewById(R.id.rlCompass);

		imgs.add(imgJishen1);
		imgs.add(imgJishen2);
		imgs.add(imgJishen3);
		imgs.add(imgJishen4);
		imgs.add(imgJishen5);

		tvs.add(tvJishen1);
		tvs.add(tvJishen2);
		tvs.add(tvJishen3);
		tvs.add(tvJishen4);
		tvs.add(tvJishen5);
	}

	private void initView() {
		// The intent must carry a `SuperDay` under the key "SuperDay"; the loop below reads
		// `gd[0]` to `gd[4]`, so at least five entries are needed.
		Serializable s = getIntent().getSerializableExtra("SuperDay");
		sd = (SuperDay) s;
		// 神位吉方
		gd = sd.getLuckyGodInfo(this);
		// Listens for orientation readings at UI rate; `onDestroy` unregisters this listener.
		SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);

		igs[0] = R.drawable.xishen;
		igs[1] = R.drawable.fushen;
		igs[2] = R.drawable.caishen;
		igs[3] = R.drawable.yangguiren;
		igs[4] = R.drawable.yinguiren;
		for (int i = 0; i < 5; i++) {
			ImageView img = imgs.get(i);
			TextView tv = tvs.get(i);
			img.setImageResource(igs[i]);
			img.setOnClickListener(this);
			tv.setText(MyUtil.TranslateChar(gd[i].name, this));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Auto-selects the first god only while nothing has been clicked, so a later focus gain
		// keeps the user's choice.
		if (hasFocus && this.witch == 0) {
			imgJishen1.performClick();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Only the god icons register this listener, so the cast below holds.
		this.witch = v.getId();
		ImageView img = (ImageView) v;
		initJishen(img);
		// `c` indexes `gd` and `igs`, and also picks the explanation string resource named
		// `luck_direction_c`, which is formatted with the translated direction.
		int c = imgs.indexOf(img);
		tvJishen.setText(MyUtil.TranslateChar(gd[c].name + "方位：" + gd[c].direction, this));
		tvJishenExplain.setText("　　"
				+ String.format(
						getString(getResources().getIdentifier("luck_direction_" + c, "string", getPackageName())),
						MyUtil.TranslateChar(gd[c].direction, this)));
		tvJishenExplain.requestFocus();

		setJishenView(gd[c].direction, igs[c]);
	}

	@SuppressLint("NewApi")
	private void initJishen(ImageView imgSelect) {
		// Below Honeycomb, scale and alpha are left unchanged, so the selection shows no
		// highlight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			int cursor = imgs.indexOf(imgSelect);

			imgSelect.setScaleX(1.2f);
			imgSelect.setScaleY(1.2f);
			imgSelect.setAlpha(1f);
			tvs.get(cursor).setAlpha(1f);

			for (int i = 0; i < 5; i++) {
				ImageView img = imgs.get(i);
				if (!img.equals(imgSelect)) {
					img.setScaleX(1f);
					img.setScaleY(1f);
					img.setAlpha(0.3f);
					tvs.get(i).setAlpha(0.3f);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onSensorChanged(SensorEvent event) {
		// `values[0]` is the azimuth in degrees, measured clockwise from north.
		int sensorType = event.sensor.getType();
		// 如果感应到了方向处理
		if (sensorType == Sensor.TYPE_ORIENTATION) {
			// 获取前视图与正北方向的角度
			float degrees = event.values[0];
			// f1 参照物开始角度 f2参照物理结束的角度
			RotateAnimation ra = new RotateAnimation(currentDegree, -degrees, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// 0.5f 参数为参照点
			ra.setDuration(100);
			// 该方法是设置动画执行后的状态是否保存。true 保持执行之后状态，不恢复原状
			ra.setFillAfter(true);
			// Sets the marker's rotation to the previous heading. Before the first click `curImg`
			// is null, and the empty catch absorbs the exception this causes.
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					curImg.setRotation(-currentDegree);
				} else {
					RotateAnimation andro = new RotateAnimation(-currentDegree, -currentDegree,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					// 该方法是设置动画执行后的状态是否保存。true 保持执行之后状态，不恢复原状
					andro.setFillAfter(true);
					curImg.startAnimation(andro);
				}
			} catch (Exception e) {

			}
			// Turns the compass to `-degrees`, so north on the image stays pointed at real north.
			rlCompass.startAnimation(ra);
			changeData(event.values[0]);
			// For example, a heading of 90 stores -90, and the next animation starts from -90.
			currentDegree = -degrees;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	protected void onDestroy() {
		SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.unregisterListener(this);
		super.onDestroy();
	}

	private void changeData(float x) {
		// Truncates to two decimals: 123.456 becomes 12345, which becomes 123.45.
		x_data = ((int) (x * 100)) / 100F;
		// `b / 2` splits the circle into 24 sectors of 15° each, centred on multiples of 15°. For
		// example, 22.4 gives b=3, so index 1, while 22.5 gives b=4, so index 2; 355 gives b=48,
		// so 24 % 24 is 0. The seat label uses the opposite sector, +12, which is 180° away. The
		// array needs at least 24 entries.
		int b = ((int) (x_data / 7.5F)) + 1;
		String[] direction = getResources().getStringArray(R.array.jishen_direction);
		// 面向
		tvAspect.setText(MyUtil.TranslateChar("向：" + direction[Math.abs((b / 2) % 24)], this));
		// 座向
		tvSeat.setText(MyUtil.TranslateChar("坐：" + direction[Math.abs((b / 2 + 12) % 24)], this));
	}

	/**
	 * Maps the eight direction names to slot view ids. If the name matches none of them, `viewId`
	 * stays 0, `hideElseView` hides every slot, and `curImg` keeps its old value.
	 */
	private void setJishenView(String direction, int picId) {
		int viewId = 0;
		if ("正北".equals(direction)) {
			viewId = R.id.topCenter;
		} else if ("东北".equals(direction)) {
			viewId = R.id.topRight;
		} else if ("正东".equals(direction)) {
			viewId = R.id.rigth;
		} else if ("东南".equals(direction)) {
			viewId = R.id.bottomRigth;
		} else if ("正南".equals(direction)) {
			viewId = R.id.bottomCenter;
		} else if ("西南".equals(direction)) {
			viewId = R.id.bottomLeft;
		} else if ("正西".equals(direction)) {
			viewId = R.id.left;
		} else if ("西北".equals(direction)) {
			viewId = R.id.topLeft;
		}
		hideElseView(viewId, picId);
	}

	@SuppressLint("NewApi")
	private void hideElseView(int viewId, int picId) {
		// Assumes every child of `rlJishenViews` is an `ImageView`.
		int num = rlJishenViews.getChildCount();
		for (int i = 0; i < num; i++) {
			ImageView img = (ImageView) rlJishenViews.getChildAt(i);
			if (img.getId() != viewId) {
				img.setVisibility(View.INVISIBLE);
			} else {
				img.setVisibility(View.VISIBLE);
				img.setImageResource(picId);
				boolean version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
				if (version) {
					// Uses the latest heading so the new marker lines up at once, before the next
					// sensor event arrives.
					img.setRotation(-this.x_data);
				}
				this.curImg = img;
			}
		}
	}

	/**
	 * Names one of eight 45° sectors centred on north, northeast and so on, and appends the
	 * rounded value. A value of exactly 0 matches no branch, so the label is left unchanged.
	 */
	private void setDirection(float x) {

		float x_data = ((int) (x * 100)) / 100F;
		if ((x_data > 0 && x_data <= 22.5) || (x_data > 337.5)) {
			tvAspect.setText(MyUtil.TranslateChar("向：正北" + String.valueOf(x_data), this));
		} else if (x_data > 22.5 && x_data <= 67.5) {
			tvAspect.setText(MyUtil.TranslateChar("向：东北" + String.valueOf(x_data), this));
		} else if (x_data > 67.5 && x_data <= 112.5) {
			tvAspect.setText(MyUtil.TranslateChar("向：正东" + String.valueOf(x_data), this));
		} else if (x_data > 112.5 && x_data <= 157.5) {
			tvAspect.setText(MyUtil.TranslateChar("向：东南" + String.valueOf(x_data), this));
		} else if (x_data > 157.5 && x_data <= 202.5) {
			tvAspect.setText(MyUtil.TranslateChar("向：正南" + String.valueOf(x_data), this));
		} else if (x_data > 202.5 && x_data <= 247.5) {
			tvAspect.setText(MyUtil.TranslateChar("向：西南" + String.valueOf(x_data), this));
		} else if (x_data > 247.5 && x_data <= 292.5) {
			tvAspect.setText(MyUtil.TranslateChar("向：正西" + String.valueOf(x_data), this));
		} else if (x_data > 292.5 && x_data <= 337.5) {
			tvAspect.setText(MyUtil.TranslateChar("向：西北" + String.valueOf(x_data), this));
		}

	}

}
