/*
 * Plain holder for one wedding day: solar and lunar dates, clashing animal, and good and bad
 * texts.
 */
package predictor.marry;

/**
 * 结婚吉日的一天：公历、农历、冲、宜、忌（见 ParseMarry）
 */
public class MarryDayInfo {
	public String nowDay;
	public String oldDay;
	public String animal;
	public String good;
	public String bad;
}
