/*
 * Holds one divination result as public strings, copied field by field from a database row.
 * DivinationItem is Serializable so it can travel as an intent extra, and the fixed
 * serialVersionUID keeps its serialized form stable.
 */
package predictor.ui.divination.model;

import java.io.Serializable;

/**
 * 解卦项  
 */
public class DivinationItem implements Serializable{
	 private static final long serialVersionUID = 1L;
	 /**
	  * Filled from the row's Code column, not its Number column.
	  */
	 public String ID ;
	 public String Name;
	 public String FullName;
	 public String Level;
	 public String Peom;
	 public String Meaning;
	 public String Explain;
	 public String Career;
	 public String Business;
	 public String Famous;
	 public String Love;
	 public String Decide;
	 public String Lucky;
	 public String Home;
	 public String Sick;
	 public String Baby;
	 public String Childern;
	 public String Turnover;
	 public String Wait;
	 public String Search;
	 public String Lose;
	 public String Test;
	 public String Lawsuit;
	 public String ChangeJob;
	 public String StartBusiness;
}
