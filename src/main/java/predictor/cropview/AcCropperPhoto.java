/*
 * Shows a photo in a crop view at a fixed aspect ratio and saves the cropped part. The intent
 * supplies the source path (tempPath), the destination (outputPath) and aspectX/aspectY, which
 * default to 1:1. The image is loaded through Bimp.revitionImageSize and scaled to the screen. On
 * Save, the crop is compressed and written with ParseUserPhoto.SavePortrait, and the activity
 * finishes with RESULT_OK, or with RESULT_CANCELED if that step throws.
 */
package predictor.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.example.imagecheckdemo.Bimp;

import java.io.IOException;

import predictor.ui.BaseActivity;
import predictor.ui.lovematch.ParseUserPhoto;
import predictor.xdream.R;

public class AcCropperPhoto  extends BaseActivity {

	/**
	 * This square ratio is applied first and is then replaced by the ratio from the intent.
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private CropImageView cropView;
	private Button btnSave;
	
	private Bitmap bmp;
	private String tempPath;
	private String targetPath;
	private int aspectX;
	private int aspectY;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_cropper_photo);
		this.tempPath = getIntent().getStringExtra("tempPath");
		this.targetPath= getIntent().getStringExtra("outputPath");
		this.aspectX = getIntent().getIntExtra("aspectX", 1);
		this.aspectY = getIntent().getIntExtra("aspectY", 1);
		Init();
	}

	private void Init()
	{
		cropView = (CropImageView) this.findViewById(R.id.cropView);
			try{
				// On IOException the trace is printed and the crop view is left without an image.
				cropView.setImageBitmap(scaleBitmap(Bimp.revitionImageSize(tempPath,800)));
			}catch(IOException e)
			{
				e.printStackTrace();
			}
		btnSave = (Button) this.findViewById(R.id.btnSave);
		
		// Locking the ratio keeps the crop window at the aspectX:aspectY shape while the user
		// drags it.
		cropView.setFixedAspectRatio(true);
		cropView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
		// This call overrides the 10:10 ratio set on the line above.
		cropView.setAspectRatio(aspectX, aspectY);
		cropView.setGuidelines(1);

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					bmp=cropView.getCroppedImage();
					ParseUserPhoto.SavePortrait(Bimp.compressImage(bmp, 150), targetPath);
					// The cropped bitmap is freed once it has been saved, and it must not be used
					// after this point.
					bmp.recycle();
				} catch (Exception e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED);
					finish();
					return;
				}
				// Result and finish run in their own try; RESULT_OK is only reached when cropping
				// and saving did not throw.
				try {
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {

				}

			}
		});
	}

	/**
	 * Scales the bitmap uniformly and only enlarges it when it is narrower than the display;
	 * otherwise both factors stay 1 and an unscaled copy is made. Example: a 400x300 bitmap on a
	 * 1080x1920 screen gives a width factor of 2.7 and a height factor of 6.4. The smaller factor,
	 * 2.7, wins, so the result is 1080x810 and fills the width without overflowing the height.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap) {
		
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth(); 
		int height = wm.getDefaultDisplay().getHeight();
		float scaleWidth = 1;
		float scaleHeight = 1;
		if(bitmap.getWidth()<width)
		{
			scaleWidth = (float) width/bitmap.getWidth();
			scaleHeight = (float) height/bitmap.getHeight();
		}
		// use the smaller of the two factors
		scaleHeight = scaleWidth>scaleHeight?scaleHeight:scaleWidth;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleHeight, scaleHeight);
		// The matrix applies the single chosen factor to both axes, and the filter flag smooths
		// the scaled pixels.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
		return bitmap;
	}

}
