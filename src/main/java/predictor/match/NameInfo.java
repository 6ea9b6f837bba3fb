package predictor.match;

/**
 * A name match entry of name_list, keyed by the stroke difference remainder sub (see Matcher).
 */
public class NameInfo {
	public int sub;
	public int attraction;
	public String conclustion;
	public String explain;
}
