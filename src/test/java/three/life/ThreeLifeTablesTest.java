/*
 * Checks every three-life reading for one fixed birth against the app's raw table resources, so a
 * change to any table or lookup shows up as a mismatch. ThreeLife derives the year branch and
 * birthday from the date, and the Utils helpers and ThreeLife's getters read the same tables. The
 * current-life gong is asserted both through CurrentLifeUtils and through getCurrentLife, so the
 * two must agree.
 */
package three.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import predictor.xdream.R;

/** The three-life tables on a birth of 1992-09-03 20:00 (lunar 壬申年八月初七 戌时). */
@RunWith(RobolectricTestRunner.class)
public class ThreeLifeTablesTest {

	@Test
	public void readingsOfAKnownBirth() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// The date is parsed in the default time zone, and hour 20 falls in the 戌 double-hour,
		// 19:00 to 21:00.
		ThreeLife t = new ThreeLife(new SimpleDateFormat("yyyy-MM-dd HH", Locale.US).parse("1992-09-03 20"), c);
		assertEquals("申", t.yearDizi);
		assertEquals("闭禄", PastLifeUtils.getType(t.birthday, R.raw.three_life_past_life_table, c));
		assertTrue(t.getPastLife(R.raw.three_life_past_life, R.raw.three_life_past_life_table).poem.startsWith("青灯伴古佛"));
		assertEquals("疾厄", CurrentLifeUtils.getGong(t.birthday, R.raw.three_life_currrent_life_table, c));
		// The gong from the direct table lookup must equal the gong of the full current-life
		// record.
		assertEquals("疾厄", t.getCurrentLife(R.raw.three_life_currrent_life_table, R.raw.three_life_current_life).gong);
		assertEquals("乾", FutureLifeUtils.getType(t.birthday, R.raw.three_life_future_life_table, c));
		// The career lookup returns a number rather than a name; 2 is this birth's value.
		assertEquals(2, CareerUtils.getGong(t.birthday, R.raw.three_life_career_table, c));
		assertTrue(t.getCareer(R.raw.three_life_career, R.raw.three_life_career_table).pastPoem.startsWith("前世为账房先生"));
		// no month of 申's row falls in 八月, so the type is taken by the month
		assertEquals("童限", LifeTimeUtils.getType(t.birthday, R.raw.three_life_life_time_table, c));
		LifeTimeInfo life = t.getLifeTimeInfo(R.raw.three_life_life_time_table, R.raw.three_life_life_time);
		assertTrue(life.isYang);
		assertEquals("前世年少多病，活到五十余岁。", life.pastYang);
		ThreeLifeAnimalInfo animal = t.getAnimalInfo(R.raw.three_life_animal);
		// A 申 year gives the monkey as the current-life animal.
		assertEquals("猴", animal.currentAnimal);
		assertEquals("虎", animal.pastAnimal);
	}
}
