/*
 * Shows one day's luck as a conclusion number and seven progress bars, one for each attribute,
 * each coloured and labelled from EverydayFragment.attribute. init inflates the layout and
 * configures the bars once. updateLineProgress then sets their amounts from a DailyLuckInfo and
 * starts their animations. The conclusion text counts up in step with the money bar's animation,
 * through the listener that setConclusionAnim installs.
 */
package predictor.ui.dailyluck;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import predictor.myview.LineProgress;
import predictor.ui.EverydayFragment;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**每日运势进度条视图*/
public class DailyLuckLineView extends FrameLayout {
	/**总概*/
	private TextView tv_conclusion;
	/**财运*/
	private LineProgress lp_money;
	/**学习运*/
	private LineProgress lp_study;
	/**事业*/
	private LineProgress lp_career;
	/**爱情*/
	private LineProgress lp_love;
	/**性欲*/
	private LineProgress lp_sex;
	/**平安*/
	private LineProgress lp_safe;
	/**健康*/
	private LineProgress lp_health;
	public DailyLuckLineView(Context context) {
		super(context);
		init();
	}
	public DailyLuckLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	/**
	 * Lookups and setup are skipped in the layout editor, so the fields stay null there and the
	 * other methods would fail.
	 */
	public void init() {
        View.inflate(getContext(), R.layout.dailyluck_line_view, this);
        if (!isInEditMode()) {
        	tv_conclusion = (TextView) findViewById(R.id.tv_conclusion);
        	lp_money = (LineProgress) findViewById(R.id.lp_money);
        	lp_study = (LineProgress) findViewById(R.id.lp_study);
        	lp_career = (LineProgress) findViewById(R.id.lp_career);
        	lp_love = (LineProgress) findViewById(R.id.lp_love);
        	lp_sex = (LineProgress) findViewById(R.id.lp_sex);
        	lp_safe = (LineProgress) findViewById(R.id.lp_safe);
        	lp_health = (LineProgress) findViewById(R.id.lp_health);
        	
        	setLineProgress(lp_money,EverydayFragment.attribute.money.color,
        			EverydayFragment.attribute.money.text);
        	setLineProgress(lp_study,EverydayFragment.attribute.study.color,
        			EverydayFragment.attribute.study.text);
        	setLineProgress(lp_career,EverydayFragment.attribute.career.color,
        			EverydayFragment.attribute.career.text);
        	setLineProgress(lp_love,EverydayFragment.attribute.love.color,
        			EverydayFragment.attribute.love.text);
        	setLineProgress(lp_sex,EverydayFragment.attribute.sex.color,
        			EverydayFragment.attribute.sex.text);
        	setLineProgress(lp_safe,EverydayFragment.attribute.safe.color,
        			EverydayFragment.attribute.safe.text);
        	setLineProgress(lp_health,EverydayFragment.attribute.health.color,
        			EverydayFragment.attribute.health.text);
        	setConclusionAnim();
        }
    }
	/**刷新进度条动画*/
	public void refreshAnim(){
		lp_money.startAnim();
    	lp_study.startAnim();
    	lp_career.startAnim();
    	lp_sex.startAnim();
    	lp_health.startAnim();
    	lp_love.startAnim();
    	lp_safe.startAnim();
	}
	/**
	 * The target conclusion score, read by the money bar's animation listener.
	 */
	private int conclusion;
	/**综合分数随财运进度条动画变化*/
	private void setConclusionAnim(){
		// Only the money bar drives the count-up, so the conclusion text animates only when that
		// bar animates.
		lp_money.setOnAnimListener(new LineProgress.OnAnimListener() {
			@Override
			public void onAnim(float animProgress) {
				// Shows the score scaled by animation progress; for example, a conclusion of 80 at
				// progress 0.5 shows 40.
				tv_conclusion.setText((int)(conclusion * animProgress) + "");
			}
		});
	}
	/**更新个人每日运势*/
	public void updateLineProgress(DailyLuckData.DailyLuckInfo dailyLuckInfo){
		// A null reading leaves every value at 0, which empties the bars and shows "0".
		float money = 0,study = 0,career = 0,love = 0,sex = 0,safe = 0,health = 0,conclusion = 0;
		if(dailyLuckInfo != null){
			// Each attribute name must be in gradeMap, because get returns an Integer that is
			// unboxed into a float.
			money = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.money.name());
			study = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.study.name());
			career = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.career.name());
			love = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.love.name());
			sex = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.sex.name());
			safe = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.safe.name());
			health = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.health.name());
			conclusion = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.conclusion.name());
		}
		// Stored before the bars start so that the money bar's listener scales the new score, not
		// the previous one.
		this.conclusion = (int) conclusion;
		// Sets the final value at once; the money animation started below then counts it up again
		// from zero.
		tv_conclusion.setText(this.conclusion + "");
		setLineProgress(lp_money, money);
		setLineProgress(lp_study,study);
		setLineProgress(lp_career,career);
		setLineProgress(lp_love,love);
		setLineProgress(lp_sex,sex);
		setLineProgress(lp_safe,safe);
		setLineProgress(lp_health,health);
	}
	

	private void setLineProgress(LineProgress lineProgress, float amount){
		lineProgress.setAmount(amount);
		lineProgress.startAnim();
	}
	
	private void setLineProgress(LineProgress lineProgress,int progressColor, String text){
		// Total is 100, so each amount is a score out of 100; a value of 75 fills three quarters
		// of the bar.
		lineProgress.setTotal(100f);
		lineProgress.setProgressColor(progressColor);
		lineProgress.setTextColor(Color.BLACK);
		// The label is passed through MyUtil.TranslateChar with the view's context before it is
		// shown.
		lineProgress.setText(MyUtil.TranslateChar(text, getContext()));
	}
	
}
