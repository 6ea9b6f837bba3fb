package three.life;

/**
 * A row of three_life_career: past and current career poems and texts for one 宫 (see ParseCareer).
 */
public class CareerInfo {
	public String pastPoem;
	public String pastExplain;
	public String currentPoem;
	public String currentExplain;
	public int gong;
}
