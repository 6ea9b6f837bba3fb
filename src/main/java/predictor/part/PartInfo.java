package predictor.part;

/**
 * An entry of a body-sign list: the hour it applies to and its explain ('#' = new line).
 */
public class PartInfo {
	public String hour;
	public String explain;
}
