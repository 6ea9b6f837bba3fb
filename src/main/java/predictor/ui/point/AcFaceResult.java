/*
 * Shows six zoomable face and body images in a ViewPager, with six buttons kept in step with the
 * pages, and pops a tip bubble when the user taps near a mole point listed in a raw XML resource.
 * A button click or a page swipe goes through OnClick, which highlights the button, moves the
 * pager and parses the matching XML into the shared data list. Each image's touch listener turns a
 * tap into image units, matches it against data and hands the point's screen position to showTip.
 * An indicator bar is sized once layout is done and slides with the pager scroll.
 */
package predictor.ui.point;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.myview.GestureImageView;
import predictor.myview.TitleBarView;
import predictor.palm.BodyPoints;
import predictor.ui.BaseActivity;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcFaceResult extends BaseActivity {

	private ViewPager viewPager;
	private List<View> viewList;
	/**
	 * Points for the page shown now, replaced on each new selection; the touch listener reads it,
	 * so it must be filled before the first tap, which the performClick at the end of onCreate
	 * ensures.
	 */
	private List<BodyPoints.MyPoint> data;
	private ImageView iv_tip_arrow;
	private RelativeLayout rl_tip;
	private TextView tv_tip;
	private Button btnMaleFace, btnFemaleFace, btnFemaleBodyInverse,
			btnFemaleBodyObverse, btnMaleBodyObverse, btnMaleBodyInverse;
	private int screenW, indicateW;
	private View indicate;
	/**
	 * Screen density; tap offsets are divided by it and by the zoom scale before being compared
	 * with the XML x and y values.
	 */
	private float den;
	/**
	 * Match tolerance in those same units, checked separately on each axis.
	 */
	private final float DETA = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_face_result);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_mole);
		titleBarView.addRightButton(titleBarView.getShareButton());

		den = getResources().getDisplayMetrics().density;

		OnClick onClick = new OnClick();
		btnMaleFace = (Button) findViewById(R.id.btnMaleFace);
		btnFemaleFace = (Button) findViewById(R.id.btnFemaleFace);
		btnFemaleBodyInverse = (Button) findViewById(R.id.btnFemaleBodyInverse);
		btnFemaleBodyObverse = (Button) findViewById(R.id.btnFemaleBodyObverse);
		btnMaleBodyObverse = (Button) findViewById(R.id.btnMaleBodyObverse);
		btnMaleBodyInverse = (Button) findViewById(R.id.btnMaleBodyInverse);
		btnFemaleFace.setOnClickListener(onClick);
		btnMaleFace.setOnClickListener(onClick);
		btnFemaleBodyInverse.setOnClickListener(onClick);
		btnFemaleBodyObverse.setOnClickListener(onClick);
		btnMaleBodyObverse.setOnClickListener(onClick);
		btnMaleBodyInverse.setOnClickListener(onClick);
		indicate = findViewById(R.id.indicate);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewList = new ArrayList<View>();
		viewList.add(getImageView(R.drawable.girl_face));
		viewList.add(getImageView(R.drawable.girl_obverse));
		viewList.add(getImageView(R.drawable.girl_inverse));
		viewList.add(getImageView(R.drawable.boy_face));
		viewList.add(getImageView(R.drawable.boy_obverse));
		viewList.add(getImageView(R.drawable.boy_inverse));
		viewPager.setAdapter(new ViewPagerViewAdapter(viewList));
		// Swipes call performClick on the page's button so the highlight and data follow; the
		// image being left gets its zoom reset first.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int lastIndex = 0;

			public void onPageSelected(int arg0) {
				((GestureImageView) viewList.get(lastIndex)).reset();
				if (arg0 == 0)
					btnFemaleFace.performClick();
				if (arg0 == 1)
					btnFemaleBodyObverse.performClick();
				if (arg0 == 2)
					btnFemaleBodyInverse.performClick();
				if (arg0 == 3)
					btnMaleFace.performClick();
				if (arg0 == 4)
					btnMaleBodyObverse.performClick();
				if (arg0 == 5)
					btnMaleBodyInverse.performClick();
				lastIndex = arg0;
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
				RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) indicate
						.getLayoutParams();
				// Moves the bar by whole and partial pages; halfway from page 1 to page 2 with
				// indicateW 120 gives (1 + 0.5) * 120 = 180 px. indicateW stays 0 until
				// initIndicate's posted task has run.
				layout.leftMargin = (int) ((arg0 + arg1) * indicateW);
				indicate.setLayoutParams(layout);
			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});

		initIndicate();
		rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		iv_tip_arrow = (ImageView) findViewById(R.id.iv_tip_arrow);
		// State starts at 0, so this first click always passes the id check and loads the female
		// face points.
		btnFemaleFace.performClick();
	}

	private void initIndicate() {
		final LinearLayout rlGender = (LinearLayout) findViewById(R.id.rlGender);
		// Posted so the row has been laid out and getWidth is nonzero; a 720 px row split over six
		// pages gives a 120 px bar.
		indicate.post(new Runnable() {

			public void run() {
				screenW = rlGender.getWidth();
				ViewGroup.LayoutParams layout = indicate.getLayoutParams();
				layout.width = indicateW = (screenW / viewList.size());
				indicate.setLayoutParams(layout);
			}
		});
	}

	class OnClick implements View.OnClickListener {
		/**
		 * Id of the last clicked button; clicking the same button again skips the reload, and it
		 * is updated even then.
		 */
		private int State;

		public void onClick(View v) {
			if (State != v.getId()) {
				// Hides any bubble left from the previous image before switching.
				HideTip();
				Select((Button) v);
				switch (v.getId()) {
				case R.id.btnFemaleFace:
					viewPager.setCurrentItem(0);
					data = new ParseBodyPoints(getResources().openRawResource(
							R.raw.points_female_face)).GetList();
					break;
				case R.id.btnFemaleBodyObverse:
					viewPager.setCurrentItem(1);
					data = new ParseBodyPoints(getResources().openRawResource(
							R.raw.points_female_body_obverse)).GetList();
					break;
				case R.id.btnFemaleBodyInverse:
					viewPager.setCurrentItem(2);
					data = new ParseBodyPoints(getResources().openRawResource(
							R.raw.points_female_body_inverse)).GetList();
					break;
				case R.id.btnMaleFace:
					viewPager.setCurrentItem(3);
					data = new ParseBodyPoints(getResources().openRawResource(
							R.raw.points_male_face)).GetList();
					break;
				case R.id.btnMaleBodyObverse:
					viewPager.setCurrentItem(4);
					data = new ParseBodyPoints(getResources().openRawResource(
							R.raw.points_male_body_obverse)).GetList();
					break;
				case R.id.btnMaleBodyInverse:
					viewPager.setCurrentItem(5);
					data = new ParseBodyPoints(getResources().openRawResource(
							R.raw.points_male_body_inverse)).GetList();
					break;
				}
			}
			State = v.getId();
		}
	}

	/**
	 * 选择按钮
	 */
	private void Select(Button btn) {
		// Clears every button to black, then colors only the chosen one.
		ResetAll();
		btn.setTextColor(getResources().getColor(R.color.colorPrimary));
	}

	/**
	 * 重置
	 */
	private void ResetAll() {
		int color = getResources().getColor(android.R.color.black);
		btnFemaleFace.setTextColor(color);
		btnMaleFace.setTextColor(color);
		btnFemaleBodyInverse.setTextColor(color);
		btnFemaleBodyObverse.setTextColor(color);
		btnMaleBodyObverse.setTextColor(color);
		btnMaleBodyInverse.setTextColor(color);

	}

	/**
	 * Pages are the prebuilt views themselves, so instantiateItem returns the view as its key and
	 * isViewFromObject compares by identity.
	 */
	public class ViewPagerViewAdapter extends PagerAdapter {
		private List<View> viewList;

		public ViewPagerViewAdapter(List<View> viewList) {
			this.viewList = viewList;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	}

	/**
	 * Zoom is limited to 0.75 to 10 times; every page gets the same tap-to-tip listener.
	 */
	private GestureImageView getImageView(int resourceId) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		final GestureImageView view = new GestureImageView(this);
		view.setImageResource(resourceId);
		view.setMaxScale(10);
		view.setMinScale(0.75f);
		view.setLayoutParams(lp);
		view.setOnTouchListener(new View.OnTouchListener() {
			private float downX, downY, backX, backY;

			public boolean onTouch(View v, MotionEvent event) {
				// Records where the touch began and hides a showing bubble as soon as a new touch
				// starts.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
					if (rl_tip.isShown())
						HideTip();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					backX = event.getX();
					backY = event.getY();

					double distance = twoPointsDistance(downX, backX, downY,
							backY);
					// Only a release within 10 px of the press counts as a tap, so drags and
					// pinches show no tip.
					if (distance < 10) {
						float dScale = view.getScale();

						float backdX = view.getImageX();
						float backdY = view.getImageY();

						// With imageX 100, a tap at x 300, scale 2 and density 2, focusX = (100 -
						// 300) / 2 / 2 = -50, the value compared with p.x.
						float focusX = (backdX - event.getX()) / dScale / den;
						float focusY = (backdY - event.getY()) / dScale / den;
						// The first point within DETA on both axes wins and the loop stops; with
						// no match nothing is shown.
						for (int i = 0; i < data.size(); i++) {
							BodyPoints.MyPoint p = data.get(i);
							float deta_x = Math.abs(focusX - p.x);
							float deta_y = Math.abs(focusY - p.y);
							if (deta_x < DETA && deta_y < DETA) {
								view.setEnabled(false);
								// Simplifies to imageX - p.x * scale * den, so the arrow points at
								// the stored point rather than the raw tap; with the numbers above
								// and p.x -48 this gives 100 + 192 = 292.
								float real_x = event.getX()
										+ (focusX - p.x) * view.getScale()
										* den;
								float real_y = event.getY()
										+ (focusY - p.y) * view.getScale()
										* den;
								showTip(real_x, real_y, p.keyWord, p.explain);
								view.postDelayed(new Runnable() {
									public void run() {
										view.setEnabled(true);
									}
								}, ViewConfiguration.getDoubleTapTimeout());
								break;
							}
						}
					}
				}
				// Returning false lets the image view still handle the event itself for panning
				// and zooming.
				return false;
			}

			// 计算两点间的距离
			private double twoPointsDistance(float x1, float x2, float y1,
					float y2) {
				double distance = 0.0;
				float x, y;
				x = Math.abs((x1 - x2) * (x1 - x2));
				y = Math.abs((y1 - y2) * (y1 - y2));
				distance = Math.sqrt(x + y);
				return distance;
			}
		});
		return view;
	}

	/**
	 * Kept as a field so the posted task in showTip can keep adjusting the value that showTip
	 * starts.
	 */
	float tempY = 0f;

	private void showTip(final float x, float y, String title, String cont) {
		tempY = y;
		// Lifts the bubble above the point by 10 percent of the arrow height plus 10 px.
		tempY = tempY - iv_tip_arrow.getHeight() * 0.1f - 10;
		tv_tip.setText(MyUtil.TranslateChar(title + "\uff1a" + cont, this));
		// Posted so that the text view height used below is read after the new text has been set.
		tv_tip.post(new Runnable() {
			public void run() {
				tempY -= tv_tip.getHeight();// 减去提示文字的高度
				int statusHeight = DisplayUtil.getStatusHeight(AcFaceResult.this);// 获取状态栏高度
				tempY -= statusHeight;
				int[] location = new int[2];
				viewPager.getLocationOnScreen(location);

				RelativeLayout.LayoutParams layout1 = (RelativeLayout.LayoutParams) rl_tip.getLayoutParams();
				// Example: y 500 and arrow height 20 give 488; text height 60 gives 428; status
				// bar 50 gives 378; pager top 200 on screen gives a 578 px top margin.
				layout1.topMargin = (int) (tempY + location[1]);
				rl_tip.setLayoutParams(layout1);
				RelativeLayout.LayoutParams layout2 = (RelativeLayout.LayoutParams) iv_tip_arrow
						.getLayoutParams();
				// Centers the arrow horizontally on the point, shifted by the pager's left edge on
				// screen.
				layout2.leftMargin = (int) (x + location[0] - iv_tip_arrow
						.getWidth() / 2);
				iv_tip_arrow.setLayoutParams(layout2);
				rl_tip.setVisibility(View.VISIBLE);

				OvershootInterpolator inter = new OvershootInterpolator(2.0F);
				Animation anim = AnimationUtils.loadAnimation(
						AcFaceResult.this, R.anim.popu);
				anim.setInterpolator(inter);
				anim.setFillAfter(false);
				rl_tip.startAnimation(anim);
			}
		});
	}

	private void HideTip() {
		// Fades out over 300 ms only when the bubble is visible; INVISIBLE keeps its layout space.
		if (rl_tip.getVisibility() == View.VISIBLE) {
			AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
			anim.setDuration(300L);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation arg0) {
					rl_tip.setVisibility(View.INVISIBLE);
				}

				public void onAnimationRepeat(Animation arg0) {
				}

				public void onAnimationStart(Animation arg0) {
				}
			});
			rl_tip.startAnimation(anim);
		}
	}

	// *********************图片上的痣结构体******************************
	public class ParseBodyPoints {
		private List<BodyPoints.MyPoint> list;

		/**
		 * Any parse or setup error is printed and swallowed, leaving the list with whatever items
		 * were added before it; the stream is closed in every case.
		 */
		public ParseBodyPoints(InputStream is) {
			try {
				this.list = new ArrayList<BodyPoints.MyPoint>();
				// Create a new instance of the SAX parser
				SAXParserFactory spfactory = SAXParserFactory.newInstance();
				SAXParser parser = spfactory.newSAXParser();
				// Parse the stream and have it delivered to the handler.
				parser.parse(is, new EventHandler());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Returns the list built here, which is never null but may be empty.
		 */
		public List<BodyPoints.MyPoint> GetList() {
			return list;
		}

		class EventHandler extends DefaultHandler {
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				// Each Item element becomes one point with its x, y, keyWord and explain
				// attributes trimmed; a missing attribute throws, and the constructor catches it.
				if (localName.equalsIgnoreCase("Item")) {
					BodyPoints.MyPoint p = new BodyPoints.MyPoint(Float.parseFloat(attributes.getValue("x").trim()),
							Float.parseFloat(attributes.getValue("y").trim()),
							attributes.getValue("keyWord").trim(), attributes
									.getValue("explain").trim());
					list.add(p);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}

}
