/*
 * Plain holder for one number's entry: title, conclusion, type and career, family and health
 * texts.
 */
package predictor.five;

/**
 * 五格数理：一个数的条目（见 ParseFiveList）
 */
public class FiveGeInfo {
	public int Num;
	public String Title;
	public String Conclusion;
	public String Type;
	public String Career;
	public String Family;
	public String Health;
	public String Explain;
}
