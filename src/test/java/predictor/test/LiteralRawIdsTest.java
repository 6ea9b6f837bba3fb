package predictor.test;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import three.life.ThreeLife;

/** The literal raw ids that AcTest and WriteSuperDay pass (0x7f040000 + n) name the raw files their call sites read. */
@RunWith(RobolectricTestRunner.class)
public class LiteralRawIdsTest {

	@Test
	public void literalIdsNameTheirRawFiles() throws Exception {
		Resources r = RuntimeEnvironment.getApplication().getResources();
		String[] pairs = (
				"55 love_concept 56 love_current 59 money_concept 60 money_current 57 love_match_conclusion 61 moon"
				+ " 62 na_yin 63 name_list 64 new_yi_ji 85 one1 86 one10 87 one11 88 one12 89 one13 90 one14 91 one15"
				+ " 92 one2 93 one3 94 one4 95 one5 96 one6 97 one7 98 one8 99 one9 100 past_love_current"
				+ " 101 past_love_future_relationship 102 past_love_identity 103 past_love_relationship 104 pengzu"
				+ " 108 sky_gate 109 star9 110 star_list 111 success_character 113 three_life_animal"
				+ " 114 three_life_career 115 three_life_career_table 116 three_life_current_life"
				+ " 117 three_life_currrent_life_table 118 three_life_future_life 119 three_life_future_life_table"
				+ " 121 three_life_life_time 122 three_life_life_time_table 123 three_life_past_life"
				+ " 124 three_life_past_life_table 126 time_career 127 time_character 128 time_female_love"
				+ " 129 time_male_love 130 time_money 131 time_position 132 today_color 134 wu_hou_72"
				+ " 135 yellow_black_day 136 yellow_black_hour 137 yi_ji_content").split(" ");
		for (int i = 0; i < pairs.length; i += 2)
			assertEquals(pairs[i + 1], r.getResourceEntryName(0x7f040000 + Integer.parseInt(pairs[i])));
		// AcTest's three-life call with literals reads the tables as the named ids do
		ThreeLife t = new ThreeLife(new java.text.SimpleDateFormat("yyyy-MM-dd HH").parse("1990-05-12 10"), RuntimeEnvironment.getApplication());
		assertEquals("马", t.getAnimalInfo(2130968689).currentAnimal);
		assertEquals("收禄", three.life.PastLifeUtils.getType(t.birthday, 2130968700, RuntimeEnvironment.getApplication()));
	}
}
