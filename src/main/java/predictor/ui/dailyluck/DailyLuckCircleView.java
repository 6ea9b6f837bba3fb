/*
 * Shows eight circular progress rings, one per EverydayFragment.attribute category, inside a
 * FrameLayout inflated from dailyluck_circle_view. init sets each ring's colour, label and a total
 * of 100. It also wires each ring so a tap hands that ring to the DailyLuckMoveAnim container.
 * updateCircleProgress then fills the rings from a DailyLuckInfo's grades and animates them, and
 * refreshAnim replays the animation. In the layout editor only the inflation happens, so the ring
 * fields stay null.
 */
package predictor.ui.dailyluck;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import predictor.myview.CircleProgress;
import predictor.ui.EverydayFragment;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class DailyLuckCircleView extends FrameLayout
{

	public DailyLuckCircleView(Context context)
	{
		super(context);
		init();
	}

	public DailyLuckCircleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * Set only in init; they remain null in edit mode, so the public methods assume a running app.
	 */
	private CircleProgress cp_conclusion, cp_money, cp_study, cp_career, cp_love, cp_sex, cp_safe, cp_health;
	private DailyLuckMoveAnim fl_all_circle;

	public void init()
	{
		View.inflate(getContext(), R.layout.dailyluck_circle_view, this);
		// Stops before the lookups and setup that read EverydayFragment data, leaving only the
		// inflated layout for the editor preview.
		if (isInEditMode()) return;

		fl_all_circle = (DailyLuckMoveAnim) findViewById(R.id.fl_all_circle);

		cp_conclusion = (CircleProgress) findViewById(R.id.cp_conclusion);
		cp_money = (CircleProgress) findViewById(R.id.cp_money);
		cp_study = (CircleProgress) findViewById(R.id.cp_study);
		cp_career = (CircleProgress) findViewById(R.id.cp_career);
		cp_love = (CircleProgress) findViewById(R.id.cp_love);
		cp_sex = (CircleProgress) findViewById(R.id.cp_sex);
		cp_safe = (CircleProgress) findViewById(R.id.cp_safe);
		cp_health = (CircleProgress) findViewById(R.id.cp_health);

		setCircleProgress(cp_conclusion, EverydayFragment.attribute.conclusion.color, EverydayFragment.attribute.conclusion.text);
		setCircleProgress(cp_money, EverydayFragment.attribute.money.color, EverydayFragment.attribute.money.text);
		setCircleProgress(cp_study, EverydayFragment.attribute.study.color, EverydayFragment.attribute.study.text);
		setCircleProgress(cp_career, EverydayFragment.attribute.career.color, EverydayFragment.attribute.career.text);
		setCircleProgress(cp_love, EverydayFragment.attribute.love.color, EverydayFragment.attribute.love.text);
		setCircleProgress(cp_sex, EverydayFragment.attribute.sex.color, EverydayFragment.attribute.sex.text);
		setCircleProgress(cp_safe, EverydayFragment.attribute.safe.color, EverydayFragment.attribute.safe.text);
		setCircleProgress(cp_health, EverydayFragment.attribute.health.color, EverydayFragment.attribute.health.text);

	}

	public void updateCircleProgress(DailyLuckData.DailyLuckInfo dailyLuckInfo)
	{
		float money = 0, study = 0, career = 0, love = 0, sex = 0, safe = 0, health = 0, conclusion = 0;
		// A null info leaves every grade at 0, which empties all rings.
		if (dailyLuckInfo != null)
		{
			// Each grade is looked up by the attribute's enum name and cut to a whole number by
			// intValue, e.g. 72.6 becomes 72. The map must hold all eight keys.
			money = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.money.name()).intValue();
			study = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.study.name()).intValue();
			career = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.career.name()).intValue();
			love = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.love.name()).intValue();
			sex = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.sex.name()).intValue();
			safe = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.safe.name()).intValue();
			health = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.health.name()).intValue();
			conclusion = dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.conclusion.name()).intValue();
		}
		// Amounts are measured against the total of 100 set in init. This overload also starts
		// each ring's animation.
		setCircleProgress(cp_conclusion, conclusion);
		setCircleProgress(cp_money, money);
		setCircleProgress(cp_study, study);
		setCircleProgress(cp_career, career);
		setCircleProgress(cp_sex, sex);
		setCircleProgress(cp_health, health);
		setCircleProgress(cp_love, love);
		setCircleProgress(cp_safe, safe);
	}

	/**
	 * 动画
	 */
	public void refreshAnim()
	{
		cp_conclusion.startAnim();
		cp_money.startAnim();
		cp_study.startAnim();
		cp_career.startAnim();
		cp_sex.startAnim();
		cp_health.startAnim();
		cp_love.startAnim();
		cp_safe.startAnim();
	}

	/**
	 * 隐藏动画中显示的的view
	 */
	public void hideAnimView()
	{
		// Guarded because fl_all_circle is null when init returned early in edit mode.
		if (fl_all_circle != null) fl_all_circle.hide();
	}

	private void setCircleProgress(CircleProgress circleProgress, float value)
	{
		circleProgress.setAmount(value);
		circleProgress.startAnim();
	}

	/**
	 * Per-ring setup applied once in init; the label goes through MyUtil.TranslateChar before
	 * display.
	 */
	private void setCircleProgress(CircleProgress circleProgress, int color, String text)
	{
		circleProgress.setTotal(100);
		circleProgress.setForeColor(color);
		circleProgress.setTextColor(Color.BLACK);
		circleProgress.setText(MyUtil.TranslateChar(text, getContext()));
		circleProgress.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// v is the ring this listener was attached to, so the cast matches; the container
				// animates from that ring.
				fl_all_circle.startAnimation((CircleProgress) v);
			}
		});
	}

}
