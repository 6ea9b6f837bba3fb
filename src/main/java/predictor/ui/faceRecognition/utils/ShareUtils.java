/*
 * Builds a shareable image from the current screen and opens the share dialog with it.
 * getShareButton hides the trigger view, captures the activity and passes the capture to
 * getShareBitmap. getShareBitmap renders a footer layout at the capture's width through
 * getErweima, and addBottom stacks the capture above the footer. The finished bitmap reaches
 * AcShareDialog through its static srcBitmap field. One shared instance holds the application
 * context, which is used for inflating, resources and dp conversion.
 */
package predictor.ui.faceRecognition.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import predictor.ui.BaseActivity;
import predictor.ui.share.AcShareDialog;
import predictor.util.DisplayUtil;
import predictor.util.ScreenCaptureUtil;
import predictor.xdream.R;

public class ShareUtils {
    private Context context;
    /**
     * Created lazily by the first getInstance call. The context passed in later calls is ignored,
     * since only the application context is kept.
     */
    private static ShareUtils utils;
    public static ShareUtils getInstance(Context context) {
        if (utils == null) {
            utils = new ShareUtils(context);
        }

        return utils;
    }

    private ShareUtils(Context context) {
        // Keeps the application context rather than the caller's context, so the shared instance
        // does not hold the passed-in activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Inflates face_share_erweima and styles it for the given from value. It then measures it at
     * exactly width pixels and renders it to a bitmap; the footer's height comes from its content.
     */
    private Bitmap getErweima(int width, int height, int from) {
        View view = LayoutInflater.from(context).inflate(R.layout.face_share_erweima, null);
        TextView share_txt = view.findViewById(R.id.share_txt);
        RelativeLayout bg = view.findViewById(R.id.bg);
        // Values 0, 1 and 2 each set a background colour, text colour and text. Any other value
        // leaves the layout's own styling.
        switch (from) {
            case 0:
                bg.setBackgroundColor(context.getResources().getColor(R.color.marr_face_bg));
                share_txt.setTextColor(context.getResources().getColor(R.color.white_face));
                share_txt.setText(context.getResources().getString(R.string.face_share_erweima));
                break;
            case 1:
                bg.setBackgroundColor(context.getResources().getColor(R.color.mea_face_bg));
                share_txt.setTextColor(context.getResources().getColor(R.color.white_face));
                share_txt.setText(context.getResources().getString(R.string.face_share_erweima_sm));
                break;
            case 2:
                bg.setBackgroundColor(context.getResources().getColor(R.color.white));
                share_txt.setTextColor(context.getResources().getColor(R.color.black));
                share_txt.setText(context.getResources().getString(R.string.face_share_erweima_fuqi));
                break;
        }
        // 获得原始的二维码bitmap
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The view is never attached to a window, so it must be measured and laid out by hand
        // before rendering. Without this it would stay at zero size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return ScreenCaptureUtil.convertViewToBitmap(view);
    }

    /**
     * The result has the source's width and a height equal to the source height plus the footer
     * height.
     */
    public Bitmap getShareBitmap(Bitmap bitmap, int from)
    {
        Bitmap erweima = getErweima(bitmap.getWidth(), bitmap.getHeight(), from);
        // 生成全新的图片
        Bitmap shareBitmap = addBottom(bitmap, erweima);

        return shareBitmap;
    }

    private Bitmap addBottom(Bitmap src, Bitmap erweima) {

        int width = src.getWidth();
        int height = src.getHeight();

        // For example, a 1080×1600 capture with a 300-pixel footer gives a 1080×1900 ARGB_8888
        // bitmap.
        Bitmap newBitmap = Bitmap.createBitmap(width, height + erweima.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBitmap);

        canvas.drawBitmap(src, 0, 0, null);
        // The top of the footer is at newHeight − footerHeight, which equals the source height, so
        // it sits directly under the capture with no gap or overlap.
        canvas.drawBitmap(erweima, 0, newBitmap.getHeight() - erweima.getHeight(), null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newBitmap;
    }

    /**
     * 获取要分享的图
     * @param from marr me couple
     */
    public void  getShareButton(Activity activity, View v, int from) {
          // Hides and disables the trigger view so it does not appear in the capture; both are
          // restored once the share bitmap exists.
          v.setEnabled(false);
          v.setVisibility(View.GONE);
          // The status bar height counts only when BaseActivity.isImmersive is set. Added to a
          // 48dp title height, it gives the top offset passed to activityToBitmap; 80dp is the
          // second offset.
          int statusHeight = BaseActivity.isImmersive ? DisplayUtil.getStatusHeight(activity) : 0;
          int titleHeight = DisplayUtil.dip2px(context,48);
          Bitmap screenshoot = ScreenCaptureUtil.activityToBitmap(activity, statusHeight + titleHeight, DisplayUtil.dip2px(context, 80));
          Bitmap bitmap = getShareBitmap(screenshoot, from);
          v.setEnabled(true);
          v.setVisibility(View.VISIBLE);
          Intent intent = new Intent("action_image");
          intent.setClass(activity, AcShareDialog.class);
          // The bitmap is handed over through a static field rather than the intent, so it must be
          // assigned before startActivity.
          AcShareDialog.srcBitmap = bitmap;
          intent.putExtra("intent_text","");
          intent.putExtra("intent_title","");
          activity.startActivity(intent);
     }

}
