package predictor.dream;

/**
 * A dream entry (see ParseDreamList); percent is the best match score DreamExplain found.
 */
public class DreamResultInfo {
	public String keyWord;
	public String category;
	public String explain;
	public double percent;
}
