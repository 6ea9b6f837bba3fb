/*
 * Plain public fields with no logic or defaults; keywords stays null until assigned.
 */
package predictor.pray;

import java.util.List;

/**
 * 神的信息（旧祈福数据）
 */
public class GodInfo {
	public String Id;
	public String name;
	public String introduce;
	public int image;
	public List<String> keywords;
}
