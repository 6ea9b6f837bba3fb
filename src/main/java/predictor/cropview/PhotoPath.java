/*
 * Resolves a picked image Uri to a file-system path, returning null when it cannot. A file Uri
 * returns its own path. On KitKat and later, a document Uri is split by provider authority into
 * external-storage, downloads and media cases. Any other content Uri queries the _data column
 * through getDataColumn.
 */
package predictor.cropview;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由相册、文档或文件Uri取得图片的文件路径
 */
public class PhotoPath {

	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String id = DocumentsContract.getDocumentId(uri);
			// Document ids have the form type:rest, so primary:DCIM/a.jpg splits into primary and
			// DCIM/a.jpg.
			String[] split = id.split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority))
				return "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
			if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// The whole id is parsed as a download row number; a non-numeric id throws
					// NumberFormatException and gives null.
					return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			}
			if ("com.android.providers.media.documents".equals(authority)) {
				// The type prefix picks the media table, with anything other than video or audio
				// treated as an image; split[1] is the row id.
				Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
			// A document Uri from any other provider gives null.
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme()))
			return getDataColumn(context, uri, null, null);
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			// Only the _data column is queried. An exception is logged and null returned, and the
			// finally block closes a non-null cursor.
			cursor = context.getContentResolver().query(uri, new String[] { "_data" }, selection, args, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
