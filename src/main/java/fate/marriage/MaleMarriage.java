/*
 * Builds a Chinese-language profile of a man's future wife from four two-character pillar strings
 * (year, month, day, hour). In each pillar the first character is read as the stem and the second
 * as the branch. The Date overload derives these pillars through EightUtils and hands them to the
 * string overload. That overload runs a fixed sequence of rule checks, each appending tagged
 * phrases to a list and overwriting the Beauty, Skin and Gentle scores on a FutureMateInfo, so a
 * later rule's score wins. Distance and direction come from FemaleMarriage helpers. GetDes then
 * merges the phrases and the score wording into the final text, while the Is* helpers are
 * stateless table lookups on stems and branches.
 */
package fate.marriage;

import android.content.Context;

import fate.power.ElementType;
import fate.power.FateKeyInfo;
import fate.power.KeyElement;
import fate.power.ReUtils;
import fate.power.ShiShengType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.fate.EightUtils;

/**
 * 男婚姻分析
 * 
 */
public class MaleMarriage {

	/**
	 * 取得未来配偶信息
	 * 
	 * @param calendar
	 * @param c
	 * @return
	 */
	public static FutureMateInfo GetWifeInfo(Date calendar, Context c) {
		EightUtils.getYear(calendar, c);
		// Only the numeric month and day are kept; they feed the direction lookup at the end of
		// the string overload.
		int month = EightUtils.getMonth(calendar, c);
		int day = EightUtils.getDay(calendar);
		EightUtils.getHour(calendar);
		String chineseYear = EightUtils.getChineseYear(calendar, c);
		String chineseMonth = EightUtils.getChineseMonth(calendar, c);
		String chineseDay = EightUtils.getChineseDay(calendar);
		String chineseHour = EightUtils.getChineseHour(calendar);
		// The four pillar strings drive every rule; month and day are used only for
		// FemaleMarriage.GetDirection.
		return GetWifeInfo(chineseYear, chineseMonth, chineseDay, chineseHour,
				month, day);
	}

	/**
	 * 男取得未来配偶信息
	 * 
	 * @param chineseYear
	 * @param chineseMonth
	 * @param chineseDay
	 * @param chineseHour
	 * @return
	 */
	public static FutureMateInfo GetWifeInfo(String chineseYear,
			String chineseMonth, String chineseDay, String chineseHour,
			int month, int day) {
		// Phrases starting with '#' describe the wife and those starting with '@' describe the
		// man. Insertion order becomes output order, and duplicates are removed later in GetDes.
		List<String> descrips = new ArrayList<String>();
		FutureMateInfo fInfo = new FutureMateInfo();
		// Every score starts at 75, and each rule below assigns rather than adds. For example, a
		// day relation of PIAN_CAI first sets Gentle to 90, but if IsYangRen then holds with a
		// positive Level, Gentle ends at 60 unless a later rule overwrites it again.
		fInfo.Beauty = 75;
		fInfo.Skin = 75;
		fInfo.Gentle = 75;
		fInfo.LiveDistance = FutureMateInfo.NEAR;
		fInfo.LocationDistance = FutureMateInfo.NEAR;
		fInfo.Des = "";
		String birthday = chineseYear + chineseMonth + chineseDay + chineseHour;
		// Relation of the day branch to the day stem, through the char overload; it is reused by
		// several later checks.
		ShiShengType st = ReUtils.GetShiSheng(chineseDay.charAt(0),
				chineseDay.charAt(1));
		String tianGan = String.valueOf(chineseDay.charAt(0));
		String diZhi = String.valueOf(chineseDay.charAt(1));
		// Relations of the year, month and hour stems to the day stem, used only by the longevity
		// checks below.
		ShiShengType yearShiSheng = ReUtils.GetShiSheng(tianGan,
				String.valueOf(chineseYear.charAt(0)));
		ShiShengType monthShiSheng = ReUtils.GetShiSheng(tianGan,
				String.valueOf(chineseMonth.charAt(0)));
		ShiShengType hourShiSheng = ReUtils.GetShiSheng(tianGan,
				String.valueOf(chineseHour.charAt(0)));

		// Each count covers one pair of relation types across all four pillars; the rules below
		// compare these totals against thresholds such as 0, 2 and 3.
		int bijieCount = KeyElement.GetTypeCount(chineseYear, chineseMonth,
				chineseDay, chineseHour, ShiShengType.BI_JIAN,
				ShiShengType.JIE_CAI);
		int guanShaCount = KeyElement.GetTypeCount(chineseYear, chineseMonth,
				chineseDay, chineseHour, ShiShengType.PIAN_GUAN,
				ShiShengType.ZHENG_GUAN);
		int caiXingCount = KeyElement.GetTypeCount(chineseYear, chineseMonth,
				chineseDay, chineseHour, ShiShengType.PIAN_CAI,
				ShiShengType.ZHENG_CAI);
		int yinXingCount = KeyElement.GetTypeCount(chineseYear, chineseMonth,
				chineseDay, chineseHour, ShiShengType.PIAN_YIN,
				ShiShengType.ZHENG_YIN);
		int shiShangCount = KeyElement.GetTypeCount(chineseYear, chineseMonth,
				chineseDay, chineseHour, ShiShengType.SHI_SHEN,
				ShiShengType.SHANG_GUAN);
		// keyInfo supplies VitalElement, Level and the PositiveElements and NegativeElements lists
		// that several rules below read.
		FateKeyInfo keyInfo = KeyElement.GetFateKeyInfo(chineseYear,
				chineseMonth, chineseDay, chineseHour);

		// 结婚后性格描述 1和谐,2中等,3争吵
		int rateDesc = 2;
		// A wealth relation in the day pillar adds a '#' phrase and lifts Gentle to 90.
		if (st == ShiShengType.PIAN_CAI || st == ShiShengType.ZHENG_CAI) {
			descrips.add("#因妻发财");
			fInfo.Gentle = 90;
		}
		// A seal relation, or a vital element equal to the day stem's element, also sets Gentle to
		// 90 but adds no phrase.
		if (st == ShiShengType.ZHENG_YIN
				|| st == ShiShengType.PIAN_YIN
				|| keyInfo.VitalElement == ReUtils
						.GetElementType(tianGan)) {
			fInfo.Gentle = 90;
		}
		// The same stem/branch pair is tested in both argument orders: this order yields an '@'
		// phrase about the man, and the swapped order below yields a '#' phrase about the wife.
		if (ReUtils.GetShiSheng(tianGan, diZhi) == ShiShengType.ZHENG_YIN
				|| ReUtils.GetShiSheng(tianGan, diZhi) == ShiShengType.PIAN_YIN)
			descrips.add("@非常爱妻子");
		if (ReUtils.GetShiSheng(diZhi, tianGan) == ShiShengType.ZHENG_YIN
				|| ReUtils.GetShiSheng(diZhi, tianGan) == ShiShengType.PIAN_YIN)
			descrips.add("#非常爱你");
		// Holds when IsYiMa is true or when both the day and the hour pillars appear in the
		// IsShiGanLu table.
		if (IsYiMa(chineseYear, chineseMonth, chineseDay, chineseHour)
				|| (IsShiGanLu(chineseDay) && IsShiGanLu(chineseHour)))
			fInfo.Gentle = 90;
		// Year, month and hour are each checked alone, so up to three identical phrases can be
		// added; GetDes collapses them into one.
		if ((yearShiSheng == ShiShengType.ZHENG_CAI || yearShiSheng == ShiShengType.PIAN_CAI)
				&& isShangShen(chineseYear))
			descrips.add("#长寿");
		if ((monthShiSheng == ShiShengType.ZHENG_CAI || monthShiSheng == ShiShengType.PIAN_CAI)
				&& isShangShen(chineseMonth))
			descrips.add("#长寿");
		if ((hourShiSheng == ShiShengType.ZHENG_CAI || hourShiSheng == ShiShengType.PIAN_CAI)
				&& isShangShen(chineseHour))
			descrips.add("#长寿");

		// temp is the element standing as ZHENG_CAI to the day stem, and temp2 is that element's
		// relation to the vital element. Any result other than ZHENG_GUAN or ZHENG_CAI sets Gentle
		// to 85.
		if (caiXingCount != 0) {
			ElementType temp = ReUtils.GetElementTypeByShiSheng(tianGan,
					ShiShengType.ZHENG_CAI);
			ShiShengType temp2 = ReUtils.GetShiSheng(temp,
					keyInfo.VitalElement, true, false);
			if (temp2 != ShiShengType.ZHENG_GUAN
					&& temp2 != ShiShengType.ZHENG_CAI) {
				descrips.add("#持家有方");
				fInfo.Gentle = 85;
			}
		}

		// Needs at least three wealth stars and a negative Level; a Level of 0 does not qualify.
		if (caiXingCount >= 3 && keyInfo.Level < 0) {
			descrips.add("#不听丈夫话");
		}

		// The sign of Level picks the outcome. A positive Level sets rateDesc to 3, while zero or
		// negative sets it to 1, and the rules below read that value.
		if (IsYangRen(chineseDay)) {
			if (keyInfo.Level > 0) {
				rateDesc = 3;
				descrips.add("#凶悍好斗");
				descrips.add("#使你破产伤身或者自身多病");
				fInfo.Gentle = 60;
			} else {
				rateDesc = 1;
				descrips.add("#机敏聪明");
				descrips.add("#使你婚姻美满");
				fInfo.Gentle = 80;
			}
		}

		// The phrase is skipped when rateDesc is 1, for example after the non-positive IsYangRen
		// branch, but Gentle is still forced to 60.
		if (keyInfo.Level >= 4) {
			ShiShengType temp = ReUtils.GetShiSheng(
					String.valueOf(chineseDay.charAt(0)),
					String.valueOf(chineseDay.charAt(1)));
			if (temp == ShiShengType.BI_JIAN || temp == ShiShengType.JIE_CAI) {
				if (rateDesc == 3 || rateDesc == 2) {
					descrips.add("#轻则惹口舌纠纷，重则导致破产");
				}
				fInfo.Gentle = 60;
			}
		}

		// All four count conditions must hold together: at most two wealth stars, at least three
		// officer stars, and at least one output and one seal star.
		if (caiXingCount <= 2 && guanShaCount >= 3 && shiShangCount > 0
				&& yinXingCount > 0) {
			descrips.add("#体弱多病");
		}

		if (keyInfo.Level > 0 && caiXingCount > 0) {
		}

		boolean isDiZhiFu, isKill;
		isDiZhiFu = false;
		isKill = false;
		// The day branch's element is searched in both keyInfo lists. It can appear in both, so
		// both phrases may be added.
		ElementType eDayDiZhi = ReUtils.GetElementType(diZhi);
		for (int i = 0; i < keyInfo.PositiveElements.size(); i++) {
			if (keyInfo.PositiveElements.get(i) == eDayDiZhi)
				isDiZhiFu = true;
		}
		if (isDiZhiFu) {
			descrips.add("#贤淑对你有帮助");
			fInfo.Gentle = 80;
		}
		for (int i = 0; i < keyInfo.NegativeElements.size(); i++) {
			if (keyInfo.NegativeElements.get(i) == eDayDiZhi)
				isKill = true;
		}
		if (isKill)
			descrips.add("#许多事情需要你帮助");

		// Having no wealth star forces rateDesc to 3 unless an earlier rule already set it to 1.
		if (caiXingCount == 0 && (rateDesc == 3 || rateDesc == 2)) {
			descrips.add("@有大男子主义，并且异性缘较差，他日结婚，夫妻之间意见容易有分歧，遇事不易沟通");
			rateDesc = 3;
		}

		// The relations are exclusive, so at most one of these two '@' phrases is added.
		if (ReUtils.GetShiSheng(tianGan, diZhi) == ShiShengType.ZHENG_CAI) {
			descrips.add("@以妻子为重，处处听取妻子意见");
		} else if (ReUtils.GetShiSheng(tianGan, diZhi) == ShiShengType.PIAN_CAI) {
			descrips.add("@婚姻生活中要注意防止出现第三者");
		}

		// sst is the same day-pillar relation computed again. A harmonious outcome is recorded
		// only if rateDesc is not already 3, for instance not after the no-wealth rule above.
		ShiShengType sst = ReUtils.GetShiSheng(chineseDay.charAt(0), chineseDay.charAt(1));
		if (sst == ShiShengType.ZHENG_YIN || sst == ShiShengType.PIAN_YIN
				|| sst == ShiShengType.JIE_CAI || sst == ShiShengType.BI_JIAN) {
			if (rateDesc == 1 || rateDesc == 2) {
				descrips.add("@夫妻关系和睦");
				rateDesc = 1;
			}
		}

		// Compares the whole month pillar with the whole day pillar, so both characters must
		// match.
		if (chineseMonth.equals(chineseDay)) {
			if (rateDesc == 3 || rateDesc == 2) {
				descrips.add("@婚姻大多有波折,婚期较迟,或者感情不和");
				rateDesc = 3;
			}
		}

		// Counts three stem characters across all eight characters. The checks use exact equality:
		// with 庚 in two pillars only the first phrase is added, with three only the second, and a
		// count of four adds neither.
		String shuangXing = chineseYear + chineseMonth + chineseDay
				+ chineseHour;
		int gengCount = 0;
		int jiaCount = 0;
		int dingCount = 0;
		for (int i = 0; i < shuangXing.length(); i++) {
			if (shuangXing.charAt(i) == '庚')
				gengCount++;
			if (shuangXing.charAt(i) == '甲')
				jiaCount++;
			if (shuangXing.charAt(i) == '丁')
				dingCount++;
		}
		if (gengCount == 2 || jiaCount == 2)
			descrips.add("#需要注意养生以保长寿");
		if (gengCount == 3)
			descrips.add("@夫妻缘不长");
		if (dingCount == 3)
			descrips.add("@必定再续娶");

		// Uses an exact match of the whole day pillar against the IsMuYu table.
		if (IsMuYu(chineseDay)) {
			descrips.add("#易与他人有染");
		}

		// Like the month-day rule above, this needs the whole year and month pillars to be equal,
		// and rateDesc must not be 1.
		if (chineseMonth.equals(chineseYear)) {
			if (rateDesc == 3 || rateDesc == 2) {
				descrips.add("@与妻子感情不和");
			}
		}

		boolean isKong1;
		isKong1 = false;
		if (IsCong(String.valueOf(chineseDay.charAt(1)),
				String.valueOf(chineseMonth.charAt(1)))
				|| IsXing(String.valueOf(chineseDay.charAt(1)),
						String.valueOf(chineseMonth.charAt(1)))) {
			isKong1 = true;
		}
		if (IsCong(String.valueOf(chineseDay.charAt(1)),
				String.valueOf(chineseHour.charAt(1)))
				|| IsXing(String.valueOf(chineseDay.charAt(1)),
						String.valueOf(chineseHour.charAt(1)))) {
		}

		// A SHANG_GUAN relation in the day pillar adds two fixed wife phrases with no score
		// change.
		if (ReUtils.GetShiSheng(tianGan, diZhi) == ShiShengType.SHANG_GUAN) {
			descrips.add("#聪明");
			descrips.add("#心神不定");
		}

		// Every one of the eight characters, branches included, is tested for a PIAN_YIN relation
		// to the day stem. The first hit ends the scan and picks the slim-build phrase; with no
		// hit the other phrase is used.
		boolean isPiangYin = false;
		if (ReUtils.GetShiSheng(tianGan, diZhi) == ShiShengType.SHI_SHEN) {
			for (int i = 0; i < birthday.length(); i++) {
				if (ReUtils.GetShiSheng(tianGan,
						String.valueOf(birthday.charAt(i))) == ShiShengType.PIAN_YIN) {
					isPiangYin = true;
					break;
				}
			}
			if (isPiangYin) {
				descrips.add("#体型瘦小");
			} else {
				descrips.add("#体型丰满");
			}
		}

		// Relates the day stem to the month branch, through the char overload. Four or more peer
		// stars flip the outcome to the lower Gentle score.
		if (ReUtils.GetShiSheng(chineseDay.charAt(0), chineseMonth.charAt(1)) == ShiShengType.ZHENG_CAI) {
			if (bijieCount >= 4) {
				descrips.add("#孝敬公婆比较差");
				descrips.add("#服侍妻子比较差");
				descrips.add("#不是贤妻良母");
				fInfo.Gentle = 70;
			} else {
				descrips.add("#孝敬公婆");
				descrips.add("#擅于照顾好妻子");
				descrips.add("#贤妻良母");
				fInfo.Gentle = 85;
			}
		}

		// The wife's element is taken relative to the day stem when any wealth star exists;
		// otherwise it is taken relative to keyInfo.VitalElement.
		ElementType cai;
		if (caiXingCount != 0) {
			cai = ReUtils.GetElementTypeByShiSheng(tianGan,
					ShiShengType.ZHENG_CAI);
		} else {
			cai = ReUtils.GetElementTypeByShiSheng(keyInfo.VitalElement,
					ShiShengType.ZHENG_CAI);
		}
		// The outer test compares the day and month branches. The inner tests split the twelve
		// branches into three groups of four, and the innermost test picks by the wife's element.
		// Only some cases set Gentle, and the others keep whatever an earlier rule left. If cai
		// matches none of the five elements, nothing changes.
		if (chineseDay.charAt(1) != chineseMonth.charAt(1)) {
			if (diZhi.equals("子") || diZhi.equals("午")
					|| diZhi.equals("卯") || diZhi.equals("酉")) {
				if (cai == ElementType.FIRE) {
					descrips.add("#亮丽面红润");
					descrips.add("#端庄或者有能力");
					fInfo.Beauty = 80;
					fInfo.Skin = 80;
					fInfo.Gentle = 85;
				} else if (cai == ElementType.WOOD) {
					descrips.add("#较高");
					descrips.add("#发头秀丽");
					descrips.add("#端庄或者有能力");
					fInfo.Beauty = 90;
					fInfo.Skin = 85;
					fInfo.Gentle = 80;
				} else if (cai == ElementType.WATER) {
					descrips.add("#微胖");
					descrips.add("#圆活");
					descrips.add("#机灵");
					descrips.add("#可爱");
					fInfo.Beauty = 70;
					fInfo.Skin = 65;
					fInfo.Gentle = 75;
				} else if (cai == ElementType.EARTH) {
					descrips.add("#敦厚");
					descrips.add("#健康");
					descrips.add("#个子不高");
					fInfo.Beauty = 75;
					fInfo.Skin = 70;
				} else if (cai == ElementType.GOLDEN) {
					descrips.add("#白晰");
					descrips.add("#漂亮");
					descrips.add("#端庄");
					fInfo.Beauty = 85;
					fInfo.Skin = 90;
				}
			} else if (diZhi.equals("寅") || diZhi.equals("申")
					|| diZhi.equals("巳") || diZhi.equals("亥")) {
				if (cai == ElementType.FIRE) {
					descrips.add("#为人精明");
					fInfo.Beauty = 80;
					fInfo.Skin = 75;
				} else if (cai == ElementType.WOOD) {
					descrips.add("#较高");
					descrips.add("#发头秀丽");
					descrips.add("#为人精明");
					fInfo.Beauty = 80;
					fInfo.Skin = 75;
				} else if (cai == ElementType.WATER) {
					descrips.add("#微胖");
					descrips.add("#圆活");
					descrips.add("#机灵");
					fInfo.Beauty = 70;
					fInfo.Skin = 70;
				} else if (cai == ElementType.EARTH) {
					descrips.add("#健康");
					descrips.add("#个子不高");
					fInfo.Beauty = 70;
					fInfo.Skin = 70;
				} else if (cai == ElementType.GOLDEN) {
					descrips.add("#漂亮");
					descrips.add("#白晰");
					descrips.add("#端庄");
					descrips.add("#机灵");
					fInfo.Beauty = 80;
					fInfo.Skin = 85;
				}
			} else if (diZhi.equals("辰") || diZhi.equals("戌")
					|| diZhi.equals("丑") || diZhi.equals("未")) {
				if (cai == ElementType.FIRE) {
					descrips.add("#朴素");
					descrips.add("#敦厚");
					descrips.add("#相貌端正");
					fInfo.Beauty = 70;
					fInfo.Skin = 70;
					fInfo.Gentle = 80;
				} else if (cai == ElementType.WOOD) {
					descrips.add("#较高");
					descrips.add("#发头秀丽");
					descrips.add("#朴素");
					fInfo.Beauty = 65;
					fInfo.Skin = 70;
					fInfo.Gentle = 80;
				} else if (cai == ElementType.WATER) {
					descrips.add("#微胖");
					descrips.add("#机灵");
					fInfo.Beauty = 60;
					fInfo.Skin = 60;
				} else if (cai == ElementType.EARTH) {
					descrips.add("#敦厚");
					descrips.add("#朴素");
					descrips.add("#个子不高");
					fInfo.Beauty = 60;
					fInfo.Skin = 70;
					fInfo.Gentle = 85;
				} else if (cai == ElementType.GOLDEN) {
					descrips.add("#朴素");
					descrips.add("#敦厚");
					fInfo.Beauty = 70;
					fInfo.Skin = 75;
					fInfo.Gentle = 80;
				}
			}
		} else {
			if (diZhi.equals("子") || diZhi.equals("午")
					|| diZhi.equals("卯") || diZhi.equals("酉")) {
				if (cai == ElementType.FIRE) {
					descrips.add("#能干");
					fInfo.Beauty = 80;
					fInfo.Skin = 75;
				} else if (cai == ElementType.WOOD) {
					descrips.add("#较高");
					descrips.add("#发头秀丽");
					descrips.add("#有能力");
					fInfo.Beauty = 90;
					fInfo.Skin = 75;
				} else if (cai == ElementType.WATER) {
					descrips.add("#微胖");
					descrips.add("#圆活");
					descrips.add("#机灵");
					descrips.add("#可爱");
					fInfo.Beauty = 70;
					fInfo.Skin = 65;
				} else if (cai == ElementType.EARTH) {
					descrips.add("#敦厚");
					descrips.add("#健康");
					descrips.add("#个子不高");
					fInfo.Beauty = 70;
					fInfo.Skin = 70;
					fInfo.Gentle = 80;
				} else if (cai == ElementType.GOLDEN) {
					descrips.add("#白晰");
					descrips.add("#端庄");
					fInfo.Beauty = 85;
					fInfo.Skin = 80;
				}
			} else if (diZhi.equals("寅") || diZhi.equals("申")
					|| diZhi.equals("巳") || diZhi.equals("亥")) {
				if (cai == ElementType.FIRE) {
					descrips.add("#精明能干");
					fInfo.Beauty = 85;
					fInfo.Skin = 75;
				} else if (cai == ElementType.WOOD) {
					descrips.add("#较高");
					descrips.add("#发头秀丽");
					descrips.add("#能干");
					fInfo.Beauty = 95;
					fInfo.Skin = 80;
				} else if (cai == ElementType.WATER) {
					descrips.add("#微胖");
					descrips.add("#圆活");
					descrips.add("#能干");
					fInfo.Beauty = 75;
					fInfo.Skin = 65;
				} else if (cai == ElementType.EARTH) {
					descrips.add("#健康");
					descrips.add("#个子不高");
					fInfo.Beauty = 70;
					fInfo.Skin = 70;
				} else if (cai == ElementType.GOLDEN) {
					descrips.add("#白晰");
					descrips.add("#端庄");
					descrips.add("#能干");
					fInfo.Beauty = 85;
					fInfo.Skin = 85;
				}
			} else if (diZhi.equals("辰") || diZhi.equals("戌")
					|| diZhi.equals("丑") || diZhi.equals("未")) {
				if (cai == ElementType.FIRE) {
					descrips.add("#朴素");
					descrips.add("#敦厚");
					descrips.add("#相貌端正");
					fInfo.Beauty = 70;
					fInfo.Skin = 75;
					fInfo.Gentle = 80;
				} else if (cai == ElementType.WOOD) {
					descrips.add("#较高");
					descrips.add("#发头秀丽");
					descrips.add("#朴素");
					fInfo.Beauty = 75;
					fInfo.Skin = 80;
					fInfo.Gentle = 85;
				} else if (cai == ElementType.WATER) {
					descrips.add("#微胖");
					descrips.add("#肤色较黑");
					descrips.add("#机灵");
					fInfo.Beauty = 65;
					fInfo.Skin = 70;
				} else if (cai == ElementType.EARTH) {
					descrips.add("#敦厚");
					descrips.add("#朴素");
					descrips.add("#个子不高");
					fInfo.Beauty = 65;
					fInfo.Skin = 70;
					fInfo.Gentle = 85;
				} else if (cai == ElementType.GOLDEN) {
					descrips.add("#漂亮");
					descrips.add("#白皙");
					descrips.add("#端庄");
					descrips.add("#能干");
					fInfo.Beauty = 85;
					fInfo.Skin = 90;
					fInfo.Gentle = 80;
				}
			}
		}
		// Runs before GetDes, which reads fInfo.LiveDistance and fInfo.LocationDistance. If these
		// are not changed, the NEAR defaults set above remain.
		FemaleMarriage.GetDistanceInfo(fInfo, chineseYear, chineseMonth,
				chineseDay, chineseHour, false);
		// GetDirection must return at least one '#' separator; otherwise reading direction[1]
		// throws ArrayIndexOutOfBoundsException.
		String[] direction = FemaleMarriage.GetDirection(month, day).split("#");
		fInfo.Direction1 = direction[0];
		fInfo.Direction2 = direction[1];

		// Must come last, because GetDes reads the final scores, distances and directions.
		fInfo.Des = GetDes(descrips, fInfo);
		return fInfo;
	}

	/**
	 * 皮肤
	 * 
	 * @param skin
	 * @return
	 */
	public static String GetSkinDes(int skin) {
		// Maps the score to a skin phrase by bands: below 70, 70 to 74, 75 to 84 (one phrase), 85
		// to 89, and 90 or above. For example, 80 gives 皮肤较白.
		return skin < 70 ? "皮肤较黑"
				: skin < 75 ? "皮肤中等"
						: skin < 80 ? "皮肤较白"
								: skin < 85 ? "皮肤较白"
										: skin < 90 ? "皮肤白晰" : "皮肤白嫩";
	}

	/**
	 * 相貌
	 * 
	 * @param beauty
	 * @return
	 */
	public static String GetApperanceDes(int beauty) {
		// The bands step every five points from 70 to 90. For example, 85 falls in the 85 to 89
		// band and gives 漂亮出众, and anything below 70 gives 相貌平平.
		return beauty < 70 ? "相貌平平" : beauty < 75 ? "相貌普通"
				: beauty < 80 ? "相貌端正" : beauty < 85 ? "漂亮"
						: beauty < 90 ? "漂亮出众" : "貌美如花";
	}

	/**
	 * 贤淑
	 * 
	 * @param gentle
	 * @return
	 */
	public static String GetGentleDes(int gentle) {
		// Only four bands exist: below 70, 70 to 74, 75 to 79, and 80 or above. For example, 60
		// gives 不易相处 and 90 gives 非常贤惠.
		return gentle < 70 ? "不易相处" : gentle < 75 ? "易相处" : gentle < 80 ? "贤惠"
				: "非常贤惠";
	}

	/**
	 * 地域分布
	 * 
	 * @param live
	 * @param location
	 * @return
	 */
	public static String GetDistanceDes(int live, int location,
			String direction1, String direction2) {
		// Each of live and location picks one clause for TOO_NEAR, NEAR or FAR. Any other value
		// leaves that clause empty, while the direction sentence is always appended.
		String temp1, temp2, temp3;
		temp1 = temp2 = temp3 = "";
		if (live == FutureMateInfo.TOO_NEAR)
			temp1 = "你的妻子是与你同事、同乡、同学等与你的生活比较密切相关之人，";
		else if (live == FutureMateInfo.NEAR)
			temp1 = "你的妻子是与你同事、同乡、同学等与你的生活较为密切相关之人，";
		else if (live == FutureMateInfo.FAR)
			temp1 = "你的妻子并不是来源于身边的人，而是通过人介绍或者是在偶尔的情况下认识，";

		if (location == FutureMateInfo.TOO_NEAR)
			temp2 = "与你的出生地并不远，属于同县或者同区，";
		else if (location == FutureMateInfo.NEAR)
			temp2 = "与你的出生地比较远，属于不同市，";
		else if (location == FutureMateInfo.FAR)
			temp2 = "与你的出生地比较远，属于不同市或者不同省，";

		temp3 = "而且你未来的妻子在" + direction1 + "或者" + direction2
				+ "的方向上，如果不是在这两个方向上，婚姻生活容易起波折。";
		if (live == FutureMateInfo.TOO_NEAR
				&& location == FutureMateInfo.TOO_NEAR) {
		} else if (live == FutureMateInfo.NEAR
				&& location == FutureMateInfo.NEAR) {

		} else if (live == FutureMateInfo.NEAR
				&& location == FutureMateInfo.FAR) {

		} else if (live == FutureMateInfo.FAR
				&& location == FutureMateInfo.NEAR) {

		} else {

		}
		return temp1 + temp2 + temp3;
	}

	/**
	 * Joins the tagged phrases and score wording into at most three paragraphs, separated by a
	 * full stop, a newline and five spaces.
	 */
	public static String GetDes(List<String> descrips, FutureMateInfo fInfo) {
		List<String> onlyList = new ArrayList<String>();
		String selfDes = "你在婚姻方面是一个", wifeDes = "你的妻子是一个"
				+ GetApperanceDes(fInfo.Beauty) + "、" + GetSkinDes(fInfo.Skin)
				+ "、" + GetGentleDes(fInfo.Gentle) + "、";
		String locationDes = GetDistanceDes(fInfo.LiveDistance,
				fInfo.LocationDistance, fInfo.Direction1, fInfo.Direction2);
		boolean hasMan = false;

		// Removes duplicates by linear search and keeps the first occurrence, so the order of the
		// rules above still decides the order of the phrases.
		for (int i = 0; i < descrips.size(); i++) {
			if (!onlyList.contains(descrips.get(i)))
				onlyList.add(descrips.get(i));
		}

		// '#' phrases extend the wife sentence and '@' phrases extend the self sentence. A phrase
		// with neither prefix is dropped.
		for (int i = 0; i < onlyList.size(); i++) {
			String temp = onlyList.get(i);
			if (temp.startsWith("#"))
				wifeDes += temp.substring(1) + "、";
			else if (temp.startsWith("@")) {
				selfDes += temp.substring(1) + "、";
				hasMan = true;
			}
		}

		// The trailing 、 is replaced by 的人. wifeDes always ends in 、 because its base string does,
		// while selfDes changes only when some '@' phrase was added.
		if (selfDes.endsWith("、"))
			selfDes = selfDes.substring(0,
					selfDes.length() - 1)
					+ "的人";
		if (wifeDes.endsWith("、"))
			wifeDes = wifeDes.substring(0, wifeDes.length() - 1) + "的人";

		String temp = "";
		// The self sentence is included only if at least one '@' phrase exists; the wife sentence
		// and the location text are always present.
		if (hasMan)
			temp = selfDes + "。\n     " + wifeDes + "。\n     "
					+ locationDes;
		else
			temp = wifeDes + "。\n     " + locationDes;
		return temp;
	}

	/**
	 * 是否是时干禄
	 * 
	 * @param data
	 * @return
	 */
	public static boolean IsShiGanLu(String data) {
		// Requires a string of at least two characters and tests the first against the second
		// through a fixed table of ten stem/branch pairs.
		String tianGan = String.valueOf(data.charAt(0));
		String diZhi = String.valueOf(data.charAt(1));
		return (tianGan.equals("甲") && diZhi.equals("寅"))
				|| (tianGan.equals("乙") && diZhi.equals("卯"))
				|| (tianGan.equals("丙") && diZhi.equals("巳"))
				|| (tianGan.equals("戊") && diZhi.equals("巳"))
				|| (tianGan.equals("丁") && diZhi.equals("午"))
				|| (tianGan.equals("己") && diZhi.equals("午"))
				|| (tianGan.equals("庚") && diZhi.equals("申"))
				|| (tianGan.equals("辛") && diZhi.equals("酉"))
				|| (tianGan.equals("壬") && diZhi.equals("亥"))
				|| (tianGan.equals("癸") && diZhi.equals("子"));
	}

	/**
	 * 是否有驿马
	 * 
	 * @param chineseYear
	 * @param chineseMonth
	 * @param chineseDay
	 * @param chineseHour
	 * @return
	 */
	public static boolean IsYiMa(String chineseYear, String chineseMonth,
			String chineseDay, String chineseHour) {
		// The year branch selects a group, and the group's target branch is searched with contains
		// in the day and hour pillars, so it can match at either character. For example, year
		// branch 午 with 申 in the hour pillar returns true.
		boolean result = false;
		String year = String.valueOf(chineseYear.charAt(1));
		if ((year.equals("寅") || year.equals("午") || year.equals("戌"))
				&& (chineseDay.contains("申") || chineseHour.contains("申"))) {
			result = true;
		} else if ((year.equals("申") || year.equals("子") || year.equals("辰"))
				&& (chineseDay.contains("寅") || chineseHour.contains("寅"))) {
			result = true;
		} else if ((year.equals("巳") || year.equals("酉") || year.equals("丑"))
				&& (chineseDay.contains("亥") || chineseHour.contains("亥"))) {
			result = true;
		} else if ((year.equals("亥") || year.equals("卯") || year.equals("未"))
				&& (chineseDay.contains("巳") || chineseHour.contains("巳"))) {
			result = true;
		}
		return result;
	}

	/**
	 * 是否有阳刃
	 * 
	 * @param chineseDay
	 * @return
	 */
	public static boolean IsYangRen(String chineseDay) {
		// Compares the whole two-character pillar with each table entry, so an input of any other
		// length never matches.
		String[] yangRen = { "甲卯", "乙寅", "丙午", "戊午", "丁巳", "己巳", "庚酉",
				"辛申", "壬子", "癸亥" };
		for (int i = 0; i < yangRen.length; i++) {
			if (yangRen[i].equals(chineseDay)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否有长寿
	 * 
	 * @param shuangXing
	 * @return
	 */
	public static boolean isShangShen(String shuangXing) {
		// This is the same whole-string table match, applied in the caller to the year, month or
		// hour pillar.
		String[] shanShen = { "甲亥", "丙寅", "戊寅", "庚巳", "壬申", "乙午", "丁酉",
				"己酉", "辛子", "癸卯" };
		for (int i = 0; i < shanShen.length; i++) {
			if (shanShen[i].equals(shuangXing)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否在沐浴上
	 * 
	 * @param chineseDay
	 * @return
	 */
	public static boolean IsMuYu(String chineseDay) {
		// Matches only the day pillar exactly; a single character or a three-character string
		// returns false.
		String[] muyu = { "甲子", "丙卯", "戊卯", "庚午", "壬酉", "乙巳", "丁申", "己酉",
				"辛亥", "癸寅" };
		for (int i = 0; i < muyu.length; i++) {
			if (muyu[i].equals(chineseDay)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 相刑
	 * 
	 * @param left
	 * @param right
	 * @return
	 */
	public static boolean IsXing(String left, String right) {
		// Both concatenation orders are tested. For example, IsXing("巳", "寅") is true through
		// "寅巳", and the self-pair entries match only when both arguments are the same branch.
		String[] xing = { "寅巳", "巳申", "申寅", "未丑", "丑戌", "戌未", "子卯", "卯子",
				"辰辰", "午午", "酉酉", "亥亥" };
		for (int i = 0; i < xing.length; i++) {
			if (xing[i].equals(left + right)
					|| xing[i].equals(right + left)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否相冲
	 * 
	 * @param left
	 * @param right
	 * @return
	 */
	public static boolean IsCong(String left, String right) {
		// Covers six opposed branch pairs regardless of argument order. For example, IsCong("午",
		// "子") matches "子午".
		String[] cong = { "子午", "丑未", "寅申", "卯酉", "辰戌", "巳亥" };
		for (int i = 0; i < cong.length; i++) {
			if (cong[i].equals(left + right)
					|| cong[i].equals(right + left)) {
				return true;
			}
		}
		return false;
	}
}
