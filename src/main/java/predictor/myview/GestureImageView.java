/*
 * Draws the drawable through an image matrix built from three fields: a scale and the view
 * position (x, y) of the drawable's centre. reset fits the whole drawable into the view and
 * records that scale as fitScale. Pinches and one-finger drags then change scale and position, and
 * apply rebuilds the matrix after each change. Setting a drawable or resizing the view resets
 * everything.
 */
package predictor.myview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片：开始时整图居中放入视图。getScale是显示尺寸与图片本身尺寸之比，
 * getImageX/getImageY是图片中心在视图中的位置；缩放范围是初始比例乘以minScale到maxScale
 */
public class GestureImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float minScale = 0.25f, maxScale = 5f;
	private float fitScale = 1f, scale = 1f, x, y, lastX, lastY;
	private int lastPointer = -1;

	public GestureImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamps the new scale to the range fitScale*minScale to fitScale*maxScale. For
				// example, with fitScale 0.5 and the default limits, the scale stays between 0.125
				// and 2.5.
				float s = Math.max(fitScale * minScale, Math.min(fitScale * maxScale, scale * d.getScaleFactor()));
				// Moves the centre so that the image point under the pinch focus stays in place.
				// With focus 100, x 200 and the scale going from 1 to 2, x becomes 100 + 100*2 =
				// 300.
				x = d.getFocusX() + (x - d.getFocusX()) * s / scale;
				y = d.getFocusY() + (y - d.getFocusY()) * s / scale;
				scale = s;
				apply();
				return true;
			}
		});
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public float getScale() {
		return scale;
	}

	public float getImageX() {
		return x;
	}

	public float getImageY() {
		return y;
	}

	/** 还原为初始的比例和位置 */
	public void reset() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
		fitScale = scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		x = getWidth() / 2f;
		y = getHeight() / 2f;
		apply();
	}

	private void apply() {
		Drawable d = getDrawable();
		if (d == null) return;
		matrix.reset();
		// The order matters. The drawable's centre is moved to the origin first, so scaling grows
		// around the centre, and then the centre is placed at (x, y).
		matrix.postTranslate(-d.getIntrinsicWidth() / 2f, -d.getIntrinsicHeight() / 2f);
		matrix.postScale(scale, scale);
		matrix.postTranslate(x, y);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The check skips reset for any call made before the constructor has assigned
		// scaleDetector.
		if (scaleDetector != null) reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Drags only when the same single pointer was seen on the previous event. After a pinch,
		// the first one-finger move is therefore recorded but not applied, which avoids a jump.
		if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && event.getPointerId(0) == lastPointer) {
			x += event.getX() - lastX;
			y += event.getY() - lastY;
			apply();
		}
		// 放大后拖动图片，不让外层(如ViewPager)截走手势
		if (action == MotionEvent.ACTION_DOWN && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(scale > fitScale);
		// UP, CANCEL and multi-finger events clear the tracked pointer, so no drag happens until
		// one single-finger event has been recorded.
		boolean single = event.getPointerCount() == 1 && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		lastPointer = single ? event.getPointerId(0) : -1;
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
