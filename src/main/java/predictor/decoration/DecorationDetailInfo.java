/*
 * Plain holder for one decoration's name, key, icon, image and descriptive texts.
 */
package predictor.decoration;

/**
 * 饰物详情
 */
public class DecorationDetailInfo {
	public String Name;
	public String Key;
	public String Icon;
	public String Image;
	public String ShortIntroduce;
	public String Introduce;
	public String Function;
	public String Method;
}
