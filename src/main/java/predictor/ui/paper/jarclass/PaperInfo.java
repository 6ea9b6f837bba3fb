/*
 * Serializable record of one paper item, whose fields ParsePaper fills from the attributes of one
 * Item element.
 */
package predictor.ui.paper.jarclass;

import java.io.Serializable;

public class PaperInfo implements Serializable {
	/**
	 * Category codes as plain ints; category holds the parsed Category attribute.
	 */
	public static final int ALL = 0;
	public static final int LIVE = 1;
	public static final int MONEY = 2;
	public static final int LOVE = 3;
	public static final int CAREER = 4;
	public static final int FENG_SHUI = 5;
	private static final long serialVersionUID = 1L;
	public String title;
	public String content;
	public String method;
	public String function;
	public String explain;
	public String introduceImg;
	public int id;
	public int category;
	/**
	 * True only when the IsNew attribute is exactly "1".
	 */
	public boolean isNew;
}
