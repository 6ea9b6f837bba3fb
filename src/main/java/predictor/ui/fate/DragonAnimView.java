/*
 * Plays a dragon animation in which two head-and-body pairs spin in turn, then the head and tail
 * swing together, alongside two sea images that bob separately. startAnim first hides every dragon
 * image through refresh. It then chains startHeadBodyAnim for the second pair, then the first
 * pair, then startHeadTailAnim, each step starting from the previous one's end callback. The
 * caller's listener fires when the join finishes, and one second later refresh hides everything
 * again. The sea animation is started and stopped on its own and shares no state with the dragon
 * sequence.
 */
package predictor.ui.fate;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import predictor.util.DisplayUtil;
import predictor.xdream.R;

public class DragonAnimView extends FrameLayout {

	public DragonAnimView(Context context) {
		super(context);
		init();
	};

	public DragonAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	};

	private long bodydurationMillis = 1000;// 一圈动画时间
	private long headtaildurationMillis = 500;// 头尾合起来动画时间

	private ImageView iv_dragon_head;
	private ImageView iv_dragon_tail;

	private ImageView iv_dragon_body1;
	private ImageView iv_dragon_body2;

	private ImageView iv_dragon_head1;
	private ImageView iv_dragon_head2;

	private void init() {
		inflate(getContext(), R.layout.dragon_anim_view, this);
		// In the layout editor the child lookups and refresh are skipped, so all image fields stay
		// null there.
		if (!isInEditMode()) {
			iv_sea1 = (ImageView) findViewById(R.id.iv_sea1);
			iv_sea2 = (ImageView) findViewById(R.id.iv_sea2);

			iv_dragon_head = (ImageView) findViewById(R.id.iv_dragon_head);
			iv_dragon_tail = (ImageView) findViewById(R.id.iv_dragon_tail);
			// The head bitmap is mirrored horizontally before use.
			iv_dragon_head.setImageBitmap(flipImage(BitmapFactory.decodeResource(getResources(),
					R.drawable.bazi_img_dragonhead)));

			iv_dragon_body1 = (ImageView) findViewById(R.id.iv_dragon_body1);
			iv_dragon_body2 = (ImageView) findViewById(R.id.iv_dragon_body2);

			iv_dragon_head1 = (ImageView) findViewById(R.id.iv_dragon_head1);
			iv_dragon_head2 = (ImageView) findViewById(R.id.iv_dragon_head2);

			refresh();
		}
	}

	public void refresh() {
		iv_dragon_head.clearAnimation();
		iv_dragon_head.setVisibility(View.INVISIBLE);
		iv_dragon_tail.clearAnimation();
		iv_dragon_tail.setVisibility(View.INVISIBLE);

		iv_dragon_body1.clearAnimation();
		iv_dragon_body1.setVisibility(View.INVISIBLE);
		iv_dragon_body2.clearAnimation();
		iv_dragon_body2.setVisibility(View.INVISIBLE);

		iv_dragon_head1.clearAnimation();
		iv_dragon_head1.setVisibility(View.INVISIBLE);
		iv_dragon_head2.clearAnimation();
		iv_dragon_head2.setVisibility(View.INVISIBLE);
	}

	public void startAnim(final OnAnimationListener onAnimationListener) {
		refresh();
		// 身体动画开始
		post(new Runnable() {
			@Override
			public void run() {
				// Timeline with the default durations: head2 turns from 0 ms to 1000 ms and body2
				// appears at 666 ms. head1 then runs from 1000 to 2000 ms, body1 appears at 1666
				// ms, and the head-tail join runs from 2000 to 2500 ms.
				startHeadBodyAnim(iv_dragon_head2, iv_dragon_body2, new OnAnimationListener() {
					@Override
					public void onAnimEnd() {
						startHeadBodyAnim(iv_dragon_head1, iv_dragon_body1, new OnAnimationListener() {
							@Override
							public void onAnimEnd() {
								// 头尾合并动画
								startHeadTailAnim(onAnimationListener);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * 头尾合并动画
	 */
	private void startHeadTailAnim(final OnAnimationListener onAnimationListener) {
		iv_dragon_head.setVisibility(View.VISIBLE);
		iv_dragon_tail.setVisibility(View.VISIBLE);
		// The head turns from 45 to 120 degrees, and fillAfter keeps it at 120 until refresh
		// clears it.
		RotateAnimation rotateAnimation = new RotateAnimation(45, 120, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(headtaildurationMillis);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setFillAfter(true);
		iv_dragon_head.startAnimation(rotateAnimation);

		AnimationSet set = new AnimationSet(true);// 动画集合
		set.setInterpolator(new LinearInterpolator());
		set.setDuration(headtaildurationMillis);
		set.setFillAfter(true);
		// The tail slides left from an offset equal to its own current width back to its laid-out
		// position.
		TranslateAnimation translateAnimation = new TranslateAnimation(iv_dragon_tail.getWidth(), 0, 0, 0);
		set.addAnimation(translateAnimation);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The body spins repeat forever, so they are only stopped here or by refresh.
				iv_dragon_body1.clearAnimation();
				iv_dragon_body2.clearAnimation();
				if (onAnimationListener != null)
					onAnimationListener.onAnimEnd();
				// Everything is hidden again one second after the listener has been called.
				postDelayed(new Runnable() {
					public void run() {
						refresh();
					};
				}, 1000);
			}
		});
		iv_dragon_tail.startAnimation(set);
	}

	/**
	 * 使头部和身体开始分离动画
	 */
	private void startHeadBodyAnim(final ImageView head, final ImageView body,
			final OnAnimationListener onAnimationListener) {
		// 使头部和身体开始分离
		final RotateAnimation rotateAnimation = new RotateAnimation(0, -270, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(bodydurationMillis);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		// The head is shown only while it turns three quarters of a circle counter-clockwise, and
		// its end is what advances the chain.
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				head.setVisibility(View.VISIBLE);// 显示头部
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				head.setVisibility(View.INVISIBLE);// 隐藏头部
				if (onAnimationListener != null)
					onAnimationListener.onAnimEnd();
			}
		});
		head.startAnimation(rotateAnimation);

		// 体移动,提前出现身体，并移动
		head.postDelayed(new Runnable() {
			public void run() {
				// 身体开始转动
				RotateAnimation rotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				rotateAnimation.setDuration(bodydurationMillis);
				// The body starts two thirds of the way into the head's turn (1000 * 2 / 3 = 666
				// ms with long division). It keeps spinning one turn per second after the head
				// ends.
				rotateAnimation.setRepeatCount(Animation.INFINITE);
				rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						body.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				body.startAnimation(rotateAnimation);
			}
		}, bodydurationMillis * 2 / 3);
	}

	// 海水晃动.
	private ImageView iv_sea1;
	private ImageView iv_sea2;

	public void startSeaAnim() {
		stopSeaAnim();
		if (iv_sea1 != null) {
			iv_sea1.startAnimation(getSeaAnim(true));
		}
		if (iv_sea2 != null) {
			iv_sea2.startAnimation(getSeaAnim(false));
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public void stopSeaAnim() {
		if (iv_sea1 != null) {
			// Animation.cancel is only called on API level 8 and above, while clearAnimation runs
			// on every version.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
				Animation anim = iv_sea1.getAnimation();
				if (anim != null) {
					anim.cancel();
				}
			}
			iv_sea1.clearAnimation();
		}
		if (iv_sea2 != null) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
				Animation anim = iv_sea2.getAnimation();
				if (anim != null) {
					anim.cancel();
				}
			}
			iv_sea2.clearAnimation();
		}
	}

	private Animation getSeaAnim(boolean isFirst) {
		TranslateAnimation translateAnimation;
		// Both sea images move 10 dp, converted to pixels by DisplayUtil.dip2px.
		int px = DisplayUtil.dip2px(getContext(), 10);
		// The first image moves up from the offset while the second moves down to it. With a
		// reversing repeat every second, the two stay in opposite phase.
		if (isFirst) {
			translateAnimation = new TranslateAnimation(0, 0, px, 0);
		} else {
			translateAnimation = new TranslateAnimation(0, 0, 0, px);
		}
		translateAnimation.setDuration(1000);
		translateAnimation.setFillAfter(true);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		return translateAnimation;
	}

	/**
	 * 水平翻转
	 */
	private Bitmap flipImage(Bitmap bitmap) {
		Matrix m = new Matrix();
		m.postScale(-1, 1); // 镜像水平翻转
		// The -1 x scale mirrors the image, and the filter flag smooths the result.
		Bitmap mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		return mirrorBitmap;
	}

	public interface OnAnimationListener {
		void onAnimEnd();// 动画结束,保证在主线程中调用
	}

}
