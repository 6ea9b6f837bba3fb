package predictor.LZCalendar;

/** one Item of the easy_yiji list. */
public class EasyInfo {
	public String key;
	public boolean isUse;
	public String des;
}
