package three.life;

/**
 * A row of three_life_animal: the past and current animal with poem and explain (see ParseAnimal).
 */
public class ThreeLifeAnimalInfo {
	public String pastAnimal;
	public String currentAnimal;
	public String poem;
	public String explain;
}
