/*
 * Unit tests that pin the bazi helpers to expected values: ReUtils for elements, polarity and ten
 * gods seen from a day stem; KeyElement for day strength and the key, favoured and unfavoured
 * elements; TDReUtils for stem and branch relations; and the husband text of FemaleMarriage. HIM
 * and HER hold four pillars each (year, month, day, hour), so index 2 is the day pillar.
 */
package fate.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import fate.marriage.FemaleMarriage;

/** The element and ten-god rules under the bazi readings, on the pillars of two known births. */
public class FatePowerTest {
	// 1990-05-12 10:00 and 1992-09-03 20:00
	private static final String[] HIM = { "庚午", "辛巳", "丁丑", "乙巳" }, HER = { "壬申", "戊申", "壬午", "庚戌" };

	@Test
	public void elementsPolarityAndTenGods() {
		assertEquals(ElementType.WOOD, ReUtils.GetElementType("甲"));
		assertEquals(ElementType.FIRE, ReUtils.GetElementType("午"));
		assertEquals(ElementType.EARTH, ReUtils.GetElementType("丑"));
		assertEquals(ElementType.GOLDEN, ReUtils.GetElementType("申"));
		assertEquals(ElementType.WATER, ReUtils.GetElementType("子"));
		assertTrue(ReUtils.IsPositive("庚") && ReUtils.IsPositive("午"));
		assertFalse(ReUtils.IsPositive("丁") || ReUtils.IsPositive("巳"));
		// seen from the day stem 丁 (yin fire)
		assertEquals(ShiShengType.ZHENG_CAI, ReUtils.GetShiSheng("丁", "庚"));
		// Same element with the same polarity gives the 偏 type and with the opposite polarity the
		// 正 type: yin 丁 against yang 庚 is ZHENG_CAI, and against yin 辛 it is PIAN_CAI.
		assertEquals(ShiShengType.PIAN_CAI, ReUtils.GetShiSheng("丁", "辛"));
		// Branches are classed like stems: yang-fire 午 is JIE_CAI, yin-fire 巳 is BI_JIAN, and
		// earth 丑 is the output SHI_SHEN.
		assertEquals(ShiShengType.JIE_CAI, ReUtils.GetShiSheng("丁", "午"));
		assertEquals(ShiShengType.BI_JIAN, ReUtils.GetShiSheng("丁", "巳"));
		assertEquals(ShiShengType.SHI_SHEN, ReUtils.GetShiSheng("丁", "丑"));
		assertEquals(ShiShengType.PIAN_YIN, ReUtils.GetShiSheng("丁", "乙"));
		assertEquals(ShiShengType.ZHENG_GUAN, ReUtils.GetShiSheng("丁", "壬"));
		// The extra true argument folds 正 and 偏 into group types, so 庚 becomes CAI_XING, and earth
		// 戌 seen from water 壬 becomes GUAN_SHA.
		assertEquals(ShiShengType.CAI_XING, ReUtils.GetShiSheng("丁", "庚", true));
		assertEquals(ShiShengType.GUAN_SHA, ReUtils.GetShiSheng("壬", "戌", true));
		// This lookup runs the other way, from a character and a ten god to the character that
		// plays that role; given a branch such as 午, it answers with a branch.
		assertEquals("庚", ReUtils.GetTianGanDiZhi("丁", ShiShengType.ZHENG_CAI));
		assertEquals("亥", ReUtils.GetTianGanDiZhi("午", ShiShengType.ZHENG_GUAN));
		// A group type names no single character, so the result is null.
		assertNull(ReUtils.GetTianGanDiZhi("丁", ShiShengType.CAI_XING));
	}

	@Test
	public void keyElementOfAStrongFireDay() {
		assertEquals(2.5, KeyElement.IsDayStrong(HIM[0], HIM[1], HIM[2], HIM[3]), 0);
		// Four 比劫: 午 and the two 巳 give three. Since 庚, 辛, 乙 and 丑 fall into other classes above,
		// the fourth can only be the day stem 丁 itself.
		assertEquals(4, KeyElement.GetTypeCount(HIM[0], HIM[1], HIM[2], HIM[3], ShiShengType.BI_JIAN, ShiShengType.JIE_CAI));
		FateKeyInfo k = KeyElement.GetFateKeyInfo(HIM[0], HIM[1], HIM[2], HIM[3]);
		// strong, more 比劫 than 印, no 官 but a 食伤: the outlet, earth, is the key element
		assertEquals(ElementType.EARTH, k.VitalElement);
		assertFalse(k.IsSpcial);
		assertEquals(Arrays.asList(ElementType.WOOD, ElementType.FIRE), k.NegativeElements);
		assertEquals(Arrays.asList(ElementType.GOLDEN), k.PositiveElements);
		// Earth, the key element, counts as positive even though PositiveElements holds only
		// GOLDEN; water, which is in neither list, is neutral.
		assertEquals(KeyElement.POSITIVE, KeyElement.GetEffect(ElementType.EARTH, HIM[0], HIM[1], HIM[2], HIM[3]));
		assertEquals(KeyElement.NEGATIVE, KeyElement.GetEffect(ElementType.WOOD, HIM[0], HIM[1], HIM[2], HIM[3]));
		assertEquals(KeyElement.NEUTRAL, KeyElement.GetEffect(ElementType.WATER, HIM[0], HIM[1], HIM[2], HIM[3]));
	}

	@Test
	public void keyElementOfAStrongWaterDayWithMore印than比劫() {
		assertTrue(KeyElement.IsDayStrongInMonth(HER[2], HER[1]));
		FateKeyInfo k = KeyElement.GetFateKeyInfo(HER[0], HER[1], HER[2], HER[3]);
		assertEquals(2.5, k.Level, 0);
		assertEquals(ElementType.FIRE, k.VitalElement);
		assertEquals(Arrays.asList(ElementType.GOLDEN, ElementType.WATER), k.NegativeElements);
		assertEquals(Arrays.asList(ElementType.EARTH), k.PositiveElements);
	}

	@Test
	public void keyElementOfAWeakWoodDayRuledBy官() {
		// weak 甲 among metal: no 印 and no 比劫 but the day stem itself, so it follows the 官
		FateKeyInfo k = KeyElement.GetFateKeyInfo("庚申", "辛酉", "甲申", "庚午");
		assertTrue(k.Level < 0);
		assertEquals(ElementType.GOLDEN, k.VitalElement);
		assertTrue(k.IsSpcial);
	}

	@Test
	public void stemAndBranchRelations() {
		// 甲 and 己 combine into earth only with 戊辰 as the third argument; with 戊子 the same pair is
		// reported as GKe.
		assertEquals(TDRelationType.GHe_Earth, TDReUtils.GetType("甲", "己", "戊辰"));
		assertEquals(TDRelationType.GKe, TDReUtils.GetType("甲", "己", "戊子"));
		assertEquals(TDRelationType.GSheng, TDReUtils.GetType("壬", "乙", "戊子"));
		assertEquals(TDRelationType.GCong, TDReUtils.GetType("甲", "庚", "戊子"));
		assertEquals(TDRelationType.NONE, TDReUtils.GetType("甲", "子", "戊子"));
		assertEquals(TDRelationType.ZCong, TDReUtils.GetDiziType("午", "子"));
		assertEquals(TDRelationType.ZLiuhe_Earth, TDReUtils.GetDiziType("丑", "子"));
		assertEquals(TDRelationType.ZXing, TDReUtils.GetDiziType("午", "午"));
		assertEquals(TDRelationType.ZShanhe_Water, TDReUtils.GetDiziType("辰", "申", "子"));
		assertEquals(TDRelationType.ZShanhui_Fire, TDReUtils.GetDiziType("未", "午", "巳"));
		assertEquals(TDRelationType.ZShanXing, TDReUtils.GetDiziType("未", "戌", "丑"));
		assertEquals(TDRelationType.ZShanhe_Earth, TDReUtils.GetDiziType("未", "辰", "丑", "戌"));
		assertEquals(ElementType.WATER, TDReUtils.GetElementType(TDRelationType.ZShanhe_Water));
		assertNull(TDReUtils.GetElementType(TDRelationType.ZCong));
		// 24 equals 4×3×2×1, the number of orderings of four distinct items.
		assertEquals(24, TDReUtils.GetAll(new String[] { "a", "b", "c", "d" }).size());
	}

	@Test
	public void kuiGangGoesByTheDayPillar() {
		// 庚辰 is a kui-gang day; 丁酉, a day noble, is not
		assertTrue(FemaleMarriage.GetHusbandInfo(HER[0], HER[1], "庚辰", HER[3], 9, 3).Des.contains("命理中有魁罡"));
		// Only the third argument differs between the two calls, so the change in Des comes from
		// the day pillar.
		assertFalse(FemaleMarriage.GetHusbandInfo(HER[0], HER[1], "丁酉", HER[3], 9, 3).Des.contains("魁罡"));
	}
}
