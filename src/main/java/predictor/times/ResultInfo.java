package predictor.times;

import fate.power.LuckyLevelType;

import java.io.Serializable;

/**
 * One aspect of a 流年: its level and text.
 */
public class ResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public LuckyLevelType level;
	public String des;
}
