/*
 * Plain holder for one ad entry's title, id, question and answer strings, filled by ParseAdPaper.
 */
package predictor.ui.paper.jarclass;

public class PaperAdInfo {
	public String title;
	public String id;
	public String question;
	public String answer;
}
