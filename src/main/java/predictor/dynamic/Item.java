/*
 * Plain holder for one fortune score and its text, defaulting to 0 and empty text.
 */
package predictor.dynamic;

/**
 * 运势单项：指数与说明
 */
public class Item
{
	public int number = 0;
	public String explain = "";
}
