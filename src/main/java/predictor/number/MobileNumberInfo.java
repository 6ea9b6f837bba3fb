package predictor.number;

/**
 * An entry of mobile_number: score and explain for one remainder of the number mod 80.
 */
public class MobileNumberInfo {
	public String Score;
	public String Explain;
}
