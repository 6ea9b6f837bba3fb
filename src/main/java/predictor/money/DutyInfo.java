/*
 * Plain holder for a task: its sku, name and the coins it earns.
 */
package predictor.money;

/**
 * 任务（赚取易币）
 */
public class DutyInfo {
	public String sku;
	public String name;
	public int money;
}
