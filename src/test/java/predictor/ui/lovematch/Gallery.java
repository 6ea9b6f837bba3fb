package predictor.ui.lovematch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Test stand-in for the device's photo gallery (the media store): the photo files a test holds in it, newest first, and its scanner. */
public class Gallery extends ContentProvider {
	static final List<String> photos = new ArrayList<String>();

	/** Puts just these photos in the gallery, the last one newest. */
	public static void hold(String... paths) {
		photos.clear();
		for (String p : paths)
			photos.add(0, p);
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		for (String p : photos)
			c.addRow(new Object[] { p });
		return c;
	}

	/** The media scanner, which a camera intent's file address goes through below target SDK 30: it indexes nothing and gives the file's address back. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
