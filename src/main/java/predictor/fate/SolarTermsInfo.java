package predictor.fate;

import java.util.Date;

/**
 * A row of the SolarTerms table: time and lunar as stored, with their parsed dates.
 */
public class SolarTermsInfo {
	public String time;
	public String lunar;
	public String name;
	public Date timeDate;
	public Date lunarDate;
}
