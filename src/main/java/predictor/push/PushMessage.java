/*
 * Holds one push payload: the raw JSON string plus fields read from the Umeng message's extra map.
 * It is Serializable so it can travel in Intent extras between the service, the receiver and the
 * download screen. The bitmap cache is static and so is not serialized. getImageBitmap resolves
 * images through memory, then a file cache, then a download.
 */
package predictor.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import predictor.util.IOUtils;
import predictor.util.MD5;

public class PushMessage implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public static final String APP_DOWNLOAD_STRICT = "APP_DOWNLOAD_STRICT";
	public static final String APP_DOWNLOAD_LENIENCY = "APP_DOWNLOAD_LENIENCY";
	public static final String WEB = "WEB";
	
	/**
	 * Shared by every instance and by the notification worker threads, hence synchronized; entries
	 * are never removed.
	 */
	private static final Map<String,Bitmap> imageBitmapMap=Collections.synchronizedMap(new HashMap<String, Bitmap>());
	
	public String message;
	
	public String icon;//图标地址
	public String title;
	public String content;
	public String url;//点击通知后进入的url
	public String[] img;
	
	public String type;//APP_DOWNLOAD_STRICT app静默下载、APP_DOWNLOAD_LENIENCY app软件提示、WEB网页跳转
	public String packageName;

	public int days;
	public String introduce;
	public boolean wifi;
	
	public PushMessage(String message){
		this.message=message;
		
		UMessage uMsg =this.getUMessage();
		if(uMsg==null){
			// Null when the message is empty or not valid JSON, which leaves all fields at their
			// defaults.
			return;
		}
		
		final Map<String, String> map=uMsg.extra;
		
		for (Map.Entry<String,String> entry : map.entrySet()) {
			final String key=entry.getKey();
			final String value=entry.getValue();
			if(key==null || key.equals("")){
				// An empty or null key stops parsing, so entries the map yields after it stay
				// unset.
				return;
			}
			
			// Keys are matched after trimming and lowercasing, so "PackageName" sets packageName.
			String lowerCaseKey = key.trim().toLowerCase(Locale.getDefault());
			if(lowerCaseKey.equals("icon")){
				icon = value;
			}
			if(lowerCaseKey.equals("title")){
				title = value;
			}
			if(lowerCaseKey.equals("content")){
				content = value;
			}
			if(lowerCaseKey.equals("url")){
				url = value;
			}
			if(lowerCaseKey.equals("img")){
				img = value.split("#");
			}
			if(lowerCaseKey.equals("type")){
				type = value;
			}
			if(lowerCaseKey.equals("days")){
				// A non-numeric days value throws out of the constructor.
				days=Integer.parseInt(value);
			}
			if(lowerCaseKey.equals("introduce")){
				introduce=value;
			}
			
			if(lowerCaseKey.equals("packagename")){
				packageName=value;
			}
			if(lowerCaseKey.equals("wifi")){
				// Only "true", in any case, enables the Wi-Fi-only rule.
				wifi=Boolean.parseBoolean(value);
			}
		}
	}
	
	public UMessage getUMessage() {
		try {
			if(message!=null && !message.equals("")){
				return new UMessage(new JSONObject(message));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Bitmap getImageBitmap(Context context,String imageUrl){
		Bitmap bitmap = imageBitmapMap.get(imageUrl);
		if(bitmap==null){
			final File file=PushMessage.getImageFile(context,imageUrl);
			if(file.exists()){
				bitmap=BitmapFactory.decodeFile(file.getAbsolutePath());
			}else{
				IOUtils.getWebFile(imageUrl, file);
				if(file.exists()){
					bitmap=BitmapFactory.decodeFile(file.getAbsolutePath());
				}
			}
			
			if(bitmap!=null){
				imageBitmapMap.put(imageUrl,bitmap);
			}
		}
		return bitmap;
	}
	
	private static File getImageFile(Context context,String url) {
		File file=new File(context.getFilesDir(),"/pushImage");
		if(!file.exists()){
			file.mkdirs();
		}
		
		// Named by MD5.getMD5 of the URL, so the same URL reuses the same file.
		return new File(file, MD5.getMD5(url));
	}
}
