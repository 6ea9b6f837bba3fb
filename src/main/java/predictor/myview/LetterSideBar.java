/*
 * Vertical index bar that splits its padded height evenly among a list of strings, A to Z by
 * default, and reports which one the finger is over. dispatchTouchEvent maps the touch y to an
 * index and notifies the listener when that index changes. On every down or move it also shows a
 * large floating indicator with the current string beside the finger in its own window. onDraw
 * highlights the selected entry over a grey rounded background while touched, and lifting or
 * cancelling removes the indicator and clears the selection.
 */
package predictor.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import predictor.util.DisplayUtil;
import predictor.xdream.R;

public class LetterSideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(int index, String letter);
	}

	/**
	 * Default entries are the 26 uppercase letters, built by stepping char codes from 'A' through
	 * 'Z'.
	 */
	private List<String> strings = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;

		{
			for (int i = 'A'; i < 'Z' + 1; i++) {
				add(String.valueOf((char) i));
			}
		}
	};
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private Paint paint = new Paint();
	private WindowManager windowManager = (WindowManager) getContext().getSystemService(
			Context.WINDOW_SERVICE);
	private LayoutParams indicateLayoutParams = new LayoutParams();
	private TextView indicate = new TextView(getContext());
	private int textSize = DisplayUtil.sp2px(getContext(), 12);
	/**
	 * -1 means nothing is touched; onDraw then draws every entry grey with no background.
	 */
	private int selectIndex = -1;
	/**
	 * Last string reported, reused for the indicator while the finger stays on the same entry.
	 */
	private String text;

	public LetterSideBar(Context context) {
		super(context);
	}

	public LetterSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (strings.size() > 0) {
			int paddingTop = getPaddingTop();
			int paddingBottom = getPaddingBottom();
			int height = getHeight();
			int width = getWidth();

			int size = strings.size();
			// Each entry gets an equal slot: 520 px of content over 26 entries gives 20 px each,
			// and integer division drops any leftover pixels at the bottom.
			int singleHeight = (height - paddingTop - paddingBottom) / size;

			if (selectIndex != -1) {
				paint.setAntiAlias(true);
				paint.setDither(true);
				paint.setStyle(Style.FILL);
				paint.setColor(Color.GRAY);
				paint.setStrokeCap(Cap.ROUND);
				// The background is a pill covering the whole view, with corner radius equal to
				// half the width.
				paint.setStrokeWidth(width);
				canvas.drawRoundRect(new RectF(0, 0, width, height), width / 2.0f,
						width / 2.0f, paint);
				// reset clears every setting, so the text pass below starts from defaults.
				paint.reset();
			}

			for (int i = 0; i < strings.size(); i++) {
				String text = strings.get(i);
				// While touched, the selected entry is dark grey and the others white on the grey
				// background; untouched, all are grey.
				paint.setColor(selectIndex == -1 ? Color.GRAY : (i == selectIndex ? Color.DKGRAY : Color.WHITE));
				paint.setTypeface(i == selectIndex ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
				paint.setAntiAlias(true);
				paint.setTextSize(textSize);
				float x = width / 2 - paint.measureText(text) / 2L;
				FontMetrics fontMetrics = paint.getFontMetrics();
				// Centres the glyphs in slot i: font top is negative and bottom positive, so (slot
				// − bottom − top)/2 places the baseline near the middle of the slot.
				float y = singleHeight * i + (singleHeight-fontMetrics.bottom-fontMetrics.top)/2.0f;
				canvas.drawText(text, x, paddingTop + y, paint);
				paint.reset();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int height = getHeight();
		int width = getWidth();
		int size = strings.size();
		// Reverses the slot layout: y=110 with top padding 10 and 520 px of content for 26 entries
		// gives (100/520)*26 = 5, the sixth entry; touches above or below the content give an
		// index outside 0..size-1.
		int index = (int) ((y - paddingTop)
				/ (height - paddingTop - paddingBottom) * size);

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeIndicate();
			selectIndex = -1;
			invalidate();
			break;
		default:
			// Out-of-range indexes keep the previous selection, and the listener fires only when
			// the index actually changes.
			if (index != selectIndex && index >= 0 && index < strings.size()) {
					text = strings.get(index);
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(index,
								text);
					}
				selectIndex = index;
				invalidate();
			}
			// Runs on every non-release event, so the indicator follows the finger vertically even
			// while the entry stays the same; x is this view's width, measured from the screen's
			// right edge because of the RIGHT gravity.
			addIndicate(text, width, (int) event.getRawY());
			break;
		}
		// Always consumes the event so the bar receives the whole gesture.
		return true;
	}

	private void addIndicate(String string, int x, int y) {
		indicate.setText(string);
		indicate.setIncludeFontPadding(false);
		indicate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
		indicate.setTextColor(Color.BLACK);
		indicate.setGravity(Gravity.CENTER);
		indicate.setBackgroundResource(R.drawable.letter_side_bar_indicate);
		indicateLayoutParams.type = LayoutParams.TYPE_TOAST;
		indicateLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		indicateLayoutParams.width = LayoutParams.WRAP_CONTENT;
		indicateLayoutParams.height = DisplayUtil.dip2px(getContext(), 50);
		indicateLayoutParams.x = x;
		// Centres the 50 dp indicator on the finger's raw screen y.
		indicateLayoutParams.y = y - indicateLayoutParams.height / 2;
		indicateLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_KEEP_SCREEN_ON
				| LayoutParams.FLAG_NOT_TOUCHABLE
				| LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		indicateLayoutParams.format = PixelFormat.TRANSLUCENT;
		indicateLayoutParams.windowAnimations = 0;
		// The tag records whether the indicator is attached: if so its layout is updated,
		// otherwise it is added once and marked.
		if (indicate.getTag() != null && (Boolean) indicate.getTag()) {// 是否已添加
			windowManager.updateViewLayout(indicate, indicateLayoutParams);
		} else {
			windowManager.addView(indicate, indicateLayoutParams);
			indicate.setTag(true);
		}
	}

	/**
	 * Removes only when attached, so repeated up or cancel events do nothing extra.
	 */
	private void removeIndicate() {
		if (indicate.getTag() != null && (Boolean) indicate.getTag()) {
			windowManager.removeView(indicate);
			indicate.setTag(false);
		}
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * Replaces the list itself; the new entries take effect at the next draw or touch.
	 */
	public void setString(List<String> strings) {
		this.strings = strings;
	}

}
