package predictor.fate;

/**
 * A 干支 year and its 称骨 weight in 钱.
 */
public class ChineseEraInfo {
	public String TypeName;
	public int Weight;
}
