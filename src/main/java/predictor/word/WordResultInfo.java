/*
 * Data holder for one 测字 result; both fields are public and start as null.
 */
package predictor.word;

/**
 * 测字结果：卦名和解释（见 ParseWord）
 */
public class WordResultInfo {
	public String Title;
	public String Explain;
}
