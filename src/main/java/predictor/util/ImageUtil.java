/*
 * Loads images with Glide, either asynchronously into an ImageView or synchronously as a Bitmap,
 * and crops avatars to a circle. Avatar requests carry a StringSignature built from a key kept in
 * SharedPreferences, so the key is part of Glide's cache identity. removeCacheHead overwrites that
 * key with the current time, which makes later avatar loads miss the old cache entries and fetch
 * again even when the URL is unchanged. The synchronous loaders block the calling thread until
 * Glide finishes, and return null if anything fails.
 */
package predictor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.hyphenate.helpdesk.easeui.GlideCircleTransform;

import predictor.MyApplication;
import predictor.xdream.R;

/**
 * 图片加载使用Glide，可以同步，也可以异步。
 * 头像加载带有signature，使用{@link #removeCacheHead()}更新头像标识（不改变的话，即使上传头像，也还是缓存中读取旧头像）
 */

public class ImageUtil {
    /**
     * Name of the private SharedPreferences file that holds the avatar signature key under
     * "keyHead".
     */
    private static final String signatureGlide = "signatureGlide";

    /**
     * 删除旧头像缓存
     */
    public static void removeCacheHead() {
        // The current time in milliseconds differs from any earlier stored key, so every later
        // avatar request builds a new signature. The old cache entries are not deleted; they
        // simply no longer match.
        signatureGlideHead(MyApplication.getInstance(), String.valueOf(System.currentTimeMillis()));
    }

    /**
     *  同步方式读取图片
     * @param url
     * @return
     */
    public static Bitmap loadImageSync(String url){
        Bitmap bitmap = null;
        try {
            // Integer.MIN_VALUE for both sizes is Glide 3's SIZE_ORIGINAL, so the image is decoded
            // at full size. get() waits for the result, and any network, decode or interrupt
            // exception is caught below, leaving null.
            bitmap = Glide.with(MyApplication.getInstance()).load(url).asBitmap()
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 同步模式加载头像，返回圆形bitmap。
     * 如头像在服务端的图片有变化（url没有改变），本地的缓存不会更新。需要加入 " .signature(new StringSignature(signatureGlideHead(MyApplication.getInstance())))"
     * 避免同步，异步显示相同的头像图片
     * @param url
     * @return
     */
    public static Bitmap loadImageHeadSync(String url){
        Bitmap bitmap = null;
        try {
            // Uses the same signature as the async avatar loaders so both paths hit the same cache
            // entries. The round crop is applied to whatever Glide returns.
            bitmap = toRoundBitmap(Glide.with(MyApplication.getInstance()).load(url).asBitmap()
                    .signature(new StringSignature(signatureGlideHead(MyApplication.getInstance())))
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 异步模式加载普通图片，如果有相关缓存，不会显示图片閟爍
     * @param url
     * @param imageView
     */
    public static void loadImageAsync(String url, ImageView imageView){
        // No signature is set, so Glide's cache is keyed by the URL alone.
        Glide.with(MyApplication.getInstance()).load(url)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 异步模式加载圆形头像。已含有 .signature(new StringSignature(signatureGlideHead(MyApplication.getInstance())))
     * @param url
     * @param imageView
     */
    public static void loadImageHeadAsync(String url, ImageView imageView){
        // user_icon is shown while loading, when url is null (fallback) and on error. The circle
        // transform runs before display, and the signature ties the result to the current avatar
        // key.
        Glide.with(MyApplication.getInstance()).load(url)
                .placeholder(R.drawable.user_icon)
                .fallback(R.drawable.user_icon)
                .error(R.drawable.user_icon)
                .transform( new GlideCircleTransform(MyApplication.getInstance()))
                .dontAnimate()
                .signature(new StringSignature(signatureGlideHead(MyApplication.getInstance())))
                .into(imageView);
    }

    /**
     * 异步模式加载图片，加载中或失败时显示指定图片
     * @param url
     * @param imageView
     * @param icon_resource
     */
    public static void loadImageAsync(String url, ImageView imageView, int icon_resource){
        // One resource serves as placeholder, null-URL fallback and error image.
        Glide.with(MyApplication.getInstance()).load(url)
                .placeholder(icon_resource)
                .fallback(icon_resource)
                .error(icon_resource)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 异步模式加载圆形头像图片，加载中或失败时显示指定图片
     * @param url
     * @param imageView
     * @param icon_resource
     */
    public static void loadImageHeadAsync(String url, ImageView imageView, int icon_resource){
        // Same as the default avatar loader, but the caller chooses the placeholder, fallback and
        // error image.
        Glide.with(MyApplication.getInstance()).load(url)
                .placeholder(icon_resource)
                .fallback(icon_resource)
                .error(icon_resource)
                .transform( new GlideCircleTransform(MyApplication.getInstance()))
                .dontAnimate()
                .signature(new StringSignature(signatureGlideHead(MyApplication.getInstance())))
                .into(imageView);
    }

    /**
     * 设置头像signatureKey
     * @param context
     * @param key
     */
    private static void signatureGlideHead(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(signatureGlide, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("keyHead", key);
        // commit() writes synchronously, so the next avatar request already reads the new key.
        editor.commit();
    }

    /**
     * 获取头像signatureKey
     * @param context
     * @return
     */
    private static String signatureGlideHead(Context context){
        SharedPreferences sp = context.getSharedPreferences(signatureGlide, Context.MODE_PRIVATE);
        // "-1" is returned until removeCacheHead has run once; after that, the stored millisecond
        // time is returned.
        return sp.getString("keyHead", "-1");
    }

    /**
     * 转化成圆形bitmap格式
     * @param bitmap
     * @return
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // A null input yields null, so callers must still check the result.
        if(bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //构建一个bitmap
        Bitmap backgroundBmp = Bitmap
                .createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //new一个Canvas，在backgroundBmp上画图
        Canvas canvas = new Canvas(backgroundBmp);
        // Only the alpha of this opaque colour matters. SRC_IN later keeps source pixels only
        // where this shape was painted.
        int color = 0xff424242;
        Paint paint = new Paint();
        //设置边缘光滑，去掉锯齿
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        // Clears the new bitmap to fully transparent, so pixels outside the shape stay transparent
        // in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        //在backgroundBmp上画出圆形区域
        canvas.drawRoundRect(rectF, width/2, height/2, paint);
        //通过Xfermode的SRC_IN只保留原图与圆形区域的交集部分
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //将bitmap原图画入画布中
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return backgroundBmp;
    }
}
