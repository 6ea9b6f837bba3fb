/*
 * Collects a birthday and a gender on an input screen, then plays an exit animation and opens
 * AcThreeLifeResult with the birthday. A logged-in user's stored birthday and gender replace the
 * defaults before the labels are first drawn. The date picker updates both the birthday and the
 * lunar flag, and the birthday label is always formatted from that pair. A private routine prints
 * readings for three dates to standard output.
 */
package predictor.ui.three;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import predictor.myview.DateSelectorTime;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DateUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

import three.life.CareerInfo;
import three.life.CurrentLifeInfo;
import three.life.FutureLifeInfo;
import three.life.LifeTimeInfo;
import three.life.PastLifeInfo;
import three.life.ThreeLife;
import three.life.ThreeLifeAnimalInfo;

//三生三世
public class AcThreeLife extends BaseActivity {

    // 1 男, 0 女
    private int gender = 1;
    /**
     * Starts true, so the birthday label shows the lunar form until the picker reports the solar
     * calendar.
     */
    private boolean isLunar = true;
    private Date birthday = DateUtils.getDefaultBirthday();
    private TextView btn_birthday;
    private FrameLayout fl_boy;
    private FrameLayout fl_gril;
    private ImageView boy_circle;
    private ImageView gril_circle;
    private TextView btn_ok;
    private ImageView iv_explain;
    private LinearLayout ll_anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_three_life);
        // The same colour value is given to the status bar and the title bar.
        setWindowStatusBarColor(2132747557);

        TitleBarView titleBarView = getTitleBar();
        titleBarView.setBackgroundColor(2132747557);
        titleBarView.setTitle(R.drawable.nav_title_sanshengsanshi);

        //右侧分享按钮
        titleBarView.addRightButton(titleBarView.getShareButton());

        btn_birthday = (TextView) findViewById(R.id.btn_birthday);
        btn_birthday.setOnClickListener(onClickListener);
        fl_boy = (FrameLayout) findViewById(R.id.fl_boy);
        fl_gril = (FrameLayout) findViewById(R.id.fl_gril);
        boy_circle = (ImageView) findViewById(R.id.boy_circle);
        gril_circle = (ImageView) findViewById(R.id.gril_circle);
        fl_boy.setOnClickListener(onGenderClickListener);
        fl_gril.setOnClickListener(onGenderClickListener);
        // Only a logged-in user whose record reads back non-null overrides the default birthday
        // and gender.
        if (UserLocal.IsLogin(this)) {
            UserInfo user = UserLocal.ReadUser(this);
            if (user != null) {
                birthday = user.solarBirthday;
                gender = user.Gender;
            }
        }
        // This formatting matches the date picker callback, so the label looks the same before and
        // after a pick.
        btn_birthday.setText(isLunar ? DateUtils.getDesLunarDate(this, birthday) : DateUtils.getDesDate(this, birthday));
        // Calling the gender listener directly syncs the circle visibility with the loaded gender;
        // any value other than 1 selects the girl frame.
        onGenderClickListener.onClick(gender == 1 ? fl_boy : fl_gril);

        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationSet as = new AnimationSet(true);
                // Fill-after keeps the panel faded out and moved up after the animation ends, so
                // it stays hidden while the result screen opens.
                as.setFillAfter(true);
                AlphaAnimation aa = new AlphaAnimation(1, 0.f);
                aa.setInterpolator(new AccelerateInterpolator());
                aa.setDuration(800);
                as.addAnimation(aa);
                // The last argument moves the panel up by its own full height while it fades out
                // over 800 ms.
                TranslateAnimation ta = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
                ta.setInterpolator(new AccelerateInterpolator());
                ta.setDuration(800);
                as.addAnimation(ta);
                // ll_anim is assigned later in onCreate, but a click can only come after onCreate
                // returns, so the field is set by then.
                ll_anim.startAnimation(as);
                as.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        overridePendingTransition(0, 0);

                        Intent intent = new Intent(AcThreeLife.this, AcThreeLifeResult.class);
                        // Date is Serializable; the result activity reads it back under the same
                        // "birthday" key.
                        intent.putExtra("birthday", birthday);
                        startActivity(intent);

                        // Fill-after would keep the panel hidden, so the animation is cleared two
                        // seconds later to show it again when the user comes back.
                        ll_anim.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ll_anim.clearAnimation();
                            }
                        }, 2000);
                    }
                });
            }
        });
        iv_explain = (ImageView) findViewById(R.id.iv_explain);
        // Posting waits until layout, when getWidth has a real value; for example a width of 1000
        // px gives a height of 392 px with the fixed ratio below.
        iv_explain.post(new Runnable() {
            @Override
            public void run() {
                float scale = 0.39209726F;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_explain.getLayoutParams();
                params.height = (int) (iv_explain.getWidth() * scale);
                iv_explain.setLayoutParams(params);
            }
        });

        ll_anim = (LinearLayout) findViewById(R.id.ll_anim);
    }

    //选择出生日期
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A new picker is made on each click and opened at the current birthday and calendar
            // mode.
            final DateSelectorTime dateSelectorTime = new DateSelectorTime(AcThreeLife.this);
            dateSelectorTime.show(view.getId(), birthday, isLunar);
            dateSelectorTime.setTitle(MyUtil.TranslateChar("选择出生日期", AcThreeLife.this));
            dateSelectorTime.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
                @Override
                public void onCalender(int viewID, Date date) {
                    // The lunar flag comes from the picker, so the user's calendar choice is kept
                    // for the label and for the next time the picker opens.
                    isLunar = dateSelectorTime.isLunar();
                    birthday = date;
                    btn_birthday.setText(isLunar ? DateUtils.getDesLunarDate(AcThreeLife.this, birthday) : DateUtils.getDesDate(AcThreeLife.this, birthday));
                }
            });
        }
    };

    private View.OnClickListener onGenderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks from any other view fall through both branches and leave gender unchanged.
            if (view.equals(fl_boy)) {
                //男
                boy_circle.setVisibility(View.VISIBLE);
                gril_circle.setVisibility(View.GONE);
                gender = 1;
            } else if (view.equals(fl_gril)) {
                //女
                gril_circle.setVisibility(View.VISIBLE);
                boy_circle.setVisibility(View.GONE);
                gender = 0;
            }
        }
    };

    //测试三生三世
    private void TestThreeLifeGong() {
        try {
            // Any parse or reading failure drops to the catch block and skips the remaining
            // passes.
            Date baseDate = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US).parse("1988-08-01 00");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(baseDate);
            // Each pass adds one month and one year, so the three dates are thirteen months apart.
            for (int index = 0; index < 3; index++) {
                //实例化三生三世
                ThreeLife tl = new ThreeLife(calendar.getTime(), this);
                //前世
                System.out.println("------------前世------------");
                // The raw resource order differs between readings, with poem then table here and
                // table then poem for the current life; the result screen uses the same order.
                PastLifeInfo pastInfo = tl.getPastLife(R.raw.three_life_past_life, R.raw.three_life_past_life_table);
                System.out.println("诗：" + pastInfo.poem + "\n解释：" + pastInfo.explain);
                //今生
                System.out.println("------------今生------------");
                CurrentLifeInfo currentInfo = tl.getCurrentLife(R.raw.three_life_currrent_life_table, R.raw.three_life_current_life);
                System.out.println("诗：" + currentInfo.poem + "\n解释：" + currentInfo.explain);
                //来世
                System.out.println("------------来世------------");
                FutureLifeInfo futureInfo = tl.getFutureLife(R.raw.three_life_future_life, R.raw.three_life_future_life_table);
                System.out.println("诗：" + futureInfo.poem + "\n解释：" + futureInfo.explain);

                //前世职业
                System.out.println("------------前世职业------------");
                CareerInfo careerInfo = tl.getCareer(R.raw.three_life_career, R.raw.three_life_career_table);
                System.out.println("前世职业：" + careerInfo.pastPoem + "\n解释：" + careerInfo.pastExplain);
                //今生职业
                System.out.println("------------今生职业------------");
                System.out.println("今生职业：" + careerInfo.currentPoem + "\n解释：" + careerInfo.currentExplain);
                //前世寿命
                System.out.println("------------前世寿命------------");
                LifeTimeInfo lifeTimeInfo = tl.getLifeTimeInfo(R.raw.three_life_life_time_table, R.raw.three_life_life_time);
                // isYang decides whether the yang or the yin past lifetime text is printed.
                System.out.println("前世寿命：" + (lifeTimeInfo.isYang ? lifeTimeInfo.pastYang : lifeTimeInfo.pastYin));
                //今生寿命
                System.out.println("------------前世寿命------------");
                System.out.println("今生寿命：" + lifeTimeInfo.current);
                System.out.println("------------生肖托化------------");
                ThreeLifeAnimalInfo animalInfo = tl.getAnimalInfo(R.raw.three_life_animal);
                System.out.println("诗：" + animalInfo.poem + "\n解释：" + animalInfo.explain);
                calendar.add(Calendar.MONTH, 1);
                calendar.add(Calendar.YEAR, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
