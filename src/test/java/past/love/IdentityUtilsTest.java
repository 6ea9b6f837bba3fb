/*
 * Robolectric test of IdentityUtils and Relationship on two births. It checks the ten-god counts
 * and the strongest class, the past and future class shifts, the identity names and descriptions
 * read from raw resources, and the relation between the two people. The runner supplies the
 * application Context these calls need for resources.
 */
package past.love;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import fate.power.ShiShengType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import predictor.xdream.R;

/** Past and future identities on two known births: him 1990-05-12 10:00 (庚午 辛巳 丁丑 乙巳), her 1992-09-03 20:00 (壬申 戊申 壬午 庚戌). */
@RunWith(RobolectricTestRunner.class)
public class IdentityUtilsTest {
	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void identitiesFollowTheStrongestTenGodShiftedBackOrForward() throws Exception {
		Date him = at("1990-05-12 10"), her = at("1992-09-03 20");
		int[] counts = new int[5];
		ShiShengType[] types = { ShiShengType.BI_JIE, ShiShengType.CAI_XING, ShiShengType.YIN_XING, ShiShengType.SHI_SHANG, ShiShengType.GUAN_SHA };
		for (int i = 0; i < 5; i++)
			counts[i] = IdentityUtils.getShiShengCount(him, types[i], c);
		// With the day stem 丁 left out, these match the classes FatePowerTest asserts for 庚午 辛巳 丁丑
		// 乙巳: 午 巳 巳 give 3 BI_JIE, 庚 辛 give 2 CAI_XING, 乙 gives 1 YIN_XING, 丑 gives 1 SHI_SHANG,
		// and none is GUAN_SHA.
		assertEquals("[3, 2, 1, 1, 0]", java.util.Arrays.toString(counts));
		assertEquals(ShiShengType.BI_JIE, IdentityUtils.getMaxShiSheng(him, c));
		assertEquals(ShiShengType.YIN_XING, IdentityUtils.getMaxShiSheng(her, c));
		assertEquals(ShiShengType.YIN_XING, IdentityUtils.getPastShiShengType(ShiShengType.BI_JIE));
		assertEquals(ShiShengType.SHI_SHANG, IdentityUtils.getFutureShiShengType(ShiShengType.BI_JIE));

		// The second flag is false for him and true for her. With the third flag true, the names
		// are the past ones, matching the 前世 text from getIdentityDes below; with it false, both
		// get 公务员.
		assertEquals("读书人", IdentityUtils.getIdentityType(him, false, true, c));
		assertEquals("大家闺秀", IdentityUtils.getIdentityType(her, true, true, c));
		assertEquals("公务员", IdentityUtils.getIdentityType(him, false, false, c));
		assertEquals("公务员", IdentityUtils.getIdentityType(her, true, false, c));
		// states: his lunar year 1990 % 3 = 1, her lunar month 8 % 3 = 2
		assertEquals(1, IdentityUtils.getState(him, false));
		assertEquals(2, IdentityUtils.getState(her, true));
		assertEquals("前世是一位读书人，一生有过几番起落。", IdentityUtils.getIdentityDes(him, false, true, R.raw.past_love_identity, c));

		// the later lunar month's year stem (壬) fixes the relation
		assertEquals("夫妻", Relationship.getRelationshipType(him, her, true, c));
		assertEquals("朋友", Relationship.getRelationshipType(him, her, false, c));
		assertEquals("前世你是大家闺秀，他是读书人，你们是相守一生的夫妻。",
				Relationship.getPastRelationshipDes("大家闺秀", "读书人", "夫妻", R.raw.past_love_relationship, true, c));
	}

	private static Date at(String s) throws Exception {
		// Locale.US keeps the parsing independent of the device locale; the hour is read in the
		// default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH", Locale.US).parse(s);
	}
}
