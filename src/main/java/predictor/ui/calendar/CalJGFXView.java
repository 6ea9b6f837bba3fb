/*
 * Shows a 3×3 grid of star values from a Star9.StarInfo[][] over a square background image, themed
 * red or green. Sizing is done once, guarded by isLayout. The constructor that takes a size
 * applies it at once, while the XML constructor waits for onMeasure to capture the measured size
 * and for onLayout to apply it. The square's side is the smaller dimension less a margin, and the
 * text size and padding come from that side converted to dp. setData and setColorTheme only change
 * content and colors.
 */
package predictor.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import predictor.calendar.Star9;
import predictor.util.DisplayUtil;
import predictor.xdream.R;

public class CalJGFXView extends RelativeLayout{
	private TextView tvStar1;
	private TextView tvStar2;
	private TextView tvStar3;
	private TextView tvStar4;
	private TextView tvStar5;
	private TextView tvStar6;
	private TextView tvStar7;
	private TextView tvStar8;
	private TextView tvStar9;
	private ImageView ImgBg;
	private LinearLayout llParent;
	/**
	 * Set once sizing has been applied. After that, onMeasure stops updating width and height and
	 * onLayout skips resizing, so later size changes keep the first sizing.
	 */
	private boolean isLayout;
	private int width;
	private int height;
	public CalJGFXView(Context context,AttributeSet attrs) {
		super(context,attrs);
		Init();
	}
	
	public CalJGFXView(Context context,int _width,int _height) {
		super(context);
		width =_width;
		height = _height;
		Init();
		if (!isLayout) {
			// The side is the smaller given dimension less 10dp. Text size is 8% of the side in
			// dp, so a 250dp side gives 20. Padding is 30% of the side in dp, 75dp for that side,
			// converted back to pixels.
			int len = Math.min(_width, _height);
			len = len - DisplayUtil.dip2px(getContext(), 10);
			ViewGroup.LayoutParams params = ImgBg.getLayoutParams();
			params.width = len;
			params.height = len;
			ImgBg.setLayoutParams(params);
			float txtSize=8*(DisplayUtil.px2dip(getContext(), len))/100.0F;
			int pa=DisplayUtil.dip2px(getContext(), 3*(DisplayUtil.px2dip(getContext(), len))/10);
			llParent.setPadding(pa, pa, pa, pa);
			setTextSize(txtSize);
			isLayout=true;
		}
	}
	
	/**
	 * 初始化
	 */
	private void Init() {
		// Inflates into this view itself, so the findViewById calls below search the inflated
		// children.
		View.inflate(getContext(), R.layout.cal_jgfx_view, this);
		llParent = (LinearLayout) findViewById(R.id.llParent);
		ImgBg = (ImageView) findViewById(R.id.jgfx_bg);
		tvStar1 = (TextView) findViewById(R.id.tvStar1);
		tvStar2 = (TextView) findViewById(R.id.tvStar2);
		tvStar3 = (TextView) findViewById(R.id.tvStar3);
		tvStar4 = (TextView) findViewById(R.id.tvStar4);
		tvStar5 = (TextView) findViewById(R.id.tvStar5);
		tvStar6 = (TextView) findViewById(R.id.tvStar6);
		tvStar7 = (TextView) findViewById(R.id.tvStar7);
		tvStar8 = (TextView) findViewById(R.id.tvStar8);
		tvStar9 = (TextView) findViewById(R.id.tvStar9);
	}
	
	public void setColorTheme(boolean isRed) {
		if (isRed) {
			ImgBg.setBackgroundResource(R.drawable.jgfxt_re);
			tvStar1.setTextColor(getResources().getColor(R.color.txt_red));
			tvStar2.setTextColor(getResources().getColor(R.color.txt_red));
			tvStar3.setTextColor(getResources().getColor(R.color.txt_red));
			tvStar4.setTextColor(getResources().getColor(R.color.txt_red));
			tvStar5.setTextColor(getResources().getColor(R.color.txt_red));
			tvStar6.setTextColor(getResources().getColor(R.color.txt_red));
			tvStar7.setTextColor(getResources().getColor(R.color.txt_red));
			tvStar8.setTextColor(getResources().getColor(R.color.txt_red));
			tvStar9.setTextColor(getResources().getColor(R.color.txt_red));
		}else {
			ImgBg.setBackgroundResource(R.drawable.jgfxt_gr);
			tvStar1.setTextColor(getResources().getColor(R.color.txt_green));
			tvStar2.setTextColor(getResources().getColor(R.color.txt_green));
			tvStar3.setTextColor(getResources().getColor(R.color.txt_green));
			tvStar4.setTextColor(getResources().getColor(R.color.txt_green));
			tvStar5.setTextColor(getResources().getColor(R.color.txt_green));
			tvStar6.setTextColor(getResources().getColor(R.color.txt_green));
			tvStar7.setTextColor(getResources().getColor(R.color.txt_green));
			tvStar8.setTextColor(getResources().getColor(R.color.txt_green));
			tvStar9.setTextColor(getResources().getColor(R.color.txt_green));
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only measurements taken before sizing has been applied update the stored size; once
		// isLayout is true, they are ignored.
		if (!isLayout) {
			height = getMeasuredHeight();
			width = getMeasuredWidth();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!isLayout) {
			// This path uses a 4dp margin. Padding is three fifths of the side in dp with integer
			// division, used directly as a pixel count, so a 250dp side gives 150 pixels. Sizing
			// runs before super.onLayout, and setLayoutParams requests another layout pass.
			int len = Math.min(width, height);
			len = len - DisplayUtil.dip2px(getContext(), 4);
			ViewGroup.LayoutParams params = ImgBg.getLayoutParams();
			params.width = len;
			params.height = len;
			ImgBg.setLayoutParams(params);
			float txtSize=8*(DisplayUtil.px2dip(getContext(), len))/100.0F;
			int pa=3*(DisplayUtil.px2dip(getContext(), len))/5;
			llParent.setPadding(pa, pa, pa, pa);
			setTextSize(txtSize);
			isLayout=true;
		}
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * 属性赋值
	 * @param stars
	 */
	public void setData(Star9.StarInfo[][] stars) {
		// The grid is read row by row: row 0 fills tvStar1 to tvStar3, row 1 fills tvStar4 to
		// tvStar6, and row 2 fills tvStar7 to tvStar9. A 3×3 array with non-null entries is
		// required.
		tvStar1.setText(new StringBuilder(stars[0][0].value+"").toString());
		tvStar2.setText(new StringBuilder(stars[0][1].value+"").toString());
		tvStar3.setText(new StringBuilder(stars[0][2].value+"").toString());
		tvStar4.setText(new StringBuilder(stars[1][0].value+"").toString());
		tvStar5.setText(new StringBuilder(stars[1][1].value+"").toString());
		tvStar6.setText(new StringBuilder(stars[1][2].value+"").toString());
		tvStar7.setText(new StringBuilder(stars[2][0].value+"").toString());
		tvStar8.setText(new StringBuilder(stars[2][1].value+"").toString());
		tvStar9.setText(new StringBuilder(stars[2][2].value+"").toString());
	}

	/**
	 * 设置字体大小
	 * @param size
	 */
	private void setTextSize(float size) {
		// The size goes to TextView.setTextSize(float), which reads it as sp, so it tracks the
		// dp-based value computed during sizing.
		tvStar1.setTextSize(size);
		tvStar2.setTextSize(size);
		tvStar3.setTextSize(size);
		tvStar4.setTextSize(size);
		tvStar5.setTextSize(size);
		tvStar6.setTextSize(size);
		tvStar7.setTextSize(size);
		tvStar8.setTextSize(size);
		tvStar9.setTextSize(size);
	}
	
}
