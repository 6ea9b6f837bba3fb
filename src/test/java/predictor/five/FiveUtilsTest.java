/*
 * Checks FiveUtils' number tables: getResult maps a number to a luck code (5, 6 or 7 in these
 * cases), and getStuff picks an element that GetStuffDes names through the Context.
 */
package predictor.five;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FiveUtilsTest {

	@Test
	public void numbersGiveLuckAndElements() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals(5, FiveUtils.getResult(82)); // 82 % 81 = 1, good
		assertEquals(5, FiveUtils.getResult(81)); // 0 is in no table
		assertEquals(6, FiveUtils.getResult(2));
		assertEquals(7, FiveUtils.getResult(6));
		assertEquals("火", FiveUtils.GetStuffDes(FiveUtils.getStuff(23), c));
		assertEquals("水", FiveUtils.GetStuffDes(FiveUtils.getStuff(20), c));
	}
}
