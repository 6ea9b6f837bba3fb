/*
 * Turns a rank into a gender-specific text by scanning ranges decoded from a raw resource, and
 * clamps ranks to a floor of 40.
 */
package predictor.fate;

import android.content.Context;

import java.util.List;

import predictor.utilies.X;

/**
 * 大数据的计算
 */
public class BigDataUtils
{
	//名次的最小值
	public static final int MINI_TOP = 40;
	
	//名次的保护值
	public static int getFriendlyTop(int top)
	{
		// Ranks below 40 become 40, e.g. 25 gives 40 while 55 stays 55.
		if(top<MINI_TOP){top=MINI_TOP;}
		return top;
	}
	
	//根据名次和性别获取描述
	public static String getGongBigDataExplain(int top, boolean isFemale,
			 int raw_id, Context context)
	{
		List<ParseBigDataExplain.ExplainInfo> list =new ParseBigDataExplain(
				X.Decode(context.getResources().openRawResource(raw_id),context)).GetList();
		for(int i=0;i<list.size();i++)
		{
			// Ranges include both ends, and the first matching one wins.
			if(top>=list.get(i).start&&top<=list.get(i).end)
			{
				// An entry whose range fits but whose gender does not is passed over and the scan
				// goes on to later entries; null comes back if none fits.
				if(list.get(i).gender==ParseBigDataExplain.ExplainInfo.BOTH)
				{return list.get(i).explain;}
				else if(list.get(i).gender==ParseBigDataExplain.ExplainInfo.FEMAEL && isFemale)
				{return list.get(i).explain;}
				else if(list.get(i).gender==ParseBigDataExplain.ExplainInfo.MALE && !isFemale)
				{return list.get(i).explain;}
			}
		}
		return null;
	} 
	
}
