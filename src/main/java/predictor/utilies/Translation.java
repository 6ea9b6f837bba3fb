/*
 * Converts text between two Chinese character sets using one-to-one character maps held in static
 * state shared by all callers. InitDictionary must run first. It reads two GBK-encoded raw
 * resources and pairs their characters by position into a forward map and a reverse map.
 * ToTradition and ToSimple copy the input and replace every character that has a map entry,
 * leaving all other characters unchanged.
 */
package predictor.utilies;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class Translation
{
	private static HashMap<Character, Character> fan2Jian = new HashMap<Character, Character>();
	public static HashMap<Character, Character> jian2Fan = new HashMap<Character, Character>();

	public static void InitDictionary(int resFanTi, int resJianTi,Context context)
	{
		// Loading is skipped only when both maps already hold entries; otherwise formMap adds
		// pairs to whatever the maps already contain.
		if(fan2Jian.size() == 0 || jian2Fan.size() == 0)
			formMap(context.getResources().openRawResource(resFanTi),context.getResources().openRawResource(resJianTi));
	}

	public static StringBuffer getDictionary(InputStream In)
	{
		StringBuffer sb = new StringBuffer();
		String newLine;
		try
		{
			// Lines are joined with no separator, so line breaks never become map entries; on a
			// read error the text read so far is returned, and the stream is closed either way.
			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(In,"gbk"));
			while ((newLine = bufferReader.readLine()) != null)
			{
				sb.append(newLine);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				In.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return sb;
	}

	public static void formMap(InputStream fantiStream,InputStream jiantiStream)
	{
		Character fan;
		Character jian;
		StringBuffer F;
		StringBuffer J;
		J = getDictionary(jiantiStream);
		F = getDictionary(fantiStream);
		// Characters pair by index, bounded by the simplified text's length, e.g. "國語" with "国语"
		// gives 國→国 and 語→语; a later duplicate character overwrites an earlier entry in either
		// map.
		int k = J.length();
		for(int i=0;i<k;i++)
		{
			fan=F.charAt(i);
			jian=J.charAt(i);
			fan2Jian.put(fan, jian);
			jian2Fan.put(jian,fan);
		}
	}

	private static void translate(StringBuffer from, String type)
	{
		Character come, to;
		int i,k;
		i = from.length();
		if (type.equals("fan2Jian"))
		{
			for (k = 0; k < i; k++)
			{
				come = from.charAt(k);
				if (fan2Jian.containsKey(come))
				{
					to = fan2Jian.get(come);
					from.setCharAt(k, to);
				}
			}
		} else
		{
			for (k = 0; k < i; k++)
			{
				come = from.charAt(k);
				if (jian2Fan.containsKey(come))
				{
					to = jian2Fan.get(come);
					from.setCharAt(k, to);
				}
			}
		}
	}

	public static String ToTradition(String simple)
	{
		try
		{
			// A null input makes the StringBuffer constructor throw; the catch prints it and null
			// is returned unchanged.
			StringBuffer s = new StringBuffer(simple);
			translate(s, "jian2Fan");
			simple = s.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return simple;
	}

	public static String ToSimple(String trandition)
	{
		try
		{
			StringBuffer s = new StringBuffer(trandition);
			translate(s, "fan2Jian");
			trandition = s.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return trandition;
	}
}
