package predictor.constellation;

import java.util.Date;

/**
 * A zodiac sign entry: scores out of 12 and its date range (see ParseConstellationList).
 */
public class ConstellationResultInfo {
	public String keyWord;
	public int jealousness;
	public int focus;
	public int friend;
	public String explain;
	public Date start;
	public Date end;
}
