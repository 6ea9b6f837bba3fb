/*
 * Horizontal labelled progress bar: a caption at the left, a rounded bar whose length is
 * amount/total of the remaining width, and a percentage label after the bar's end. init sets the
 * sizes and paints, called from the two-size constructor or from onSizeChanged with the padded
 * content size, and onDraw relies on it having run. startAnim resets a 0..1 factor that onDraw
 * raises by 0.02 per frame, redrawing and notifying an OnAnimListener until it reaches 1.
 */
package predictor.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import predictor.util.DisplayUtil;

public class LineProgress extends View {

	private Paint progressPain;
	private Paint textPain;

	private int progressColor = 0xff4caf50;
	private int textColor = 0xff404040;
	private float total = 100;
	private float amount = 0;
	private String text = "综合";
	private String suffix = "";
	private float progressHeight;
	private float textSize;
	private float width;
	private float height;
	private float spacing;
	/**
	 * Factor applied to the drawn amount; 1 shows the final value, so nothing animates until
	 * startAnim sets it to 0.
	 */
	private float animProgress = 1;
	private OnAnimListener onAnimListener;

	public LineProgress(Context context) {
		super(context);
	}

	public LineProgress(Context context, float width, float height) {
		super(context);
		init(width, height);
	}

	public LineProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setTextColor(int color) {
		textColor = color;
		if (textPain != null)
			textPain.setColor(textColor);
	}

	public void setProgressColor(int color) {
		progressColor = color;
		if (progressPain != null)
			progressPain.setColor(progressColor);
	}

	public void setTextSize(float textSizeSP) {
		textSize = DisplayUtil.sp2px(getContext(), textSizeSP);
		if (textPain != null)
			textPain.setTextSize(textSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Uses the content size inside the padding. init reuses existing paints and keeps a text
		// size already set, so earlier setTextSize or setShadowLayer calls are kept.
		init(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight()
				- getPaddingTop() - getPaddingBottom());
	}

	private void init(float width, float height) {
		this.width = width;
		this.height = height;
		// Bar thickness is a fixed 10 dp, whatever the view height.
		progressHeight = DisplayUtil.dip2px(getContext(), 10);
		// 0 means setTextSize has not been called yet, and only then does the 14 sp default apply.
		if (textSize == 0)
			textSize = DisplayUtil.sp2px(getContext(), 14);
		spacing = DisplayUtil.dip2px(getContext(), 8);

		if (progressPain == null)
			progressPain = new Paint();
		progressPain.setAntiAlias(true);
		progressPain.setDither(true);
		progressPain.setStyle(Style.FILL);
		progressPain.setColor(progressColor);
		progressPain.setStrokeCap(Cap.ROUND);
		progressPain.setStrokeWidth(progressHeight);

		if (textPain == null)
			textPain = new Paint();
		textPain.setAntiAlias(true);
		textPain.setDither(true);
		textPain.setColor(textColor);
		textPain.setStrokeCap(Cap.ROUND);
		textPain.setTextSize(textSize);
	}

	public void setShadowLayer(float radius, float dx, float dy, int shadowColor){
		textPain.setShadowLayer(radius, dx, dy, shadowColor);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textW = textPain.measureText(text);
		float progressTextW = textPain.measureText(total+"%"+suffix);
		// Room left for the bar after the caption, two gaps and a label measured from total: a 300
		// px width, 40 px caption, two 16 px gaps and a 50 px label leave 178 px.
		float progressW = width - textW - spacing - spacing - progressTextW;
		canvas.drawText(text, 0,
				(height + getBaseY(textPain, textSize)) / 2, textPain);

		// The start is offset by half the thickness, the radius of the rounded end.
		float start = spacing + textW + progressHeight / 2;
		float end = start
				+ ((amount <= 0 ? 1 : amount) * animProgress / total)
				* progressW;
		canvas.drawRoundRect(new RectF(start, height / 2 - progressHeight / 2,
				end, height / 2 + progressHeight / 2), progressHeight / 2,
				progressHeight / 2, progressPain);
		// The label uses the real amount truncated to an int, so 33.7 of 100 shows as "33%".
		String progress = (int)(amount*animProgress / total * 100) + "%"+suffix;
		canvas.drawText(progress, spacing + end + progressHeight / 2,
				(height + getBaseY(textPain, textSize)) / 2, textPain);
		if (animProgress < 1) {
			// At +0.02 per frame the animation lasts about 50 frames; the clamp stops float
			// rounding from pushing it past 1.
			animProgress += 0.02;
			if (animProgress > 1) {
				animProgress = 1;
			}
			if (onAnimListener != null) {
				onAnimListener.onAnim(animProgress);
			}
			// Requests the next frame; the loop stops once animProgress reaches 1.
			invalidate();
		}
	}

	public void startAnim() {
		animProgress = 0;
		invalidate();
	}

	/**
	 * Baseline offset for text in a box of the given height, from the font's ascent and descent;
	 * onDraw averages it with the view height to set the caption and label on the vertical middle.
	 */
	private float getBaseY(Paint paint, float height) {
		FontMetrics fontMetrics = paint.getFontMetrics();
		return (height - (fontMetrics.descent - fontMetrics.ascent)) / 2
				- fontMetrics.ascent - fontMetrics.descent / 2;
	}
	
	public void setOnAnimListener(OnAnimListener onAnimListener) {
		this.onAnimListener = onAnimListener;
	}
	
	public interface OnAnimListener {
		public void onAnim(float progress);
	}

}
