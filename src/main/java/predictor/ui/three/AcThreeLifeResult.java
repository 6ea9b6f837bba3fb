/*
 * Shows the readings for the birthday passed in the intent, split over four ViewPager pages. One
 * ThreeLife instance feeds getFragment, which builds a list of ThreeLifeItem for each tab index
 * and wraps it in a ThreeLifeResultFragment. Tapping a tab child selects the page with the same
 * index, and scrolling moves an indicator bar under the tab row. The tab row slides in when the
 * screen opens, and activity results are passed on to every fragment.
 */
package predictor.ui.three;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.ViewPagerFragmentAdapter;
import predictor.util.DisplayUtil;
import predictor.xdream.R;

import three.life.CareerInfo;
import three.life.CurrentLifeInfo;
import three.life.FutureLifeInfo;
import three.life.LifeTimeInfo;
import three.life.PastLifeInfo;
import three.life.ThreeLife;
import three.life.ThreeLifeAnimalInfo;

//三生三世
public class AcThreeLifeResult extends BaseActivity {

    /**
     * Held so onActivityResult can reach every page; list order is the page order.
     */
    private List<ThreeLifeResultFragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_three_life_result);
        setWindowStatusBarColor(2132747557);

        TitleBarView titleBarView = getTitleBar();
        titleBarView.setBackgroundColor(2132747557);
        titleBarView.setTitle(R.drawable.nav_title_sanshengsanshi);

        titleBarView.addRightButton(titleBarView.getShareButton());

        Intent intent = getIntent();
        // The key matches the one AcThreeLife writes; without that extra this is null.
        Date birthday = (Date) intent.getSerializableExtra("birthday");

        indicator = findViewById(R.id.indicator);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        // Each tab gets an equal share of the screen width, for example 1080 px over 4 tabs gives
        // 270 px; the tab row must have at least one child, or this divides by zero.
        indicatorParams.width = DisplayUtil.getDisplaySize(this).width / ll_tab.getChildCount();
        indicator.setLayoutParams(indicatorParams);
        for (int index = 0; index < ll_tab.getChildCount(); index++) {
            // A final copy is needed so each listener captures its own index.
            final int i = index;
            ll_tab.getChildAt(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tab child i maps to page i, so the number and order of tab children must
                    // match fragmentList.
                    vp_view.setCurrentItem(i, true);
                }
            });
        }

        // One ThreeLife instance is shared by all four getFragment calls.
        ThreeLife threeLife = new ThreeLife(birthday, this);
        fragmentList = new ArrayList<>();
        fragmentList.add(getFragment(0, threeLife));
        fragmentList.add(getFragment(1, threeLife));
        fragmentList.add(getFragment(2, threeLife));
        fragmentList.add(getFragment(3, threeLife));
        vp_view = (ViewPager) findViewById(R.id.vp_view);
        // Setting the limit to the page count keeps every page alive instead of recreating it
        // while swiping.
        vp_view.setOffscreenPageLimit(fragmentList.size());
        vp_view.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentList));
        vp_view.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                // The margin follows the scroll; for example halfway from page 1 to page 2 with a
                // 270 px indicator gives 1.5 × 270 = 405 px.
                params.leftMargin = (int) ((position + positionOffset) * indicator.getWidth());
                indicator.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fr_tab = (FrameLayout) findViewById(R.id.fr_tab);
        // false lets the alpha and translate animations each keep their own interpolator.
        AnimationSet as = new AnimationSet(false);
        AlphaAnimation aa = new AlphaAnimation(0, 1.f);
        aa.setInterpolator(new AccelerateInterpolator());
        aa.setDuration(tabDurationMillis);
        as.addAnimation(aa);
        // The row starts one own-height above its place and slides down as it fades in.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setDuration(tabDurationMillis);
        as.addAnimation(ta);
        fr_tab.startAnimation(as);

        // Asks for no window transition, leaving the tab slide-in as the visible entrance.
        overridePendingTransition(0, 0);
    }

    /**
     * Shared by the fade and the slide so both end together.
     */
    public static final long tabDurationMillis = 400;

    private View indicator;
    private LinearLayout ll_tab;
    private ViewPager vp_view;
    private FrameLayout fr_tab;

    /**
     * Index 0 gives past, current and future lives; 1 gives two career items; 2 gives two lifetime
     * items; 3 gives the zodiac item. Any other index yields a fragment with an empty list. '#' in
     * poems becomes a line break.
     */
    private ThreeLifeResultFragment getFragment(int tabIndex, ThreeLife threeLife) {
        List<ThreeLifeItem> list = new ArrayList<>();
        if (tabIndex == 0) {
            //前世
            System.out.println("------------前世------------");
            PastLifeInfo pastInfo = threeLife.getPastLife(R.raw.three_life_past_life, R.raw.three_life_past_life_table);
            System.out.println("诗：" + pastInfo.poem + "\n解释：" + pastInfo.explain);
            list.add(new ThreeLifeItem(R.drawable.sanshengsanshi_title_5, pastInfo.poem.replace("#", "\n"), pastInfo.explain, false));
            //今生
            System.out.println("------------今生------------");
            CurrentLifeInfo currentInfo = threeLife.getCurrentLife(R.raw.three_life_currrent_life_table, R.raw.three_life_current_life);
            System.out.println("诗：" + currentInfo.poem + "\n解释：" + currentInfo.explain);
            // isBlock is true only for the current and future life items.
            list.add(new ThreeLifeItem(R.drawable.sanshengsanshi_title_1, currentInfo.poem.replace("#", "\n"), currentInfo.explain, true));
            //来世
            System.out.println("------------来世------------");
            FutureLifeInfo futureInfo = threeLife.getFutureLife(R.raw.three_life_future_life, R.raw.three_life_future_life_table);
            System.out.println("诗：" + futureInfo.poem + "\n解释：" + futureInfo.explain);
            list.add(new ThreeLifeItem(R.drawable.sanshengsanshi_title_4, futureInfo.poem.replace("#", "\n"), futureInfo.explain, true));
        } else if (tabIndex == 1) {
            //前世职业
            System.out.println("------------前世职业------------");
            CareerInfo careerInfo = threeLife.getCareer(R.raw.three_life_career, R.raw.three_life_career_table);
            System.out.println("前世职业：" + careerInfo.pastPoem + "\n解释：" + careerInfo.pastExplain);
            list.add(new ThreeLifeItem(R.drawable.sanshengsanshi_title_7, careerInfo.pastPoem.replace("#", "\n"), careerInfo.pastExplain, false));
            //今生职业
            System.out.println("------------今生职业------------");
            System.out.println("今生职业：" + careerInfo.currentPoem + "\n解释：" + careerInfo.currentExplain);
            list.add(new ThreeLifeItem(R.drawable.sanshengsanshi_title_3, careerInfo.currentPoem.replace("#", "\n"), careerInfo.currentExplain, false));
        } else if (tabIndex == 2) {
            //前世寿命
            System.out.println("------------前世寿命------------");
            LifeTimeInfo lifeTimeInfo = threeLife.getLifeTimeInfo(R.raw.three_life_life_time_table, R.raw.three_life_life_time);
            System.out.println("前世寿命：" + (lifeTimeInfo.isYang ? lifeTimeInfo.pastYang : lifeTimeInfo.pastYin));
            // Lifetime items carry no poem, only the text picked by isYang.
            list.add(new ThreeLifeItem(R.drawable.sanshengsanshi_title_6, null, lifeTimeInfo.isYang ? lifeTimeInfo.pastYang : lifeTimeInfo.pastYin, false));
            //今生寿命
            System.out.println("------------今世寿命------------");
            System.out.println("今生寿命：" + lifeTimeInfo.current);
            list.add(new ThreeLifeItem(R.drawable.sanshengsanshi_title_2, null, lifeTimeInfo.current, false));
        } else if (tabIndex == 3) {
            //生肖托化
            System.out.println("------------生肖托化------------");
            ThreeLifeAnimalInfo animalInfo = threeLife.getAnimalInfo(R.raw.three_life_animal);
            System.out.println("诗：" + animalInfo.poem + "\n解释：" + animalInfo.explain);
            list.add(new ThreeLifeItem(R.drawable.sanshengsanshi_title_8, animalInfo.poem.replace("#", "\n"), animalInfo.explain, false));
        }
        ThreeLifeResultFragment fragment = new ThreeLifeResultFragment(list);
        return fragment;
    }

    /**
     * Data for one card on a result page: a drawable id, poem text that may be null, the
     * explanation, and a flag the fragment reads.
     */
    public static class ThreeLifeItem {
        public int image;
        public boolean isBlock;
        public String poem;
        public String explain;

        public ThreeLifeItem(int image, String poem, String explain, boolean isBlock) {
            this.image = image;
            this.poem = poem;
            this.explain = explain;
            this.isBlock = isBlock;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragmentList is filled in onCreate, so every page receives the result whatever its
        // request code.
        for (ThreeLifeResultFragment fragment : fragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
