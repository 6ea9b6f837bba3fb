package three.life;

/**
 * A row of three_life_life_time: the past lifespan for yang and yin years and the current one; isYang is set by ThreeLife.
 */
public class LifeTimeInfo {
	public String type;
	public String pastYang;
	public String pastYin;
	public String current;
	public boolean isYang;
}
