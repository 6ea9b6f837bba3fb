package predictor.match;

/**
 * A blood type pair entry of blood_list (see ParseBloodList).
 */
public class BloodInfo {
	public String target1;
	public String target2;
	public int attraction;
	public String conclustion;
	public String explain;
}
