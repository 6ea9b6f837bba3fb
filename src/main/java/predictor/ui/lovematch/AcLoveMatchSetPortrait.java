/*
 * Reminds the user to set a profile photo. The set button opens the user detail screen, answers
 * RESULT_OK and closes; the later button just closes, which leaves the caller with the default
 * cancelled result.
 */
package predictor.ui.lovematch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import predictor.ui.AcUserDetail;
import predictor.ui.BaseActivity;
import predictor.xdream.R;

/**
 * 还在用默认头像时的提醒：去个人资料设置头像（RESULT_OK），或稍后再说
 */
public class AcLoveMatchSetPortrait extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_love_match_set_portrait);
		findViewById(R.id.btnSetPortrait).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AcLoveMatchSetPortrait.this, AcUserDetail.class));
				// The result is set before finish so the caller receives it.
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.btnLater).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
