package three.life;

/**
 * A row of three_life_future_life: poem ('#' = new line), explain and type (see ParseFutureLife).
 */
public class FutureLifeInfo {
	public String poem;
	public String explain;
	public String type;
}
