/*
 * Uploads a user's photo as a multipart POST and keeps per-user photo records and an introduction
 * text in the private SharedPreferences file User_Photos. Before upload, the photo goes through
 * Bimp.revitionImageSize, is re-encoded as JPEG into TEMP_PATH/temp.jpg by tempPhoto, and that
 * file is sent as the "portrait" part. Photo records live under the bare user name as one string:
 * getString joins each UserPhoto's five fields with '@', records are joined by '#', and
 * ParseToPhotos reverses this. The add, delete and save methods rewrite that whole string with
 * commit, reading existing records through getCaschPhoto where they keep any.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import com.example.imagecheckdemo.Bimp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class PhotoUtil {
	
	/**
	 * Scratch directory on external storage; uploadPhoto and tempPhoto both rely on the fixed file
	 * name temp.jpg inside it.
	 */
	public static final String TEMP_PATH = Environment.getExternalStorageDirectory()
			.getPath()+"/Predictor/temp/";
	/**
	 * Preferences file holding both the photo lists (key = user name) and the introductions (key =
	 * user name + "_introduce").
	 */
	private static final String PHOTO_FILE = "User_Photos";
	

	

	/**
	 * Returns the integer the server sends as the body, for example body "3" gives 3. Returns 0
	 * if the photo cannot be read, if the request cannot be executed, if the body is not an
	 * integer, and if there is no entity.
	 */
	public static int uploadPhoto(final Context ctx,String photoPath,String url) {
		// A new client is made per call; from the execute step onward, its connection manager is
		// shut down before each return.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(url);
		
		// With a null photoPath no entity is attached, so the POST goes out with an empty body and
		// the reply is still parsed.
		if (photoPath != null) {
			Bitmap bmp = null;
			try {
				// The bitmap comes from Bimp.revitionImageSize with the path and 800; an
				// IOException leaves bmp null, so the method returns 0 without sending anything.
				bmp = Bimp.revitionImageSize(photoPath,800);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bmp == null)
				return 0;
			// tempPhoto overwrites TEMP_PATH/temp.jpg, and the next line reads that file back by
			// name, so both must use the same path.
			tempPhoto(bmp);
			File file = new File(TEMP_PATH + "temp.jpg");

			MultipartEntity mpEntity = new MultipartEntity();
			ContentBody cbFile = new FileBody(file, "image/*");
			// "portrait" is the form field name under which the server receives the file.
			mpEntity.addPart("portrait", cbFile);

			httppost.setEntity(mpEntity);
		}

		HttpResponse response = null;
		try {
			response = httpclient.execute(httppost);
		} catch (Exception e) {
			e.printStackTrace();
			httpclient.getConnectionManager().shutdown();
			return 0;
		}
		HttpEntity resEntity = response.getEntity();

		System.out.println(response.getStatusLine());
		int re = 0;
		if (resEntity != null) {
			try {
				String res = EntityUtils.toString(resEntity, "utf-8");
				// parseInt does not trim, so a body such as "3\n" also fails and the method
				// returns 0.
				re = Integer.parseInt(res);
				System.out.println("返回结果：" + res);
				// The content is consumed only after a successful parse; on failure the shutdown
				// in the catch releases the connection instead.
				resEntity.consumeContent();
			} catch (Exception e) {
				e.printStackTrace();
				httpclient.getConnectionManager().shutdown();
				return 0;
			}
		}
		httpclient.getConnectionManager().shutdown();
		return re;
	}
	
	/**
	 * Stores the text under userName + "_introduce" and writes synchronously with commit.
	 */
	public static void saveIntroduce(Context context, String txt,String userName) {
		SharedPreferences sp = context.getSharedPreferences(PHOTO_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(userName + "_introduce", txt);
		editor.commit();
	}

	/**
	 * Returns "" when nothing was saved for that user.
	 */
	public static String getIntroduce(Context context,String userName) {
		SharedPreferences sp = context.getSharedPreferences(PHOTO_FILE,
				Context.MODE_PRIVATE);
		return sp.getString(userName + "_introduce", "");
	}
	
	/**
	 * Encodes the bitmap as JPEG at quality 100 in memory first, so the file is opened and written
	 * only when encoding produced bytes; any failure is printed and swallowed, leaving whatever
	 * temp.jpg already held.
	 */
	private static void tempPhoto(Bitmap bmp) {
		File dir = makeRootDirectory(TEMP_PATH);
		File file = new File(dir, "temp.jpg");
		FileOutputStream fileStream = null;
		ByteArrayOutputStream stream = null;

		try {
			stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);

			byte[] byteArray = stream.toByteArray();

			if ((null != byteArray) && (byteArray.length > 0)) {
				fileStream = new FileOutputStream(file);
				fileStream.write(byteArray);
				fileStream.flush();
				fileStream.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (null != stream) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != fileStream) {
				try {
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Creates only the last directory of filePath if it is missing and returns the File whether or
	 * not creation worked, so callers see no error.
	 */
	private static File makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
		return file;
	}
	
	
	/**
	 * A missing key gives "", which ParseToPhotos turns into an empty list.
	 */
	public static List<UserPhoto> getCaschPhoto(Context context,String username) {
		SharedPreferences sp = context.getSharedPreferences(PHOTO_FILE,
				Context.MODE_PRIVATE);
		String photoStr = sp.getString(username, "");
		return ParseToPhotos(photoStr);
	}
	
	/**
	 * Keeps the stored records whose path is not in pathStrs, matched by exact string equality,
	 * and then replaces the stored list with them (notClear false).
	 */
	public static void delCaschPhoto(Context context,List<String> pathStrs,String username) {
		List<UserPhoto> temp = getCaschPhoto(context,username);
		List<UserPhoto> temp2 = new ArrayList<UserPhoto>();
		for (int i = 0; i < temp.size(); i++) {
			UserPhoto t= temp.get(i);
			if(!pathStrs.contains(t.path))
			{
				temp2.add(t);
			}
		}
		savePhotoInfo(context,username,temp2,false);
	}
	
	/**
	 * Each entry must look like "imgId@path"; for example "7@/sd/a.jpg" gives imgId "7" and path
	 * "/sd/a.jpg", and an entry without '@' throws ArrayIndexOutOfBoundsException. New records
	 * keep user, url and time empty and are appended to the stored ones without a duplicate check.
	 */
	public static void addCaschPhoto(Context context,List<String> pathStrs,String username) {
		List<UserPhoto> temp3 = new ArrayList<UserPhoto>();
		for (String string : pathStrs) {
			UserPhoto up = new UserPhoto();
			up.imgId = string.split("@")[0];
			up.path = string.split("@")[1];
			temp3.add(up);
		}
		savePhotoInfo(context,username,temp3,true);
	}

	/**
	 * Searches a freshly parsed list and returns the first record whose path equals pathStr, or
	 * null; pathStr must not be null.
	 */
	public static UserPhoto getCaschPhotoByPath(Context context,String pathStr,String username) {
		List<UserPhoto> uss = getCaschPhoto(context,username);
		UserPhoto re = null;
		for (UserPhoto u : uss) {
			if(pathStr.equals(u.path))
			{
				re = u;
				break;		
			}
		}
		return re;
	}
	
	/**
	 * Rewrites the stored list to exactly the given paths in the given order. A path already
	 * stored keeps its record, a new path gets a record with only path set, and stored paths
	 * missing from list are dropped. Each lookup re-reads and re-parses the preferences.
	 */
	public static void savePhotoInfoPath(Context context,String username,List<String> list) {
		StringBuffer sb = new StringBuffer();
		List<UserPhoto> temp = new ArrayList<UserPhoto>();
		for (String s : list) {
			UserPhoto u = getCaschPhotoByPath(context,s,username);
			if(u == null)
			{
				u = new UserPhoto();
			}
			u.path = s;
			temp.add(u);
		}
		for (UserPhoto photo : temp) {
			sb.append(photo.getString() + "#");
		}
		String s = sb.toString();
		// Drops the trailing '#': each getString holds four '@', so a non-empty s has its last '#'
		// past index 0, while an empty list leaves s as "" because lastIndexOf gives -1.
		int i = s.lastIndexOf("#");
		if (i > 0)
			s = s.substring(0, i);
		SharedPreferences sp = context.getSharedPreferences(PHOTO_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(username, s);
		editor.commit();
	}
	
	/**
	 * notClear true appends list to the stored records and false replaces them; for example,
	 * stored [A] and list [B] give "A#B" with true and "B" with false.
	 */
	public static void savePhotoInfo(Context context,String username,List<UserPhoto> list,boolean notClear) {
		List<UserPhoto> temp = null;
		if(notClear)
		{
			temp = getCaschPhoto(context,username);
		}
		else {
			temp = new ArrayList<UserPhoto>();
		}
		temp.addAll(list);					
		StringBuffer sb = new StringBuffer();
		for (UserPhoto photo : temp) {
			sb.append(photo.getString() + "#");
		}
		String s = sb.toString();
		int i = s.lastIndexOf("#");
		if (i > 0)
			s = s.substring(0, i);
		SharedPreferences sp = context.getSharedPreferences(PHOTO_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(username, s);
		editor.commit();
	}
	
	/**
	 * Splits records on '#' and fields on '@' in the order user, imgId, url, time, path. Parsing
	 * stops at the first record with fewer than five parts and returns the records read so far;
	 * String.split drops trailing empty strings, so a record with an empty path also ends parsing.
	 * "" splits into one empty record, which yields an empty list.
	 */
	private static List<UserPhoto> ParseToPhotos(String str) {
		List<UserPhoto> list = new LinkedList<UserPhoto>();		
		try {
			for (String s : str.split("#")) {
				UserPhoto userPhoto = new UserPhoto();
				String[] p = s.split("@");
				userPhoto.user = p[0];
				userPhoto.imgId = p[1];
				userPhoto.url = p[2];
				userPhoto.time = p[3];
				userPhoto.path = p[4];
				list.add(userPhoto);
			}
		} catch (Exception e) {
			
		}
		return list;
	}
}
