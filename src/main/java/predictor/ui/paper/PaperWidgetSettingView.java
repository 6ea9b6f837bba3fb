/*
 * Preview used on the widget settings screen that places the real paper_widget layout inside its
 * own item layout, so it looks like the home-screen widget. setStyle loads the same background and
 * cover drawables that PaperWidget uses and sets a hint for that style. setPaper composes the
 * paper at the background bitmap's size through PaperWidget's shared cache, so setStyle has to run
 * before setPaper. Tapping the body asks the hosting AcPaperWidgetSetting to pick a paper.
 */
package predictor.ui.paper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import predictor.ui.paper.jarclass.PaperInfo;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class PaperWidgetSettingView extends FrameLayout {
	private ImageView iv_background;
	private ImageView iv_hidePaper;
	private ImageView iv_paper;
	private TextView tv_hint;
	private int widgetID;
	/**
	 * 0 equals style_shi, but the bitmaps stay null until setStyle is called.
	 */
	private int style = 0;
	private Bitmap backgroundBitmap;
	private Bitmap hidePaperBitmap;

	public PaperWidgetSettingView(Context context, int widgetID) {
		super(context);
		this.widgetID = widgetID;
		init();
	}

	/**
	 * The XML constructor leaves widgetID at 0.
	 */
	public PaperWidgetSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.paper_widget_setting_item, this);

		//将界面上的widget布局清空，重新加载widget布局
		FrameLayout fl_widget = (FrameLayout) findViewById(R.id.fl_widget);
		// The container's current children are removed, then paper_widget is inflated without
		// attaching and added. That way ids such as iv_background and body resolve inside the
		// widget layout.
		fl_widget.removeAllViews();
		fl_widget.addView(LayoutInflater.from(getContext()).inflate(R.layout.paper_widget, fl_widget, false));
		
		iv_background = (ImageView) findViewById(R.id.iv_background);
		iv_hidePaper = (ImageView) findViewById(R.id.iv_hidePaper);
		iv_paper = (ImageView) findViewById(R.id.iv_paper);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		// The click handler casts the context to AcPaperWidgetSetting, so this view must be hosted
		// by that activity.
		findViewById(R.id.body).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AcPaperWidgetSetting ac = (AcPaperWidgetSetting) getContext();
				ac.selectPaper();
			}
		});
	}

	/**
	 * Fades the view from 0 to 1, or from 1 to 0, over 500 ms. The callers set visibility before
	 * starting it.
	 */
	private void startAlphaAnim(View v, boolean isAppear) {
		AlphaAnimation animation;
		if (isAppear) {
			animation = new AlphaAnimation(0, 1);
		} else {
			animation = new AlphaAnimation(1, 0);
		}
		animation.setDuration(500);
		v.startAnimation(animation);
	}

	public void setStyle(int style) {
		this.style = style;
		if(style == PaperWidget.style_shi){
			backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_1_1);
			hidePaperBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_1_2);
		}else if(style == PaperWidget.style_long){
			backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_2_1);
			hidePaperBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_2_2);
		}else if(style == PaperWidget.style_jinshi){
			backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_3_1);
			hidePaperBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_3_2);
		}else if(style == PaperWidget.style_jinhu){
			backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_4_1);
			hidePaperBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_4_2);
		}else if(style == PaperWidget.style_pixiu){
			backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_5_1);
			hidePaperBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_5_2);
		}else if(style == PaperWidget.style_zhuque){
			backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_6_1);
			hidePaperBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_6_2);
		}else if(style == PaperWidget.style_wugui){
			backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_7_1);
			hidePaperBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.widget_lingfu_7_2);
		}
		iv_background.setImageBitmap(backgroundBitmap);
		iv_hidePaper.setImageBitmap(hidePaperBitmap);
		// A style outside the listed ones leaves the hint empty. The text is passed through
		// MyUtil.TranslateChar before it is shown.
		String text = "";
		if(style == PaperWidget.style_shi){
			text = "在桌面点击麒麟头可以显示或隐藏灵符";
		}else if(style == PaperWidget.style_long){
			text = "在桌面点击金龙头可以显示或隐藏灵符";
		}else if(style == PaperWidget.style_jinshi){
			text = "在桌面点击金狮头可以显示或隐藏灵符";
		}else if(style == PaperWidget.style_jinhu){
			text = "在桌面点击金虎头可以显示或隐藏灵符";
		}else if(style == PaperWidget.style_pixiu){
			text = "在桌面点击貔貅头可以显示或隐藏灵符";
		}else if(style == PaperWidget.style_zhuque){
			text = "在桌面点击朱雀头可以显示或隐藏灵符";
		}else if(style == PaperWidget.style_wugui){
			text = "在桌面点击神龟头可以显示或隐藏灵符";
		}
		tv_hint.setText(MyUtil.TranslateChar(text, getContext()));
	}

	/**
	 * Shows either the paper or the cover, like the widget's isShow. When hasAnim is true, both
	 * views start a 500 ms fade in opposite directions.
	 */
	public void setPaperVisibility(boolean isShow, boolean hasAnim) {
		if (isShow) {
			iv_paper.setVisibility(View.VISIBLE);
			iv_hidePaper.setVisibility(View.GONE);
			if (hasAnim) {
				startAlphaAnim(iv_paper, true);
				startAlphaAnim(iv_hidePaper, false);
			}
		} else {
			iv_paper.setVisibility(View.GONE);
			iv_hidePaper.setVisibility(View.VISIBLE);
			if (hasAnim) {
				startAlphaAnim(iv_paper, false);
				startAlphaAnim(iv_hidePaper, true);
			}
		}
	}

	public void setPaper(int paperID) {
		// An unknown id returns null, and the image that was showing before is kept.
		PaperInfo paperInfo = PaperWidget.getPaperInfo(getContext(), paperID);
		if (paperInfo != null) {
			// The width and height come from the background decoded from the same drawable the
			// widget uses. For the same paper and style this gives the same cache key, so the
			// preview and the widget can share one composed bitmap.
			Bitmap bitmap = PaperWidget.getPaperImage(getContext(),paperInfo.content, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),style);
			iv_paper.setImageBitmap(bitmap);
		}
	}

	/**
	 * Returns the last style passed to setStyle, or 0 if setStyle was never called.
	 */
	public int getStyle() {
		return style;
	}
}
