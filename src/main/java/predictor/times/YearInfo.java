package predictor.times;

import fate.power.LuckyLevelType;
import fate.power.ShiShengType;

import java.util.ArrayList;
import java.util.List;

/**
 * One 流年: age, year, pillar name, summed power with its level and texts, and the events that made it.
 */
public class YearInfo {
	public int age;
	public int year;
	public String yearName;
	public int luckyLevel;
	public String simpleDes;
	public LuckyLevelType type;
	public YearDesInfo desInfo;
	public List<ShiShengType> eventList = new ArrayList<ShiShengType>();
	public List<Integer> eventPowerList = new ArrayList<Integer>();
}
