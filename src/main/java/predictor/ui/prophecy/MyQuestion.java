/*
 * Serializable question-answer pair parsed from a mark's QuestionList text; MyQuestionItemView
 * hides whichever part is empty.
 */
package predictor.ui.prophecy;

import java.io.Serializable;

/**
 * 问题
 */
public class MyQuestion implements Serializable{
	public String question;
	public String answer;
	public MyQuestion(String question, String answer) {
		super();
		this.question = question;
		this.answer = answer;
	}
	
}
