/*
 * Shows the image file whose path comes in the "file" extra, and closes when the image is tapped.
 */
package predictor.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import predictor.myview.SuperImageView;
import predictor.xdream.R;

public class AcSuperImageView extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarNavigationBar();
		this.setContentView(R.layout.ac_super_imageview);
		Intent intent = getIntent();
		String fileName = intent.getStringExtra("file");
		SuperImageView image = (SuperImageView) findViewById(R.id.image);
		// A missing or empty path leaves the view without a bitmap, but tapping still closes the
		// screen.
		if(fileName != null && !"".equals(fileName)){
			image.setImageBitmap(BitmapFactory.decodeFile(fileName));
		}

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
