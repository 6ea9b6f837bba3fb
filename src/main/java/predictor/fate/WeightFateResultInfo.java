package predictor.fate;

/**
 * One 称骨 result: the total weight in 钱 and its texts (see ParseFateList).
 */
public class WeightFateResultInfo {
	public int weight;
	public int top;
	public int bigDataWeight;
	public String conclusion;
	public String mark;
	public String explain;
	public String[] advantages;
}
