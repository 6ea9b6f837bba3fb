package predictor.baby;

/**
 * A row of gong12_baby_count: the child count for a 十二长生 type (see ParseGong12BabyCount).
 */
public class Gong12BabyCountInfo {
	public int Count;
	public String Type;
}
