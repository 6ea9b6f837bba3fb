package fate.star;

/**
 * A row of fate_star_explain: the star type, its name and a text per level (see ParseFateStar).
 */
public class FateStarExplainInfo {
	public FateStarType type;
	public String name;
	public String level1;
	public String level2;
	public String level3;
	public String level4;
	public String level5;
}
