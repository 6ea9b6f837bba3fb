/*
 * Drives DateSelectorTime as a user would. pick shows the dialog at a start date in lunar or solar
 * mode and clicks the first child of one picker column, which the tests treat as its increment. It
 * then runs the main looper and confirms with btn_ok. It returns the Date the listener received,
 * formatted to the hour.
 */
package predictor.myview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import predictor.xdream.R;

/** The birthday picker of the register and profile screens. */
@RunWith(RobolectricTestRunner.class)
public class DateSelectorTimeTest {
	/**
	 * Set by the listener when OK is pressed; it keeps the last pick between calls in the same
	 * test.
	 */
	private Date picked;

	private String pick(Date start, boolean lunar, int picker) {
		DateSelectorTime d = new DateSelectorTime(Robolectric.buildActivity(Activity.class).setup().get());
		d.setOnCalenderListener(new DateSelectorTime.OnCalenderListener() {
			public void onCalender(int viewID, Date date) {
				picked = date;
			}
		});
		d.show(start, lunar);
		((ViewGroup) d.findViewById(picker)).getChildAt(0).performClick(); // the picker's "+"
		// Runs the work posted by the click, so the picker's change is in place before OK is
		// pressed.
		shadowOf(Looper.getMainLooper()).idle();
		d.findViewById(R.id.btn_ok).performClick();
		return new SimpleDateFormat("yyyy-MM-dd HH", Locale.US).format(picked);
	}

	@Test
	public void nextSolarMonthKeepsTheDayInsideIt() {
		// The expected results need the day clamped to the new month's length, so January 30 or 31
		// becomes February 28 or 29 instead of rolling into March. A mid-month day is carried over
		// unchanged.
		assertEquals("2023-02-28 00", pick(new GregorianCalendar(2023, 0, 30).getTime(), false, R.id.pv_month));
		assertEquals("2024-02-29 00", pick(new GregorianCalendar(2024, 0, 31).getTime(), false, R.id.pv_month));
		assertEquals("2023-03-15 00", pick(new GregorianCalendar(2023, 1, 15).getTime(), false, R.id.pv_month));
	}

	@Test
	public void lunarMonthStepsThroughTheLeapMonth() {
		// 2023 has a leap second month: lunar 2-1 is 20 Feb, leap 2-1 is 22 Mar
		assertEquals("2023-03-22 00", pick(new GregorianCalendar(2023, 1, 20).getTime(), true, R.id.pv_month));
	}

	@Test
	public void lunarDay30MovesToAYearWhoseMonthIsShort() {
		// lunar 2021-2-30 is 11 Apr 2021; the second month of 2022 has 29 days, its 29th is 31 Mar 2022
		assertEquals("2022-03-31 00", pick(new GregorianCalendar(2021, 3, 11).getTime(), true, R.id.pv_year));
	}

	@Test
	public void hourOfDayIsKept() {
		// The hour column steps from 14 to 15 without moving the date.
		assertEquals("1990-01-27 15", pick(new GregorianCalendar(1990, 0, 27, 14, 0).getTime(), false, R.id.pv_hour));
	}
}
