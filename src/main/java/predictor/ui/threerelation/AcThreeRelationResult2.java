/*
 * Shows the detail view for one life, either past or future, opened from AcThreeRelationResult1
 * with the identities, the isPast flag and the original birthday extras. The flag chooses both the
 * identity descriptions and the portrait background. It reuses AcThreeRelationResult1's static
 * portrait mappings.
 */
package predictor.ui.threerelation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import past.love.IdentityUtils;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcThreeRelationResult2 extends BaseActivity{

	private String boy_identity, girl_identity, boy_explain, girl_explain;
	private boolean isPast;
	private Date birthdayBoy, birthdayGirl;
	private int gender;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_three_relation_result2);
		setWindowStatusBarColor(0x7fce5f75);
		Intent intent = getIntent();
		boy_identity = intent.getStringExtra("boy_identity");
		girl_identity = intent.getStringExtra("girl_identity");
		// Defaults to the past life when the extra is missing.
		isPast = intent.getBooleanExtra("isPast", true);
		birthdayBoy = (Date) intent.getSerializableExtra("birthdayBoy");
		birthdayGirl = (Date) intent.getSerializableExtra("birthdayGirl");
		gender = intent.getIntExtra("gender", 1);
		// The branches differ only in the past flag passed to getIdentityDes; both read the same
		// raw resource.
		if(isPast){
			boy_explain = IdentityUtils.getIdentityDes(birthdayBoy, false, true, R.raw.past_love_identity, this);
			girl_explain = IdentityUtils.getIdentityDes(birthdayGirl, true, true, R.raw.past_love_identity, this);
		}else{
			boy_explain = IdentityUtils.getIdentityDes(birthdayBoy, false, false, R.raw.past_love_identity, this);
			girl_explain = IdentityUtils.getIdentityDes(birthdayGirl, true, false, R.raw.past_love_identity, this);
		}
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setBackgroundColor(0x7fce5f75);
		titleBarView.setTitle(R.drawable.nav_title_sanshiyinyuan);
		titleBarView.addRightButton(titleBarView.getShareButton());
		ImageView iv_boy = (ImageView) findViewById(R.id.iv_boy);
		ImageView iv_girl = (ImageView) findViewById(R.id.iv_girl);
		TextView tv_explain = (TextView) findViewById(R.id.tv_explain);
		View portrait_background = findViewById(R.id.portrait_background);
		// The portraits use the identity strings passed in the intent, while the explanation text
		// is looked up again from the birthdays.
		iv_boy.setImageResource(AcThreeRelationResult1.getPortraitBoy(boy_identity));
		iv_girl.setImageResource(AcThreeRelationResult1.getPortraitGirl(girl_identity));
		// Each person's description becomes one indented line, the man's first and then the
		// woman's, and each line ends with a newline.
		String explain = "";
		explain += "　　男方：" + boy_explain + "\n";
		explain += "　　女方：" + girl_explain + "\n";
		tv_explain.setText(MyUtil.TranslateChar(explain, this));
		portrait_background.setBackgroundResource(isPast ? R.drawable.sanshiyinyuan_img_13 : R.drawable.sanshiyinyuan_img_27);
	}
}
