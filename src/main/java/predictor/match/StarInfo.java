package predictor.match;

/**
 * A star sign pair entry of star_list (see ParseStarList).
 */
public class StarInfo {
	public String target1;
	public String target2;
	public int attraction;
	public String explain;
}
