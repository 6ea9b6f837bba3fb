package predictor.fate;

/**
 * A 时辰 ("子时"…), its clock hours Start <= h < End and its 称骨 weight in 钱.
 */
public class ChineseHourInfo {
	public String TypeName;
	public int Start;
	public int End;
	public int Weight;
}
