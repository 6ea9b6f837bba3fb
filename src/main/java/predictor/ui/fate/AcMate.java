/*
 * Shows a predicted future partner for the Date in the "lunar" intent extra, described as a wife
 * when "isMale" is true (the default) and as a husband otherwise. onCreate fetches a
 * FutureMateInfo from MaleMarriage or FemaleMarriage before calling initView, since initView reads
 * info to fill the text, the three LineProgress bars and the portrait. The bars' animations start
 * only after initView has found and set them.
 */
package predictor.ui.fate;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import fate.marriage.FemaleMarriage;
import fate.marriage.FutureMateInfo;
import fate.marriage.MaleMarriage;

import java.util.Date;

import predictor.myview.LineProgress;
import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcMate extends BaseActivity {

	private Date lunar;

	private boolean isMale;

	private FutureMateInfo info;

	private ImageView iv_image;
	private LineProgress lp_progress1;
	private LineProgress lp_progress2;
	private LineProgress lp_progress3;
	private TextView tv_explain;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_mate);
		TitleBarView title_bar = this.getTitleBar();
		title_bar.setTitle(R.drawable.nav_title_bazisuanming);
		title_bar.addRightButton(title_bar.getShareButton());

		lunar = (Date) this.getIntent().getSerializableExtra("lunar");
		isMale = getIntent().getBooleanExtra("isMale", true);

		if (isMale) {
			info = MaleMarriage.GetWifeInfo(lunar, this);
		} else {
			info = FemaleMarriage.GetHusbandInfo(lunar, this);
		}

		initView();
		lp_progress1.startAnim();
		lp_progress2.startAnim();
		lp_progress3.startAnim();
	}

	private void initView() {
		iv_image = (ImageView) findViewById(R.id.iv_image);
		lp_progress1 = (LineProgress) findViewById(R.id.lp_progress1);
		lp_progress2 = (LineProgress) findViewById(R.id.lp_progress2);
		lp_progress3 = (LineProgress) findViewById(R.id.lp_progress3);
		tv_explain = (TextView) findViewById(R.id.tv_explain);

		tv_explain.setText("　　" + MyUtil.TranslateChar(info.Des, this));

		if (!isMale)
			// 女性
		{
			// For a female user the bars rate the husband's money, looks and temper, and the
			// portrait is chosen by the temper score.
			setProgress(lp_progress1, "财富指数", getColor((float) info.Money), info.Money,
					"(" + FemaleMarriage.GetMoneyDes(info.Money) + ")");
			setProgress(lp_progress2, "英俊指数", getColor((float) info.Beauty), info.Beauty,
					"(" + FemaleMarriage.GetApperanceDes(info.Beauty) + ")");
			setProgress(lp_progress3, "脾气指数", getColor((float) info.Gentle), info.Gentle,
					"(" + FemaleMarriage.GetGentleDes(info.Gentle) + ")");
			iv_image.setImageResource(GetMaleImage(info.Gentle));
		} else {
			// 男性
			setProgress(lp_progress1, "美丽指数", getColor((float) info.Beauty), info.Beauty,
					"(" + MaleMarriage.GetApperanceDes(info.Beauty) + ")");
			setProgress(lp_progress2, "白嫩指数", getColor((float) info.Skin), info.Skin,
					"(" + MaleMarriage.GetSkinDes(info.Skin) + ")");
			setProgress(lp_progress3, "贤慧指数", getColor((float) info.Gentle), info.Gentle,
					"(" + MaleMarriage.GetGentleDes(info.Gentle) + ")");
			iv_image.setImageResource(GetFemaleImage(info.Beauty));
		}
	}

	/**
	 * Maps a temper score to one of four portraits using inclusive upper bounds: 70 and below
	 * gives male_1, 75 gives male_2, 80 gives male_3, and 81 and up gives male_4.
	 */
	public int GetMaleImage(int Gentle) {
		if (Gentle <= 70)
			return R.drawable.male_1;
		if (Gentle <= 75)
			return R.drawable.male_2;
		if (Gentle <= 80)
			return R.drawable.male_3;
		else
			return R.drawable.male_4;
	}

	/**
	 * Maps a beauty score to six portraits with exclusive bounds in steps of five, so 75 gives
	 * female_3 and 90 or more gives female_6.
	 */
	public int GetFemaleImage(int Beauty) {
		if (Beauty < 70)
			return R.drawable.female_1;
		if (Beauty < 75)
			return R.drawable.female_2;
		if (Beauty < 80)
			return R.drawable.female_3;
		if (Beauty < 85)
			return R.drawable.female_4;
		if (Beauty < 90)
			return R.drawable.female_5;
		else
			return R.drawable.female_6;
	}

	/**
	 * Picks a bar color by band: below 70, from 70 up to just under 80, and 80 or more. For
	 * example, 79.5 falls in the middle band.
	 */
	private int getColor(float grade) {
		if (grade < 70)
			return 0xffe91e63;
		if (grade < 80)
			return 0xffff9800;
		else
			return 0xff4caf50;
	}

	private void setProgress(LineProgress progress, String title, int progressColor, float amount, String suffix) {
		progress.setText(MyUtil.TranslateChar(title, this));
		progress.setProgressColor(progressColor);
		// Scores of 100 or more are drawn at 90 instead, while anything below passes through
		// unchanged, so 95 stays 95.
		progress.setAmount(amount >= 100 ? 90 : amount);
		progress.setSuffix(MyUtil.TranslateChar(suffix, this));
	}
}
