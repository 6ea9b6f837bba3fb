/*
 * Loads god records from a bundled XML resource and serves them from static caches. getGod parses
 * the resource into a shared list. getGodByKey and getGodByImage build lookup maps from that list
 * on first use. getGodImageId and getGodImageBitmap resolve drawable ids and decoded bitmaps by
 * image name and cache them. Every entry point is a static synchronized method, so they share one
 * class lock and the caches are filled under it.
 */
package predictor.ui.worship;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.xdream.R;

public class GodInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared parse result, filled by getGod; callers receive this same list object, not a copy.
	 */
	private static List<GodInfo> godInfos = new ArrayList<GodInfo>();
	private static Map<String, GodInfo> godInfoKeyMap = new HashMap<String, GodInfo>();
	private static Map<String, GodInfo> godInfoImageMap = new HashMap<String, GodInfo>();
	private static Map<String, Integer> godImageMap = new HashMap<String, Integer>();
	private static Map<String, Bitmap> godImageBitmapMap = new HashMap<String, Bitmap>();
	//属性
	public int category;

	public String key;
	
	// 名称
	public String name;

	// 图片
	public String image;

	// 头部Y轴位置（百分比）
	public int godHeadY;

	// 介绍
	public String introduce;

	// 关键字
	public List<String> keywords;

	/**
	 * 从本地资源中解析所有神的信息，结果会被缓存
	 * 
	 * @param context
	 * @return
	 */
	public static final synchronized List<GodInfo> getGod(Context context) {
		// Only a non-empty list counts as loaded, so if a parse produced no items, the resource is
		// parsed again on the next call.
		if (godInfos != null && godInfos.size() > 0) {
			return godInfos;
		}
		try {
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(context.getResources().openRawResource(R.raw.god_list_xml),
					new DefaultHandler() {
						@Override
						public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
							super.startElement(uri, localName, qName, attrs);
							if (localName.equalsIgnoreCase("Item")) {
								try {
									GodInfo godInfo = new GodInfo();
									// Key
									godInfo.key = attrs.getValue("Key");
									// Name
									godInfo.name =  attrs.getValue("Name");
									// Image
									godInfo.image =  attrs.getValue("Image");
									// Introduce
									godInfo.introduce =  attrs.getValue("Introduce");
									// Keyword
									String keyword = attrs.getValue("Keyword");
									// Keywords are '#'-separated, so "a#b" gives [a, b]. A missing
									// Keyword or Category attribute throws in this block, and the
									// catch below skips the whole item.
									godInfo.keywords = Arrays.asList(keyword.split("#"));

									// Category
									godInfo.category =  Integer.parseInt(attrs.getValue("Category").trim());
									
									//GodHeadY
									try {
										// GodHeadY is optional: if it is absent or not an integer,
										// 70 is used.
										godInfo.godHeadY =  Integer.parseInt(attrs.getValue("GodHeadY").trim());
									} catch (Exception e) {
										godInfo.godHeadY = 70;
									}
									
									//加入集合
									godInfos.add(godInfo);
								} catch (Exception e) {
									// A failure on one item drops only that item; parsing goes on
									// with the next element.
									e.printStackTrace();
								}

							}
							super.startElement(uri, localName, qName, attrs);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return godInfos;
	}

	public static final synchronized GodInfo getGodByKey(Context context,String key) {
		// The map is built lazily from getGod on the first call. With duplicate keys the later
		// item wins, and an unknown key yields null; getGodByImage works the same way for image
		// names.
		if (godInfoKeyMap == null || godInfoKeyMap.size() <= 0) {
			List<GodInfo> godInfos = getGod(context);
			for (GodInfo godInfo : godInfos) {
				godInfoKeyMap.put(godInfo.key, godInfo);
			}
			return godInfoKeyMap.get(key);
		} else {
			return godInfoKeyMap.get(key);
		}
	}
	
	public static final synchronized GodInfo getGodByImage(Context context,String image) {
		if (godInfoImageMap == null || godInfoImageMap.size() <= 0) {
			List<GodInfo> godInfos = getGod(context);
			for (GodInfo godInfo : godInfos) {
				godInfoImageMap.put(godInfo.image, godInfo);
			}
			return godInfoImageMap.get(image);
		} else {
			return godInfoImageMap.get(image);
		}
	}

	/**
	 * 根据图片名字，获取图片的Identifier
	 * 
	 * @param context
	 * @param goodImage
	 * @return
	 */
	public static final synchronized int getGodImageId(Context context, String goodImage) {
		int resId = 0;
		try {
			// 先从缓存中取
			Integer i = godImageMap.get(goodImage);
			// getIdentifier returns 0 for an unknown name, so a cached 0 is treated as a miss and
			// looked up again on each call.
			if (i == null || i == 0) {
				i = context.getResources().getIdentifier(goodImage, "drawable", context.getPackageName());
				godImageMap.put(goodImage, i);
				resId = i;
			} else {
				resId = i;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			resId = 0;
		}
		return resId;
	}

	/**
	 * 获取图片的bitmap，结果会被缓存
	 * 
	 * @return
	 */
	public static final synchronized Bitmap getGodImageBitmap(Context context, String goodImage) {
		Bitmap bitmap = null;
		try {
			// 先从缓存中取
			bitmap = godImageBitmapMap.get(goodImage);
			// Decoded bitmaps stay in this static map, keyed by image name. Because the id comes
			// from getGodImageId, its id cache is filled at the same time.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), getGodImageId(context, goodImage));
				godImageBitmapMap.put(goodImage, bitmap);
				return bitmap;
			} else {
				return bitmap;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
}
