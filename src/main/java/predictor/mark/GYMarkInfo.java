/*
 * Plain holder for one Guanyin lot with its title, content, explanation, conclusion, chance and
 * story texts.
 */
package predictor.mark;

/**
 * 观音签的信息
 */
public class GYMarkInfo {
	public String number;
	public String level;
	public String title;
	public String content;
	public String explain;
	public String conclusion;
	public String chance;
	public String story;
}
