/*
 * Shows a fixed information page for the love-match feature; it sets only the layout and the
 * title-bar image.
 */
package predictor.ui.lovematch;

import android.os.Bundle;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.xdream.R;

public class AcLocalLoveMatchAttention extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_love_match_attention);
		TitleBarView titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.title_love_match_w);
	}
	
}
