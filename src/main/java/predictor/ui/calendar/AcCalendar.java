/*
 * Shows a page-flipping calendar whose pages are addressed by their day offset from 1 January
 * 1905. onCreate builds the title bar, gives the adapter to the FlipViewController and then calls
 * selectDate with today. The title bar's today button calls selectDate again, so both paths turn a
 * date into a flip position the same way.
 */
package predictor.ui.calendar;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.aphidmobile.flip.FlipViewController;

import java.util.Calendar;
import java.util.Date;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.ui.calendar.adapter.FlipViewAdapter;
import predictor.util.DateUtils;
import predictor.xdream.R;

/**
 * 日历界面
 */
public class AcCalendar extends BaseActivity {
	
	
	private TitleBarView titleBarView;
	private FlipViewController fv_flip;
	private FlipViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_calendar);
		titleBarView = getTitleBar();
		titleBarView.setTitle(R.drawable.nav_title_calendar);
		titleBarView.addRightButton(titleBarView.getShareButton());
		titleBarView.addRightButton(titleBarView.getImageView(R.drawable.ic_today, 12, 12, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps back to the page for the current day.
				selectDate(new Date());
			}
		}));
		
		fv_flip = (FlipViewController) findViewById(R.id.fv_flip);
		// RGB_565 stores the bitmaps drawn during the flip animation at two bytes per pixel, with
		// no alpha.
		fv_flip.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
		adapter = new FlipViewAdapter(this);
		Calendar c = Calendar.getInstance();
		c.set(1905, 0, 1);
		
		fv_flip.setAdapter(adapter);
		selectDate(new Date());
	}
	public void selectDate(Date d){
		Calendar c1 = Calendar.getInstance();
		// Calendar months count from 0, so month 0 is January; the time of day stays at roughly
		// now.
		c1.set(1905, 0, 1);
		
		Calendar c2=Calendar.getInstance();
		c2.setTime(d);
		int year=c2.get(Calendar.YEAR);
		int month=c2.get(Calendar.MONTH);
		int day=c2.get(Calendar.DAY_OF_MONTH);
		
		// Copying only year, month and day onto a calendar set to now gives c2 about the same time
		// of day as c1. The two instants then differ by the date alone, and daysBetween turns that
		// gap into the page index.
		c2.setTime(new Date());
		c2.set(Calendar.YEAR, year);
		c2.set(Calendar.MONTH, month);
		c2.set(Calendar.DAY_OF_MONTH, day);
		
		int position = DateUtils.daysBetween(c1.getTime(), c2.getTime());
		fv_flip.setSelection(position);
	}
}
