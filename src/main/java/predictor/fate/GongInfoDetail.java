package predictor.fate;

/**
 * A row of gong_detail: the 宫 value as text (e.g. "6.8"), its texts and top scores (see ParseGongDetail).
 */
public class GongInfoDetail {
	public String Gong;
	public String Title;
	public String Poem;
	public String Career;
	public String Study;
	public String Children;
	public String Money;
	public String Love;
	public int CareerTop;
	public int StudyTop;
	public int ChildrenTop;
	public int MoneyTop;
	public int LoveTop;
	public String[] Decorations;
}
