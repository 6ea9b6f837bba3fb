/*
 * Shows a three-page result screen for a couple's birthdays: a locked past-life page, a
 * present-life page and a future-life page, with a tab strip and a sliding indicator that follow
 * the pager. onCreate reads the birthdays and gender from the launching intent and builds the
 * pages in order. Each page's text comes from the past.love helpers and is run through
 * MyUtil.TranslateChar. The past page's text stays hidden behind a block until a persisted flag is
 * set. Sharing (reported through onActivityResult) or a long enough visit to the market page
 * (checked in onResume) calls unlock, which reveals it.
 */
package predictor.ui.threerelation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import past.love.IdentityUtils;
import past.love.MixCharacter;
import past.love.Relationship;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.ViewPagerViewAdapter;
import predictor.ui.share.AcShareDialog;
import predictor.ui.three.ThreeLifeResultFragment;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcThreeRelationResult1 extends BaseActivity{
	
	/**
	 * Birth dates taken from the intent extras; every identity, relationship and description
	 * lookup below uses them.
	 */
	private Date birthdayBoy, birthdayGirl;
	/**
	 * Gender from the intent, defaulting to 1; only the comparison with 0 is used, when fetching
	 * the past-life description.
	 */
	private int gender;
	private LinearLayout ll_tab;
	private View indicator;
	private ViewPager vp_view;
	/**
	 * Pager pages in tab order: past, present, future.
	 */
	private List<View> views;
	private LinearLayout ll_anim;
	
	/**
	 * Minimum time in milliseconds the user must spend away on the market page before onResume
	 * unlocks.
	 */
	private int commentTime = 6000;
	/**
	 * Set when the rating button is tapped and cleared by the next onResume, so only the first
	 * return after a tap is checked.
	 */
	private boolean isComment = false;
	private long startComment;
	
	/**
	 * The past-life page, kept only while it is locked so that unlock can find its text and block
	 * views.
	 */
	private View blockView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_three_relation_result1);
		setWindowStatusBarColor(0x7fce5f75);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setBackgroundColor(0x7fce5f75);
		titleBarView.setTitle(R.drawable.nav_title_sanshiyinyuan);
		titleBarView.addRightButton(titleBarView.getShareButton());
		Intent intent = getIntent();
		birthdayBoy = (Date) intent.getSerializableExtra("birthdayBoy");
		birthdayGirl = (Date) intent.getSerializableExtra("birthdayGirl");
		gender = intent.getIntExtra("gender", 1);
		ll_anim = (LinearLayout) findViewById(R.id.ll_anim);
		indicator = findViewById(R.id.indicator);
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
		// One tab's share of the screen width, e.g. a 1080 px wide screen with 3 tabs gives a 360
		// px indicator.
		params.width = DisplayUtil.getDisplaySize(this).width / ll_tab.getChildCount();
		indicator.setLayoutParams(params);
		for(int i = 0; i < ll_tab.getChildCount(); i++){
			// Tab i selects page i, so the tab order in the layout must match the order pages are
			// added below.
			final int index = i;
			ll_tab.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vp_view.setCurrentItem(index, true);
				}
			});
		}
		views = new ArrayList<View>();
		vp_view = (ViewPager) findViewById(R.id.vp_view);
		vp_view.setOffscreenPageLimit(views.size());
		vp_view.setAdapter(new ViewPagerViewAdapter(views));
		vp_view.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
				// Slides the indicator by whole tab widths, e.g. position 1 with offset 0.5 and a
				// 360 px indicator gives a 540 px left margin.
				params.leftMargin = (int) ((position + positionOffset) * indicator.getWidth());
				indicator.setLayoutParams(params);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Pages are added after the adapter is attached, so the adapter must be told the data
		// changed.
		views.add(getViewBefore());
		views.add(getViewNow());
		views.add(getViewBehind());
		vp_view.getAdapter().notifyDataSetChanged();
		AnimationSet animatorSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setInterpolator(new AccelerateInterpolator());
		alphaAnimation.setDuration(800);
		animatorSet.addAnimation(alphaAnimation);
		ll_anim.startAnimation(animatorSet);
		// Passing 0 for both animations suppresses the window transition, leaving the 800 ms
		// fade-in as the only entry effect.
		overridePendingTransition(0, 0);
	}

	/**
	 * Builds the past-life page: identities and relationship type come from the birthdays with the
	 * past flag set to true, then the portraits, overlay image and description are filled in, and
	 * the result button leads to the detail screen.
	 */
	private View getViewBefore(){
		View view = LayoutInflater.from(AcThreeRelationResult1.this).inflate(R.layout.three_relation_result_before, null);
		final TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
		final LinearLayout ll_block = (LinearLayout) view.findViewById(R.id.ll_block);
		Button btn_result = (Button) view.findViewById(R.id.btn_result);
		ImageView iv_boy = (ImageView) view.findViewById(R.id.iv_boy);
		ImageView iv_girl = (ImageView) view.findViewById(R.id.iv_girl);
		ImageView iv_top = (ImageView) view.findViewById(R.id.iv_top);
		// The unlock state is read from SharedPreferences, so once unlocked the page opens
		// unlocked on later visits too.
		if(isComment(this)){
			tv_explain.setVisibility(View.VISIBLE);
			ll_block.setVisibility(View.GONE);
		}else{
			blockView = view;
			tv_explain.setVisibility(View.GONE);
			ll_block.setVisibility(View.VISIBLE);
			LinearLayout ll_good = (LinearLayout) view.findViewById(R.id.ll_good);
			LinearLayout ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
			// The share dialog is started for a result; a RESULT_OK reply with requestCode_share
			// unlocks the page in onActivityResult.
			ll_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = "http://t.cn/RXPldyF";
					Intent intent = new Intent("action_web");
					intent.setClass(context, AcShareDialog.class);
					// The dialog reads its image from a static field, so it must be set before the
					// dialog starts.
					AcShareDialog.srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rectangle);
					intent.putExtra("intent_url", url);
					intent.putExtra("intent_title", MyUtil.TranslateChar("灵占天下",context));
					intent.putExtra("intent_text", MyUtil.TranslateChar("我使用了灵占天下这个APP来算我的财运和婚恋，全部免费，感觉特别准！推荐大家下载！ http://t.cn/RXPldyF",context));
					intent.putExtra("intent_text"+SHARE_MEDIA.SINA.name(), MyUtil.TranslateChar("我正在使用#灵占天下#这个APP来算命，算婚姻算财运，全免费，感觉超准的！推荐大家下载！@灵占天下 ",context));
					// These platforms are passed as hidden in the share dialog.
					String[] hide = new String[]{SHARE_MEDIA.WEIXIN.name(),SHARE_MEDIA.QQ.name(),SHARE_MEDIA.MORE.name()};
		    		intent.putExtra("hide_platform", hide);
					startActivityForResult(intent, requestCode_share);
				}
			});
			ll_good.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Records the start time before leaving, so onResume can measure how long the
					// user stayed on the market page.
					isComment = true;
					startComment = System.currentTimeMillis();
			    	try{
			    		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
			    	}catch (Exception e) {
			    		Toast.makeText(context, "您手机上没有安装市场应用,无法评分", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		String maleIdentity = IdentityUtils.getIdentityType(birthdayBoy, false, true, this);
		System.out.println("男身份：" + maleIdentity);
		String femaleIdentity = IdentityUtils.getIdentityType(birthdayGirl, true, true, this);
		System.out.println("女身份：" + femaleIdentity);
		String pastRelationshipType = Relationship.getRelationshipType(birthdayBoy, birthdayGirl, true, this);
		System.out.println("关系：" + pastRelationshipType);
		// Female identity comes before male here, and the gender test passes true only when gender
		// is 0.
		String relationshipDes = Relationship.getPastRelationshipDes(femaleIdentity, maleIdentity, pastRelationshipType, R.raw.past_love_relationship, (gender == 0), this);
		System.out.println("前世姻缘描述：" + relationshipDes);
		iv_top.setImageBitmap(getRelation(pastRelationshipType, true));
		iv_boy.setImageResource(getPortraitBoy(maleIdentity));
		iv_girl.setImageResource(getPortraitGirl(femaleIdentity));
		tv_explain.setText(MyUtil.TranslateChar("　　" + relationshipDes,this));
		final String male = maleIdentity;
		final String female = femaleIdentity;
		btn_result.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reuses this activity's own intent so its birthday and gender extras reach the
				// detail screen along with the identities and the past flag.
				Intent intent = getIntent();
				intent.setClass(AcThreeRelationResult1.this, AcThreeRelationResult2.class);
				intent.putExtra("boy_identity", male);
				intent.putExtra("girl_identity", female);
				intent.putExtra("isPast", true);
				startActivity(intent);
			}
		});
		return view;
	}

	private View getViewNow(){
		View view = LayoutInflater.from(AcThreeRelationResult1.this).inflate(R.layout.three_relation_result_now, null);
		TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
		// The girl's birthday is passed before the boy's, the reverse of the other lookups.
		String current = MixCharacter.getMixCharacter(birthdayGirl, birthdayBoy, R.raw.past_love_current,AcThreeRelationResult1.this);
		System.out.println("今生缘份：" + current);
		tv_explain.setText(MyUtil.TranslateChar("　　" + current, AcThreeRelationResult1.this));
		return view;
	}
	
	/**
	 * Builds the future-life page the same way as the past one, with the past flag set to false, a
	 * separate description resource and no lock.
	 */
	private View getViewBehind(){
		View view = LayoutInflater.from(AcThreeRelationResult1.this).inflate(R.layout.three_relation_result_behind, null);
		TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
		ImageView iv_boy = (ImageView) view.findViewById(R.id.iv_boy);
		ImageView iv_girl = (ImageView) view.findViewById(R.id.iv_girl);
		ImageView iv_top = (ImageView) view.findViewById(R.id.iv_top);
		String maleIdentity = IdentityUtils.getIdentityType(birthdayBoy, false, false, this);
		System.out.println("男身份：" + maleIdentity);
		final String male = maleIdentity;
		String femaleIdentity = IdentityUtils.getIdentityType(birthdayGirl, true, false, this);
		System.out.println("女身份：" + femaleIdentity);
		final String female = femaleIdentity;
		String futureRelationshipType = Relationship.getRelationshipType(birthdayBoy, birthdayGirl, false, this);
		System.out.println("关系：" + futureRelationshipType);
		String futureDes = Relationship.getFutureRelationshipDes(futureRelationshipType, R.raw.past_love_future_relationship, this);
		System.out.println("来世姻缘描述：" + futureDes);
		iv_boy.setImageResource(getPortraitBoy(maleIdentity));
		iv_girl.setImageResource(getPortraitGirl(femaleIdentity));
		tv_explain.setText(MyUtil.TranslateChar("　　" + futureDes,this));
		iv_top.setImageBitmap(getRelation(futureRelationshipType, false));
		view.findViewById(R.id.btn_result).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.setClass(AcThreeRelationResult1.this, AcThreeRelationResult2.class);
				intent.putExtra("boy_identity", male);
				intent.putExtra("girl_identity", female);
				intent.putExtra("isPast", false);
				startActivity(intent);
			}
		});
		return view;
	}
	
	/**
	 * Picks the overlay layout for a relationship type: the first two types put their overlay at
	 * 170 dp across and use img_29 for the past and img_31 for the future. The other five put
	 * theirs at 185 dp and 75 dp and use img_28 for the past and img_30 for the future. Any other
	 * type returns null.
	 */
	private Bitmap getRelation(String relationshipType,boolean isPast){
		Bitmap bitmap = null;
		if("恋人".equals(relationshipType)){
			bitmap = getTopBitmap(R.drawable.sanshiyinyuan_img_07, (isPast ? R.drawable.sanshiyinyuan_img_29 : R.drawable.sanshiyinyuan_img_31), 170, 60);
		}else if("夫妻".equals(relationshipType)){
			bitmap = getTopBitmap(R.drawable.sanshiyinyuan_img_08, (isPast ? R.drawable.sanshiyinyuan_img_29 : R.drawable.sanshiyinyuan_img_31), 170, 120);
		}else if("陌生人".equals(relationshipType)){
			bitmap = getTopBitmap(R.drawable.sanshiyinyuan_img_09, (!isPast ? R.drawable.sanshiyinyuan_img_30 : R.drawable.sanshiyinyuan_img_28), 185, 75);
		}else if("同学".equals(relationshipType)){
			bitmap = getTopBitmap(R.drawable.sanshiyinyuan_img_10, (!isPast ? R.drawable.sanshiyinyuan_img_30 : R.drawable.sanshiyinyuan_img_28), 185, 75);
		}else if("同事".equals(relationshipType)){
			bitmap = getTopBitmap(R.drawable.sanshiyinyuan_img_11, (!isPast ? R.drawable.sanshiyinyuan_img_30 : R.drawable.sanshiyinyuan_img_28), 185, 75);
		}else if("朋友".equals(relationshipType)){
			bitmap = getTopBitmap(R.drawable.sanshiyinyuan_img_12, (!isPast ? R.drawable.sanshiyinyuan_img_30 : R.drawable.sanshiyinyuan_img_28), 185, 75);
		}else if("青梅竹马".equals(relationshipType)){
			bitmap = getTopBitmap(R.drawable.sanshiyinyuan_img_32, (!isPast ? R.drawable.sanshiyinyuan_img_30 : R.drawable.sanshiyinyuan_img_28), 185, 75);
		}
		return bitmap;
	}
	
	/**
	 * Draws the top image over a copy of the background, with the dp offsets converted to pixels
	 * by DisplayUtil.dip2px. The result is sized to the background, so any part of the overlay
	 * beyond its edges is cut off.
	 */
	private Bitmap getTopBitmap(int back,int top,int leftDB,int topDB){
		Bitmap bitmapBack = BitmapFactory.decodeResource(getResources(), back);
		Bitmap bitmapTop = BitmapFactory.decodeResource(getResources(), top);
		Bitmap result = Bitmap.createBitmap(bitmapBack.getWidth(), bitmapBack.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(result);
		cv.drawBitmap(bitmapBack, 0, 0, null);
		cv.drawBitmap(bitmapTop, DisplayUtil.dip2px(AcThreeRelationResult1.this, leftDB), DisplayUtil.dip2px(AcThreeRelationResult1.this, topDB), null);
		cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return result;
	}
	
	/**
	 * Maps a male identity string to its portrait drawable and returns 0 when none matches; it is
	 * public and static so AcThreeRelationResult2 can share it.
	 */
	public static int getPortraitBoy(String identity){
		int image = 0;
		if("读书人".equals(identity)){
			image = R.drawable.sanshiyinyuan_img_14;
		}else if("穷人子弟".equals(identity)){
			image = R.drawable.sanshiyinyuan_img_15;
		}else if("商人".equals(identity)){
			image = R.drawable.sanshiyinyuan_img_16;
		}else if("官员".equals(identity)){
			image = R.drawable.sanshiyinyuan_img_17;
		}else if("公务员".equals(identity)){
			image = R.drawable.sanshiyinyuan_img_21;
		}else if("上班族".equals(identity)){
			image = R.drawable.sanshiyinyuan_img_22;
		}else if("总裁".equals(identity)){
			image = R.drawable.sanshiyinyuan_img_23;
		}
		return image;
	}
	
	/**
	 * Maps a female identity to a portrait; three identities also appear in getPortraitBoy but map
	 * to different drawables here.
	 */
	public static int getPortraitGirl(String identity){
		int image = 0;
		if("村妇".equals(identity)){
			image = R.drawable.sanshiyinyuan_img_18;
		}else if("大家闺秀".equals(identity)){
			image = R.drawable.sanshiyinyuan_img_19;
		}else if("大小姐".equals(identity)){
			image = R.drawable.sanshiyinyuan_img_20;
		}else if("公务员".equals(identity)){
			image = R.drawable.sanshiyinyuan_img_24;
		}else if("上班族".equals(identity)){
			image = R.drawable.sanshiyinyuan_img_25;
		}else if("总裁".equals(identity)){
			image = R.drawable.sanshiyinyuan_img_26;
		}
		return image;
	}
	
	/**
	 * Reveals the past-life text and persists the unlocked state for both this screen and
	 * ThreeLifeResultFragment, so unlocking here also unlocks there.
	 */
	private void unlock(){
		View view = blockView;
		TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
		LinearLayout ll_block = (LinearLayout) view.findViewById(R.id.ll_block);
		tv_explain.setVisibility(View.VISIBLE);
		ll_block.setVisibility(View.GONE);
		AcThreeRelationResult1.isComment(this, true);
		ThreeLifeResultFragment.isComment(this, true);
		Toast.makeText(this, MyUtil.TranslateChar("解锁成功！",this), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from the market page unlocks only if the user stayed away long enough
		if(isComment){
			if(System.currentTimeMillis() - startComment >= commentTime){
				unlock();
			}
			isComment = false;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the share dialog's request code counts; other results are ignored.
		if(requestCode == requestCode_share && resultCode == RESULT_OK){
			unlock();
		}
	}
	
	/**
	 * Name of the private SharedPreferences file holding the single "isComment" flag.
	 */
	private static final String threeRelation_file = "threeRelation_file";
	
	private static final int requestCode_share = 10000;
	
	/**
	 * Stores the unlock flag; commit writes synchronously before returning.
	 */
	public static void isComment(Context context,boolean isComment){
		SharedPreferences sharedPreferences=context.getSharedPreferences(threeRelation_file, MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putBoolean("isComment", isComment);
		editor.commit();
	}
	
	/**
	 * Reads the unlock flag, which is false until a share or rating has unlocked it.
	 */
	public static boolean isComment(Context context){
		SharedPreferences sharedPreferences=context.getSharedPreferences(threeRelation_file, MODE_PRIVATE);
		return sharedPreferences.getBoolean("isComment", false);
	}
}
