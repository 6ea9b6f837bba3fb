/*
 * Keeps a list of ads fetched from a server, caches it in shared preferences as JSON, and hands
 * out a shuffled list of the ads whose images can be shown. run starts a background thread that
 * compares the server's sequence number with the stored one. Only when they differ and the fetched
 * XML yields at least one item does it replace the cached list, store the new sequence and start
 * loading the images. getAdInfo reads the cache, falling back to two built-in entries, drops
 * entries that have no bitmap yet, and falls back again if none remain. Bitmaps are shared through
 * a static synchronized map keyed by imageUrl, backed by files named by MD5.getMD5 of that URL.
 */
package predictor.ui.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.util.IOUtils;
import predictor.util.MD5;
import predictor.utilies.Internet;
import predictor.xdream.R;

public class AdUtil
{
	//打开应用内部的浏览器
	public static final int ACTION_OPEN_INNER_BROWSER = 2;
	//下载
	public static final int ACTION_DOWNLOAD = 0;
	public static final int ACTION_OPEN_MARKET = 1;
	//打开应用
	public static final int ACTION_OPEN = 3;
	
	private static final String baseUrl = "http://www.ad-server.example:8882";
	
	/**
	 * Returns the XML whose Item elements getRemoteAd turns into AdInfo objects; adSeqUrl returns
	 * plain text that getRemoteAdSeq parses as a number.
	 */
	private static final String adUrl = baseUrl + "/DivinAdXmlSources/Ad.aspx?p=Android";
	private static final String adSeqUrl = baseUrl + "/DivinAdXmlSources/AdDate.aspx?p=Android";
	
	/**
	 * Returns at once. All network and preference work happens on a new thread, and any failure
	 * there is printed and ends that thread.
	 */
	public static void run(final Context context)
	{
		try
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						long remoteAdSeq = getRemoteAdSeq(context);
						long localAdSeq = getLocalAdSeq(context);
						// A failed fetch gives -1, so remoteAdSeq>0 skips the update when the
						// request fails. The stored value also starts at -1, so the first positive
						// server value always triggers a download.
						if (remoteAdSeq>0 && remoteAdSeq != localAdSeq)
						{
							System.out.println("=======更新广告");
							List<AdInfo> adInfoList = getRemoteAd(context);
							// An empty parse result leaves both the cache and the stored sequence
							// untouched, so the next run tries again.
							if (adInfoList.isEmpty())
							{
								return;
							}
							setCacheAdInfo(context, adInfoList);
							// The sequence is saved only after the list is cached, so if the
							// process stops between the two steps, the next run fetches again
							// rather than keeping an old list under the new number.
							setLocalAdSeq(context, remoteAdSeq);
							//提前下载图片
							for (AdInfo adInfo : adInfoList)
							{
								// Called for its side effect: it starts a download thread for any
								// image not yet in the file cache, so later getAdInfo calls find
								// the bitmap.
								adInfo.getImageBitmap(context);
							}
						}
					}catch (Exception e)
					{
						e.printStackTrace();
					}	
				}
			}).start();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Used when nothing is cached or no cached ad has an image. Here imageUrl holds a drawable
	 * resource id as decimal text, which getImageBitmap detects with isParseInt and decodes from
	 * resources instead of a file.
	 */
	private static List<AdInfo> getDefaultAd()
	{
		List<AdInfo> adInfoList = new ArrayList<AdInfo>();
		
		AdInfo adInfo = new AdInfo();
		adInfo.action = ACTION_OPEN_INNER_BROWSER;
		adInfo.imageUrl = Integer.toString(R.drawable.ad_default_f);
		adInfo.targetUrl = "https://shop.m.taobao.com/shop/shop_index.htm?spm=0.0.0.0&shop_id=100000001";
		adInfo.duration = 10000;
		adInfoList.add(adInfo);
		
		adInfo = new AdInfo();
		adInfo.action = ACTION_OPEN_INNER_BROWSER;
		adInfo.imageUrl = Integer.toString(R.drawable.ad_default_s);
		adInfo.targetUrl = "https://shop.m.taobao.com/shop/shop_index.htm?spm=0.0.0.0&shop_id=100000002";
		adInfo.duration = 10000;
		adInfoList.add(adInfo);
		
		return adInfoList;
	}
	
	/**
	 * Any download or parse failure is printed and the list built so far is returned, so callers
	 * may get a partial or empty list but never null.
	 */
	private static List<AdInfo> getRemoteAd(Context context)
	{
		final List<AdInfo> adInfoList = new ArrayList<AdInfo>();
		
		try
		{
			byte[] data = Internet.GetDataFromServer(adUrl, context);
			
			SAXParserFactory spfactory = SAXParserFactory.newInstance(); 
			SAXParser parser = spfactory.newSAXParser() ;
			//不解析外部实体
			try
			{
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			// Only Item elements matter. Each Item adds entries straight into adInfoList, which is
			// why the list is declared final.
			parser.parse(new ByteArrayInputStream(data), new DefaultHandler()
			{
				@Override
				public void startElement(String uri, String localName, String qName,
						Attributes attributes) throws SAXException
				{
					super.startElement(uri, localName, qName, attributes);
				
					try
					{
						// localName is compared case-insensitively, so item and ITEM also match.
						if (localName.equalsIgnoreCase("Item"))
						{		
							String weight = "";
							try
							{
								weight = attributes.getValue("Weight");
							}catch (Exception e)
							{
								e.printStackTrace();
							}
							String imageWeight = "";
							try
							{
								imageWeight = attributes.getValue("ImageWeight");
							}catch (Exception e)
							{
								e.printStackTrace();
							}
							String targetUrl = "";
							try
							{
								targetUrl = attributes.getValue("TargetUrl");
							}catch (Exception e)
							{
								e.printStackTrace();
							}
							String duration = "";
							try
							{
								duration = attributes.getValue("Duration");
							}catch (Exception e)
							{
								e.printStackTrace();
							}
							String imageUrl = "";
							try
							{
								imageUrl = attributes.getValue("ImageUrl");
							}catch (Exception e)
							{
								e.printStackTrace();
							}
							String type = "";
							try
							{
								type = attributes.getValue("Type");
							}catch (Exception e)
							{
								e.printStackTrace();
							}
							String adName = "";
							try
							{
								adName = attributes.getValue("AdName");
							}catch (Exception e)
							{
								e.printStackTrace();
							}
							String newUrl = "";
							try
							{
								newUrl = attributes.getValue("NewURL");
							}catch (Exception e)
							{
								e.printStackTrace();
							}
							String action = "";
							try
							{
								action = attributes.getValue("Action");
							}catch (Exception e)
							{
								e.printStackTrace();
							}
							
							// One Item expands into one AdInfo per image. ImageUrl is split on '#'
							// and ImageWeight on ',', matched by position, while the other
							// attributes are copied to every entry. For example, ImageUrl a#b with
							// ImageWeight 3,5 gives two entries with imageWeight 3 and 5 and the
							// same targetUrl.
							String[] imageUrlStrings = imageUrl.split("#");
							String[] imageWeightStrings = imageWeight.split(",");
							for (int i=0; i<imageUrlStrings.length; i++)
							{
								AdInfo adInfo = new AdInfo();
								// The entry is added before its fields are set, so a failed parse
								// leaves that field at its default (0 for numbers) instead of
								// dropping the entry. With ImageWeight 3 for two images, index 1
								// is out of range and the second entry gets imageWeight 0.
								adInfoList.add(adInfo);
								
								try
								{
									adInfo.imageWeight = Integer.parseInt(imageWeightStrings[i]);
								}catch (Exception e)
								{
									e.printStackTrace();
								}
								
								try
								{
									adInfo.imageUrl = imageUrlStrings[i];
								}catch (Exception e)
								{
									e.printStackTrace();
								}
								
								try
								{
									adInfo.targetUrl = targetUrl;
								}catch (Exception e)
								{
									e.printStackTrace();
								}
								
								try
								{
									adInfo.duration = Long.parseLong(duration);
								}catch (Exception e)
								{
									e.printStackTrace();
								}
								
								try
								{
									adInfo.action = Integer.parseInt(action);
								}catch (Exception e)
								{
									e.printStackTrace();
								}
								
								try
								{
									adInfo.weight = Integer.parseInt(weight);
								}catch (Exception e)
								{
									e.printStackTrace();
								}
								
								try
								{
									adInfo.type = type;
								}catch (Exception e)
								{
									e.printStackTrace();
								}
								
								try
								{
									adInfo.adName = adName;
								}catch (Exception e)
								{
									e.printStackTrace();
								}
								
								try
								{
									adInfo.newUrl = newUrl;
								}catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return adInfoList;
	}
	
	/**
	 * Surrounding whitespace in the response is trimmed before parsing. The method returns -1 when
	 * the request or the parse fails, which run treats as no update.
	 */
	private static long getRemoteAdSeq(Context context)
	{
		long remoteAdSeq = -1;
		
		try
		{
			String remoteAdSeqString = Internet.GetStringFromServer(adSeqUrl, context);
			remoteAdSeq = Long.parseLong(remoteAdSeqString.trim());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return remoteAdSeq;
	}
	
	/**
	 * This method, setLocalAdSeq and both cache methods are static synchronized on AdUtil, so a
	 * background update and a foreground read of the preferences are serialized against each
	 * other.
	 */
	private static final synchronized long getLocalAdSeq(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(adData, Context.MODE_PRIVATE);
		long adSeq = pref.getLong("adSeq1", -1);
		return adSeq;
	}
	
	private static final synchronized void setLocalAdSeq(Context context, long adSeq)
	{
		SharedPreferences pref = context.getSharedPreferences(adData, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit =  pref.edit();
		edit.putLong("adSeq1", adSeq);
		// commit blocks until the value is written; the only caller is run's worker thread.
		edit.commit();
	}
	
	
	/**
	 * An absent or empty stored string yields the built-in defaults. A string that fails to parse
	 * is printed and yields whatever entries were read before the error, possibly none, and
	 * getAdInfo then falls back to the defaults.
	 */
	private static final synchronized List<AdInfo> getCacheAdInfo(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(adData, Context.MODE_PRIVATE);
		String adInfoString = pref.getString("adInfos", null);
		List<AdInfo> adInfos = new ArrayList<AdInfo>();
		
		try
		{
			if (adInfoString == null || adInfoString.equals(""))
			{
				adInfos = getDefaultAd();
			}
			else
			{
				JSONArray jsonArray = new JSONArray(adInfoString);
				for (int i=0; i<jsonArray.length(); i++)
				{
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					AdInfo info = new AdInfo();
					adInfos.add(info);
					
					// Missing keys fall back to ACTION_DOWNLOAD, a duration of 10000 and zero
					// weights; the duration matches the built-in entries.
					info.action = jsonObject.optInt("action", ACTION_DOWNLOAD);
					info.adName = jsonObject.optString("adName", "");
					info.duration = jsonObject.optLong("duration", 10000);
					info.imageUrl = jsonObject.optString("imageUrl", "");
					info.imageWeight = jsonObject.optInt("imageWeight", 0);
					info.newUrl = jsonObject.optString("newUrl", "");
					info.targetUrl = jsonObject.optString("targetUrl", "");
					info.type = jsonObject.optString("type", "");
					info.weight = jsonObject.optInt("weight", 0);
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return adInfos;
	}
	
	/**
	 * Writes the list as a JSON array with the same keys getCacheAdInfo reads, replacing the whole
	 * stored list, and returns its argument.
	 */
	private static final synchronized List<AdInfo> setCacheAdInfo(Context context, List<AdInfo> adInfos)
	{
		JSONArray jsonArray = new JSONArray();
		
		for (AdInfo info : adInfos)
		{
			JSONObject jsonObject = new JSONObject();
			jsonArray.put(jsonObject);
			
			try
			{
				jsonObject.put("action", info.action);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				jsonObject.put("duration", info.duration);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				jsonObject.put("imageWeight", info.imageWeight);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				jsonObject.put("weight", info.weight);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				// A null field, such as one from a missing AdName attribute, leaves its key out,
				// because org.json's put removes a key for a null value. Reading it back then
				// gives an empty string.
				jsonObject.put("adName", info.adName);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				jsonObject.put("imageUrl", info.imageUrl);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				jsonObject.put("newUrl", info.newUrl);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				jsonObject.put("targetUrl", info.targetUrl);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				jsonObject.put("type", info.type);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		SharedPreferences pref = context.getSharedPreferences(adData, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit =  pref.edit();
		edit.putString("adInfos", jsonArray.toString());
		edit.commit();
		
		return adInfos;
	}
	
	/**
	 * Data holder filled either from the server XML or from the JSON cache; getImageBitmap
	 * resolves imageUrl to a bitmap.
	 */
	public static class AdInfo
	{
		public int weight;
		public int imageWeight;
		public String adName;
		public String newUrl;
		public String imageUrl;
		public String targetUrl;
		public long duration;
		public String type;
		public int action;
		
		/**
		 * Shared by every instance and thread and keyed by imageUrl, so entries with the same
		 * image share one bitmap. Nothing in this class removes entries.
		 */
		final static Map<String, Bitmap> imageBitmapMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
		
		/**
		 * Lookup order is memory map, then resource id, then file on disk. If the file is missing,
		 * it returns null at once and starts a background download, so a later call can find the
		 * image in the map or on disk.
		 */
		public Bitmap getImageBitmap(final Context context)
		{
			Bitmap bitmap = null;
			
			//尝试从缓存中获取图片
			bitmap = imageBitmapMap.get(imageUrl);
			if (bitmap != null)
			{
				return bitmap;
			}
			
			//判断是否资源图片
			boolean isResId = isParseInt(imageUrl);
			if(isResId)
			{
				bitmap = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(imageUrl));
				if (bitmap != null)
				{
					imageBitmapMap.put(imageUrl, bitmap);
				}
				return bitmap;
			}
			
			//尝试从文件中获取图片
			File imageFile = getImageFile(context, imageUrl);
			if (imageFile.exists())
			{
				bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				if (bitmap != null)
				{
					imageBitmapMap.put(imageUrl, bitmap);
				}
			}
			else
			{
				// The download thread checks again that the file is missing, so a thread that
				// starts after another download has finished skips the fetch.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						File imageFile = getImageFile(context, imageUrl);
						if (!imageFile.exists())
						{
							IOUtils.getWebFile(imageUrl, imageFile);
							imageBitmapMap.put(imageUrl, BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
						}
					}
				}).start();
			}
			
			return bitmap;
		}
	
		//判断是否可以转变为Int类型
		private boolean isParseInt(String str)
		{
			boolean flag = true;
			
			try
			{
				Integer.parseInt(str);
			} catch (Exception e)
			{
				flag = false;
			}
			
			return flag;
		}
		
		/**
		 * Creates filesDir/adImage on first use and names each file after the URL's MD5.getMD5
		 * value, so one URL always maps to the same file across runs.
		 */
		static File getImageFile(Context context, String imageUrl)
		{
			File dir = new File(context.getFilesDir(), "/adImage");
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			
			File imageFile = new File(dir, MD5.getMD5(imageUrl));
			return imageFile;
		}
		
	}
	
	/**
	 * Entries whose image isn't ready are removed, and checking them also starts their download
	 * through getImageBitmap, so they can appear on a later call. If every entry was removed, the
	 * two defaults are used. The list is then shuffled, so the order can differ on each call.
	 */
	public static final List<AdInfo> getAdInfo(Context context)
	{
		List<AdInfo> cacheAdInfo = getCacheAdInfo(context);
		for (int i=0; i<cacheAdInfo.size(); i++)
		{
			AdInfo adInfo = cacheAdInfo.get(i);
			//判断广告是否已经获取到图片,或者已经缓存图片, 若没有,直接移除广告.
			if (adInfo.getImageBitmap(context) == null)
			{
				cacheAdInfo.remove(i);
				// i is stepped back because remove shifts the next entry into index i; without it
				// that entry would be skipped.
				i--;
			}
		}
		if (cacheAdInfo.size() <= 0)
		{
			cacheAdInfo.addAll(getDefaultAd());
		}
		
		Collections.shuffle(cacheAdInfo);
		return cacheAdInfo;
	}
	
	/**
	 * Name of the preference file that holds both the adSeq1 number and the adInfos JSON string.
	 */
	private static final String adData = "adData";
}
