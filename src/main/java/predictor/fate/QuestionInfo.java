package predictor.fate;

import java.util.ArrayList;
import java.util.List;

/**
 * A question Group with its options (see ParseQuestionList).
 */
public class QuestionInfo {
	public String question;
	public String id;
	public List<QuestionItem> options = new ArrayList<QuestionItem>();
}
