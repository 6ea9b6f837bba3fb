package predictor.fate;

/**
 * A row of gong_simple: the 命宫 branch and its poem, job, health and explain texts (see ParseGongSimple).
 */
public class GongInfoSimple {
	public String Name;
	public String Poem;
	public String Job;
	public String Health;
	public String Explain;
}
