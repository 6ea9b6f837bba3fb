/*
 * Serializable holiday record; toString joins its fields with '#' and writes the booleans as 1 or
 * 0, e.g. "a#b#1#0".
 */
package predictor.ui.calendar;

import java.io.Serializable;

public class Holiday implements Serializable {
	public String solarDate = "";
	public String lunarDate = "";
	public boolean isLunar = false;
	public boolean isHoliday = false;

	public String toString() {
		return this.solarDate + "#" + this.lunarDate + "#"
				+ (this.isLunar ? "1" : "0") + "#"
				+ (this.isHoliday ? "1" : "0");
	}
}
