package three.life;

/**
 * A row of three_life_current_life: poem, 宫 and explain (see ParseCurrentLifeTable).
 */
public class CurrentLifeInfo {
	public String poem;
	public String gong;
	public String explain;
}
