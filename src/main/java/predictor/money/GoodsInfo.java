/*
 * Plain holder for a goods item: its sku, name and coin price.
 */
package predictor.money;

/**
 * 商品（消费易币）
 */
public class GoodsInfo {
	public String sku;
	public String name;
	public int money;
}
