/*
 * Collects a male and a female birthday, each with its own lunar/solar display flag, plus a
 * selected gender. It then fades the input layer out and opens AcThreeRelationResult1 with both
 * dates and the gender as extras. Dates default from DateUtils, and when a user is logged in, that
 * user's solar birthday replaces the default on the side matching their gender. Each birthday
 * label opens a DateSelectorTime seeded with its current value and mode, and the chosen date and
 * mode are written back to the fields and the label. onRestart clears the retained fade so the
 * layer shows again.
 */
package predictor.ui.threerelation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import predictor.myview.DateSelectorTime;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DateUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcThreeRelation extends BaseActivity {

    private FrameLayout fl_boy; // 男
    private FrameLayout fl_gril; // 女
    private ImageView boy_circle;
    private ImageView gril_circle;
    private FrameLayout fl_anim; // 动画层

    private TextView tv_boy_birthday; // 男生生日
    private TextView tv_girl_birthday; // 女生生日
    private ImageView btn_ok;

    private boolean isLunarBoy;
    private boolean isLunarGirl;
    private Date birthdayBoy;
    private Date birthdayGirl;
    /**
     * 1 means male and 0 female; onGenderClickListener keeps it in step with the circle markers.
     */
    private int gender = 1; // 默认是男
    private ImageView iv_explain;

    private View.OnClickListener onBirthdayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_boy_birthday: { // 男生
                    final DateSelectorTime dateSelectorTime = new DateSelectorTime(AcThreeRelation.this);
                    // Opens on the current boy date and mode, so reopening the picker shows the
                    // last choice.
                    dateSelectorTime.show(v.getId(), birthdayBoy, isLunarBoy);
                    dateSelectorTime.setTitle(MyUtil.TranslateChar("选择出生日期", AcThreeRelation.this));
                    dateSelectorTime.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
                        @Override
                        public void onCalender(int viewID, Date date) {
                            // The lunar mode is read back from the picker, so switching modes
                            // there changes how the label formats the date.
                            isLunarBoy = dateSelectorTime.isLunar();
                            birthdayBoy = date;
                            tv_boy_birthday.setText(isLunarBoy ? DateUtils.getDesLunarDate(AcThreeRelation.this, birthdayBoy) : DateUtils.getDesDate(AcThreeRelation.this, birthdayBoy));
                        }
                    });
                    break;
                }
                case R.id.tv_girl_birthday: { // 女生
                    final DateSelectorTime dateSelectorTime = new DateSelectorTime(AcThreeRelation.this);
                    dateSelectorTime.show(v.getId(), birthdayGirl, isLunarGirl);
                    dateSelectorTime.setTitle(MyUtil.TranslateChar("选择出生日期", AcThreeRelation.this));
                    dateSelectorTime.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
                        @Override
                        public void onCalender(int viewID, Date date) {
                            isLunarGirl = dateSelectorTime.isLunar();
                            birthdayGirl = date;
                            tv_girl_birthday.setText(isLunarGirl ? DateUtils.getDesLunarDate(AcThreeRelation.this, birthdayGirl) : DateUtils.getDesDate(AcThreeRelation.this, birthdayGirl));
                        }
                    });
                    break;
                }
            }
        }
    };
    private View.OnClickListener onGenderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view other than the two frames leaves the gender and the markers unchanged.
            if (v.equals(fl_boy)) {
                boy_circle.setVisibility(View.VISIBLE);
                gril_circle.setVisibility(View.GONE);
                gender = 1;
            } else if (v.equals(fl_gril)) {
                gril_circle.setVisibility(View.VISIBLE);
                boy_circle.setVisibility(View.GONE);
                gender = 0;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_three_relation);

        // 设置状态栏的颜色
        setWindowStatusBarColor(0x7FCE5F75);

        TitleBarView titleBarView = getTitleBar();
        titleBarView.setBackgroundColor(0x7FCE5F75);
        titleBarView.setTitle(R.drawable.nav_title_sanshiyinyuan);
        titleBarView.addRightButton(titleBarView.getShareButton());

        iv_explain = (ImageView) findViewById(R.id.iv_explain);
        // Posted so it runs after layout; before layout getWidth returns 0 and the height would
        // become 0.
        iv_explain.post(new Runnable() {
            @Override
            public void run() {
                float scale = 0.18303572f;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_explain.getLayoutParams();
                // The height follows the width by a fixed ratio, so a width of 1000 px gives a
                // height of 183 px.
                layoutParams.height = (int) (iv_explain.getWidth() * scale);
                iv_explain.setLayoutParams(layoutParams);
            }
        });

        fl_anim = (FrameLayout) findViewById(R.id.fl_anim);
        fl_boy = (FrameLayout) findViewById(R.id.fl_boy);
        fl_gril = (FrameLayout) findViewById(R.id.fl_gril);
        boy_circle = (ImageView) findViewById(R.id.boy_circle);
        gril_circle = (ImageView) findViewById(R.id.gril_circle);

        fl_boy.setOnClickListener(onGenderClickListener);
        fl_gril.setOnClickListener(onGenderClickListener);

        tv_boy_birthday = (TextView) findViewById(R.id.tv_boy_birthday);
        tv_girl_birthday = (TextView) findViewById(R.id.tv_girl_birthday);

        tv_boy_birthday.setOnClickListener(onBirthdayClickListener);
        tv_girl_birthday.setOnClickListener(onBirthdayClickListener);

        btn_ok = (ImageView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 动画完成后要到下一个界面
                AnimationSet animationSet = new AnimationSet(false);
                // fillAfter keeps fl_anim at alpha 0 after the fade, so the layer stays hidden
                // until onRestart clears the animation.
                animationSet.setFillAfter(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setInterpolator(new AccelerateInterpolator());
                alphaAnimation.setDuration(800);
                animationSet.addAnimation(alphaAnimation);

                fl_anim.startAnimation(animationSet);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs only after the 800 ms fade ends and sends the current fields,
                        // including the defaults if nothing was picked.
                        Intent intent = new Intent(AcThreeRelation.this, AcThreeRelationResult1.class);
                        intent.putExtra("birthdayBoy", birthdayBoy);
                        intent.putExtra("birthdayGirl", birthdayGirl);
                        intent.putExtra("gender", gender);
                        startActivity(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // Both pickers start in lunar mode.
        isLunarBoy = true;
        isLunarGirl = true;
        birthdayBoy = DateUtils.getDefaultBirthday();
        birthdayGirl = DateUtils.getDefaultBirthday();

        // A logged-in user's solar birthday goes to the side matching their gender; the other side
        // keeps its default.
        if (UserLocal.IsLogin(AcThreeRelation.this)) {
            UserInfo user = UserLocal.ReadUser(AcThreeRelation.this);
            if (user != null) {
                gender = user.Gender;
                if (gender == 1) { // 男
                    birthdayBoy = user.solarBirthday;
                } else {
                    birthdayGirl = user.solarBirthday;
                }
            }
        }

        // Calls the listener directly to sync the markers; any gender other than 1 selects the
        // girl frame and forces gender to 0.
        onGenderClickListener.onClick(gender == 1?fl_boy:fl_gril);

        tv_boy_birthday.setText(isLunarBoy ? DateUtils.getDesLunarDate(AcThreeRelation.this, birthdayBoy) : DateUtils.getDesDate(AcThreeRelation.this, birthdayBoy));
        tv_girl_birthday.setText(isLunarGirl ? DateUtils.getDesLunarDate(AcThreeRelation.this, birthdayGirl) : DateUtils.getDesDate(AcThreeRelation.this, birthdayGirl));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Removes the retained faded state so the input layer is visible again when the user
            // returns.
            fl_anim.clearAnimation();
        } catch (Exception e) {

        }
    }
}
