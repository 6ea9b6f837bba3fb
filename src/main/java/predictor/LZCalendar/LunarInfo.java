package predictor.LZCalendar;

import java.util.List;

/** one day of the old YIJI table (ParseCalendar). */
public class LunarInfo {
	public String modernString;
	public String lunarString;
	public String badAnimal;
	public String badPosition;
	public String pzbj;
	public List<EventInfo> goodList;
	public List<EventInfo> badList;
	public List<String> luckyTime;
	public String luckyPosition;
}
