/*
 * Builds fixed Chinese answers to a wealth questionnaire from fortune data inherited from
 * QuestionBase, such as yearInfo, d, yearStart and the birth settings. The yearly answers (this
 * year, house, car) each split on the year's money level and on whether both CAI_XING and PIAN_CAI
 * events rate Lucky_4 or Lucky_5. The month and day answers take the first character of d and pair
 * it with each character of the current or upcoming lunar month or day pillar through
 * ReUtils.GetShiSheng. RichYearDes recomputes FateTimeInfo for five years in a row, and several
 * methods print their text to standard output before returning it.
 */
package predictor.questions;

import android.content.Context;

import fate.power.LuckyLevelType;
import fate.power.ReUtils;
import fate.power.ShiShengType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import predictor.LZCalendar.Lunar;
import predictor.fate.CalUtils;
import predictor.fate.EightUtils;
import predictor.times.FateTimeInfo;
import predictor.times.TimeUtils;
import predictor.times.YearInfo;
import predictor.times.YearInfoUtils;

/**
 * 事业财运问卷回答
 */
public class MoneyQuestion extends QuestionBase {
	/**
	 * Passes every argument unchanged to QuestionBase and adds no state of its own, so all fields
	 * used below come from the superclass.
	 */
	public MoneyQuestion(Date lunar, boolean isFemale,
			int fate_star_explain, int time_character, int time_money, int time_career, int time_position,
			int time_female_love, int time_male_love, int success_character,
			Context c) {
		super(lunar, isFemale,
				fate_star_explain, time_character, time_money, time_career, time_position,
				time_female_love, time_male_love, success_character,
				c);
	}

	/**
	 * Treats yearInfo.eventList and eventPowerList as parallel lists: the power at the matching
	 * index is converted by YearInfoUtils.GetLuckyLevelType. indexOf returns the first equal
	 * entry, and a type missing from the list falls back to Lucky_1, the lowest rating this class
	 * tests for.
	 */
	public LuckyLevelType getLuckyLevel(ShiShengType t) {
		int index = yearInfo.eventList.indexOf(t);
		if (index != -1)
			return YearInfoUtils.GetLuckyLevelType(yearInfo.eventPowerList.get(index));
		return LuckyLevelType.Lucky_1;
	}

	@Override
	public String AboutThisYearDes() {
		// Stays false unless both wealth event levels are Lucky_4 or Lucky_5; one strong event
		// alone is not enough.
		boolean isPaiCaiOK = false;
		LuckyLevelType level1 = getLuckyLevel(ShiShengType.CAI_XING);
		LuckyLevelType level2 = getLuckyLevel(ShiShengType.PIAN_CAI);
		if ((level1 == LuckyLevelType.Lucky_4 || level1 == LuckyLevelType.Lucky_5)
				&& (level2 == LuckyLevelType.Lucky_4 || level2 == LuckyLevelType.Lucky_5)) {
			isPaiCaiOK = true;
		}
		String des;
		// Three tiers: Lucky_4 or Lucky_5, then exactly Lucky_3, then every other level, which
		// includes Lucky_1 and Lucky_2.
		if (yearInfo.desInfo.money.level == LuckyLevelType.Lucky_4
				|| yearInfo.desInfo.money.level == LuckyLevelType.Lucky_5) {
			if (isPaiCaiOK) {
				des = "今年总体上财运是比较不错的，所以把握好今年好财运的形势，争取大赚特赚。" +
						"对于本职工作还是需要继续专注做好，在投资方面不妨可以大胆一些，因为今年偏财运非常不错";
			} else {
				des = "今年总体上财运是比较不错的，所以把握好今年好财运的形势，争取大赚特赚。" +
						"对于本职工作还是需要继续专注做好，在投资方面还是谨慎一点，" +
						"不建议进行大动作的投资";
			}
		} else if (yearInfo.desInfo.money.level == LuckyLevelType.Lucky_3) {
			if (isPaiCaiOK) {
				des = "今年总体上财运平稳，但是不宜进行比较冒险的投资，理财方面以稳妥为佳,工作方面需要花更多时间不能荒废，投资方面可以继续理性跟进，还是可以有比较不错的回报";
			} else {
				des = "今年总体上财运平稳，但是不宜进行比较冒险的投资，理财方面以稳妥为佳,工作方面需要花更多时间不能荒废，投资即使跟进收获也不大，不必花太多心思";
			}
		} else {
			if (isPaiCaiOK) {
				des = "今年总体上财运有走低的倾向，因此一方面需要努力工作，另一方面不要进行过于冒进的理财计划,本职工作还是很重要的，必须放在首位，投资方面可以跟进，也会一些小收获，但要放低期望";
			} else {
				des = "今年总体上财运有走低的倾向，因此一方面需要努力工作，另一方面不要进行过于冒进的理财计划,本职工作还是很重要的，必须放在首位，投资方面不要花太多心思，有时候要小心因投资造成财产的损耗";
			}
		}
		System.out.println(des);
		return des;
	}

	@Override
	public String RichYearDes() {
		// Because max starts at Lucky_1 and the test below is a strict less-than, a year is picked
		// only if its level rates above Lucky_1, and a tie keeps the earlier year.
		LuckyLevelType max = LuckyLevelType.Lucky_1;
		List <YearInfo>instList = new ArrayList<YearInfo>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(yearStart);
		int targetYear = -1;
		// Covers yearStart's year and the four years after it, one FateTimeInfo computation each.
		for (int i = 0; i < 5; i++) {
			FateTimeInfo temp = TimeUtils.GetFateTimeInfo(lunar, isFemale, CalUtils.getYear(cal.getTime()), fate_star_explain,
					time_character, time_money, time_career, time_position,
					time_female_love, time_male_love, c);
			YearInfo info = null;
			// Each FateTimeInfo holds several YearInfo entries, so the loop keeps only the one
			// whose year equals the year being checked.
			for (int k = 0; k < temp.yearInfo.length; k++) {
				if (temp.yearInfo[k].year == CalUtils.getYear(cal.getTime())) {
					info = temp.yearInfo[k];
					break;
				}
			}
			if (max.ToValue() < info.desInfo.money.level.ToValue()) {
				targetYear = CalUtils.getYear(cal.getTime());
				max = info.desInfo.money.level;
			}
			
			cal.add(Calendar.YEAR, 1);
		}
		String des = null;
		// A targetYear of -1 means none of the five years rated above Lucky_1.
		if (targetYear == -1)
			des = "未来这几年财运走势都比较稳健，情势基本上差异不会太大，财运方面走势并不太理想，因此理财方面请多加注意";
		else {
			// The offset becomes the number in the text; for example, a best year three years
			// after yearStart gives later = 3 and the phrase 未来3年, while 0 selects the this-year
			// wording.
			int later = targetYear - CalUtils.getYear(yearStart);
			if (later == 0)
				des = "今年财运是未来这几年最不错的时候，所以今年要把握好机会，努力赚钱";
			else
				des = "未来" + later + "年是这几年最不错的时候，所以今年要把握好机会，努力赚钱";
		}
		System.out.println(des);
		return des;
	}

	@Override
	public String ChanceMonthDes() {
		// Converts today's date to the lunar calendar, then asks EightUtils for that month's
		// two-character string, read with the inherited context c.
		Date myLunar = new Lunar(new Date()).getChineseCalendar();
		String month = EightUtils.getChineseMonth(myLunar, c);
		ShiShengType t1 = ReUtils.GetShiSheng(d.charAt(0), month.charAt(0));
		ShiShengType t2 = ReUtils.GetShiSheng(d.charAt(0), month.charAt(1));
		String des;
		// The first character maps to the first-half-of-month text and the second to the
		// second-half text; when both are PIAN_CAI, the first-half text wins because it is tested
		// first.
		if (t1 == ShiShengType.PIAN_CAI) {
			des = "这个月，尤其是上半月，赚钱的机会还是很多的，记得多加把握";
		}
		else if (t2 == ShiShengType.PIAN_CAI) {
			des = "这个月，尤其是下半月，赚钱的机会还是很多的，记得多加把握";
		}
		else {
			des = "这个月看起来赚钱的机会不是太多，还是多花一点心思在本职工作上";
		}
		return des;
	}

	@Override
	public String TodayChange() {
		// today1 holds morning wording, today2 afternoon wording and anotherDay weak-fortune
		// wording, with ten phrasings each; getDesByOrder receives the current date to choose
		// among them.
		String[] today1 = {
			"今天偏财运较强的是在上午，因此可以在上午的时候进行一些投资理财，而下午就需要好好认真做好本职工作啦",
			"今天的财运整体还是不错的，可以考虑在上午进行理财或者投资活动，因为上午偏财运强，到了下午，就不要进行投资理财了，因为那时财运不强",
			"今天上午偏财运强劲，可以考虑进行一些投资理财，甚至买彩票也可以，但是下午就不行了，需要放下投资理财的想法，好好地上班工作",
			"上午可以进行一些个人的理财活动，因为上午偏财运强，一般都会有不错的回报，但是下午整体偏财运不理想，不应该进行投资理财",
			"整体偏财运较好的是在上午，因此如果想买彩票或者理财的话，那么建议在上午进行，下午的话比较适宜认真地做好本职工作",
			"今天财运较好，投资理财宜在上午进行，容易获利，下午还是认真做好本职工作为宜",
			"今天横财运比较强，但是只有上午进行投资理财才有机会获得丰厚回报，下午表现就一般了，宜做好本职工作不应进行投资理财",
			"今天财运上午强下午弱，所以做投资理财要赶着上午前完成，下午做好本职就可以",
			"上午做投资理财极佳，下午宜放下投资理财做好本职，买彩票宜在上午完成",
			"一天中上午易得横财，所以投资理财可在上午进行，下午就安心做好本职吧"
		};
		
		String[] today2 = {
		"今天偏财运较强的是在下午，因此可以在下午的时候进行一些投资理财，而上午就需要好好认真做好本职工作啦",
		"今天的财运整体还是不错的，可以考虑在下午进行理财或者投资活动，因为下午偏财运强，上午，就不要进行投资理财了，因为那时财运不强",
		"今天下午偏财运强劲，可以考虑进行一些投资理财，甚至买彩票也可以，但是上午就不行了，需要放下投资理财的想法，好好地上班工作",
		"下午可以进行一些个人的理财活动，因为下午偏财运强，一般都会有不错的回报，但是上午整体偏财运不理想，不应该进行投资理财",
		"整体偏财运较好的是在下午，因此如果想买彩票或者理财的话，那么建议在下午进行，上午的话比较适宜认真地做好本职工作",
		"今天财运较好，投资理财宜在下午进行，容易获利，上午还是认真做好本职工作为宜",
		"今天横财运比较强，但是只有下午进行投资理财才有机会获得丰厚回报，上午表现就一般，宜做好本职工作不应进行投资理财",
		"今天财运下午强上午弱，所以投资理财可以在下午进行，上午做好本职工作即可",
		"下午做投资理财极佳，上午宜安心做好本职，买彩票宜在下午完成",
		"一天中下午易得横财，所以投资理财可在下午进行，上午就安心做好本职吧"
		};
		String[] anotherDay = {
				"今天的财运一般，不过投资理财的事情可以暂放一边，多花点时间做好本职工作赚钱会更好",
				"今天的财运乏善可陈，因此不建议进行投资理财，或者做一些大的财政决定，多花一点时间做好本职工作更重要",
				"今天整体上看，偏财运势并不强旺，也就是说不建议进行理财投资活动，暂且将这些想法忘掉",
				"今天的运势整体并不合适于投资理财，与其将心思花在投资理财，但不如想想做好本职工作来得重要",
				"今天的财运走势一般，如果想要进行投资或者理财的话，那么建议在别的时间会更好一些",
				"今天财运见底，不宜做投资理财工作，安心做好本职吧",
				"今天财运不佳且不断下降，投资理财宜另选日子，今天就做好本职工作吧",
				"今天财运低迷做好本职工作才是最佳选择，投资理财不宜进行",
				"今天势头不好，进行投资理财的话易出现亏损，不宜进行",
				"今天整体财运没有什么劲头，投资理财宜暂放一边，安心做好本职工作"
		};
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		String des;
		Date myLunar = new Lunar(new Date()).getChineseCalendar();
		
		// Same pairing as ChanceMonthDes, but applied to the day string, whose first and second
		// characters choose the morning or afternoon pool.
		String day = EightUtils.getChineseDay(myLunar);
		ShiShengType t1 = ReUtils.GetShiSheng(d.charAt(0), day.charAt(0));
		ShiShengType t2 = ReUtils.GetShiSheng(d.charAt(0), day.charAt(1));
		if (t1 == ShiShengType.PIAN_CAI)
			des = getDesByOrder(today1, new Date());
		else if (t2 == ShiShengType.PIAN_CAI)
			des = getDesByOrder(today2, new Date());
		else
			des = getDesByOrder(anotherDay, new Date());
		System.out.println(des);
		return des;
	}

	@Override
	public String PoorMonth() {
		// Checks at most six months starting from the current one and stops at the first month
		// whose two characters both map to a type accepted by isPoorest.
		Calendar cal = Calendar.getInstance();
		int mon = -1;
		cal.setTime(new Date());
		for (int i = 0; i < 6; i++) {
			Date myLunar = new Lunar(cal.getTime()).getChineseCalendar();
			String month = EightUtils.getChineseMonth(myLunar, c);
			// Uses the String overload of GetShiSheng with the extra true argument, unlike the
			// char overload in ChanceMonthDes and TodayChange.
			ShiShengType t1 = ReUtils.GetShiSheng(String.valueOf(d.charAt(0)),
					String.valueOf(month.charAt(0)), true);
			ShiShengType t2 = ReUtils.GetShiSheng(String.valueOf(d.charAt(0)),
					String.valueOf(month.charAt(1)), true);
			
			if (isPoorest(t1) && isPoorest(t2)) {
				// The month number is read from the Gregorian date cal, not from myLunar.
				mon = cal.get(Calendar.MONTH) + 1;
				break;
			}
			// The month offset adds onto the Gregorian calendar and crosses year ends; for
			// example, starting in November, two steps give January, so mon = 0 + 1 = 1.
			cal.add(Calendar.MONTH, 1);
		}
		String des;
		// mon stays -1 only when none of the six months matched.
		if (mon == -1)
			des = "在未来的半年内，基本上财运稳定，不会出现财运特别差的情况，因此不必担心";
		else
			des = "在大概阳历" + mon + "月的时候，经济情况会出现相对困难一点的情况，所以未雨绸缪，需要先做好准备";
		return des;
	}

	/**
	 * Returns true for exactly four types: YIN_XING, ZHENG_YIN, PIAN_YIN and JIE_CAI.
	 */
	private boolean isPoorest(ShiShengType t) {
		return (t == ShiShengType.YIN_XING || t == ShiShengType.ZHENG_YIN
				|| t == ShiShengType.PIAN_YIN || t == ShiShengType.JIE_CAI);
	}

	@Override
	public String BuyHouse() {
		// Uses the same two-event test and three money tiers as AboutThisYearDes, with
		// house-buying wording.
		boolean isPaiCaiOK = false;
		LuckyLevelType level1 = getLuckyLevel(ShiShengType.CAI_XING);
		LuckyLevelType level2 = getLuckyLevel(ShiShengType.PIAN_CAI);
		if ((level1 == LuckyLevelType.Lucky_4 || level1 == LuckyLevelType.Lucky_5)
				&& (level2 == LuckyLevelType.Lucky_4 || level2 == LuckyLevelType.Lucky_5)) {
			isPaiCaiOK = true;
		}
		String des;
		if (yearInfo.desInfo.money.level == LuckyLevelType.Lucky_4
				|| yearInfo.desInfo.money.level == LuckyLevelType.Lucky_5) {
			if (isPaiCaiOK) {
				des = "今年买房的话还是很有希望，但是需要今年多努力赚钱，房子的面积将会比较理想状态，大约100平方左右";
			} else {
				des = "今年买房的话还是很有希望，但是需要今年多努力赚钱，过去的积蓄对于买房也很重要，房子的面积将会比较适中，大约80平方左右";
			}
		} else if (yearInfo.desInfo.money.level == LuckyLevelType.Lucky_3) {
			if (isPaiCaiOK) {
				des = "今年买房的话需要努力付出的更多，也会比较吃力，但是咬一咬牙坚持还是可以买到的，房子的面积也会比较适中";
			} else {
				des = "今年买房的话需要努力付出的更多，也会比较吃力，但是咬一咬牙坚持还是可以买到的，房子的面积也会比较小";
			}
		} else {
			if (isPaiCaiOK) {
				des = "今年买房的话会困难重重，必要的时候还可能需要同别人借取，买到的房子也会偏小，因此建议不如缓一缓到明年再买";
			} else {
				des = "今年买房的话会困难重重，必要的时候还可能需要同别人借取，买到的房子也会偏小，因此建议不如缓一缓到明年再买";
			}
		}
		System.out.println(des);
		return des;
	}

	@Override
	public String BuyCar() {
		// Uses the same test and tiers once more, with car-buying wording.
		boolean isPaiCaiOK = false;
		LuckyLevelType level1 = getLuckyLevel(ShiShengType.CAI_XING);
		LuckyLevelType level2 = getLuckyLevel(ShiShengType.PIAN_CAI);
		if ((level1 == LuckyLevelType.Lucky_4 || level1 == LuckyLevelType.Lucky_5)
				&& (level2 == LuckyLevelType.Lucky_4 || level2 == LuckyLevelType.Lucky_5)) {
			isPaiCaiOK = true;
		}
		String des;
		if (yearInfo.desInfo.money.level == LuckyLevelType.Lucky_4
				|| yearInfo.desInfo.money.level == LuckyLevelType.Lucky_5) {
			if (isPaiCaiOK) {
				des = "今年买车的话还是很有希望，车的档次也会相对不错，所以，今年要把握好机会好好赚钱";
			} else {
				des = "今年买车的话还是很有希望，车的档次也会比较适中，所以，今年要把握好机会好好赚钱";
			}
		} else if (yearInfo.desInfo.money.level == LuckyLevelType.Lucky_3) {
			if (isPaiCaiOK) {
				des = "今年买车的话还是有希望的，不过需要平常多努力赚钱，这样购买的时候压力会小一些";
			} else {
				des = "今年买车的话还是有希望的，不过需要平常多努力赚钱，这样购买的时候压力会小一些";
			}
		} else {
			if (isPaiCaiOK) {
				des = "今年买车的话还是困难的，不如待到明年购买会更加轻松一些";
			} else {
				des = "今年买车的话还是困难的，不如待到明年购买会更加轻松一些";
			}
		}
		System.out.println(des);
		return des;
	}

	@Override
	public String ChangeMoneyAdvice() {
		// Returns one constant sentence that does not depend on any field or date.
		String des = "今年如果想提升财运，简单直接的方法可以佩戴貔貅等饰品增加财运，" +
				"又或者使用偏财符或者招财进宝符都能有效的提升个人的财运，具体可以咨询示例淘宝店";
		return des;
	}
}
