/*
 * Drives a room compass screen that works like the desk version. Orientation readings rotate the
 * compass image until the toggle button fixes the angle, spreads eight item images into a ring
 * around a centre image, and later collapses it again. The item images are built once, on first
 * window focus, from GeomancyData's room images. Tapping any of them opens AcJewelryIntroduce with
 * type "room" and the tapped view's id. The sensor listener is kept in a field so onDestroy can
 * unregister it. isMove blocks the toggle while an animation runs, and isComplete both freezes the
 * compass and selects the toggle direction.
 */
package predictor.ui.fengshui;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.xdream.R;

public class AcPlaceRoom extends BaseActivity {
    private ImageView imgCompass, imgBagua, imgMiddle;
    private AbsoluteLayout rlImg;
    private TextView btnComplete;


    // 罗盘当前旋转角度
    private float currentDegree = 0f;
    private int[] imgId = new int[]{R.drawable.fs_symbol, R.drawable.fs_gourd,
            R.drawable.fs_flower, R.drawable.fs_waterwheel, R.drawable.fs_unicorn,
            R.drawable.fs_bravetroops, R.drawable.fs_pagoda, R.drawable.fs_unicorn};
    private ImageView[] imgs = new ImageView[8];
    private boolean isComplete, isMove;
    private AbsoluteLayout.LayoutParams params;
    private int Radiu = 0;
    /**
     * sm and sensorListener are set together in InitView and both are needed by onDestroy to
     * unregister.
     */
    private SensorManager sm;
    private SensorEventListener sensorListener;
    /**
     * One listener for the centre image and all items. The view id is either R.id.imgMiddle or the
     * slot index 0..7, which AcJewelryIntroduce resolves.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(AcPlaceRoom.this, AcJewelryIntroduce.class);
            intent.putExtra("direction", v.getId());
            intent.putExtra("type", "room");
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_place_room);
        TitleBarView titleBarView = getTitleBar();
        titleBarView.setTitle(R.drawable.nav_title_fengshui);
        titleBarView.addRightButton(titleBarView.getShareButton());

        findView();
        InitView();
        // Entry 0 supplies the centre image. The rest overwrite imgId in order, so that remainder
        // must not exceed eight entries; slots without data keep the default drawables.
        List<GeomancyData.GeomancyInfo> geomancyInfos = GeomancyData.getData(this);
        imgMiddle.setImageResource(getResources().getIdentifier(geomancyInfos.get(0).smallRoomImage, "drawable", this.getPackageName()));
        geomancyInfos.remove(0);
        for (int i = 0; i < geomancyInfos.size(); i++) {
            imgId[i] = getResources().getIdentifier(geomancyInfos.get(i).smallRoomImage, "drawable", this.getPackageName());
        }

    }

    /**
     * Readings are only turned off here, so they keep arriving while the activity is stopped but
     * not destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sm.unregisterListener(sensorListener);
    }

    private void findView() {
        imgCompass = (ImageView) findViewById(R.id.imgCompass);
        btnComplete = (TextView) findViewById(R.id.btnComplete);
        imgBagua = (ImageView) findViewById(R.id.imgBagua);
        rlImg = (AbsoluteLayout) findViewById(R.id.rlImg);
        imgMiddle = (ImageView) findViewById(R.id.imgMiddle);

    }

    /**
     * Registers the orientation listener once for the activity's lifetime, with no pause or resume
     * handling.
     */
    private void InitView() {
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        sm.registerListener(sensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (!isComplete && event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                    float degree = event.values[0];

                    // The dial turns by the negated azimuth with no extra offset. Example: azimuth
                    // 30 animates from the previous angle to -30 over 100 ms, and fill-after keeps
                    // it there.
                    RotateAnimation ra = new RotateAnimation(currentDegree, -degree,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);

                    ra.setDuration(100);
                    ra.setFillAfter(true);
                    imgCompass.startAnimation(ra);
                    currentDegree = -degree;
                }
            }
        }, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_FASTEST);
        btnComplete.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Presses during any ring or centre animation are ignored.
                if (!isMove)
                    switch (v.getId()) {
                        case R.id.btnComplete:
                            startAnim();
                            break;
                        default:
                            break;
                    }
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, on the first focus gain, when compass and centre image sizes have been
        // measured.
        if (hasFocus && params == null) {
            DisplayMetrics metric = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int h = imgCompass.getHeight();
            int w = metric.widthPixels;
            int imgWidth = imgMiddle.getWidth();
            // Example: compass height 600 and centre width 100 give Radiu 250. The top offset
            // below uses the same expression, so items start at the compass centre.
            Radiu = h / 2 - imgWidth / 2;
            // This params object is shared by the centre image and every item, and it is what the
            // reset path restores.
            params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, w / 2 - imgWidth / 2, h / 2 - imgWidth / 2);
            imgMiddle.setLayoutParams(params);
            imgMiddle.setOnClickListener(onClickListener);
            for (int i = 0; i < imgId.length; i++) {
                ImageView img = new ImageView(this);
                // The id is the slot index passed on as "direction", so it must follow the order
                // of imgId.
                img.setId(i);
                img.setImageResource(imgId[i]);
                img.setVisibility(View.INVISIBLE);
                img.setLayoutParams(params);
                img.setOnClickListener(onClickListener);
                // Inserting at index 0 places each item before the existing children of rlImg in
                // drawing order.
                rlImg.addView(img, 0);
                imgs[i] = img;
            }
        }
    }

    private void startAnim() {
        // Collapse path: every item returns to the shared centre params and is hidden.
        // requestLayout makes the new position take effect, and clearing isComplete lets sensor
        // readings rotate the compass again.
        if (isComplete) {
            imgBagua.clearAnimation();
            for (int i = 0; i < imgs.length; i++) {
                imgs[i].clearAnimation();
                imgs[i].setLayoutParams(params);
                imgs[i].setVisibility(View.INVISIBLE);
                imgs[i].requestLayout();
            }
            imgMiddle.setVisibility(View.INVISIBLE);
            isComplete = false;
            btnComplete.setText(R.string.fengshui_direction_complete);
            btnComplete.setBackgroundResource(R.drawable.switc_bg_0);

        } else {
            imgBagua.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.rotate_translate_anim));
            isComplete = true;
            for (int i = 0; i < imgs.length; i++) {
                // Slots step back 45 degrees each from the frozen compass angle, wrapping
                // negatives. Example: currentDegree -30 and i = 1 give -15, which becomes 345.
                float deg = Math.abs(currentDegree) - i * 45;
                if (deg < 0) deg += 360;
                imgs[i].setVisibility(View.VISIBLE);
                imgs[i].startAnimation(getAnim(i, deg));
            }
            imgMiddle.setVisibility(View.VISIBLE);
            imgMiddle.startAnimation(getMiddleAnim());
            btnComplete.setText("重新定位");
            btnComplete.setBackgroundResource(R.drawable.switc_bg_1);

        }
    }

    /**
     * Centre pop-in: scale from zero plus fade-in over 1000 ms with overshoot. It sets isMove on
     * start and clears it on end.
     */
    private AnimationSet getMiddleAnim() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new OvershootInterpolator());
        AlphaAnimation alpha = new AlphaAnimation(0f, 1.0f);
        alpha.setDuration(1000);
        ScaleAnimation scale = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(1000);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setFillAfter(false);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isMove = false;
            }
        });
        return set;
    }

// 图片飞行动画

    private AnimationSet getAnim(final int i, final float degree) {

        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new OvershootInterpolator());
// 透明动画
        AlphaAnimation alpha = new AlphaAnimation(0f, 1.0f);
        alpha.setDuration(1000);
// 放大动画
        ScaleAnimation scale = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(1000);
// 位置移动动画
        TranslateAnimation translate = new TranslateAnimation(0f,
                (float) (-1.0 * Math.sin(degree / 360 * 2 * Math.PI) * Radiu), 0f, -1F
                * (float) Math.cos(degree / 360 * 2 * Math.PI) * Radiu);
        translate.setDuration(1000);
// 动画集合添加
        set.addAnimation(translate);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setFillAfter(false);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the set ends without filling, the layout position is shifted by the same
                // offset the translation used, so the image stays on the ring and is clickable
                // there. requestLayout applies it.
                imgs[i].clearAnimation();
                int left = imgs[i].getLeft();
                int top = imgs[i].getTop();
                imgs[i].setLayoutParams(new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        (int) (left - Math.sin(degree / 360 * 2 * Math.PI) * Radiu),
                        (int) (top - Math.cos(degree / 360 * 2 * Math.PI) * Radiu)) {
                });
                imgs[i].requestLayout();
                isMove = false;
            }

        });
        return set;
    }
}
