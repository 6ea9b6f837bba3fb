package predictor.match;

/**
 * A zodiac pair entry of animal_list (see ParseAnimalList).
 */
public class AnimalInfo {
	public String target1;
	public String target2;
	public int attraction;
	public String explain;
}
