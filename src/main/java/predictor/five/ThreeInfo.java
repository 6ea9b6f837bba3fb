/*
 * Plain holder keyed by an element combination, with its type and explanation.
 */
package predictor.five;

/**
 * 三才配置：天人地五行组合的条目（见 ParseThreeList）
 */
public class ThreeInfo {
	public String Elements;
	public String Type;
	public String Explain;
}
