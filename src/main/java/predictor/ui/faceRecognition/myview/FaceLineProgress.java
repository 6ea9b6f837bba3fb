/*
 * Draws a horizontal progress bar with a percentage label just past its end. Sizes and paints are
 * built in init, which runs from onSizeChanged or from the size constructor. Color and shadow
 * setters store their values in fields, so a later init applies them again. setAmount and setTotal
 * fix the target fraction. setZero followed by rising setProgress calls then scales that fraction
 * from 0 up to 1, redrawing at each step.
 */
package predictor.ui.faceRecognition.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

import predictor.util.DisplayUtil;

@SuppressLint("DrawAllocation")
public class FaceLineProgress extends View{

	public FaceLineProgress(Context context) {
		super(context);
	}

	public FaceLineProgress(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public FaceLineProgress(Context context, float width,float height) {
		super(context);
		init(width, height);
	}
	private int progressColor = 0xff4CAF50;
	private int textColor = 0xffffffff;
	private float total = 100;
	private float amount = 0;
	private float width;
	private float height;
	private String suffix = "";
	/**
	 * Scale from 0 to 1 applied to both the bar length and the label; at 1 the bar is fully drawn
	 * and setProgress is ignored.
	 */
	private float animProgress = 1.0f;
	private float progressHeight;
	private float textSize;
	private float spacing;
	/**
	 * 设置为0
	 */
	public void setZero(){
		animProgress = 0;
		
	}
	/**
	 * 设置进度
	 */
	public void setProgress(int t){
		// Only moves while a run started by setZero is unfinished; once the value reaches 1, later
		// calls do nothing until setZero is called again.
		if (animProgress < 1.0f) {
			// Locale.US keeps a dot as the decimal separator so parseFloat accepts the two-place
			// rounding; e.g. t=37 gives 0.37, and t=150 gives 1.5, which is clamped to 1 next.
			animProgress = Float.parseFloat(String.format(Locale.US, "%.2f", (double)t/100));
			if (animProgress > 1.0) {
				animProgress = 1.0f;
			}
			invalidate();
		}
	}
	public void setTotal(float total) {
		this.total = total;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		if (textPain!=null) {
			textPain.setColor(this.textColor);
		}
	}
	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		if (progressPain!=null) {
			progressPain.setColor(this.progressColor);
		}
	}
	public void setTextSize(float textSizeSP) {
		// init resets textSize to 16sp and builds a new text paint, so a size set before the view
		// is laid out is replaced.
		this.textSize = DisplayUtil.sp2px(getContext(), textSizeSP);
		if (textPain!=null) {
			textPain.setTextSize(textSize);
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Paddings are removed from the drawing area, and both paints are rebuilt on every size
		// change.
		init(getWidth()-getPaddingLeft()-getPaddingRight(), getHeight()-getPaddingTop()-getPaddingBottom());

	}
	
	private void init(float width,float height) {
		this.width = width;
		this.height = height;

		progressHeight = DisplayUtil.dip2px(getContext(), 12);
		textSize = DisplayUtil.sp2px(getContext(), 16);
		spacing = DisplayUtil.dip2px(getContext(), 8);
		progressPain = new Paint();
		progressPain.setAntiAlias(true);
		progressPain.setDither(true);
		progressPain.setStyle(Paint.Style.FILL);
		progressPain.setColor(progressColor);
		progressPain.setStrokeCap(Paint.Cap.ROUND);
		progressPain.setStrokeWidth(progressHeight);
		
		textPain = new Paint();
		textPain.setAntiAlias(true);
		textPain.setDither(true);
		textPain.setColor(textColor);
		textPain.setStrokeCap(Paint.Cap.ROUND);
		textPain.setTextSize(textSize);
		// Uses the values stored by setShadowLayer, so a shadow set before layout still takes
		// effect.
		textPain.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

	}
	private Paint progressPain;
	private Paint textPain;
	private float shadowRadius, shadowDx, shadowDy;
	private int shadowColor;
	/**
	 * 阴影效果
	 */
	public void setShadowLayer(float radius, float dx, float dy, int shadowColor){
		this.shadowRadius = radius;
		this.shadowDx = dx;
		this.shadowDy = dy;
		this.shadowColor = shadowColor;
		if (textPain!=null) {
			textPain.setShadowLayer(radius, dx, dy, shadowColor);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float progressTextW = textPain.measureText((total)+"%"+suffix);
		// Bar room is the width left after the left spacing, a fixed 26px margin and the label
		// measured with total, which reserves space for the largest value.
		final float progressW = width-spacing-26-progressTextW;
		float rectLR = spacing+progressHeight/2;
	    Paint innerPaint = progressPain;
		// An amount of 0 or less is drawn as 1 so a sliver remains; e.g. amount 80, total 100 and
		// animProgress 0.5 put the end at rectLR + 0.4 × progressW.
		float cx = rectLR + (amount>0?amount:1) * animProgress / total * progressW;
		RectF oval = new RectF(rectLR, height / 2 - progressHeight / 2, cx, height / 2 + progressHeight / 2);
		
		// Zero corner radii give a plain rectangle.
		canvas.drawRoundRect(oval, 0, 0, innerPaint);
		
	    // The label counts up with the bar: 80 × 0.5 gives "40", and the suffix comes before the
	    // "%" sign.
	    String text = (int)(amount * animProgress)+suffix;
		canvas.drawText(text+"%", spacing+cx+progressHeight/2, (height + getBaseY(textPain, textSize))/2, textPain);
	}
	
	private float getBaseY(Paint p,float viewH){
		Paint.FontMetrics fm = p.getFontMetrics();
		// Baseline that centres the font's ascent-to-descent box within viewH; ascent is negative,
		// so subtracting it moves the baseline down.
		float baseLine = (viewH - (fm.descent - fm.ascent)) / 2 - fm.ascent - fm.descent / 2;
		return baseLine;
	}
}
