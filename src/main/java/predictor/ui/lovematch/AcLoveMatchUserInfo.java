/*
 * Shows a popup-style summary of the user passed in the "userInfo" extra: portrait, name, age,
 * address, birth month and gender, with the inner container fading in. Tapping the outer layout
 * finishes the activity. The inner container also has the listener, so it consumes its own taps,
 * which fall to the default branch and leave the popup open.
 */
package predictor.ui.lovematch;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import predictor.LZCalendar.Lunar;
import predictor.fate.CalUtils;
import predictor.ui.BaseActivity;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.xdream.R;

public class AcLoveMatchUserInfo extends BaseActivity {
	private RelativeLayout rlContainer, rlParent;
	private ImageView imgPortrait;
	private TextView tvUser, tvGender, tvAge, tvBirthDay, tvAddress;
	/**
	 * Comes from the intent extra; InitView reads it without a null check, so the extra must be
	 * present.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_love_match_user_info);
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		InitView();
	}

	public void InitView() {
		OnClick onClick = new OnClick();
		imgPortrait = (ImageView) findViewById(R.id.imgPortrait);
		// Any failure while loading the portrait is ignored, and the remaining fields are still
		// filled.
		try {
			UserLocal.ShowMyPortrait(userInfo.User, imgPortrait, true,R.drawable.user_icon,this);
		} catch (Exception e) {
		}
		tvUser = (TextView) findViewById(R.id.tvUser);
		tvUser.setText(getString(R.string.love_match_user_name) + ":"+ userInfo.User);

		Date now = new Date();
		// The age is the difference of calendar years after converting the birthday with
		// Lunar.getWesternCalendar, so it does not check whether the birthday has passed this
		// year.
		Date west = Lunar.getWesternCalendar(userInfo.Birthday);
		int age = CalUtils.getYear(now) - CalUtils.getYear(west);
		tvAge = (TextView) findViewById(R.id.tvAge);
		tvAge.setText(getString(R.string.love_match_age_1) + ":" + age);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvAddress.setText(getString(R.string.love_match_address) + ":"+ userInfo.Address);

		tvBirthDay = (TextView) findViewById(R.id.tvBirthday);
		// Only the year and month of the birthday are shown.
		SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月");
		tvBirthDay.setText(getString(R.string.user_birthday) + ":"+ f.format(userInfo.Birthday));
		tvGender = (TextView) findViewById(R.id.tvGender);
		// Any Gender value other than GENDER_FEMALE is labelled male.
		if (userInfo.Gender == UserInfo.GENDER_FEMALE)
			tvGender.setText(getString(R.string.love_match_gender)+ getString(R.string.love_match_female));
		else
			tvGender.setText(getString(R.string.love_match_gender)+ getString(R.string.love_match_male));

		rlParent = (RelativeLayout) findViewById(R.id.rlParent);
		rlParent.setOnClickListener(onClick);
		rlContainer = (RelativeLayout) findViewById(R.id.rlContainer);
		rlContainer.setOnClickListener(onClick);
		rlContainer.startAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
	}

	public class OnClick implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlParent:
				finish();
				break;
			default:
				break;
			}

		}
	}
}
