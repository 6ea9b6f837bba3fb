package com.example.imagecheckdemo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片缩小与压缩
 */
public class Bimp {

	/**
	 * Decodes the file shrunk by a power of two until neither side is larger than size.
	 */
	public static Bitmap revitionImageSize(String path, int size) throws IOException {
		InputStream in = new FileInputStream(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		while (options.outWidth / sample > size || options.outHeight / sample > size)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/**
	 * Re-encodes as JPEG, lowering the quality in steps of 10 (down to 10) until it takes at most
	 * maxKB kilobytes, and decodes the result.
	 */
	public static Bitmap compressImage(Bitmap image, int maxKB) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() / 1024 > maxKB && quality > 10) {
			out.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
	}
}
