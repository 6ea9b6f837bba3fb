/*
 * Parses holiday XML through SAX into Holiday records, one per "Item" element, all during
 * construction, so GetList returns the finished list. The class also carries festival helpers.
 * SaveImg is a Runnable that downloads an image once into a folder on external storage.
 * getFestivalOnLocal scans the "FESTIVAL" SharedPreferences file and keeps entries whose solar
 * date matches the argument.
 */
package predictor.ui.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.utilies.Internet;

public class ParseHoliday {
	public static final String LOCAL_FESTIVAL_FILE = "FESTIVAL";
	public static final String FESTIVAL_IMG_PATH = Environment.getExternalStorageDirectory().getPath() + "/Predictor/Festival/";
	private List<Holiday> list;
	public ParseHoliday(InputStream is) {
		try {
			list = new ArrayList<Holiday>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public List<Holiday> GetList()
	{
		return list;
	}
	class EventHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				Holiday h=new Holiday();
				h.solarDate = attributes.getValue("SolarDate");
				h.lunarDate = attributes.getValue("Lunar");
				// Every Item must carry IsHoliday, since equals is called on the value without a
				// null check; the match is case-sensitive, so "True" yields false.
				h.isHoliday=attributes.getValue("IsHoliday").equals("true");
				// An empty or absent SolarDate marks the entry as lunar, the same rule the
				// festival parser uses.
				h.isLunar = (h.solarDate==null) || "".equals(h.solarDate);
				list.add(h);
			}
			super.startElement(uri, localName, qName, attributes);
		}

	}	
	/**
	 * When mkdirs fails, this retries with the path cut at its last "/" and returns that parent
	 * File instead. For ".../Festival/" the first retry is ".../Festival", then ".../Predictor".
	 * Exceptions are swallowed.
	 */
	private static File makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					if (filePath.lastIndexOf("/") < 0)
						throw new Exception();
					String temp = filePath.substring(0,filePath.lastIndexOf("/"));
					file = makeRootDirectory(temp);
				}
			}
		} catch (Exception e) {
		}
		return file;
	}
	/**
	 * Stores the image for one festival under the festival's name, fetching it from the URL only
	 * when no file of that name already exists.
	 */
	class SaveImg implements Runnable
	{
		private String festivalName="";
		private String url="";
		private Context c;
		public SaveImg(String festivalName,String url,Context c) {
			this.c = c;
			this.festivalName = festivalName;
			this.url = url;
		}
		public void run() {
			// Both fields start as "" and are checked here, so an empty name or URL skips the
			// download entirely.
			if(!"".equals(url) && !"".equals(festivalName))
			{
				// The returned directory can be an ancestor of the image path when mkdirs fails,
				// so the file may land in a parent folder.
				File dir = makeRootDirectory(FESTIVAL_IMG_PATH);
				File file = new File(dir, festivalName);
				// An existing file is reused rather than downloaded again, which makes repeated
				// runs cheap.
				if(!file.exists())
				{	
					byte[] data = Internet.GetDataFromServer(url, c);
					if (data!=null){
						try {		
							// A zero-length response writes nothing, so no empty file is left
							// behind and a later run tries the download again.
							if (data!= null && data.length != 0) {
								FileOutputStream out = new FileOutputStream(file);
								out.write(data);
								out.flush();
								out.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}	
			}
		}
	}	
	/**
	 * Returns the stored festivals whose SolarDate string equals the date exactly; if nothing
	 * matches, the result is an empty list rather than null.
	 */
	public static List<Festival> getFestivalOnLocal(Context c,String date)
	{		
		List<Festival> list = new ArrayList<Festival>();
		SharedPreferences sp = c.getSharedPreferences(LOCAL_FESTIVAL_FILE, Context.MODE_PRIVATE);
		// The cast assumes every value in this preferences file was stored as a String.
		Map<String, String> map =(Map<String, String>) sp.getAll();		
		Iterator<String> it = map.keySet().iterator();
		while(it.hasNext())
		{
			String k = it.next();
			Festival fes = parseFest(map.get(k));
			if(fes.SolarDate.equals(date))
				list.add(fes);
		}
		return list;
	}
	private static Festival parseFest(String fes)
	{
		
		return null;
	}
	public static boolean saveFestivalOnLine(Festival festival)
	{
		return true;
	}
	public static boolean saveFestivalOnLine(List<Festival> list)
	{
		return true;
	}
}
