/*
 * Builds a shareable picture from the caller's screenshot in srcBitmap. The screen shows the
 * screenshot with a row of three preset expressions, and choosing one updates the editable caption
 * and the icon preview. When the title bar share button or the lottery image is tapped,
 * getShareBitmap renders the chosen expression strip and the fixed share_erweima block to bitmaps
 * and stacks them under the screenshot. The result is handed on through AcShareDialog.srcBitmap or
 * AcShareLottery.srcBitmap. A successful share reported by AcShareDialog becomes this screen's
 * RESULT_OK.
 */
package predictor.ui.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.util.ScreenCaptureUtil;
import predictor.xdream.R;

/**
 * 带二维码的分享Image
 */
public class AcShareImage extends BaseActivity {

    /**
     * Set by the caller before starting this activity. If it is null, onCreate finishes at once.
     * It is cleared in onDestroy once the screen is finishing, so a recreated screen still finds it.
     */
    public static Bitmap srcBitmap;
    /**
     * Request code used to start AcShareDialog; onActivityResult reacts only to this code.
     */
    private final int requestCode_share = 100;

    private TitleBarView titleBarView;
    private ImageView iv_screenshot;
    private ImageView iv_icon;
    private EditText tv_text;
    private LinearLayout ll_smilie;
    /**
     * The expression currently selected. It is null until the first item is auto-selected after
     * layout, and while it is null getShareBitmap leaves the strip out.
     */
    private SmilieInfo currSmilieInfo;
    private ImageView iv_lottery;

    /**
     * A preset expression: a drawable resource plus its default caption.
     */
    private static class SmilieInfo {
        public int image;
        public String string;

        public SmilieInfo(int image, String string) {
            super();
            this.string = string;
            this.image = image;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_share_image);

        initTitle();

        // All views below are wired only when an image was handed over; otherwise the screen
        // closes without a result.
        if (srcBitmap != null) {
            iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);
            tv_text = (EditText) findViewById(R.id.tv_text);
            iv_icon = (ImageView) findViewById(R.id.iv_icon);
            ll_smilie = (LinearLayout) findViewById(R.id.ll_smilie);
            // One item is inflated per preset, each with zero width and weight 1, so the row
            // splits evenly.
            for (int i = 0; i < smilieInfos.size(); i++) {

                View view = LayoutInflater.from(context).inflate(R.layout.shareimage_smilie_item, ll_smilie, false);
                ll_smilie.addView(view);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(params);

                ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);

                SmilieInfo smilieInfo = smilieInfos.get(i);
                imageView.setImageResource(smilieInfo.image);
                final int index = i;
                final View.OnClickListener onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Single selection: hide every check mark, then show the one on the tapped
                        // item. The item's caption is copied into the editable text, which the
                        // user may still change before sharing.
                        for (int j = 0; j < ll_smilie.getChildCount(); j++) {
                            View view = ll_smilie.getChildAt(j);
                            view.findViewById(R.id.iv_hook).setVisibility(View.GONE);
                        }
                        ll_smilie.getChildAt(index).findViewById(R.id.iv_hook).setVisibility(View.VISIBLE);

                        currSmilieInfo = smilieInfos.get(index);
                        tv_text.setText(MyUtil.TranslateChar(currSmilieInfo.string, AcShareImage.this));
                        iv_icon.setImageResource(currSmilieInfo.image);
                    }

                };
                imageView.setOnClickListener(onClickListener);
                // 默认选中第一个
                if (i == 0) {
                    // Posted rather than called directly, so the first selection runs after the
                    // row is attached; it fills in the caption and the preview.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            onClickListener.onClick(imageView);
                        }
                    });
                }
            }

            iv_screenshot.setImageBitmap(srcBitmap);

            iv_lottery = (ImageView) findViewById(R.id.iv_lottery);
            setLottery();
            iv_lottery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AcShareImage.this, AcShareLottery.class);
                    // The composite is built fresh at tap time, so it reflects the current
                    // caption.
                    AcShareLottery.srcBitmap = getShareBitmap();
                    startActivity(intent);
                }
            });
        } else {
            finish();
        }
    }

    private void setLottery() {
        View lottery = (View) iv_lottery.getParent();
        // Visibility is set on the parent, so the whole lottery area disappears when
        // AcShareLottery.IsOpen returns false.
        boolean isShowLottery = AcShareLottery.IsOpen(this);
        if (isShowLottery) {
            lottery.setVisibility(View.VISIBLE);
            // 设置动画
            setLotteryAnim(iv_lottery);
        } else {
            lottery.setVisibility(View.GONE);
        }
    }

    /**
     * AnimationSet(false) lets each child keep its own interpolator. Scale and alpha play once
     * over 1000 ms, growing from nothing with an overshoot. A rotation between -10 and 10 degrees
     * and a side-to-side shift of 10% of the view's width repeat forever every 600 ms, reversing
     * each time, which gives a wobble. FillAfter keeps each animation's end state.
     */
    private static void setLotteryAnim(View view) {
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator(3.0f));
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);

        RotateAnimation rotateAnimation = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setDuration(600);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(rotateAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(600);
        translateAnimation.setFillAfter(true);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(translateAnimation);

        view.startAnimation(animationSet);
    }

    /**
     * Three preset expressions in display order; the first is selected by default.
     */
    private List<SmilieInfo> smilieInfos = new ArrayList<SmilieInfo>() {
        private static final long serialVersionUID = 1L;
        {
            this.add(new SmilieInfo(R.drawable.expression_1, "准到没朋友！！！"));
            this.add(new SmilieInfo(R.drawable.expression_2, "今年一定旺！！！"));
            this.add(new SmilieInfo(R.drawable.expression_3, "不管你信不信，反正我是信了！"));
        }
    };

    private void initTitle() {
        titleBarView = getTitleBar();
        titleBarView.setTitle(MyUtil.TranslateChar("分享", this));
        titleBarView.addRightButton(titleBarView.getImageView(R.drawable.nav_ic_share, new View.OnClickListener() {
            // Read once, when the listener is created, and forwarded unchanged so AcShareDialog
            // hides the same platforms.
            String[] hidePlatform = getIntent().getStringArrayExtra(AcShareDialog.hide_platform);

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AcShareDialog.action_image);
                intent.setClass(AcShareImage.this, AcShareDialog.class);

                // The hand-off slot is set before the dialog starts; AcShareDialog copies it in
                // its onCreate.
                AcShareDialog.srcBitmap = getShareBitmap();
                // AcShareDialog treats an empty title and text as absent, so only the image is
                // shared.
                intent.putExtra(AcShareDialog.intent_text, "");
                intent.putExtra(AcShareDialog.intent_title, "");

                intent.putExtra(AcShareDialog.hide_platform, hidePlatform);
                startActivityForResult(intent, requestCode_share);
            }
        }));
    }

    private Bitmap getShareBitmap() {
        Bitmap smilie = null;
        if (currSmilieInfo != null) {
            // Both the strip and the block are rendered at the screenshot's width, so they line up
            // with it.
            smilie = getSmilie(AcShareImage.this, currSmilieInfo.image, tv_text.getText().toString(), srcBitmap.getWidth(), srcBitmap.getHeight());
        }
        // 固定的二维码
        Bitmap erweima = getErweima(AcShareImage.this, srcBitmap.getWidth(), srcBitmap.getHeight());

        Bitmap bitmap = addBottom(AcShareImage.this, srcBitmap, smilie, erweima);

        return bitmap;
    }

    private Bitmap addBottom(Context context, Bitmap src, Bitmap watermark, Bitmap erweima) {
        int w = src.getWidth();
        int h = src.getHeight();

        // The new height adds 56 dp plus the block's height to the screenshot. For example, a
        // 1080x1920 screenshot, with 56 dp = 168 px at density 3 and a 400 px block, gives
        // 1080x2488. The block then starts at y = 2088, and the strip sits directly above it at
        // 2088 minus its own height, so a strip taller than 168 px covers the bottom of the
        // screenshot.
        Bitmap newBitmap = Bitmap.createBitmap(w, h + DisplayUtil.dip2px(AcShareImage.this, 56) + erweima.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(src, 0, 0, null);

        if (watermark != null) {
            canvas.drawBitmap(watermark, 0, newBitmap.getHeight() - watermark.getHeight() - erweima.getHeight(), null);
        }

        // 绘制二维码
        canvas.drawBitmap(erweima, 0, newBitmap.getHeight() - erweima.getHeight(), null);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newBitmap;
    }

    private Bitmap getSmilie(Context context, int image, String string, int width, int height) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_image_smilie, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(image);
        EditText tv_text = (EditText) view.findViewById(R.id.tv_text);
        tv_text.setText(MyUtil.TranslateChar(string, context));
        // 假如给定的view被设置一个宽width和一个高MeasureSpec.EXACTLY表示给定了一个确切的大小
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Width is fixed to the given width and height is measured unspecified, so the layout's
        // natural height becomes the strip's height. layout must follow measure before the view
        // can be drawn to a bitmap.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = ScreenCaptureUtil.convertViewToBitmap(view);

        return bitmap;
    }

    private Bitmap getErweima(Context context, int width, int height) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_erweima, null);
        // 假如给定的view被设置一个宽width和一个高MeasureSpec.EXACTLY表示给定了一个确切的大小
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Same measure-then-layout as getSmilie, so the block matches the screenshot's width.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = ScreenCaptureUtil.convertViewToBitmap(view);

        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful share is passed on; a cancel or error leaves this screen's current
        // result, which by default is RESULT_CANCELED.
        if (requestCode == requestCode_share && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the hand-off only when the screen is closing for good, so a recreation after a
        // configuration change still finds srcBitmap.
        if (isFinishing()) {
            srcBitmap = null;
        }
    }
}
