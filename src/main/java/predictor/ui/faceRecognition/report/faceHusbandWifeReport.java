/*
 * Shows a couple-match report. It reads a MeasureBean and two flags from the launching intent,
 * fills in the confidence text, animates the yinzhang image, loads a husband picture and a wife
 * picture, and prints today's date. onCreate runs initUI before initData because initData writes
 * into the views that initUI looks up. For each side, the flag chooses between a stored file read
 * as bytes and a face cropped from a stored image using the bean.
 */
package predictor.ui.faceRecognition.report;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import predictor.ui.BaseActivity;
import predictor.ui.faceRecognition.model.MeasureBean;
import predictor.ui.faceRecognition.utils.IDClass;
import predictor.ui.faceRecognition.utils.IDUtils;
import predictor.ui.faceRecognition.utils.ImageUtils;
import predictor.ui.faceRecognition.utils.ShareUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class faceHusbandWifeReport extends BaseActivity implements View.OnClickListener{

	private MeasureBean measureBean = null;
	private boolean isMan=false;
	private boolean isWoMan=false;
	private ImageView husband_face;
	private ImageView wife_face;
	private TextView txt;
	private TextView date;
	private ImageView yinzhang;
	private Button share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_husband_wife_report_view);
		// initData reads measureBean without a null check, so the launching intent must supply it
		// under "bean".
		Serializable object = getIntent().getSerializableExtra("bean");
		if (object!=null) {
			measureBean = (MeasureBean) object;
		}
		 isMan = getIntent().getBooleanExtra("isMan", false);
		 isWoMan= getIntent().getBooleanExtra("isWoMan", false);
		initTitle();
		initUI();
		initData();
	}
	
	private void initData(){
		// The confidence with "%" appended fills the resource's placeholder; e.g. 85 becomes
		// "85%".
		txt.setText(String.format(getResources().getString(R.string.face_fuqi_report_result), measureBean.getConfidence()+"%"));
		// Scales from twice its size down to normal around its own centre over 800 ms, speeding up
		// toward the end.
		Animation scaleAnimation = new ScaleAnimation(2, 1.0f,2, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(800);
		scaleAnimation.setInterpolator(new AccelerateInterpolator());
		yinzhang.setAnimation(scaleAnimation);
		scaleAnimation.startNow();
		// isMan selects the prepared share image file; otherwise the husband face is cropped from
		// the full image using measureBean.
		if (isMan) {
		byte[]	HusbandBitmap = ImageUtils.getInstance().getBitmapByte(getApplicationContext(),IDUtils.getInstance().getFilePath(getApplicationContext())+IDClass.FaceHusbandImgNameMinShare);
			
			Glide.with(this).load(HusbandBitmap).into(husband_face);

		}else {
            Glide.with(this).load(ImageUtils.getInstance().getCropFace(getApplicationContext(),measureBean, IDUtils.getInstance().getFilePath(getApplicationContext())+IDClass.FaceHusbandImgName)).into(husband_face);
		}
		
		
		if (isWoMan) {
			byte[] WifeBitmap = ImageUtils.getInstance().getBitmapByte(getApplicationContext(),IDUtils.getInstance().getFilePath(getApplicationContext())+IDClass.FaceWifeImgNameMinShare);
				Glide.with(this).load(WifeBitmap).into(wife_face);
		}else {
            Glide.with(this).load(ImageUtils.getInstance().getCropFaceForWife(getApplicationContext(),measureBean, IDUtils.getInstance().getFilePath(getApplicationContext())+IDClass.FaceWifeImgName)).into(wife_face);
		}
		// The pattern yields year, month and day with Chinese unit characters; the result passes
		// through MyUtil.TranslateChar before display.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		
		date.setText(MyUtil.TranslateChar(format.format(new Date()), this));
	}
	
	private void initTitle() {
		getTitleBar().setTitle(R.drawable.nav_title_fqxcs);		
	}
	
	private void initUI() {
		husband_face=(ImageView) findViewById(R.id.husband_face);
		wife_face=(ImageView) findViewById(R.id.wife_face);
		yinzhang=(ImageView) findViewById(R.id.yinzhang);
		txt=(TextView) findViewById(R.id.txt);
		date=(TextView) findViewById(R.id.date);
		share=(Button) findViewById(R.id.share);
		share.setOnClickListener(this);
	}
	
	// 分享
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			// This screen passes type 2; the marriage and measure report screens pass 0 and 1.
			ShareUtils.getInstance(this).getShareButton(this,v, 2);
			break;

		default:
			break;
		}
	}
}
