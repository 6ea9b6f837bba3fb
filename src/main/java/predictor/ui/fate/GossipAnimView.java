/*
 * Spins two images of the inflated layout in opposite directions, one full turn every 800 ms
 * without end, until stopAnim clears them. The view is disabled while spinning and enabled again
 * on stop.
 */
package predictor.ui.fate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import predictor.xdream.R;

public class GossipAnimView extends FrameLayout {

	public GossipAnimView(Context context) {
		super(context);
		init();
	};

	public GossipAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	};

	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;

	private void init() {
		inflate(getContext(), R.layout.gossip_anim_view, this);
		// In the layout editor the images are not looked up, so the fields stay null there.
		if (!isInEditMode()) {
			iv_1 = (ImageView) findViewById(R.id.iv_1);
			iv_2 = (ImageView) findViewById(R.id.iv_2);
			iv_3 = (ImageView) findViewById(R.id.iv_3);
		}
	}

	public void startAnim() {
		setEnabled(false);
		RotateAnimation start1 = new RotateAnimation(0, +360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Both rotations pivot on each image's center and repeat indefinitely, so only
		// clearAnimation in stopAnim ends them.
		start1.setRepeatCount(Animation.INFINITE);
		start1.setInterpolator(new LinearInterpolator());
		start1.setDuration(800);
		iv_1.startAnimation(start1);

		RotateAnimation start2 = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		start2.setRepeatCount(Animation.INFINITE);
		start2.setInterpolator(new LinearInterpolator());
		start2.setDuration(800);
		iv_2.startAnimation(start2);
	}

	public void stopAnim() {
		setEnabled(true);
		iv_1.clearAnimation();
		iv_2.clearAnimation();
	}

}
