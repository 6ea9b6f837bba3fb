// Stand-in for the WeChat Pay result screen: no WeChat payment is made in this build, so it reports no result and closes at once.
package predictor.ui.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
