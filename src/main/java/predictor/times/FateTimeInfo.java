package predictor.times;

/**
 * 大运与流年：each decade's start age, start year, pillar name and text, and 100 years (see TimeUtils.GetFateTimeInfo).
 */
public class FateTimeInfo {
	public int[] decadeAges;
	public int[] decadeYears;
	public String[] decadeNames;
	public String[] decadeDes;
	public YearInfo[] yearInfo;
}
