/*
 * Hosts an inflated popup layout that holds its own CircleProgress ring. startAnimation copies the
 * values of a caller's ring into that ring and pops it in with a scale and fade, and a click
 * anywhere on the popup fades it out through hide. The popup view and the cached fade-out
 * animation are the shared state. init must have run, through onFinishInflate, before either
 * public method is called.
 */
package predictor.ui.dailyluck;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import predictor.myview.CircleProgress;
import predictor.xdream.R;

public class DailyLuckMoveAnim extends FrameLayout {

    /**
     * Root of the inflated popup layout; it stays INVISIBLE except between startAnimation and the
     * end of the fade-out.
     */
    private View view;
    private CircleProgress cp_circleProgress;

    /**
     * Non-null only while a fade-out is running, which lets hide ignore repeat calls until the
     * fade finishes.
     */
    private AlphaAnimation hideAnim;
    /**
     * Length in milliseconds of the pop-in scale and fade in startAnimation.
     */
    private long duration = 200;
    private int showHideAnimDuration = 300;//弹出消失动画的时间

    public DailyLuckMoveAnim(Context context) {
        super(context);
    }

    public DailyLuckMoveAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Setup runs here rather than in the constructors, so only an instance inflated from XML
        // gets its popup; one built in code leaves view and cp_circleProgress null.
        init();
    }

    private void init() {
        //加载布局
        view = LayoutInflater.from(getContext()).inflate(R.layout.dailyluck_move_anim_popupwindow_layout, null);
        this.addView(view);
        view.setVisibility(View.INVISIBLE);//初始不显示

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Looked up after addView, so the search reaches the ring inside the inflated popup
        // layout.
        cp_circleProgress = (CircleProgress) findViewById(R.id.cp_circleProgress);
    }

    /**
     * 开始动画
     * @param circleProgress 动画的圆形进度效果
     */
    public void startAnimation(CircleProgress circleProgress) {

        setCirceProgress(circleProgress);

        view.setVisibility(View.VISIBLE);

        AnimationSet animatorSet = new AnimationSet(true);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());

        // Grows from zero to full size around the ring's centre, at 0.5 of its own width and
        // height.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        animatorSet.addAnimation(scaleAnimation);
        animatorSet.addAnimation(alphaAnimation);
        cp_circleProgress.startAnimation(animatorSet);
        cp_circleProgress.startAnim();

    }

    private void setCirceProgress(CircleProgress cp) {
        cp_circleProgress.setTotal(cp.getTotal());
        cp_circleProgress.setAmount(cp.getAmount());
        cp_circleProgress.setText(cp.getText());
        // Total, amount, text and fore colour are copied from the source ring, but the text colour
        // is always set to black.
        cp_circleProgress.setTextColor(Color.BLACK);
        cp_circleProgress.setForeColor(cp.getForeColor());
        cp_circleProgress.invalidate();
    }

    public void hide() {
        // Does nothing while the popup is not on screen, so a hide before any startAnimation has
        // no effect.
        if (view.isShown()) {
            if (hideAnim == null) {
                hideAnim = new AlphaAnimation(1, 0);
                hideAnim.setDuration(showHideAnimDuration);
                hideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Visibility switches only after the 300 ms fade completes; clearing
                        // hideAnim lets the next hide start a new fade.
                        view.setVisibility(View.INVISIBLE);
                        hideAnim = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(hideAnim);
            }
        }
    }


}
