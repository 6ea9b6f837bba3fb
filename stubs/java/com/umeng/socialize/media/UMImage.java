// Stand-in for the Umeng share image payload: holds the compression settings the app sets, sends nothing.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public enum CompressStyle { SCALE, QUALITY }

    public Bitmap.CompressFormat compressFormat;
    public CompressStyle compressStyle;

    public UMImage(Context context, Bitmap bitmap) {}
}
