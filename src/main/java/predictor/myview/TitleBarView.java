/*
 * A title bar that inflates its layout into itself. It offers a back area that finishes the host
 * Activity, a center title shown either as text or as an image, an optional left text, and a right
 * container for extra buttons. The getImageView and getButton factories build ripple-backed views
 * that fill the bar's height, which callers then add with addRightButton. The share button hides
 * the back and right areas, captures the Activity into a Bitmap, restores them, and opens
 * AcShareImage with that Bitmap passed through a static field. addStatusHeight makes the bar
 * taller by the status bar height.
 */
package predictor.myview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import predictor.ui.BaseActivity;
import predictor.ui.share.AcShareImage;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.util.ScreenCaptureUtil;
import predictor.xdream.R;

public class TitleBarView extends FrameLayout{
	/**
	 * Request code that the share button passes to startActivityForResult, so the host's
	 * onActivityResult can recognise the return from the share screen.
	 */
	public static final int requestCode_share = 100;
	private ImageView iv_TitleBar_title;
	private TextView tv_TitleBar_title_center;
	private TextView tv_TitleBar_title_left;
	private LinearLayout ll_TitleBar_back;
	private LinearLayout ll_TitleBar_right;
	private void init(){
		View.inflate(getContext(), R.layout.title_bar_view, this);
		// In a layout editor preview the child lookups are skipped, so every field stays null and
		// the setters below would throw there.
		if (!isInEditMode()) {
			iv_TitleBar_title = (ImageView) findViewById(R.id.iv_TitleBar_title);
			ll_TitleBar_back = (LinearLayout) findViewById(R.id.ll_TitleBar_back);
			ll_TitleBar_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast fails when the context is not an Activity. The exception is
					// swallowed, so the tap then does nothing.
					try {
						((Activity)getContext()).finish();
					} catch (Exception e) {
					}
				}
			});
			tv_TitleBar_title_left = (TextView) findViewById(R.id.tv_TitleBar_title_left);
			// The left text stays hidden until setTitleLeft shows it.
			tv_TitleBar_title_left.setVisibility(View.GONE);
			tv_TitleBar_title_center = (TextView) findViewById(R.id.tv_TitleBar_title_center);
			ll_TitleBar_right = (LinearLayout) findViewById(R.id.ll_TitleBar_right);
		}
		
	}

	
	public void setTitleLeft(String string){
		tv_TitleBar_title_left.setVisibility(View.VISIBLE);
		tv_TitleBar_title_left.setText(MyUtil.TranslateChar(string, getContext()));
	}
	/**
	 * Text and image titles are exclusive: this hides the image title, and setTitle(int) does the
	 * reverse.
	 */
	public void setTitle(String string) {
		tv_TitleBar_title_center.setText(MyUtil.TranslateChar(string, getContext()));
		iv_TitleBar_title.setVisibility(View.GONE);
		tv_TitleBar_title_center.setVisibility(View.VISIBLE);
	}
	public void addRightButton(int drawableId,int paddingLeft,int paddingRight,OnClickListener onClickListener){
		ll_TitleBar_right.addView(getImageView(drawableId, paddingLeft,paddingRight, onClickListener));
	}
	
	public ImageView getImageView(int drawableId,OnClickListener onClickListener){
		return getImageView(drawableId, 10, 10, onClickListener);
	}
	
	/**
	 * Paddings are given in dp and converted to pixels. The view is not added to the bar, so pass
	 * it to addRightButton(View). The two-argument overload uses 10 dp on each side.
	 */
	public ImageView getImageView(int drawableId,int paddingLeft,int paddingRight,OnClickListener onClickListener){
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(drawableId);
		imageView.setBackgroundResource(R.drawable.btn_ripple_selector);
		imageView.setOnClickListener(onClickListener);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
		imageView.setPadding(DisplayUtil.dip2px(getContext(),paddingLeft), 0,DisplayUtil.dip2px(getContext(),paddingRight), 0);
		return imageView;
	}
	
	public TextView getButton(String text,OnClickListener onClickListener){
		return getButton(text, 10, 10, onClickListener);
	}
	
	/**
	 * Same layout as getImageView, but shows white, centered 14 sp text.
	 */
	public TextView getButton(String text,int paddingLeft,int paddingRight,OnClickListener onClickListener){
		TextView textView = new TextView(getContext());
		textView.setText(MyUtil.TranslateChar(text, getContext()));
		textView.setTextColor(getResources().getColor(android.R.color.white));
		textView.setTextSize(14);
		textView.setBackgroundResource(R.drawable.btn_ripple_selector);
		textView.setOnClickListener(onClickListener);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
		textView.setPadding(DisplayUtil.dip2px(getContext(),paddingLeft), 0,DisplayUtil.dip2px(getContext(),paddingRight), 0);
		return textView;
	}
	
	public ImageView getShareButton(){
		// When BaseActivity.isImmersive is set, the status bar height is passed to the capture as
		// the top amount, otherwise 0. The bottom amount is always 0.
		return getShareButton(BaseActivity.isImmersive?DisplayUtil.getStatusHeight((Activity) getContext()):0,0);
	}
	
	private ImageView getShareButton(int topHeight,int bottomHeight){
		final Activity activity = (Activity) getContext();
		return getImageView(R.drawable.nav_ic_share, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button blocks repeat taps while the capture and launch run. It is
				// enabled again at the end.
				v.setEnabled(false);
				int back_visibility = ll_TitleBar_back.getVisibility();
				int right_visibility = ll_TitleBar_right.getVisibility();
				// INVISIBLE rather than GONE keeps the bar's layout unchanged while the areas are
				// hidden. Their earlier visibility, saved just above, is put back after the
				// capture.
				ll_TitleBar_back.setVisibility(View.INVISIBLE);
				ll_TitleBar_right.setVisibility(View.INVISIBLE);
				Bitmap bitmap = ScreenCaptureUtil.activityToBitmap(activity , topHeight,bottomHeight);
				ll_TitleBar_back.setVisibility(back_visibility);
				ll_TitleBar_right.setVisibility(right_visibility);
				Intent intent = new Intent(activity, AcShareImage.class);
				// The Bitmap is handed over through a static field rather than the Intent, and it
				// is set before the activity starts.
				AcShareImage.srcBitmap = bitmap;
				activity.startActivityForResult(intent, requestCode_share);
				v.setEnabled(true);
			}
		});
	}
	
	public void addRightButton(View view){
		ll_TitleBar_right.addView(view);
	}

	public void setTitle(int resid) {
		iv_TitleBar_title.setImageResource(resid);
		iv_TitleBar_title.setVisibility(View.VISIBLE);
		tv_TitleBar_title_center.setVisibility(View.GONE);
	}
	
	/**
	 * Replaces the default listener from init, so a back tap no longer finishes the Activity
	 * unless the new listener does.
	 */
	public void setOnBackClickListener(OnClickListener onClickListener){
		ll_TitleBar_back.setOnClickListener(onClickListener);
	}

	public void addStatusHeight(){
		// Posted so it runs after layout, when getHeight returns the measured height instead of 0.
		post(new Runnable() {
			@Override
			public void run() {
				int statusHeight = DisplayUtil.getStatusHeight((Activity) getContext());
				ViewGroup.LayoutParams lp = getLayoutParams();
				// Height and top padding grow by the same amount, so the content keeps its size
				// below the status bar. For example, a 48 px bar with a 24 px status bar becomes
				// 72 px tall with 24 px more top padding. Each call adds the status height again.
				lp.height = getHeight()+statusHeight;
				setLayoutParams(lp);
				setPadding(getPaddingLeft(), getPaddingTop()+statusHeight, getPaddingRight(), getPaddingBottom());
			}
		});
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TitleBarView(Context context) {
		super(context);
		init();
	}

}
