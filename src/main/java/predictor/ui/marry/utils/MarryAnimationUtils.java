/*
 * Static helpers that attach a short alpha or scale animation to a view and set its visibility in
 * the same call, so the view ends in the shown or hidden state the animation leads to.
 */
package predictor.ui.marry.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class MarryAnimationUtils {
	/**
	 * 执行显示的动画
	 */
    public static void showAnimation_view(View v) {
        // Fades from fully transparent to opaque over 500 ms, longer than the 400 ms used by the
        // hide helpers.
        AlphaAnimation mShowAlphaAction = new AlphaAnimation(0, 1);
        mShowAlphaAction.setDuration(500);
        v.setAnimation(mShowAlphaAction);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * 执行隐藏的动画
     */
    public static void hiddenAnimation_view_invisiable(View v) {
        AlphaAnimation mShowAlphaAction = new AlphaAnimation(1, 0);
        mShowAlphaAction.setDuration(400);
        v.setAnimation(mShowAlphaAction);
        // INVISIBLE keeps the view's layout space, unlike the GONE variant below, which frees it.
        v.setVisibility(View.INVISIBLE);
    }
    /**
     * 执行隐藏的动画
     */
    public static void hiddenAnimation_view_gone(View v) {
        AlphaAnimation mShowAlphaAction = new AlphaAnimation(1, 0);
        mShowAlphaAction.setDuration(400);
        v.setAnimation(mShowAlphaAction);
        v.setVisibility(View.GONE);
    }
    
    /**
     * 从无到有动画
     * @param view
     */
    public static void StartBntshowscaleAnimation(View view) {
        // Scales both axes from 0 to 1 around the view's own center, since both pivots are 0.5
        // relative to self.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0,
                1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        view.setAnimation(scaleAnimation);
        view.setVisibility(View.VISIBLE);
    }
    
    /**
     * 从大到小动画
     * @param view
     */
    public static void StartBnthiddenscaleAnimation(View view) {
    	ScaleAnimation scaleAnimation = new ScaleAnimation(1,
    			0, 1, 0, Animation.RELATIVE_TO_SELF,
    			0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	scaleAnimation.setDuration(400);
        view.setAnimation(scaleAnimation);
        view.setVisibility(View.GONE);
    }

}
