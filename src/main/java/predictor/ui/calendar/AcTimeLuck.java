/*
 * Shows the hourly luck of one day. onCreate takes a SuperDay from the intent, or builds one for
 * today, and adds a TimeLuckView for it to the scroll view. It then fills the gvTime grid with a
 * TimeSelectAdapter over the day's hours; tapping an item calls the view's setCurrent, so grid and
 * view show the same hour.
 */
package predictor.ui.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;

import java.util.Date;

import predictor.calendar.SuperDay;
import predictor.myview.GrapeGridview;
import predictor.ui.BaseActivity;
import predictor.ui.calendar.adapter.TimeSelectAdapter;
import predictor.ui.calendar.adapter.TimeSelectAdapter.OnMyItemClickListner;
import predictor.xdream.R;

/**
 * 时辰吉凶
 */
public class AcTimeLuck extends BaseActivity {

	private SuperDay sd;
	/**
	 * Intent extra keys: the day to show as a serialized SuperDay, and the flag passed to both the
	 * view and the adapter.
	 */
	public static final String INTENT_DATE = "predictor.calendar.SuperDay";
	public static final String INTENT_ISRED = "predictor.calendar.ui.AcTimeLuck.isRed";
	private boolean isRed;
	private GrapeGridview gvTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_time_luck);

		getTitleBar().setTitle(R.drawable.nav_title_calendar);

		Intent intent = getIntent();
		Object o = intent.getSerializableExtra(INTENT_DATE);
		// With no SuperDay extra, the screen falls back to the current date.
		if (o == null) {
			o = new SuperDay(new Date(), R.raw.yi_ji_content, R.raw.new_yi_ji, R.raw.baby_god_direction,
					R.raw.baby_god_location, R.raw.ji_shen_direction, R.raw.na_yin, R.raw.yellow_black_day, R.raw.god12,
					R.raw.star9, R.raw.hour_yi_ji, R.raw.wu_hou_72, R.raw.moon, R.raw.gong12, R.raw.jin_fu_jing, this);
		}
		sd = (SuperDay) o;
		isRed = intent.getBooleanExtra(INTENT_ISRED, false);

		gvTime = (GrapeGridview) findViewById(R.id.gvTime);

		ScrollView slMain = (ScrollView) findViewById(R.id.slMain);
		final TimeLuckView timeLuckView = new TimeLuckView(this, isRed, sd);
		slMain.addView(timeLuckView);

		// The adapter starts from the view's current index so that the highlighted grid item
		// matches the hour the view shows.
		TimeSelectAdapter timeSelectAdapter = new TimeSelectAdapter(isRed, sd.getHours(this),
				timeLuckView.getCurrent(), this);
		timeSelectAdapter.setOnMyItemClickListner(new OnMyItemClickListner() {

			@Override
			public void OnItemClick(int position) {
				timeLuckView.setCurrent(position, sd);
			}
		});
		gvTime.setAdapter(timeSelectAdapter);
	}
}
