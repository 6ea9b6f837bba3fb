/*
 * Parses one user's photo list from XML and maps each photo URL to a local file path under
 * PHOTO_PATH/userName. An entry is kept only if its path resolves inside that folder. GetList
 * stores the parsed list through PhotoUtil before returning it. Static helpers download a photo
 * file or save a Bitmap as a JPEG, and create the folders they need.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.utilies.Internet;

public class ParseUserPhoto {

	/**
	 * Fixed once, when the class loads, from the external storage directory.
	 */
	public static final String  PHOTO_PATH  = Environment.getExternalStorageDirectory().getPath()+"/Predictor/Photo/";
	private List<UserPhoto> list;
	private String userName = "";
	private Context c;
	public ParseUserPhoto(Context c,InputStream is,String userName ){
		this.c = c;
		this.userName = userName;
		try {
			list = new ArrayList<UserPhoto>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			try {
				// 不加载外部实体
				spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	/**
	 * Calls PhotoUtil.savePhotoInfo on every call, not just the first.
	 */
	public List<UserPhoto> GetList() { 
		PhotoUtil.savePhotoInfo(c,userName, list,false);
		return list;
	}
	
	class EventHandler extends DefaultHandler{
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")){			
				UserPhoto item  = new UserPhoto();
				item.user = userName;
				item.imgId = attributes.getValue("ImgID");
				item.url = attributes.getValue("PhotoUrl");
				item.time = attributes.getValue("TimeStamp");
				String [] us= item.url.split("/");
				
				// The file name is built from the last URL segment and the image id. ".../abc.jpg"
				// with ImgID 7 gives "abc_7.jpg", and "a.b.jpg" gives "a_7.b". A segment without a
				// dot throws here and ends the parse.
				item.path = PHOTO_PATH+userName+"/"+us[us.length-1].split("\\.")[0]+"_"+item.imgId+"."+us[us.length-1].split("\\.")[1];
				// Entries whose name resolves outside the user's folder, for example through "..",
				// are dropped.
				if (isInsideFolder(new File(PHOTO_PATH+userName), item.path)) {
					list.add(item);
				}
			}
			
			super.startElement(uri, localName, qName, attributes);
		}
	} 
	
	
	/**
	 * Creates the folders, then downloads only when the file is not already present. An existing
	 * file is never refreshed, and a null or empty download writes nothing.
	 */
	public static void savePhoto(String url,String username,String fileName,Context c) {
		File dir = makeRootDirectory(PHOTO_PATH,username);
		File file = new File(dir,fileName);
		if (dir != null && !isInsideFolder(dir, file.getPath()))
			return;
		if (!file.exists()) {
			byte[] data = Internet.GetDataFromServer(url,c);
			if (data == null || data.length == 0)
				return;
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
					out.flush();
				} finally {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	public static void SavePortrait(Bitmap bmp,String path){
		File file = new File(path);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Always encodes as JPEG at quality 100, whatever the file extension in path.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);  
		byte[] data = bos.toByteArray();  
		
		
		if (data == null || data.length == 0)
			return ;
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 在SD卡上创建用户存放照片的文件夹
	 */
	private static File makeRootDirectory(String filePath,String name) {
		// mkdir creates a single level, so the root folder is made first by makeRootDirectory2.
		// The result of mkdir is not checked, and the File is returned either way.
		File file = null;
		File f = makeRootDirectory2(filePath);
		try {
			file = new File(f,name);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
		return file;
	}
	private static boolean isInsideFolder(File base, String path) {
		try {
			// The trailing separator makes ".../Photo/bob2/x" not count as inside ".../Photo/bob".
			// Canonical paths resolve ".." and links before the prefix comparison.
			String basePath = base.getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * 在SD卡上创建照片根目录
	 */
	private static File makeRootDirectory2(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			// mkdir creates only the last level, so the parent directory of filePath has to exist
			// already.
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
		return file;
	}
	
}
