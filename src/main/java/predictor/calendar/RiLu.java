/*
 * Builds lucky-birth notes for a day from the 临官 entries of a Gong12Info list, which is loaded
 * once from a raw resource through ParseGong12 and then cached in a static field.
 */
package predictor.calendar;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import predictor.baby.Gong12Info;
import predictor.baby.ParseGong12;

public class RiLu {
	private static List<Gong12Info> staticList = new ArrayList<Gong12Info>();

	public static List<RiLuInfo> getRiLuInfo(String ganZhiDay, int gong12, Context c) {
		String name1 = "%s命互禄";
		String explain1 = "指出生肖为%s或者出生在%s日的人，在今天办事会更容易成功。";
		String name2 = "%s命进禄";
		String explain2 = "指出生在%s年或者出生在%s日的人，在今天办事会更容易成功。";
		String key = "临官";
		// The day's ganzhi needs at least two characters. The first is matched for the 互禄 entry
		// and the second for the 进禄 entry.
		String d0 = String.valueOf(ganZhiDay.charAt(0));
		String d1 = String.valueOf(ganZhiDay.charAt(1));
		List<RiLuInfo> list = new ArrayList<RiLuInfo>();
		if (staticList == null || staticList.size() == 0) {
			staticList = new ParseGong12(c.getResources().openRawResource(gong12)).GetList();
		}
		for (int i = 0; i < staticList.size(); i++) {
			Gong12Info info = staticList.get(i);
			if (info.Type.equals(key)) {
				// contains tests both positions of Name, and the two checks run independently, so
				// one entry can add two results. For example, Name XY with day XZ adds a 互禄 entry
				// for Y, and with day ZY it adds a 进禄 entry for X.
				if (info.Name.contains(d0)) {
					RiLuInfo temp = new RiLuInfo();
					temp.name = String.format(name1, info.Name.charAt(1));
					temp.explain = String.format(explain1, info.Name.charAt(1), info.Name.charAt(1));
					list.add(temp);
				}
				if (info.Name.contains(d1)) {
					RiLuInfo temp = new RiLuInfo();
					temp.name = String.format(name2, info.Name.charAt(0));
					temp.explain = String.format(explain2, info.Name.charAt(0), info.Name.charAt(0));
					list.add(temp);
				}
			}
		}
		return list;
	}

	public static class RiLuInfo implements Serializable {
		private static final long serialVersionUID = -1710075394981764358L;

		public String name;
		public String explain;
	}
}
