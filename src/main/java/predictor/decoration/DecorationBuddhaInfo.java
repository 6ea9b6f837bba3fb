/*
 * Plain holder for a Buddha decoration: name, key, icon, image, texts and the zodiac animals
 * listed for it.
 */
package predictor.decoration;

/**
 * 佛像饰物，Animals为适合的生肖
 */
public class DecorationBuddhaInfo {
	public String Name;
	public String Key;
	public String Icon;
	public String Image;
	public String ShortIntroduce;
	public String Introduce;
	public String Function;
	public String Method;
	public String[] Animals;
}
