package predictor.fate;

/**
 * An option of a QuestionInfo: its title and hours.
 */
public class QuestionItem {
	public String title;
	public String hour;
}
