package predictor.times;

import fate.power.ShiShengType;

/**
 * A row of the time_* tables: a 十神 type, an inclusive age range and a text per level (see ParseYearExplain).
 */
public class YearExplainInfo {
	public ShiShengType type;
	public int startAge;
	public int endAge;
	public String level1;
	public String level2;
	public String level3;
	public String level4;
	public String level5;
}
