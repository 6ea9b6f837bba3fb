/*
 * Plain holder for one lot: number, level, title, poem and explanation.
 */
package predictor.mark;

/**
 * 签的信息（观音、关公、妈祖、月老等签）
 */
public class CommonMarkInfo {
	public String Number;
	public String Level;
	public String Title;
	public String Poem;
	public String Explain;
}
