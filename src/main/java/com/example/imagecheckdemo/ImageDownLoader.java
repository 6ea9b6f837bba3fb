/*
 * Loads local image files off the main thread and shows them in ImageViews, keeping decoded
 * bitmaps in one process-wide LRU cache. showLocationImage tags the view with the path, then
 * either shows a cached bitmap at once or shows the placeholder and queues a decode on a
 * two-thread pool. The decode goes through Bimp, shrinking by powers of two to about 400 pixels a
 * side, then caches the bitmap and posts back to the main looper.
 */
package com.example.imagecheckdemo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台读取本地图片并显示，读过的图片缓存在内存里
 */
public class ImageDownLoader {
	private static final int SIZE = 400;
	/**
	 * The budget is one eighth of the VM's maximum heap, and sizeOf counts each bitmap's bytes, so
	 * eviction is by memory used, not entry count.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService pool = Executors.newFixedThreadPool(2);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Shows defaultRes until the file at path is read. A recycled ImageView shows only the last
	 * path asked for it.
	 */
	public static void showLocationImage(final String path, final ImageView imageView, int defaultRes) {
		// The tag is set before any early return, so a pending load for an earlier path finds a
		// mismatch and leaves this view alone.
		imageView.setTag(path);
		Bitmap bitmap = path == null ? null : cache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(defaultRes);
		// A null or empty path stops after the placeholder; nothing is decoded.
		if (path == null || path.length() == 0)
			return;
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap bmp = Bimp.revitionImageSize(path, SIZE);
					// A failed decode caches nothing and leaves the placeholder showing.
					if (bmp == null)
						return;
					cache.put(path, bmp);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The view may have been reused for another path while decoding ran,
							// so only a bitmap matching the current tag is shown.
							if (path.equals(imageView.getTag()))
								imageView.setImageBitmap(bmp);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
