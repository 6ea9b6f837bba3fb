package predictor.baby;

/**
 * A row of gong12: the key (stem plus branch) and its 十二长生 type (see ParseGong12).
 */
public class Gong12Info {
	public String Name;
	public String Type;
}
