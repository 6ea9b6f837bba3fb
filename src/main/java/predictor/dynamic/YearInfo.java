package predictor.dynamic;

/**
 * 每年运势
 */
public class YearInfo
{
	public Item conclusion; //整体概况
	public Item love;       //恋爱婚姻
	public Item money;      //金钱理财
	public Item study;      //功课学业
	public Item job;        //工作职场
}
