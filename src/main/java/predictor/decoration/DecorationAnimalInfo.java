/*
 * Plain holder for a zodiac animal's key and name, with its good and bad decorations.
 */
package predictor.decoration;

/**
 * 生肖与饰物的宜忌
 */
public class DecorationAnimalInfo {
	public String Key;
	public String Name;
	public String Good;
	public String Bad;
}
