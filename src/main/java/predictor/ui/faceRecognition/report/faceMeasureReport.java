/*
 * Shows a face measurement report: the bean's character text after a leading newline and four
 * tabs, plus one stored user image chosen by the hasMore flag. The title bar gets a share button,
 * and the share button in the layout passes type 1 to ShareUtils. initUI runs before initData so
 * the views are found before they are filled.
 */
package predictor.ui.faceRecognition.report;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.Serializable;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.faceRecognition.model.MeasureBean;
import predictor.ui.faceRecognition.utils.IDClass;
import predictor.ui.faceRecognition.utils.IDUtils;
import predictor.ui.faceRecognition.utils.ImageUtils;
import predictor.ui.faceRecognition.utils.ShareUtils;
import predictor.xdream.R;

public class faceMeasureReport extends BaseActivity implements View.OnClickListener{

	private MeasureBean measureBean = null;
	private boolean hasMore=false;
	private TextView txt;
	private Button share;
	private ImageView share_measure_user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_measure_report_view);
		Serializable object = getIntent().getSerializableExtra("bean");
		// initData reads measureBean without a check, so the intent must carry "bean".
		if (object!=null) {
			measureBean = (MeasureBean) object;
		}
		 hasMore = getIntent().getBooleanExtra("hasMore", false);
		initTitle();
		initUI();
		initData();
	}
	
	private void initData(){
		txt.setText("\n\t\t\t\t"+measureBean.getCharacter());
		// When hasMore is true the MinShare image file is loaded, otherwise the plain measure
		// image; both are read as bytes.
		if (hasMore) {
			byte[]	MeasureUser = ImageUtils.getInstance().getBitmapByte(getApplicationContext(),IDUtils.getInstance().getFilePath(getApplicationContext())+IDClass.FaceMeasureImgNameMinShare);
			Glide.with(this).load(MeasureUser).into(share_measure_user);

		}else {
			byte[]	MeasureUser = ImageUtils.getInstance().getBitmapByte(getApplicationContext(),IDUtils.getInstance().getFilePath(getApplicationContext())+IDClass.FaceMeasureImgName);
			Glide.with(this).load(MeasureUser).into(share_measure_user);

		}
	}
	
	private void initTitle(){
		TitleBarView bar=getTitleBar();
		bar.setTitle(R.drawable.nav_title_slsm);
		// Adds the title bar's own share button on the right, alongside the share button in the
		// layout.
		bar.addRightButton(bar.getShareButton());
	}
	
	private void initUI(){
		share_measure_user=(ImageView) findViewById(R.id.share_measure_user);
		txt=(TextView) findViewById(R.id.txt);
		share=(Button) findViewById(R.id.share);
		share.setOnClickListener(this);
	}
	
	// 分享
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			ShareUtils.getInstance(this).getShareButton(this,v, 1);
			break;

		default:
			break;
		}
	}
	
}
