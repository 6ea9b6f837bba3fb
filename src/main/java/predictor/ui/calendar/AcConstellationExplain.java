/*
 * Shows one constellation's details: the image and title passed in the Intent, plus the
 * explanation and three 12-point ratings from Constellation.GetResult for the given order.
 * InitView does all the work once, called from onCreate, and converts the title and explanation
 * when CommonData.isTrandition() is true.
 */
package predictor.ui.calendar;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Calendar;

import predictor.constellation.Constellation;
import predictor.constellation.ConstellationResultInfo;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.utilies.Translation;
import predictor.xdream.R;

/**
 * 星座的描述
 */
public class AcConstellationExplain extends BaseActivity {
	private RatingBar rbJean, rbFocus, rbFriend;
	private TextView tvConstellation, tvExplain;
	private ImageView imgConstellation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_constellation_explain);
		InitView();
	}

	public void InitView() {
		tvConstellation = (TextView) findViewById(R.id.tvConstellation);
		imgConstellation = (ImageView) findViewById(R.id.imgConstellation);
		rbJean = (RatingBar) findViewById(R.id.rbJealousness);
		rbFocus = (RatingBar) findViewById(R.id.rbFocus);
		rbFriend = (RatingBar) findViewById(R.id.rbFriend);
		tvExplain = (TextView) findViewById(R.id.tvExplain);
		// -1 is the fallback when the caller leaves out an extra.
		int resId = getIntent().getIntExtra("resId", -1);
		int order = getIntent().getIntExtra("order", -1);
		ConstellationResultInfo info = Constellation.GetResult(order);
		imgConstellation.setImageDrawable(getResources().getDrawable(resId));

		Calendar cal = Calendar.getInstance();
		cal.setTime(info.start);
		// Calendar.MONTH counts from 0, hence the +1: a start of 21 March gives month 2 and the
		// text 3月21日. Both strings are only printed to standard output.
		String start = (cal.get(Calendar.MONTH) + 1) + "月"
				+ cal.get(Calendar.DAY_OF_MONTH) + "日";
		System.out.println(start);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(info.end);
		String end = (cal2.get(Calendar.MONTH) + 1) + "月"
				+ cal2.get(Calendar.DAY_OF_MONTH) + "日";
		System.out.println(end);
		String title = getIntent().getStringExtra("title");
		if(CommonData.isTrandition()) {
			title = Translation.ToTradition(title);
		}
		tvConstellation.setText(title);

		if(CommonData.isTrandition()) {
			// Overwrites the explain field of the returned info object with the converted text.
			info.explain = Translation.ToTradition(info.explain);
		}
		tvExplain.setText(info.explain);
		rbJean.setMax(12);
		// Jealousness and focus are shown inverted, so a jealousness of 3 gives 9 of 12; friend is
		// shown as stored.
		rbJean.setRating(12 - info.jealousness);
		rbFocus.setMax(12);
		rbFocus.setRating(12 - info.focus);
		rbFriend.setMax(12);
		rbFriend.setRating(info.friend);
	}

}
