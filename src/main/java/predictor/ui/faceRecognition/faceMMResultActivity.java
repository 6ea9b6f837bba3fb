/*
 * Shows the result of one of two face analyses, chosen by the integer "from" extra: 0 fills the
 * marriage section and 1 fills the measure section. onCreate reads the extras into fields first,
 * then runs initTitle, initUI and initData in that order, because each later step reads those
 * fields and initData writes into views that initUI looks up. Each image is loaded with Glide from
 * data read at a path in the app's file directory, and the text comes from the MeasureBean extra
 * through DataUtils. Both report buttons pass the same bean and hasMore flag on to their report
 * activity.
 */
package predictor.ui.faceRecognition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.Serializable;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.faceRecognition.model.MeasureBean;
import predictor.ui.faceRecognition.myview.MyPositiveButton;
import predictor.ui.faceRecognition.report.faceMarriageReport;
import predictor.ui.faceRecognition.report.faceMeasureReport;
import predictor.ui.faceRecognition.utils.DataUtils;
import predictor.ui.faceRecognition.utils.IDClass;
import predictor.ui.faceRecognition.utils.IDUtils;
import predictor.ui.faceRecognition.utils.ImageUtils;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class faceMMResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView marr_age_sex;
    private TextView mea_age_sex;
    private TextView result_percent;
    private TextView measure_result1;
    private TextView measure_result2;
    private TextView measure_result3;
    private TextView measure_result4;
    private TextView measure_result5;
    private TextView result;

    private MyPositiveButton measure_result_btn;
    private MyPositiveButton marriage_result_btn;

    private RelativeLayout measure_result_item, marriage_result_item;
    /**
     * Stays null if the intent has no "bean" extra; initData reads it without a check, so callers
     * must supply one.
     */
    private MeasureBean measureBean;
    private String path;
    /**
     * Defaults to 0, the marriage layout, when the intent carries no "from" extra.
     */
    private int from = 0;
    private ImageView measure_item_icon, marriage_user;
    /**
     * When true, the image names with the MinShare suffix are loaded instead of the plain ones,
     * and the flag is forwarded to whichever report opens.
     */
    private boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_marriage_measure_view);
        from = getIntent().getIntExtra("from", 0);
        // The extra is read as a Serializable and cast, so a value of another class would throw
        // ClassCastException here.
        Serializable ss = getIntent().getSerializableExtra("bean");
        if (ss != null) {
            measureBean = (MeasureBean) ss;
        }
        hasMore = getIntent().getBooleanExtra("hasMore", false);
        // Must run after the extras are read, since the title, layout and data all branch on from,
        // hasMore and the bean.
        initTitle();
        initUI();
        initData();
    }

    /**
     * 初始化Title
     */
    private void initTitle() {
        TitleBarView titlebar = getTitleBar();
        // Any from value other than 0 selects the second title image.
        titlebar.setTitle(from == 0 ? R.drawable.nav_title_sldyy : R.drawable.nav_title_slsm);
        titlebar.addRightButton(titlebar.getShareButton());
    }

    private void initUI() {
        marr_age_sex = (TextView) findViewById(R.id.marr_age_sex);
        mea_age_sex = (TextView) findViewById(R.id.mea_age_sex);
        result_percent = (TextView) findViewById(R.id.result_percent);
        measure_result1 = (TextView) findViewById(R.id.measure_result1);
        measure_result2 = (TextView) findViewById(R.id.measure_result2);
        measure_result3 = (TextView) findViewById(R.id.measure_result3);
        measure_result4 = (TextView) findViewById(R.id.measure_result4);
        measure_result5 = (TextView) findViewById(R.id.measure_result5);

        result = (TextView) findViewById(R.id.result);
        measure_result_btn = (MyPositiveButton) findViewById(R.id.measure_result_btn);
        marriage_result_btn = (MyPositiveButton) findViewById(R.id.marriage_result_btn);

        measure_result_item = (RelativeLayout) findViewById(R.id.measure_result_item);
        marriage_result_item = (RelativeLayout) findViewById(R.id.marriage_result_item);

        measure_item_icon = (ImageView) findViewById(R.id.measure_item_icon);
        marriage_user = (ImageView) findViewById(R.id.marriage_user);

        measure_result_btn.setText(getResources().getString(R.string.face_get_report));
        marriage_result_btn.setText(getResources().getString(R.string.face_get_report));
        // Only the section that matches from is set visible here.
        if (from == 0) {
            path = IDUtils.getInstance().getFilePath(this) + IDClass.FaceMarriageImgName;
            marriage_result_item.setVisibility(View.VISIBLE);
        } else {
            path = IDUtils.getInstance().getFilePath(this) + IDClass.FaceMeasureImgName;
            measure_result_item.setVisibility(View.VISIBLE);
        }

        marriage_result_btn.setOnClickListener(this);
        measure_result_btn.setOnClickListener(this);
    }

    private void initData() {
        // Only from == 1 takes the measure branch; every other value, including the default 0,
        // fills the marriage views.
        if (from == 1) {
            if (hasMore) {
                // The path is the app file directory plus the image name; Glide decodes whatever
                // getBitmapByte returns for that path into the icon.
                Glide.with(faceMMResultActivity.this).load(ImageUtils.getInstance().getBitmapByte(getApplicationContext(), IDUtils.getInstance().getFilePath(faceMMResultActivity.this) + IDClass.FaceMeasureImgNameMinShare)).into(measure_item_icon);
            } else {
                Glide.with(faceMMResultActivity.this).load(ImageUtils.getInstance().getBitmapByte(getApplicationContext(), IDUtils.getInstance().getFilePath(faceMMResultActivity.this) + IDClass.FaceMeasureImgName)).into(measure_item_icon);
            }
            // The label from getSex_Age goes through MyUtil.TranslateChar before display, the same
            // as in the marriage branch.
            mea_age_sex.setText(MyUtil.TranslateChar(DataUtils.getInstance(this).getSex_Age(measureBean, true, 0), this));
            // One DataUtils call fills all five measure text views from the bean.
            DataUtils.getInstance(getApplicationContext()).setResult(measure_result1, measure_result2, measure_result3, measure_result4, measure_result5, measureBean);
        } else {
            if (hasMore) {
                Glide.with(faceMMResultActivity.this).load(ImageUtils.getInstance().getBitmapByte(getApplicationContext(),IDUtils.getInstance().getFilePath(faceMMResultActivity.this) + IDClass.FaceMarriageImgNameMinShare)).into(marriage_user);
            } else {
                Glide.with(faceMMResultActivity.this).load(ImageUtils.getInstance().getBitmapByte(getApplicationContext(), IDUtils.getInstance().getFilePath(faceMMResultActivity.this) + IDClass.FaceMarriageImgName)).into(marriage_user);
            }

            marr_age_sex.setText(MyUtil.TranslateChar(DataUtils.getInstance(this).getSex_Age(measureBean, true, 0), this));

            DataUtils.getInstance(getApplicationContext()).setResult(result, measureBean.getFamilyFace());
            // The first gender entry picks the format string: 0 selects the woman text and any
            // other value the man text. The confidence string gets a percent sign appended and
            // fills the format's placeholder, so a confidence of "87" is shown as "87%".
            result_percent.setText(String.format(measureBean.getRows().getGender().get(0) == 0 ? getResources().getString(R.string.face_marr_per_woman_txt) : getResources().getString(R.string.face_marr_per_man_txt), measureBean.getConfidence() + "%"));
        }
    }

    @Override
    public void onClick(View v) {
        // Both cases start their report with the same "bean" and "hasMore" extras, so the report
        // receives the same data this screen showed.
        switch (v.getId()) {
            case R.id.marriage_result_btn:
                Intent marriage = new Intent(faceMMResultActivity.this, faceMarriageReport.class);
                marriage.putExtra("bean", measureBean);
                marriage.putExtra("hasMore", hasMore);
                startActivity(marriage);
                break;
            case R.id.measure_result_btn:
                Intent measure = new Intent(faceMMResultActivity.this, faceMeasureReport.class);
                measure.putExtra("bean", measureBean);
                measure.putExtra("hasMore", hasMore);
                startActivity(measure);
                break;
        }
    }
}
