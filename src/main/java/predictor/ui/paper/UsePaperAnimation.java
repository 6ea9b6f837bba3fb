/*
 * A full-screen popup that plays a looping thunder sound and random lightning flashes, and runs a
 * chained paper animation while the user holds down a button. Each stage starts the next one from
 * its onAnimationEnd callback. The order is: the paper scales in, then the five beads pop in one
 * by one, then the shadow fades in and out, then the paper grows and fades, and finally the result
 * image bounces in. The shared isStop flag is set when the finger lifts, so the next check stops
 * the chain, and restoreLayout fades the views back. The popup then dismisses itself, releases the
 * sound and calls the optional listener.
 */
package predictor.ui.paper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import predictor.ui.paper.jarclass.PaperInfo;
import predictor.util.VibratorUtil;
import predictor.xdream.R;

public class UsePaperAnimation extends PopupWindow {
	/**
	 * Length in ms of each bead pop; with five beads the bead stage lasts 750 ms.
	 */
	private static final long beadDuration = 150;
	/**
	 * Reused for the shadow fade-in, the shadow fade-out, the paper fade and the final paper
	 * growth, each 500 ms.
	 */
	private static final long shadowDuration = 500;
	private static final long paperDuration = 500;
	private static final long flashDuration = 1000; // 闪电动画播放时长

	private Activity activity;
	private PaperInfo paperInfo;

	// View
	private RelativeLayout rl_process;
	private View v_background;
	private ImageView iv_paper_bg;
	private ImageView iv_button;
	private ImageView iv_bigFont;
	private ImageView iv_flash1;
	private ImageView iv_shadow;
	private ImageView iv_flash2;
	private FrameLayout fl_paper;
	private ImageView iv_paper;
	private ImageView iv_3second;
	/**
	 * List order sets the pop order: gold, water, wood, fire, soil.
	 */
	private List<View> beads;

	// Setting Data
	private boolean isStop;

	/**
	 * Created in the constructor and released and set to null in dismiss.
	 */
	private MediaPlayer mp;
	private OnUsePaperListener onUsePaperListener;

	// Constructor
	public UsePaperAnimation(Activity activity, PaperInfo paperInfo) {
		super(activity);
		this.activity = activity;
		this.paperInfo = paperInfo;
		// init runs before the sound starts, and it already schedules the first lightning flashes.
		init();

		// 播放雷声
		mp = MediaPlayer.create(activity, R.raw.thunder_sound_2);
		// Loops until dismiss turns looping off and releases the player.
		mp.setLooping(true);
		mp.setVolume(0.3f, 0.3f);
		mp.start();

	}

	// Init PopupWindow
	private void init() {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.use_paper_animation, null);
		setContentView(contentView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable());

		// Init View
		rl_process = (RelativeLayout) contentView.findViewById(R.id.rl_process);
		v_background = contentView.findViewById(R.id.v_background);

		iv_bigFont = (ImageView) contentView.findViewById(R.id.iv_bigFont);
		iv_bigFont.setVisibility(View.INVISIBLE);

		iv_flash1 = (ImageView) contentView.findViewById(R.id.iv_flash1);
		iv_flash2 = (ImageView) contentView.findViewById(R.id.iv_flash2);
		iv_flash1.setVisibility(View.INVISIBLE);
		iv_flash2.setVisibility(View.INVISIBLE);

		fl_paper = (FrameLayout) contentView.findViewById(R.id.fl_paper);
		fl_paper.setVisibility(View.INVISIBLE);

		iv_paper_bg = (ImageView) contentView.findViewById(R.id.iv_paper_bg);
		iv_paper_bg.setVisibility(View.INVISIBLE);

		iv_shadow = (ImageView) contentView.findViewById(R.id.iv_shadow);
		iv_shadow.setVisibility(View.INVISIBLE);

		// Safe to call before the remaining views are looked up, because it uses only the two
		// flash views assigned above and starts them after a delay.
		startFlashAnim();

		iv_paper = (ImageView) contentView.findViewById(R.id.iv_paper);
		// Looks up a drawable whose name is the paper's content string; getIdentifier returns 0
		// when no such drawable exists.
		int id = activity.getResources().getIdentifier(paperInfo.content, "drawable", activity.getPackageName());
		iv_paper.setImageResource(id);

		iv_3second = (ImageView) contentView.findViewById(R.id.iv_3second);
		iv_3second.setVisibility(View.VISIBLE);

		beads = new ArrayList<View>();
		beads.add(contentView.findViewById(R.id.iv_gold));
		beads.add(contentView.findViewById(R.id.iv_water));
		beads.add(contentView.findViewById(R.id.iv_wood));
		beads.add(contentView.findViewById(R.id.iv_fire));
		beads.add(contentView.findViewById(R.id.iv_soil));
		for (View bead : beads) {
			bead.setVisibility(View.INVISIBLE);
		}

		iv_button = (ImageView) contentView.findViewById(R.id.iv_button);
		iv_button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// A press clears isStop and starts the chain; a release sets isStop before
				// restoring, so every later !isStop check ends the chain. Other actions, including
				// ACTION_CANCEL, change nothing.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					isStop = false;
					VibratorUtil.Vibrate(activity, 300);
					startPaperAnim();
					break;
				case MotionEvent.ACTION_UP:
					isStop = true;
					restoreLayout();
					break;
				default:
					break;
				}

				return false;
			}
		});
	}

	/**
	 * 恢复每个分组到动画之前的状态
	 */
	private void restoreLayout() {
		// Only the hint image and the button end up visible; the paper, beads and shadow are
		// hidden.
		restoreLayout(iv_3second, true);
		restoreLayout(fl_paper, false);
		for (View b : beads) {
			restoreLayout(b, false);
		}
		restoreLayout(iv_shadow, false);
		restoreLayout(iv_button, true);
	}

	@SuppressLint("NewApi")
	private void restoreLayout(View v, boolean v_show) {
		v.clearAnimation();

		// isShown also requires every ancestor to be visible. For example, iv_3second is hidden at
		// press start, so on release it fades in from 0 to 1.
		if (v.isShown() != v_show) {
			v.setVisibility(v_show ? View.VISIBLE : View.INVISIBLE);

			AlphaAnimation alaAnim;
			if (v_show) {
				alaAnim = new AlphaAnimation(0, 1);
			} else {
				alaAnim = new AlphaAnimation(1, 0);
			}
			alaAnim.setDuration(500);
			v.startAnimation(alaAnim);
		}
	}

	// Start Animation
	private void startPaperAnim() {
		fl_paper.setVisibility(View.VISIBLE);
		iv_paper_bg.setVisibility(View.VISIBLE);
		iv_3second.setVisibility(View.INVISIBLE);

		// Grows the paper from nothing to full size about its centre over 500 ms, speeding up;
		// when it ends it starts bead 0 unless the button was released.
		ScaleAnimation sa1 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa1.setInterpolator(new AccelerateInterpolator());
		sa1.setDuration(paperDuration);
		sa1.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isStop) {
					startBeadAnim(0);
				}
			}
		});
		fl_paper.startAnimation(sa1);
	}

	/**
	 * Recursion runs through the end listener, one bead per call. When index reaches beads.size(),
	 * which is 5, the shadow stage begins.
	 */
	private void startBeadAnim(final int index) {
		if (index >= beads.size()) {
			startShadow();
		} else {
			final View bead = beads.get(index);
			bead.setVisibility(View.VISIBLE);

			ScaleAnimation sa1 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			// A tension of 3.0 makes each bead pop past full size and settle back.
			sa1.setInterpolator(new OvershootInterpolator(3.0f));
			sa1.setDuration(beadDuration);
			sa1.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (!isStop) {
						startBeadAnim(index + 1);
					}
				}
			});
			bead.startAnimation(sa1);
		}
	}

	private void startShadow() {
		// 结束纸签子动画
		iv_paper_bg.setVisibility(View.INVISIBLE);
		iv_shadow.setVisibility(View.VISIBLE);

		// 纸签子 透明度 1 ->0
		AlphaAnimation paperOutAnim = new AlphaAnimation(1, 0);
		paperOutAnim.setDuration(shadowDuration);
		paperOutAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_paper_bg.setVisibility(View.INVISIBLE);
			}
		});
		iv_paper_bg.startAnimation(paperOutAnim);

		// 口诀盒子 透明度 0->1
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(shadowDuration);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Fades the shadow from 1 to 0.1 over 500 ms, then hides it and starts the end
				// stage. Both steps are skipped if the button was released.
				if (!isStop) {
					// 口诀盒子在0.5秒内渐渐消失
					AlphaAnimation anim2 = new AlphaAnimation(1, 0.1f);
					anim2.setDuration(shadowDuration);
					anim2.setInterpolator(new AccelerateInterpolator());
					anim2.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (!isStop) {
								iv_shadow.setVisibility(View.INVISIBLE);
								startEndAnim();
							}
						}
					});
					iv_shadow.startAnimation(anim2);
				}
			}
		});
		iv_shadow.startAnimation(anim);
	}

	private void startEndAnim() {
		// 让纸变大10倍，同时渐渐变淡
		AnimationSet paperBigAnim = new AnimationSet(true);
		ScaleAnimation sa1 = new ScaleAnimation(1, 10, 1, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		paperBigAnim.addAnimation(sa1);
		paperBigAnim.addAnimation(anim);
		paperBigAnim.setInterpolator(new AccelerateInterpolator());
		paperBigAnim.setDuration(shadowDuration);
		paperBigAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isStop) {
					startResultAnim();
				}
			}
		});
		fl_paper.startAnimation(paperBigAnim);

	}

	private void startResultAnim() {
		// From here on nothing checks isStop and restoreLayout never touches iv_bigFont, so the
		// 800 ms result animation finishes even if the button is released.
		rl_process.setVisibility(View.INVISIBLE);
		v_background.setVisibility(View.INVISIBLE);

		// 显示结果动画
		iv_bigFont.setVisibility(View.VISIBLE);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new OvershootInterpolator(3.0f));
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(800);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(800);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				VibratorUtil.Vibrate(activity, 300);

				// 动画结束后，然后关闭
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				});
				if (onUsePaperListener != null) {
					onUsePaperListener.onEnd();
				}
			}
		});
		iv_bigFont.startAnimation(animationSet);
	}

	private void startFlashAnimDelayed() {
		// Waits a random 1000 to 1999 ms before the next pair of flashes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startFlashAnim();
			}
		}, new Random().nextInt(1000) + 1000);
	}

	private void startFlashAnim() {
		// Only iv_flash1 carries this listener, so its end alone schedules the next cycle, and
		// each cycle flashes both views again.
		final AnimationListener animationListener = new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startFlashAnimDelayed();
			}
		};

		// Each flash starts after its own random delay of 0 to 999 ms, so the two flashes rarely
		// line up.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startFlashAnim(iv_flash1, animationListener);
			}
		}, new Random().nextInt(1000));

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startFlashAnim(iv_flash2, null);
			}
		}, new Random().nextInt(1000));
	}

	private void startFlashAnim(View flashView, AnimationListener animationListener) {
		// Fades from 0 to 1 over 1000 ms with a bounce curve; with fillAfter false the alpha is
		// not kept once it ends.
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(flashDuration);
		animation.setInterpolator(new BounceInterpolator());
		animation.setFillAfter(false);
		animation.setAnimationListener(animationListener);
		flashView.startAnimation(animation);
	}

	public void show() {
		// Anchored to the activity's decor view and centred; with MATCH_PARENT width and height it
		// covers the screen.
		showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the flash animations stops the visible flashes when the popup closes.
		iv_flash1.clearAnimation();
		iv_flash2.clearAnimation();
		// The null check means a second call skips the stop and release.
		if (mp != null) {
			mp.setLooping(false);
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	public void setOnUsePaperListener(OnUsePaperListener onUsePaperListener) {
		// Optional; while it is null, the end of the result animation calls no one.
		this.onUsePaperListener = onUsePaperListener;
	}

	// Interface
	public interface OnUsePaperListener {

		/**
		 * Called once, when the result animation ends, before the posted dismiss has run.
		 */
		void onEnd();

	}
}
