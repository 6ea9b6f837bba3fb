/*
 * Custom view that draws one horizontal bar: a label at the left, a rounded bar whose length is
 * amount over total of the free width, and a value text after it ending in % or 人. Paints and
 * sizes are built in init, which runs from onSizeChanged with the padded content size or from the
 * width/height constructor. The other constructors therefore leave the paints null until the first
 * layout. startAnim resets animProgress to 0, and each onDraw raises it by 0.02 and redraws until
 * it reaches 1, growing the bar and its number together.
 */
package predictor.ui.name.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import predictor.util.DisplayUtil;

public class MapLineProgress extends View {
	/**
	 * 画笔 边框画笔 文字画笔
	 */
	private Paint progressPain, textPain;
	/**
	 * 宽度，高度
	 */
	private float width, height;
	/**
	 * 进度条高度，字体大小，前后间距
	 */
	private float progressHeight, textSize, spacing;
	/**
	 * 进度条的颜色 文字颜色
	 */
	private int progressColor = 0xFF4CAF50;
	private int textColor = 0xFF404040;

	/**
	 * 进度条总值
	 */
	private float total = 100;
	/**
	 * 进度条数值
	 */
	private float amount = 0;
	/**
	 * 进度条前的文字内容
	 */
	private String text = "计算中";
	/**
	 * 进度条后的文字内容
	 */
	private String suffix = "";
	/**
	 * 是否画百分号
	 */
	private boolean isDrawPercent = false;
	/**
	 * 动画进度
	 */
	private float animProgress = 1f;

	public MapLineProgress(Context context) {
		super(context);
	}

	public MapLineProgress(Context context, float width, float height) {
		super(context);
		// Sets the size and paints at once, so the view can be drawn before a layout pass.
		init(width, height);
	}

	public MapLineProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setDrawPerent(boolean isDrawPercent) {
		this.isDrawPercent = isDrawPercent;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setTextColor(int color) {
		this.textColor = color;
		if (textPain != null)
			textPain.setColor(textColor);
	}

	public void setProgressColor(int color) {
		this.progressColor = color;
		if (progressPain != null)
			progressPain.setColor(progressColor);
	}

	/**
	 * init resets textSize to 16sp, so a size set before the first onSizeChanged is overwritten.
	 */
	public void setTextSize(float textSizeSP) {
		this.textSize = DisplayUtil.sp2px(getContext(), textSizeSP);
		if (textPain != null)
			textPain.setTextSize(this.textSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recreates both paints with the stored colors, so colors set earlier survive but a shadow
		// set on the old text paint does not.
		init(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight()
				- getPaddingTop() - getPaddingBottom());
	}

	private void init(float width, float height) {
		this.width = width;
		this.height = height;

		progressHeight = DisplayUtil.dip2px(getContext(), 18);
		textSize = DisplayUtil.sp2px(getContext(), 16);
		spacing = DisplayUtil.dip2px(getContext(),8);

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
	}

	/**
	 * 设置文字阴影
	 */
	public void setShadowLayer(float radius, float dx, float dy, int shadowColor) {
		// Needs textPain, so call this only after init has run.
		textPain.setShadowLayer(radius, dx, dy, shadowColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 进度条文字长度;进度文字长度
		float textW, progressTextW;
		// 进度条的长度
		float progressW;

		textW = textPain.measureText(text);
		// Reserves room at the right for the widest value text, measured from total rather than
		// amount, for example "100.0" plus suffix.
		if (isDrawPercent)
			progressTextW = textPain.measureText(total + "%" + suffix);
		else
			progressTextW = textPain.measureText(total+  suffix);
		// The space left after the label, two spacings and the reserved text is the bar's full
		// length.
		progressW = width - textW - spacing - spacing - progressTextW;
		canvas.drawText(text, 0, (height + getBaseY(textPain, textSize)) / 2f,
				textPain);

		// 画进度条
		float realW = spacing + textW + progressHeight / 2f;// 开始计算起点
		// The bar starts after the label, one spacing and half a bar height. Its end is realW plus
		// amount times animProgress over total of progressW, so total 100, amount 50, a finished
		// animation and progressW 200 put it 100 px on. An amount of 0 or less is drawn as 1.
		float realP = realW+ ((amount <= 0 ? 1 : amount) * animProgress)/total * progressW;// 动画终止的点

		RectF pr = new RectF(realW, height / 2f - progressHeight / 2f, realP,
				height / 2f + progressHeight / 2f);
		// A corner radius of half the bar height rounds both ends.
		canvas.drawRoundRect(pr, progressHeight / 2f, progressHeight / 2f,
				progressPain);

		// 添加进度条结束文字
		String progress = (int) (amount * animProgress) + suffix;
		// The number is truncated to an int, and suffix comes before the % or 人 mark.
		if (isDrawPercent)
			canvas.drawText(progress + "%", spacing + realP  + progressHeight/ 2f, (height + getBaseY(textPain, textSize)) / 2f,
					textPain);
		else
			canvas.drawText(progress + "人", spacing + realP  + progressHeight/ 2f, (height + getBaseY(textPain, textSize)) / 2f,
					textPain);

		// At 0.02 per frame, the bar takes about 50 frames to go from startAnim to full length;
		// the value is clamped to 1 and reported to the listener before the next redraw is
		// requested.
		if (animProgress < 1) {
			animProgress += 0.02;
			if (animProgress > 1) {
				animProgress = 1;
			}
			if (onAnimListener != null)
				onAnimListener.onAnim(animProgress);
			invalidate();
		}

	}

	/**
	 * 开启动画
	 */
	public void startAnim() {
		animProgress = 0;
		invalidate();
	}

	private OnAnimListener onAnimListener;

	public void setOnAnimListener(OnAnimListener onAnimListener) {
		this.onAnimListener = onAnimListener;
	}

	public interface OnAnimListener {
		void onAnim(float progress);
	}

	/**
	 * 计算文字居中基准线
	 * 
	 * @return 文字居中基准线
	 */
	private float getBaseY(Paint paint, float viewHeight) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float textHeight = -fontMetrics.ascent + fontMetrics.descent;
		// Called with textSize as the height, it gives a baseline offset that onDraw averages with
		// the view height to centre the text vertically.
		return (viewHeight - textHeight) / 2 - fontMetrics.ascent
				- fontMetrics.descent / 2;
	}
}
