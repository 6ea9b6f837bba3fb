/*
 * Serializable festival record; toString joins name, solar date, lunar date and a "1"/"0" lunar
 * flag with "#".
 */
package predictor.ui.calendar;

import java.io.Serializable;

public class Festival implements Serializable {
    public String name = "";//名称
    public String Area = "";//地区
    public String SolarDate = "";//阳历日期
    public String Lunar = "";//阴历日期
    public boolean isLunarFestival;//是否农历节日
    public String imgName;//图标名称

    @Override
    public String toString() {
        return name + "#" + SolarDate + "#" + Lunar + "#" + (isLunarFestival ? "1" : "0");
    }
}
