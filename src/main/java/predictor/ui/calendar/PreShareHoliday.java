/*
 * Keeps holidays in a private SharedPreferences file and reads one back by date. saveHoliday wipes
 * the file, then stores each Holiday's toString under lunar or solar plus its date. getHoliday
 * rebuilds a Holiday by splitting the stored text on #.
 */
package predictor.ui.calendar;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class PreShareHoliday {

    private static final String Festival = "isHoliday";

    /**
     * 保存节日和放假信息
     *
     * @param list 列表
     */
    public static void saveHoliday(Context c, List<Holiday> list) {
        android.content.SharedPreferences sp = c.getSharedPreferences(
                Festival, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();

        for (Holiday h : list) {
            editor.putString(h.isLunar ? "lunar" + h.lunarDate : "solar" + h.solarDate, h.toString());
            editor.commit();
        }
    }

    public static Holiday getHoliday(Context c, String dateStr, boolean isLunar) {
        android.content.SharedPreferences sp = c.getSharedPreferences(
                Festival, Context.MODE_PRIVATE);
        // A missing key gives an empty string, so hs has one element, hs[1] throws, and null is
        // returned; stored text needs four fields: solar, lunar, lunar flag, holiday flag.
        String hs[] = sp.getString((isLunar ? "lunar" : "solar") + dateStr, "").split("#");
        try {
            Holiday holiday = new Holiday();
            holiday.solarDate = hs[0];
            holiday.lunarDate = hs[1];
            holiday.isLunar = "1".equals(hs[2]) ? true : false;
            holiday.isHoliday = "1".equals(hs[3]) ? true : false;
            return holiday;
        } catch (Exception e) {
            return null;
        }
    }


}
