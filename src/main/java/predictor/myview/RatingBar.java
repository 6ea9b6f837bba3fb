/*
 * Measures a row of 16dp cells, one per dot. When drawing, it splits the available width into
 * equal cells, paints a grey circle in each, and overdraws the lit part in orange through a clip.
 * Rating has no range check: values at or below 0 light nothing, and values at or above numStars
 * light every dot.
 */
package predictor.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 只用于显示的评分条：一排圆点，按评分点亮（可有半个）；点数取布局的android:numStars，默认5
 */
public class RatingBar extends View {

	private int numStars = 5;
	private float rating;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RatingBar(Context context) {
		super(context);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor reads the attribute; the one-argument constructor keeps 5.
		numStars = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numStars", 5);
	}

	public void setRating(float rating) {
		this.rating = rating;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (16 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * numStars + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) numStars;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The radius is 40% of the smaller of cell width and content height, so neighbouring dots
		// keep a gap.
		float r = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom()) * 0.4f;
		for (int i = 0; i < numStars; i++) {
			float cx = getPaddingLeft() + cell * i + cell / 2;
			paint.setColor(0xffdddddd);
			canvas.drawCircle(cx, cy, r, paint);
			// Fraction of dot i to light. With rating 3.5, dot 2 gets fill 1, dot 3 gets 0.5 (its
			// left half clipped in), and dot 4 gets 0.
			float fill = Math.max(0, Math.min(1, rating - i));
			if (fill > 0) {
				canvas.save();
				canvas.clipRect(cx - r, cy - r, cx - r + 2 * r * fill, cy + r);
				paint.setColor(0xffffb400);
				canvas.drawCircle(cx, cy, r, paint);
				canvas.restore();
			}
		}
	}
}
