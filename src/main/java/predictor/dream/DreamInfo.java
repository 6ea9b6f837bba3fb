/*
 * Plain holder for a dream entry: its keywords, explanation and numeric category.
 */
package predictor.dream;

/**
 * 梦境条目：关键词、解释和分类
 */
public class DreamInfo {
	public String[] Keywords;
	public String Explain;
	public int Category;
}
