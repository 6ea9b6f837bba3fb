/*
 * Plain holder for one ad: its name, id, target URLs, action, display duration and image URLs.
 */
package predictor.ad;

/**
 * 广告项：Type 1 为开屏广告，0 为其他
 */
public class AdInfo {
	public String AdName;
	public String Id;
	public String TargetUrl;
	public String NewUrl;
	public int Action;
	public int Duration;
	public int Type;
	public String[] ImageUrls;
}
