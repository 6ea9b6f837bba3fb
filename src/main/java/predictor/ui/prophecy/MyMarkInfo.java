/*
 * Serializable holder for one ComplexMark row as read by MarkDatabaseUtil; queList may be null
 * when the row has no question list.
 */
package predictor.ui.prophecy;

import java.io.Serializable;
import java.util.List;

/**
 * 签信息
 */
public class MyMarkInfo implements Serializable{
	public int number;
	public String name;
	public String level;
	public String poem;// 诗
	public String poemExplain;// 诗意
	public String story;// 故事
	public String explain;// 释义
	public List<MyQuestion> queList;
	public String type;

}
