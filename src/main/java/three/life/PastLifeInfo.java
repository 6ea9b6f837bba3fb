package three.life;

/**
 * A row of three_life_past_life: poem ('#' = new line), explain and type (see ParsePastLife).
 */
public class PastLifeInfo {
	public String poem;
	public String explain;
	public String type;
}
