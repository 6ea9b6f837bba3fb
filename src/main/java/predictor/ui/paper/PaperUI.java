/*
 * Saves which papers are switched on and which are hidden, and turns each switched-on paper into
 * an ongoing status-bar notification. The two flags are kept in two SharedPreferences files under
 * the same key, the paper id as a string. Read returns the ids whose show flag is true, each
 * paired with its hide flag. startPaperState matches those ids against the paper list built from
 * the raw resource and calls UsePaper for each match. UsePaper posts either the image layout or
 * the hidden layout, and the hidden layout's style comes from getHidePaperStyle.
 */
package predictor.ui.paper;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import predictor.ui.paper.jarclass.PaperInfo;
import predictor.ui.paper.jarclass.ParsePaper;
import predictor.utilies.X;
import predictor.xdream.R;

public class PaperUI {
	
	//记录状态
	@SuppressLint("CommitPrefEdits") 
	public static void Write(int id, boolean isShow, boolean isHide, Context context)
	{
		// The show flag and the hide flag go into separate files under the same key,
		// String.valueOf(id). Read pairs them again through that shared key.
		SharedPreferences sp = context.getSharedPreferences("file_paper", Context.MODE_PRIVATE);
		Editor mEditor = sp.edit();
		mEditor.putBoolean(String.valueOf(id), isShow);
		// commit writes synchronously, so a Read that follows immediately already sees the new
		// value.
		mEditor.commit();
		
		SharedPreferences sp2 = context.getSharedPreferences("file_paper_hide", Context.MODE_PRIVATE);
		Editor mEditor2 = sp2.edit();
		mEditor2.putBoolean(String.valueOf(id), isHide);
		mEditor2.commit();
	}
	
	//存储样式
	public static void setHidePaperStyle(Context context,int hidePaperStyle){
		SharedPreferences sp = context.getSharedPreferences("hidePaperStyleFile", Context.MODE_PRIVATE);
		Editor mEditor = sp.edit();
		mEditor.putInt("hidePaperStyle", hidePaperStyle);
		mEditor.commit();
	}
	
	/**
	 * Returns 0 when no style was ever saved, and UsePaper maps 0 to rl_0.
	 */
	public static int getHidePaperStyle(Context context){
		SharedPreferences sp = context.getSharedPreferences("hidePaperStyleFile", Context.MODE_PRIVATE);
		return sp.getInt("hidePaperStyle", 0);
	}
		
	//返回ON的所有项
	public static List<PaperXmlInfo> Read(Context context)
	{
		List<PaperXmlInfo> info = new ArrayList<PaperXmlInfo>();
		
		SharedPreferences sp = context.getSharedPreferences("file_paper", Context.MODE_PRIVATE);
		SharedPreferences sp2 = context.getSharedPreferences("file_paper_hide", Context.MODE_PRIVATE);
		
		// Each key in file_paper is expected to be a paper id written by Write, because
		// Integer.parseInt below turns it back into an int.
		Object[] list = sp.getAll().keySet().toArray();
		for (int i=0;i<list.length;i++)
		{
			// Entries saved with isShow false stay in the file but are skipped here, so turning a
			// paper off does not remove its key.
			boolean isOn = sp.getBoolean(list[i].toString(), false);
			if (isOn)
			{
				PaperXmlInfo pInfo = new PaperXmlInfo();
				pInfo.id = Integer.parseInt( list[i].toString() );
				pInfo.isShow = true;
				// A missing hide flag reads as false, which means the paper gets the image layout.
				pInfo.isHide = sp2.getBoolean(list[i].toString(), false);
				
				info.add(pInfo);
			}
		}
		
		return info;
	}
	
	//打开灵符，开启指定项目
	public static void UsePaper(PaperInfo pInfo, boolean isToast, boolean isHide, Context context)
	{
		@SuppressWarnings("deprecation")
		NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, AcPaper.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("fromPush", true);
		intent.putExtra("paperInfo", pInfo);
		// Using pInfo.id as the request code keeps one PendingIntent per paper.
		// FLAG_UPDATE_CURRENT replaces the extras, so using the same paper again refreshes
		// paperInfo.
		PendingIntent pi = PendingIntent.getActivity(context,pInfo.id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		RemoteViews rvPaper = null;
		@SuppressWarnings("deprecation")
		Notification mNotification = null;
		
		if(isHide == false){
			rvPaper = new RemoteViews(context.getPackageName(),R.layout.paper_notification_view);
			mNotification = new Notification(
					Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP ? R.drawable.icon_hollow : R.drawable.paper_notification_icon,
					pInfo.title,System.currentTimeMillis());

			// pInfo.content is the name of a drawable, and getIdentifier resolves that name to a
			// resource id in this package.
			int imgID = context.getResources().getIdentifier(pInfo.content, "drawable", context.getPackageName());
			Bitmap paperImg = PaperUI.getThumb(imgID,context);
			rvPaper.setImageViewBitmap(R.id.imgPaper, paperImg);
			
		}else{
			rvPaper = new RemoteViews(context.getPackageName(),R.layout.paper_notification_hide_view);
			mNotification = new Notification(R.drawable.paper_icon_hide,
					pInfo.title,System.currentTimeMillis());
			
			//隐藏的三种风格默认不显示
			rvPaper.setViewVisibility(R.id.rl_0, View.GONE);
			rvPaper.setViewVisibility(R.id.rl_1, View.GONE);
			rvPaper.setViewVisibility(R.id.rl_2, View.GONE);
			
			//根据保存的值显示相应风格
			int paperStyle = getHidePaperStyle(context);
			// Only 0, 1 and 2 make a block visible. Any other saved value leaves all three hidden.
			if(paperStyle == 0){
				rvPaper.setViewVisibility(R.id.rl_0, View.VISIBLE);
			}else if(paperStyle == 1){
				rvPaper.setViewVisibility(R.id.rl_1, View.VISIBLE);
			}else if(paperStyle == 2){
				rvPaper.setViewVisibility(R.id.rl_2, View.VISIBLE);
			}
		}
		
		mNotification.contentIntent = pi;
		mNotification.contentView = rvPaper;
		// An ongoing notification cannot be swiped away. It goes away through
		// NotificationManager.cancel with the same id, which is what CancelPaper does.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		
		// notify with pInfo.id replaces any existing notification for this paper instead of adding
		// a second one.
		mManager.notify(pInfo.id, mNotification);
		
		if (isToast)
    		Toast.makeText(context, R.string.paper_working, Toast.LENGTH_SHORT).show();
	}
	
	//关闭指定灵符
	public static void CancelPaper(int id, int oldid, Context context)
	{
		NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	// Both ids are cancelled. Cancelling an id that has no notification does nothing, so oldid
    	// may equal id.
    	mManager.cancel(oldid);
    	mManager.cancel(id);
    	
    	Toast.makeText(context, R.string.paper_canceling, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The drawable must be a BitmapDrawable for the cast to work. The result is a new bitmap
	 * rotated by 270 degrees, so width and height swap: a 100x300 image becomes 300x100.
	 */
	public static Bitmap getThumb(int image, Context context)
    {		
		BitmapDrawable drawable = (BitmapDrawable)context.getResources().getDrawable(image);
		Bitmap bmp = drawable.getBitmap(); 
		
		Matrix matrix = new Matrix();
		matrix.setRotate(270);
		
		Bitmap bmpRotate = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		
		return bmpRotate;
	}
	
	/**
	 * Sets every pixel's alpha to number percent of 255 and keeps its RGB. For example, number 50
	 * gives 50*255/100 = 127 with integer division. The result is a new ARGB_8888 bitmap built
	 * from the copied pixel array.
	 */
	public static Bitmap getTransparentBitmap(Bitmap sourceImg, int number) {
	    int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
	    sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(), sourceImg.getHeight());
	    number = number * 255 / 100;
	    for (int i = 0; i < argb.length; i++) {
	        // Masking with 0x00FFFFFF clears the old alpha, and shifting by 24 puts the new alpha
	        // in the top byte.
	        argb[i] = (number << 24) | (argb[i] & 0x00FFFFFF);
	    }
	    sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
	    return sourceImg;
	}
    
	
	/**初始化指定开启的灵符*/
	public static void startPaperState(Context context,boolean isShowTip) {
		try {
			// Any exception stops the restore at that point without being reported. Notifications
			// that were already posted stay in place.
			List<PaperInfo> paperLst = new ParsePaper(X.Decode(context.getResources().openRawResource(R.raw.paper), context)).GetList(false);
			
			List<PaperXmlInfo> pxmliLst = PaperUI.Read(context);
			// For each saved id the inner loop stops at the first paper with that id. A saved id
			// with no matching paper posts nothing.
			for (int i=0;i<pxmliLst.size();i++)
			{
				for (int j=0;j<paperLst.size();j++)
				{
					if (paperLst.get(j).id == pxmliLst.get(i).id)
					{
						PaperUI.UsePaper(paperLst.get(j), isShowTip, pxmliLst.get(i).isHide, context);
						break;
					}
				}
			}
			
			System.out.println("-------恢复状态栏------");
		} catch (Exception e) {}
	}
	
	
	/**
	 * One row returned by Read. Read only creates rows whose isShow is true.
	 */
	public static class PaperXmlInfo
	{
		public int id;
		public boolean isShow;
		public boolean isHide;
	}
}
