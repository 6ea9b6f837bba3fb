package predictor.LZCalendar;

/** one 宜/忌 entry. */
public class EventInfo {
	public String des;
	public int imgId;
}
