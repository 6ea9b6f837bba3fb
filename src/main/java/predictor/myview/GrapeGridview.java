/*
 * Replaces the parent's height limit with an AT_MOST spec of Integer.MAX_VALUE >> 2, shifted so
 * the value fits the spec's size bits; the width spec is kept.
 */
package predictor.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView，高度为全部内容的高度，用于放在ScrollView中
 */
public class GrapeGridview extends GridView {

	public GrapeGridview(Context context) {
		super(context);
	}

	public GrapeGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
