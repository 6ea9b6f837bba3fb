/*
 * Keeps one matrix that fit sets to show the whole drawable centred, and that zoom and drags then
 * change by post-multiplying; scale tracks the zoom relative to that fitted state. Pinches and
 * double taps both go through zoom, which keeps the total zoom between 1 and MAX_SCALE and falls
 * back to fit when it returns to about 1. Setting a drawable or resizing the view refits the
 * image.
 */
package predictor.myview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大/还原、放大后拖动；单击仍触发OnClickListener
 */
public class SuperImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private Matrix matrix;
	private float scale = 1f;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public SuperImageView(Context context) {
		this(context, null);
	}

	public SuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoom(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles the zoom. When zoomed in, the factor 1/scale brings the total
				// back to 1; otherwise it doubles the size around the tapped point.
				zoom(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
				return true;
			}
		});
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** 图片居中完整显示 */
	private void fit() {
		Drawable d = getDrawable();
		// Skips while matrix is not yet assigned during construction, and until the view has a
		// size and the drawable a positive width.
		if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(matrix);
	}

	private void zoom(float factor, float x, float y) {
		// Clamps the factor so scale stays within [1, MAX_SCALE]. At scale 3, for example, a pinch
		// factor of 2 becomes 4/3, giving exactly 4.
		factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, factor));
		scale *= factor;
		// Near 1, the matrix is rebuilt by fit instead of scaled, so any drag offset is dropped
		// and the image returns fully centred.
		if (scale <= 1.001f) {
			fit();
			return;
		}
		matrix.postScale(factor, factor, x, y);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags with one finger only when zoomed in and no pinch is running. The last position
			// is updated on every move, so each delta is measured from the previous event.
			if (event.getPointerCount() == 1 && scale > 1f && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Picks the index of the finger that stays (0 or 1 in a two-finger gesture), so the
			// next drag delta starts from that finger's position.
			int i = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(i);
			lastY = event.getY(i);
			break;
		}
		return true;
	}
}
