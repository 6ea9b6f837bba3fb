/*
 * Drives a desk compass screen. Orientation sensor readings rotate the compass image. A toggle
 * button either spreads eight item images out to a ring around a centre image, or pulls them back
 * and hides them. The item images are created once, when the window first gets focus and view
 * sizes are known. They are placed over the centre image and then moved outward by angles taken
 * from the last compass reading. Tapping any item image or the centre opens AcJewelryIntroduce
 * with type "desk" and the tapped view's id. The isMove flag, set while an animation runs, blocks
 * the buttons. The isComplete flag stops compass updates and chooses which way the toggle goes.
 */
package predictor.ui.fengshui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import predictor.ui.BaseActivity;
import predictor.xdream.R;

public class AcPlaceDesk extends BaseActivity implements SensorEventListener,
        View.OnClickListener {
    private ImageView imgCompass, imgBagua, imgMiddle;
    private AbsoluteLayout rlImg;
    private TextView btnComplete;
    private ImageButton btnBack;


    // 罗盘当前旋转角度
    private float currentDegree = 0f;
    /**
     * Fallback drawables for the eight ring slots. onCreate overwrites each slot it has data for,
     * so slots past the data's length keep these images.
     */
    private int[] imgId = new int[]{R.drawable.fs_symbol, R.drawable.fs_gourd,
            R.drawable.fs_flower, R.drawable.fs_waterwheel, R.drawable.fs_unicorn,
            R.drawable.fs_bravetroops, R.drawable.fs_pagoda, R.drawable.fs_unicorn};
    /**
     * Filled in onWindowFocusChanged; index i holds the view whose id is i.
     */
    private ImageView[] imgs = new ImageView[8];
    /**
     * isComplete is true while the ring is shown and freezes the compass. isMove is true from the
     * start to the end of an item or centre animation.
     */
    private boolean isComplete, isMove;
    private AbsoluteLayout.LayoutParams params;
    /**
     * Distance in pixels from the centre to each ring slot; it stays 0 until onWindowFocusChanged
     * measures the views.
     */
    private int Radiu = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_place_desk);
        findView();
        InitView();
        // Entry 0 supplies the centre image and the remaining entries fill imgId in order. The
        // list minus entry 0 must hold at most eight items, or the loop writes past imgId.
        List<GeomancyData.GeomancyInfo> geomancyInfos = GeomancyData.getData(this);
        imgMiddle.setImageResource(getResources().getIdentifier(geomancyInfos.get(0).smallTableImage, "drawable", this.getPackageName()));
        geomancyInfos.remove(0);
        for (int i = 0; i < geomancyInfos.size(); i++) {
            imgId[i] = getResources().getIdentifier(geomancyInfos.get(i).smallTableImage, "drawable", this.getPackageName());
        }

    }

    /**
     * Re-registers the sensor after onStop removed it. The first registration happens in InitView
     * during onCreate.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * Stops sensor callbacks while the activity is not visible; onRestart adds them back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
    }

    private void findView() {
        imgCompass = (ImageView) findViewById(R.id.imgCompass);
        btnComplete = (TextView) findViewById(R.id.btnComplete);
        imgBagua = (ImageView) findViewById(R.id.imgBagua);
        rlImg = (AbsoluteLayout) findViewById(R.id.rlImg);
        imgMiddle = (ImageView) findViewById(R.id.imgMiddle);
        btnBack = (ImageButton) findViewById(R.id.btnBack);

    }

    /**
     * View.setAlpha(float) exists only from API 11, so older devices keep the compass fully
     * opaque.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void InitView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imgCompass.setAlpha(0.5f);
        }

        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_FASTEST);
        btnComplete.setOnClickListener(this);
        btnBack.setOnClickListener(this);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check makes this setup run only on the first focus gain. Heights and widths are
        // only non-zero once layout has happened, which is why the setup is not done in onCreate.
        if (hasFocus && params == null) {
            DisplayMetrics metric = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int w = metric.widthPixels;
            int height = imgCompass.getHeight();
            int imgWidth = imgMiddle.getWidth();
            // Example: compass height 600 and centre image width 100 give Radiu = 300 - 50 = 250.
            // The item centres then sit on a circle whose edge reaches the compass rim.
            Radiu = height / 2 - imgWidth / 2;

            Onclick click = new Onclick();
            // One shared params object centres the image horizontally on the screen, with its top
            // at Radiu. The same object is later reused to put every item back at the centre.
            params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, w / 2 - imgWidth / 2, Radiu);
            imgMiddle.setLayoutParams(params);
            imgMiddle.setOnClickListener(click);
            for (int i = 0; i < imgId.length; i++) {
                ImageView img = new ImageView(this);
                // The id doubles as the index AcJewelryIntroduce uses into the list without entry
                // 0, so it must match the order of imgId.
                img.setId(i);
                img.setImageResource(imgId[i]);
                img.setVisibility(View.INVISIBLE);
                img.setLayoutParams(params);
                img.setOnClickListener(click);
                // Adding at index 0 puts each new image first in child order, so it is drawn
                // beneath the views already in rlImg.
                rlImg.addView(img, 0);
                imgs[i] = img;
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!isComplete && event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float degree = event.values[0];

            // The reading is negated and shifted by -90 so the dial turns opposite to the heading.
            // Example: azimuth 30 rotates the compass from currentDegree to -120, which then
            // becomes the new start.
            RotateAnimation ra = new RotateAnimation(currentDegree, -degree - 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            ra.setDuration(100);
            ra.setFillAfter(true);
            imgCompass.startAnimation(ra);
            currentDegree = -degree - 90;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onClick(View v) {
        // Taps that arrive during an animation are dropped, so the ring cannot be toggled halfway
        // through a move.
        if (!isMove)
            switch (v.getId()) {
                case R.id.btnComplete:
                    startAnim();
                    break;
                case R.id.btnBack:
                    finish();
                    break;
                default:
                    break;

            }
    }

    private void startAnim() {
        // Undo path: clear the animations, put every item back on the shared centre params and
        // hide it. Resetting isComplete lets the compass follow the sensor again.
        if (isComplete) {
            imgBagua.clearAnimation();
            for (int i = 0; i < imgs.length; i++) {
                imgs[i].clearAnimation();
                imgs[i].setLayoutParams(params);
                imgs[i].setVisibility(View.INVISIBLE);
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
             // Slot i sits 45 degrees further round than slot i-1, measured from the frozen
             // compass angle. Example: currentDegree -120 and i = 3 give 120 - 135 = -15, which
             // wraps to 345.
             float deg = Math.abs(currentDegree) - i * 45;
                if(deg<0)deg+=360;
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
     * Pop-in for the centre image: scale from 0 and fade in over 1000 ms with overshoot. It also
     * sets and clears isMove like the item animations do.
     */
    private AnimationSet getMiddleAnim(){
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
        translate.setFillAfter(true);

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
                // The set does not fill after, so once it ends the view is moved for real to the
                // same offset the translation reached. Without this the image would jump back to
                // the centre and its click area would stay there.
                imgs[i].clearAnimation();
                int left = imgs[i].getLeft();
                int top = imgs[i].getTop();
                imgs[i].setLayoutParams(new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        (int) (left - Math.sin(degree / 360 * 2 * Math.PI) * Radiu),
                        (int) (top - Math.cos(degree / 360 * 2 * Math.PI) * Radiu)) {
                });
                isMove = false;
            }

        });
        return set;
    }
    /**
     * Shared by the centre image and all eight items. The view id tells AcJewelryIntroduce which
     * entry to show.
     */
    class Onclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(AcPlaceDesk.this, AcJewelryIntroduce.class);
            intent.putExtra("direction", v.getId());
            intent.putExtra("type", "desk");
            startActivity(intent);
        }
    }

}
