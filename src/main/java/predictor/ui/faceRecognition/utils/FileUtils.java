/*
 * Keeps one lazily created instance bound to the application context. It builds file locations for
 * face photos and resolves content Uris to file paths through PhotoPath.
 */
package predictor.ui.faceRecognition.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import predictor.cropview.PhotoPath;

/**
 * 人脸照片的文件：建目录、由Uri取文件路径
 */
public class FileUtils {
	private static FileUtils utils;
	private Context context;

	public static FileUtils getInstance(Context context) {
		if (utils == null)
			utils = new FileUtils(context.getApplicationContext());
		return utils;
	}

	private FileUtils(Context context) {
		this.context = context;
	}

	/**
	 * The file name in dir, creating dir when it is missing.
	 */
	public File CreateFile(String dir, String name) {
		File d = new File(dir);
		// Creates missing parent folders too; the file itself is not created, only its location is
		// returned.
		if (!d.exists())
			d.mkdirs();
		return new File(d, name);
	}

	public String getRealFilePath(Uri uri) {
		return PhotoPath.getPath(context, uri);
	}
}
