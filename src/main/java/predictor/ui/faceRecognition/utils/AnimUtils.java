/*
 * Drives the face-scan screen animations on views passed in by the caller. A scan line alternates
 * between two images: StartRed sweeps the red image down, and its end listener calls startBlue to
 * sweep the blue image back up. The blue listener then calls StartRed again, so the loop runs
 * while the shared isScan flag is true. StopScanAnim sets the flag false, and only setBool sets it
 * true again, so a caller restarting after a stop must call setBool before StartRed or the chain
 * ends after one red sweep. StartAnim spins three images forever, and startScreat fades a random
 * text in and out while it drifts upward.
 */
package predictor.ui.faceRecognition.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import predictor.ui.faceRecognition.myview.MyPositiveButton;

public class AnimUtils {
	private Context context;
	/**
	 * Single shared instance, created on the first getInstance call; later calls return it
	 * whatever context they pass.
	 */
	private static AnimUtils utils;
	/**
	 * Checked by each sweep's end listener; false breaks the red/blue loop instead of chaining the
	 * next sweep.
	 */
	private boolean isScan = true;
	public static AnimUtils getInstance(Context context) {
		if (utils == null) {
			synchronized (HttpUtils.class) {
				if (utils == null) {
					utils = new AnimUtils(context);
				}
			}
		}
		return utils;
	}

	private AnimUtils(Context context) {
		// Keeps the application context rather than the caller's, so the long-lived singleton does
		// not hold an activity.
		this.context = context.getApplicationContext();
	}
	
	
	public void setBool(){
		isScan = true;
	}

	/**
	 * Hides the blue line and moves the red one linearly over 1500 ms, from 40% of the parent's
	 * height above its place to one full parent height below it.
	 */
	public void StartRed(final ImageView scan_red, final ImageView scan_blue) {
		scan_blue.setVisibility(View.GONE);
		final TranslateAnimation toBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
				0, Animation.RELATIVE_TO_PARENT, -0.4f,
				Animation.RELATIVE_TO_PARENT, 1f);
		final LinearInterpolator lir = new LinearInterpolator();
		toBottom.setInterpolator(lir);
		toBottom.setDuration(1500);
		scan_red.startAnimation(toBottom);
		scan_red.setVisibility(View.VISIBLE);
		toBottom.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// isScan is read when the sweep ends, not when it starts, so a stop during a sweep
				// prevents the next one.
				if (isScan) {
					startBlue(scan_red, scan_blue);
				}
			}
		});
	}

	/**
	 * Hides both lines and sets isScan false, which the end listeners check before chaining
	 * another sweep.
	 */
	public void StopScanAnim(ImageView scan_red, ImageView scan_blue) {
		scan_red.clearAnimation();
		scan_blue.clearAnimation();
		isScan = false;
		scan_red.setVisibility(View.GONE);
		scan_blue.setVisibility(View.GONE);
	}

	/**
	 * Mirror of StartRed: hides the red line and moves the blue one from one parent height below
	 * back to its laid-out position in 1500 ms.
	 */
	private void startBlue(final ImageView scan_red, final ImageView scan_blue) {
		scan_red.setVisibility(View.GONE);
		final TranslateAnimation toTop = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
				0, Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_PARENT, 0);
		final LinearInterpolator lir = new LinearInterpolator();
		toTop.setInterpolator(lir);
		toTop.setDuration(1500);
		scan_blue.startAnimation(toTop);
		scan_blue.setVisibility(View.VISIBLE);
		toTop.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isScan) {
					StartRed(scan_red, scan_blue);
				}
			}
		});
	}

	// 开始旋转动画
	public void StartAnim(ImageView face_anim2, ImageView face_anim3,
			ImageView face_anim4) {
		// One linear interpolator is shared by all three rotations, so each turns at constant
		// speed.
		LinearInterpolator lin = new LinearInterpolator();
		// Each ring turns about its own centre (0.5, 0.5 of its size). Ring 2 turns clockwise in
		// 12 s, ring 3 counter-clockwise (360 to 0) in 8 s and ring 4 clockwise in 6 s, all
		// repeating without end.
		RotateAnimation anim2 = new RotateAnimation(0f, +360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim2.setDuration(12000);
		anim2.setRepeatCount(Animation.INFINITE);
		/* 设置动画执行的次数，Animation.INFINITE表示无限循环执行 */
		anim2.setRepeatMode(Animation.RESTART);
		// Timing starts at the first drawn frame.
		anim2.setStartTime(Animation.START_ON_FIRST_FRAME);
		anim2.setInterpolator(lin);

		RotateAnimation anim3 = new RotateAnimation(360f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim3.setDuration(8000);
		/* 设置动画执行的次数，Animation.INFINITE表示无限循环执行 */
		anim3.setRepeatCount(Animation.INFINITE);
		anim3.setRepeatMode(Animation.RESTART);
		anim3.setStartTime(Animation.START_ON_FIRST_FRAME);
		/* 设置匀速动画 */
		anim3.setInterpolator(lin);

		RotateAnimation anim4 = new RotateAnimation(0f, +360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim4.setDuration(6000);
		/* 设置动画执行的次数，Animation.INFINITE表示无限循环执行 */
		anim4.setRepeatCount(Animation.INFINITE);
		anim4.setRepeatMode(Animation.RESTART);
		anim4.setStartTime(Animation.START_ON_FIRST_FRAME);
		/* 设置匀速动画 */
		anim4.setInterpolator(lin);
		
		face_anim2.startAnimation(anim2);
		face_anim3.startAnimation(anim3);
		face_anim4.startAnimation(anim4);
	}

	/**
	 * Shows a random string of duration/100 characters, e.g. 5000 ms gives 50 characters.
	 */
	public void startScreat(final TextView screat,TextView txt,MyPositiveButton startBtn,int duration) {
		screat.setText(RandomUtils.getRandomString(duration/100));
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation showAlpha = new AlphaAnimation(0, 1);
		showAlpha.setDuration(1000);
		set.addAnimation(showAlpha);
		AlphaAnimation hindAlpha = new AlphaAnimation(1, 0);
		hindAlpha.setDuration(1000);
		// The fade-out starts at duration-1000 and lasts 1000 ms, so the text is fully faded at
		// duration. With duration 5000 it fades in over 0–1000 ms and out over 4000–5000 ms; a
		// duration below 1000 would make this offset negative.
		hindAlpha.setStartOffset(duration-1000);
		hindAlpha.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		set.addAnimation(hindAlpha);
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		LinearInterpolator lir = new LinearInterpolator();
		anim.setInterpolator(lir);
		// The drift runs 2000 ms past the fades and moves the text up by its own height; fillAfter
		// keeps it at the end position.
		anim.setDuration(duration+2000);
		anim.setFillAfter(true);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Nothing in startScreat makes the view visible again, so a caller reusing it must
				// restore its visibility.
				screat.setVisibility(View.GONE);
			}
		});
		set.addAnimation(anim);
		screat.startAnimation(set);
	}
}
