package predictor.questions;

/**
 * A paid question of R.raw.questions: category type, SKU, cached price, text and the answer once bought.
 */
public class QuestionInfo {
	public int type;
	public int price;
	public String sku;
	public String question;
	public String answer;
}
