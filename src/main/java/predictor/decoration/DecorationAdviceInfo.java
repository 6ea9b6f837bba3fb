/*
 * Plain holder pairing an advice keyword with its explanation text.
 */
package predictor.decoration;

/**
 * 饰物建议
 */
public class DecorationAdviceInfo {
	public String KeyWord;
	public String Explain;
}
