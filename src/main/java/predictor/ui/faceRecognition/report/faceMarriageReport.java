/*
 * Shows a marriage report built from a MeasureBean in the intent: a text with the confidence value
 * and one stored user image, with sharing as type 0. onCreate runs initUI before initData so the
 * views exist when they are filled. The hasMore flag picks which stored image file is read.
 */
package predictor.ui.faceRecognition.report;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.Serializable;

import predictor.ui.BaseActivity;
import predictor.ui.faceRecognition.model.MeasureBean;
import predictor.ui.faceRecognition.utils.IDClass;
import predictor.ui.faceRecognition.utils.IDUtils;
import predictor.ui.faceRecognition.utils.ImageUtils;
import predictor.ui.faceRecognition.utils.ShareUtils;
import predictor.xdream.R;

public class faceMarriageReport extends BaseActivity implements View.OnClickListener {

	private MeasureBean measureBean = null;
	private boolean hasMore=false;
	private TextView txt;
	private Button share;
	private ImageView marriage_share_user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_marriage_report_view);
		Serializable object = getIntent().getSerializableExtra("bean");
		if (object!=null) {
			// initData reads measureBean without a check, so the launching intent must supply
			// "bean".
			measureBean = (MeasureBean) object;
		}
		 hasMore = getIntent().getBooleanExtra("hasMore", false);
		initTitle();
		initUI();
		initData();
	}
	
	private void initData(){
		// The gender of the first row selects the text: 0 uses the woman share string and any
		// other value the man share string; the confidence plus "%" fills its placeholder.
		txt.setText(String.format(measureBean.getRows().getGender().get(0)==0?
				getResources().getString(R.string.face_marr_per_woman_share_txt)
				:getResources().getString(R.string.face_marr_per_man_share_txt),
				measureBean.getConfidence()+"%"));
		// When hasMore is true the MinShare image file is read, otherwise the plain marriage
		// image; both are read as bytes and handed to Glide.
		if (hasMore) {
			byte[] MarriageUser = ImageUtils.getInstance().getBitmapByte(getApplicationContext(),IDUtils.getInstance().getFilePath(getApplicationContext())+IDClass.FaceMarriageImgNameMinShare);
			Glide.with(this).load(MarriageUser).into(marriage_share_user);
		}else {
			byte[] MarriageUser = ImageUtils.getInstance().getBitmapByte(getApplicationContext(),IDUtils.getInstance().getFilePath(getApplicationContext())+IDClass.FaceMarriageImgName);
			Glide.with(this).load(MarriageUser).into(marriage_share_user);

		}
	}
	
	private void initTitle() {
		getTitleBar().setTitle(R.drawable.nav_title_sldyy);
	}
	
	private void initUI() {
		txt=(TextView)findViewById(R.id.txt);
		share=(Button) findViewById(R.id.share);
		marriage_share_user=(ImageView) findViewById(R.id.marriage_share_user);
		share.setOnClickListener(this);
	}
	
	// 分享
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			ShareUtils.getInstance(this).getShareButton(this,v, 0);
			break;

		default:
			break;
		}
	}
	
}
