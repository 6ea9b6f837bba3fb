/*
 * Shows a PushMessage, passed in the intent under "pushMessage", as a prompt to download an app.
 * The screen shows its title, its introduction text, its icon and a horizontal strip of images.
 * The download button copies the message's title, content, url and icon into a DownloadInfo,
 * starts DownloadApkService with it and closes the screen. Cancel only closes the screen. Without
 * the extra the activity finishes at once. Any image that fails to load is left out.
 */
package predictor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import predictor.download.DownloadApkService;
import predictor.push.PushMessage;
import predictor.util.DisplayUtil;
import predictor.xdream.R;

public class AcAppDownload extends BaseActivity {
    private ImageView logo;
    private TextView title;
    private TextView introduce;
    private PushMessage pushMessage;

    private LinearLayout ll_horizontalscroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_app_download);

        // Finish and return before any view is touched, because every later step reads
        // pushMessage.
        pushMessage= (PushMessage) getIntent().getSerializableExtra("pushMessage");
        if(pushMessage==null) {
            finish();
            return;
        }

        logo= (ImageView) findViewById(R.id.logo);
        title= (TextView) findViewById(R.id.title);
        introduce= (TextView) findViewById(R.id.introduce);

        title.setText(pushMessage.title);
        // A "#" in the introduction marks a line break, so "a#b" is shown on two lines.
        introduce.setText(pushMessage.introduce.replace("#","\n"));

        // A failed icon load is swallowed and leaves bitmap null, so the logo simply shows no
        // image.
        Bitmap bitmap=null;
        try{
            bitmap=pushMessage.getImageBitmap(this,pushMessage.icon);
        }catch (Exception e){}

        logo.setImageBitmap(bitmap);

        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button keeps a second tap before finish() from starting a second
                // download.
                v.setEnabled(false);
                Intent intent=new Intent(AcAppDownload.this,DownloadApkService.class);
                DownloadApkService.DownloadInfo downloadInfo=new DownloadApkService.DownloadInfo();
                downloadInfo.title=pushMessage.title;
                downloadInfo.content=pushMessage.content;
                downloadInfo.url=pushMessage.url;
                downloadInfo.icon=pushMessage.icon;
                intent.putExtra("downloadInfo",downloadInfo);
                startService(intent);

                finish();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_horizontalscroll= (LinearLayout) findViewById(R.id.ll_horizontalscroll);
        // The strip starts with a spacer, and addImageView puts another spacer after each image,
        // so images sit between 16dp gaps at both ends.
        ll_horizontalscroll.addView(getEmptyView());
        for(String imgUrl:pushMessage.img){
            addImageView(imgUrl);
        }
    }

    /**
     * If the load throws or yields null, neither the image nor its spacer is added, so the gap
     * pattern stays even.
     */
    private void addImageView(String img){
        Bitmap bitmap=null;
        try{
            bitmap=pushMessage.getImageBitmap(this,img);
        }catch (Exception e){}

        if(bitmap!=null){
            ll_horizontalscroll.addView(getImageView(bitmap));
            ll_horizontalscroll.addView(getEmptyView());
        }
    }

    private ImageView getImageView(Bitmap bitmap){
        ImageView imageView=new ImageView(this);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        return imageView;
    }

    private View getEmptyView(){
        View view=new View(this);
        // The spacer is 16dp wide, converted to pixels by DisplayUtil, and as tall as its parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(this,16.0F),ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }


}
