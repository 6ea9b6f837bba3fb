/*
 * Displays a love-match result from values passed in the launching intent: two ages, the bazi1 and
 * bazi2 strings and a reason, plus today's date. A seal image starts hidden. ShowSeal reveals it
 * one second later with the combined fade and shrink animation built by GetSealAnimation.
 */
package predictor.ui.lovematch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.xdream.R;

public class AcLocalLoveMatchDetail extends BaseActivity {
	private TextView tvAge1, tvAge2, tvBirth1, tvBirth2, tvReason, tvDate;
	private ImageView imgSeal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_local_love_match_detail);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.title_love_match_w);
		
		titleBarView
				.addRightButton(titleBarView.getButton(getString(R.string.love_match_about), new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(AcLocalLoveMatchDetail.this,AcLocalLoveMatchAttention.class);
						startActivity(intent);
					}
				}));
		InitView();
	}

	private void InitView() {
		tvAge1 = (TextView) findViewById(R.id.tvUserMsg);
		// Ages default to 0 when the extra is missing. Each line joins the gender label, the
		// number and the age suffix.
		tvAge1.setText(getString(R.string.man_str) + getIntent().getIntExtra("age1", 0) + getString(R.string.love_match_age));
		tvAge2 = (TextView) findViewById(R.id.tvMyMsg);
		tvAge2.setText(getString(R.string.woman_str) + getIntent().getIntExtra("age2", 0) + getString(R.string.love_match_age));
		tvBirth1 = (TextView) findViewById(R.id.tvUserBazi);
		tvBirth1.setText(getIntent().getStringExtra("bazi1"));
		tvBirth2 = (TextView) findViewById(R.id.tvMyBazi);
		tvBirth2.setText(getIntent().getStringExtra("bazi2"));
		tvReason = (TextView) findViewById(R.id.tvReason);
		tvReason.setText(getIntent().getStringExtra("reason"));
		tvDate = (TextView) findViewById(R.id.tvDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// The date is the device's current day, formatted with the year-month-day pattern above.
		tvDate.setText(sdf.format(new Date()));
		imgSeal = (ImageView) findViewById(R.id.imgSeal);
		// INVISIBLE rather than GONE keeps the seal's space in the layout, so nothing shifts when
		// it appears.
		imgSeal.setVisibility(View.INVISIBLE);
		ShowSeal();
	}

	public void ShowSeal() {
		imgSeal.setImageResource(R.drawable.ic_yinzhang);
		// The Handler is created on the main thread, so the delayed reveal runs there.
		new Handler().postDelayed(new Runnable()// 印章出现延迟1s
				{
					@Override
					public void run() {
						imgSeal.setVisibility(View.VISIBLE);
						imgSeal.startAnimation(GetSealAnimation());
					}
				}, 1000);
	}

	public Animation GetSealAnimation() {
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(500);
		// Scale goes from 2x to 1x about the view's centre while alpha goes from 0 to 1, both over
		// 500 ms. The seal is fully shown about 1.5 s after onCreate.
		ScaleAnimation scale = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(500);
		// Passing false lets each animation keep its own interpolator instead of sharing the
		// set's.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(alpha);
		set.addAnimation(scale);
		return set;
	}
}
