/*
 * Plain holder describing what to wear in one color for a season, per gender.
 */
package predictor.dynamic;

/**
 * 幸运颜色的衣着说明，按季节与性别
 */
public class ColorInfo
{
	public String Color;
	public String Female;
	public String Male;
	public String Season;
}
