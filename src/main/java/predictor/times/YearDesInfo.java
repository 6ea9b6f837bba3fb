package predictor.times;

import fate.power.ShiShengType;

import java.io.Serializable;
import java.util.List;

/**
 * The detailed texts of one 流年 (passed to AcFateTimeResult as an extra) and its merged events.
 */
public class YearDesInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public ResultInfo character;
	public ResultInfo money;
	public ResultInfo career;
	public ResultInfo position;
	public ResultInfo love;
	public String more;
	public List<ShiShengType> mergeEventList;
	public List<Integer> mergeEventPowerList;
}
