/*
 * Presents a grid of share targets and sends the caller's bitmap, plus an optional title, text and
 * URL, through the UMeng share library when one target is tapped. The caller hands over the image
 * through the static srcBitmap and picks the mode with the intent action: action_image shares the
 * picture itself, and action_web shares a link with the picture as its thumbnail. Extras can hide
 * targets by platform name and can override the title or text for a single platform.
 * MyUMShareListener reports the outcome as RESULT_OK or RESULT_CANCELED and closes the dialog.
 * onSaveInstanceState and onActivityResult pass their data on to UMShareAPI so the library can
 * complete its own flow.
 */
package predictor.ui.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import predictor.ui.BaseActivity;
import predictor.util.MyUtil;
import predictor.util.NetworkDetectorUtil;
import predictor.xdream.R;

/**
 * 社交分享对话框
 */
public class AcShareDialog extends BaseActivity {
    /**
     * Hand-off slot for the image to share: the caller sets it before starting this activity,
     * onCreate copies it into bitmap, and onDestroy clears it once the dialog is finishing (a
     * recreated dialog copies it again). If it is still null when an option
     * is tapped, the dialog closes without sharing.
     */
    public static Bitmap srcBitmap;
    /**
     * Intent action values compared in onItemClick. action_image shares the bitmap as an image,
     * and action_web shares intent_url as a link with the bitmap as its thumbnail. With any other
     * action a tap shares nothing and the dialog stays open.
     */
    public static final String action_image = "action_image";
    public static final String action_web = "action_web";
    /**
     * Extra keys read in onItemClick. intent_text and intent_title also serve as prefixes:
     * appending a SHARE_MEDIA name, such as "intent_title" + "QZONE", gives a per-platform value
     * that wins over the general one when it is non-empty.
     */
    public static final String intent_url = "intent_url";
    public static final String intent_title = "intent_title";
    public static final String intent_text = "intent_text";
    /**
     * Extra key for a String array of SHARE_MEDIA enum names, such as "SINA" or "MORE". onCreate
     * removes the matching entries from data before the grid is built.
     */
    public static final String hide_platform = "hide_platform";

    private GridView gv_grid;
    /**
     * Per-instance reference to srcBitmap, taken in onCreate; this is the image that gets shared.
     */
    private Bitmap bitmap;

    /**
     * Spinner shown while the share library jumps to the target app. Every listener callback
     * dismisses it, and so does onResume when the user comes back.
     */
    private ProgressDialog dialog;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the share library keep its own pending-share state across activity recreation.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * Callback for one share action. Each terminal callback dismisses the spinner, toasts the
     * outcome, sets the result for the caller and finishes, so the dialog does not outlive a share
     * attempt.
     */
    private class MyUMShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_meidia) {
            dialog = ProgressDialog.show(AcShareDialog.this, null, MyUtil.TranslateChar("正在跳转中……", AcShareDialog.this));
            // Cancelable, so Back can dismiss the spinner even if no later callback arrives.
            dialog.setCancelable(true);
        }

        @Override
        public void onResult(SHARE_MEDIA share_meidia) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(AcShareDialog.this, "分享成功", Toast.LENGTH_LONG).show();
            // RESULT_OK reaches a caller that started this activity for a result, as AcShareImage
            // does.
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA share_meidia, Throwable throwable) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(AcShareDialog.this, "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_meidia) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(AcShareDialog.this, "分享取消", Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }

    /**
     * One grid entry: an icon drawable, a label passed through MyUtil.TranslateChar before
     * display, the target platform, and an optional package used for the installed check.
     */
    private class ShareData {
        public int icon;
        public String name;
        public SHARE_MEDIA platform;
        /**
         * 目标app的包名，可在分享之前验证是否安装app
         */
        public String packageName;

        public ShareData(int icon, String name, SHARE_MEDIA platform, String packageName) {
            this.icon = icon;
            this.name = name;
            this.platform = platform;
            this.packageName = packageName;
        }
    }

    /**
     * 要显示的分享选项
     */
    private List<ShareData> data = new ArrayList<ShareData>() {
        private static final long serialVersionUID = 1L;

        {
            // The order here is the grid order. The last two entries carry no package, so
            // onItemClick skips the installed check for them.
            add(new ShareData(R.drawable.share_ic_weixin, "微信", SHARE_MEDIA.WEIXIN, "com.tencent.mm"));
            add(new ShareData(R.drawable.share_ic_moments, "朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE, "com.tencent.mm"));
            add(new ShareData(R.drawable.share_ic_qq, "QQ", SHARE_MEDIA.QQ, "com.tencent.mobileqq"));
            add(new ShareData(R.drawable.share_ic_qqzone, "QQ空间", SHARE_MEDIA.QZONE, "com.tencent.mobileqq"));
            add(new ShareData(R.drawable.share_ic_weibo, "微博", SHARE_MEDIA.SINA, null));
            add(new ShareData(R.drawable.share_ic_more, "更多", SHARE_MEDIA.MORE, null));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_share_dialog);

        // Copied at creation, so a later clearing of srcBitmap does not take the image away from
        // this instance.
        this.bitmap = srcBitmap;

        // No enter animation; finish() likewise suppresses the exit animation, so the dialog
        // appears and vanishes in place.
        overridePendingTransition(0, 0);

        String[] hidePlatform = getIntent().getStringArrayExtra(hide_platform);
        if (hidePlatform != null) {
            // Removes entries in place while iterating, and i-- makes the loop revisit the same
            // index, which now holds the next entry. For example, hiding QQ and QZONE: i=2 removes
            // QQ, QZONE shifts to index 2, the loop checks index 2 again and removes it too,
            // leaving four entries. Names must equal SHARE_MEDIA.name() exactly, and unknown names
            // are ignored.
            for (int i = 0; i < this.data.size(); i++) {
                String platform = this.data.get(i).platform.name();
                for (String string : hidePlatform) {
                    if (platform.equals(string)) {
                        this.data.remove(i--);
                        break;
                    }
                }
            }
        }

        // Tapping the area around the grid closes the dialog without setting a result.
        findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gv_grid = (GridView) findViewById(R.id.gv_grid);
        // The adapter reads data directly, so it reflects the filtered list, and position indexes
        // straight into data.
        gv_grid.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // View recycling: a row is inflated and its child views cached in a ViewHolder
                // only when convertView is new; otherwise the cached holder is read back from the
                // tag.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(AcShareDialog.this).inflate(R.layout.share_dialog_item, parent, false);
                    viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                    viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                ShareData item = data.get(position);
                viewHolder.tv_text.setText(MyUtil.TranslateChar(item.name, AcShareDialog.this));
                viewHolder.iv_image.setImageResource(item.icon);
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public int getCount() {
                return data.size();
            }

            class ViewHolder {
                public TextView tv_text;
                public ImageView iv_image;
            }
        });
        gv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Holds the platform of the most recent tap and is overwritten on each click.
            private SHARE_MEDIA platform;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks run in this order, each returning early: network, then whether the target
                // app is installed, then whether a bitmap is present. Only a missing bitmap closes
                // the dialog; the other two toast and leave it open for another choice.
                if (!NetworkDetectorUtil.isNetworkConnected(AcShareDialog.this)) {
                    Toast.makeText(AcShareDialog.this, MyUtil.TranslateChar("网络连接异常", AcShareDialog.this), Toast.LENGTH_LONG).show();
                    return;
                }

                ShareData item = data.get(position);

                String packageName = item.packageName;
                // The installed check runs only when a package is listed, so entries with a null
                // package go straight through.
                if (packageName != null && !"".equals(packageName) && !MyUtil.checkPackage(AcShareDialog.this, packageName)) {
                    Toast.makeText(AcShareDialog.this, MyUtil.TranslateChar("当前设备未安装该应用", AcShareDialog.this), Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                if (bitmap == null) {
                    finish();
                    return;
                }

                Intent intent = getIntent();
                String action = intent.getAction();

                // 网页访问网址
                String url = intent.getStringExtra(intent_url);
                // 动态字符串
                String text = intent.getStringExtra(intent_text);
                // 分享标题
                String title = intent.getStringExtra(intent_title);

                // 替换特殊分享字段，便于特殊平台显示特殊标题
                platform = item.platform;
                // Per-platform override: for QZONE, for example, the key is "intent_textQZONE". A
                // null or empty value keeps the general text.
                String string = intent.getStringExtra(intent_text + platform.name());
                if (string != null && !"".equals(string)) {
                    text = string;
                }
                string = intent.getStringExtra(intent_title + platform.name());
                if (string != null && !"".equals(string)) {
                    title = string;
                }

                UMShareListener mShareListener = new MyUMShareListener();
                ShareAction shareAction = new ShareAction(AcShareDialog.this).setCallback(mShareListener);
                shareAction.setPlatform(item.platform);

                // Empty strings count as absent, so a caller that passes "" (as AcShareImage does)
                // sends no subject or text.
                if (title != null && !"".equals(title)) {
                    shareAction.withSubject(title);
                }
                if (text != null && !"".equals(text)) {
                    shareAction.withText(text);
                }

                if (action_image.equals(action)) {
                    UMImage umImage = new UMImage(AcShareDialog.this, bitmap);
                    // Image mode compresses by JPEG quality, while web mode below compresses the
                    // thumbnail by scaling.
                    umImage.compressFormat = Bitmap.CompressFormat.JPEG;
                    umImage.compressStyle = UMImage.CompressStyle.QUALITY;
                    // 图片压缩策略 CompressStyle的SCALE表示对资源以缩放的方式压缩 QUALITY表示以质量的方式压缩
                    shareAction.withMedia(umImage);
                    shareAction.share();
                } else if (action_web.equals(action)) {

                    UMImage umImage = new UMImage(AcShareDialog.this, bitmap);
                    umImage.compressFormat = Bitmap.CompressFormat.JPEG;
                    umImage.compressStyle = UMImage.CompressStyle.SCALE;
                    // 图片压缩策略 CompressStyle的SCALE表示对资源以缩放的方式压缩 QUALITY表示以质量的方式压缩

                    UMWeb web = new UMWeb(url);
                    // For the moments target the link's title is the text rather than the title.
                    // Other platforms get title and text as separate fields.
                    if (item.platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mPlatform)) {
                        web.setTitle(text);// 标题
                        web.setDescription(text);// 描述
                    } else {
                        web.setTitle(title);// 标题
                        web.setDescription(text);// 描述
                    }
                    web.setThumb(umImage); // 缩略图
                    shareAction.withMedia(web);
                    shareAction.share();
                }
            }
        });
    }

    /**
     * Re-encodes image as JPEG at lower and lower quality until the data is at most 80 KB, counted
     * in whole KB, then decodes it into a new Bitmap. The first pass uses quality 100. While
     * length/1024 > 80 (that is, 82944 bytes or more) it retries at 95, 85, and so on down to 5.
     * That makes at most ten retries, because options then becomes -5 and the loop stops, so the
     * result can still be over 80 KB after quality 5.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 95;
        // 循环判断如果压缩后图片是否大于80kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 80 && options > 0) {
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap compressedImage = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return compressedImage;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the target app dismisses the jump spinner even if no share callback has
        // fired yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the zero animation replaces the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needed so the share library receives the target app's result and can call
        // MyUMShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only the static hand-off, and only when the dialog is closing for good. The bitmap
        // field still holds its reference for the life of this instance.
        if (isFinishing()) {
            AcShareDialog.srcBitmap = null;
        }
    }
}
