package predictor.money;

/**
 * 充值方式：充 requestMoney 元得 requestMoney*ratio+present 个易币
 */
public class RechargeTypeInfo {
	public int typeID;
	public String name;
	public int ratio;
	public int present;
	public int requestMoney;
}
