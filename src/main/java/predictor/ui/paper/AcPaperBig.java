/*
 * Shows one charm image, given by the "resId" extra, in a full-screen view; a tap on the image
 * closes the screen.
 */
package predictor.ui.paper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import predictor.ui.BaseActivity;
import predictor.xdream.R;

/**
 * 放大显示灵符，extra "resId"为灵符图片，点击关闭
 */
public class AcPaperBig extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_paper_big);
		ImageView imgBig = (ImageView) findViewById(R.id.imgPaperBig);
		// "resId" falls back to 0 when the extra is absent.
		imgBig.setImageResource(getIntent().getIntExtra("resId", 0));
		imgBig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
