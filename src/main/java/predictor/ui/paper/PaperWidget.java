/*
 * Home-screen widget provider that draws a chosen paper over a styled background, with a cover
 * image that can hide the paper. Each widget's paper id, show flag and style are stored in the
 * "PaperWidget" preferences under keys made from a name plus the widget id. update() sends a
 * custom broadcast, and onReceive answers it by running onUpdate for every widget of this
 * provider. onUpdate reads the three settings and builds the views with getRemoteView. The parsed
 * paper list and the composed paper images are kept in static caches shared by all calls,
 * including the settings preview.
 */
package predictor.ui.paper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import predictor.ui.paper.jarclass.PaperInfo;
import predictor.ui.paper.jarclass.ParsePaper;
import predictor.util.DisplayUtil;
import predictor.utilies.X;
import predictor.xdream.R;

/**
 * An AppWidgetProvider(实现 onUpdate，在第一次添加控件的同时更新它)
 */
public class PaperWidget extends AppWidgetProvider {
	/**
	 * Name of the preferences file that holds the per-widget keys paperID<id>, isShow<id> and
	 * style<id>.
	 */
	private static final String fileName = "PaperWidget";
	/**
	 * Style s uses drawables widget_lingfu_(s+1)_1 and _(s+1)_2. PaperWidgetSettingView.setStyle
	 * uses the same numbering.
	 */
	public static final int style_shi = 0;
	public static final int style_long = 1;
	public static final int style_jinshi = 2;
	public static final int style_jinhu = 3;
	public static final int style_pixiu = 4;
	public static final int style_zhuque = 5;
	public static final int style_wugui = 6;

	/**
	 * Action that update() sends and onReceive checks for.
	 */
	private static final String updateBroadcast = "predictor.ui.paper.PaperWidget.update";
	/**
	 * Filled from the raw paper resource on the first getPaperInfo call and keyed by paper id.
	 * Nothing in this class clears it.
	 */
	private static SparseArray<PaperInfo> paperInfoSparse = new SparseArray<PaperInfo>();
	/**
	 * Composed bitmaps keyed by content, width, height and style. Every new combination adds an
	 * entry for the life of the process.
	 */
	private static Map<String, Bitmap> paperImageMap = new HashMap<String, Bitmap>();

	/**
	 * 发送广播，更新所有桌面控件
	 */
	public static void update(Context context) {
		context.sendBroadcast(new Intent(updateBroadcast));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Each widget is built from its own saved settings. A widget with no saved paper gets -1,
		// so getPaperInfo returns null and only the head click is wired.
		for (int widgetID : appWidgetIds) {
			int paperID = PaperWidget.getPaperID(context, widgetID);
			boolean isShow = PaperWidget.getIsShow(context, widgetID);
			int style = PaperWidget.getStyle(context, widgetID);
			RemoteViews views = PaperWidget.getRemoteView(context, widgetID,paperID, isShow, style);
			appWidgetManager.updateAppWidget(widgetID, views);
		}
	}

	public static RemoteViews getRemoteView(Context context, int widgetID,int paperID, boolean isShow, int style) {
		RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.paper_widget);
		// 初始化按钮事件
		Intent clickIntent = new Intent(context, AcPaperWidgetSetting.class);
		clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,widgetID);
		// Using widgetID as the request code keeps each widget's intent separate. The body intent
		// below uses the same code, but it targets a different activity, so it is a distinct
		// PendingIntent.
		PendingIntent pendintIntent = PendingIntent.getActivity(context,widgetID, clickIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.head, pendintIntent);
		PaperInfo paperInfo = PaperWidget.getPaperInfo(context, paperID);
		if (paperInfo != null) {
			Intent useIntent = new Intent(context, AcPaper.class);
			useIntent.putExtra("paperInfo", paperInfo);
			PendingIntent pendIntent = PendingIntent.getActivity(context,widgetID, useIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.body, pendIntent);

			Bitmap bitmap = null;
			Bitmap bitmap1 = null;
			if (style == style_shi) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_1_1);
				bitmap1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_1_2);
			} else if (style == style_long) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_2_1);
				bitmap1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_2_2);
			} else if (style == style_jinshi) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_3_1);
				bitmap1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_3_2);
			} else if (style == style_jinhu) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_4_1);
				bitmap1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_4_2);
			} else if (style == style_pixiu) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_5_1);
				bitmap1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_5_2);
			} else if (style == style_zhuque) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_6_1);
				bitmap1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_6_2);
			} else if (style == style_wugui) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_7_1);
				bitmap1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_lingfu_7_2);
			}
			views.setBitmap(R.id.iv_background,"setImageBitmap", bitmap);
			views.setBitmap(R.id.iv_hidePaper, "setImageBitmap", bitmap1);
			
			// The paper is composed at the background bitmap's size so the two image views overlap
			// exactly. The result is cached, so a repeated refresh does not decode it again.
			Bitmap bitmap2 = PaperWidget.getPaperImage(context,paperInfo.content, bitmap.getWidth(), bitmap.getHeight(), style);
			views.setBitmap(R.id.iv_paper, "setImageBitmap", bitmap2);
			
			// isShow only decides whether the paper or the cover is visible. The background is
			// shown in both cases.
			if (isShow) {
				views.setViewVisibility(R.id.iv_hidePaper, View.GONE);
				views.setViewVisibility(R.id.iv_paper, View.VISIBLE);
			} else {
				views.setViewVisibility(R.id.iv_hidePaper, View.VISIBLE);
				views.setViewVisibility(R.id.iv_paper, View.GONE);
			}
		}

		return views;
	}

	/**
	 * Draws oldBitmap scaled by a per-style factor onto a transparent newW x newH bitmap, centred
	 * horizontally and placed at a per-style top offset given in dp. For example, with newW 400,
	 * an old width of 300 and style_shi, the scale is 0.76, so w = 228 and left = (400-228)/2 =
	 * 86, and top is dip2px(93).
	 */
	public static Bitmap paperToCanvas(Context context, int newW, int newH,Bitmap oldBitmap, int style) {
		
		// These defaults match style_long and apply to any style not listed below.
		float scale = 0.72F;
		float paddingTop = DisplayUtil.dip2px(context, 117);
		if(style== style_shi){
			scale = 0.76F;
			paddingTop = DisplayUtil.dip2px(context, 93);
		}else if(style== style_long){
			scale = 0.72F;
			paddingTop = DisplayUtil.dip2px(context, 117);
		}else if(style== style_jinshi){
			scale = 0.74F;
			paddingTop = DisplayUtil.dip2px(context, 105);
		}else if(style== style_jinhu){
			scale = 0.74F;
			paddingTop = DisplayUtil.dip2px(context, 108);
		}else if(style== style_pixiu){
			scale = 0.7F;
			paddingTop = DisplayUtil.dip2px(context, 117);
		}else if(style== style_zhuque){
			scale = 0.66F;
			paddingTop = DisplayUtil.dip2px(context, 140);
		}else if(style== style_wugui){
			scale = 0.74F;
			paddingTop = DisplayUtil.dip2px(context, 105);
		}
		
		float w = oldBitmap.getWidth() * scale;
		float h = oldBitmap.getHeight() * scale;
		Bitmap newBitmap = Bitmap.createBitmap(newW, newH, Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		
		RectF rectf = new RectF();
		rectf.left = (newW - w) / 2;
		rectf.top = paddingTop;
		rectf.right = rectf.left + w;
		rectf.bottom = rectf.top + h;
		// The source rectangle covers the whole bitmap, and drawing it into rectf does the
		// scaling.
		canvas.drawBitmap(oldBitmap, new Rect(0, 0, oldBitmap.getWidth(),oldBitmap.getHeight()), rectf, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return newBitmap;
	}

	/**
	 * Being static synchronized, this locks on the class, the same lock getPaperImage uses. The
	 * list is loaded only while the cache is empty, and an unknown id returns null.
	 */
	public final synchronized static PaperInfo getPaperInfo(Context context, int paperID) {
		if (paperInfoSparse.size() <= 0) {
			List<PaperInfo> listPaperInfo = new ParsePaper(X.Decode(context.getResources().openRawResource(R.raw.paper), context)).GetList(false);
			for (PaperInfo paperInfo : listPaperInfo) {
				paperInfoSparse.put(paperInfo.id, paperInfo);
			}
		}
		return paperInfoSparse.get(paperID);
	}
	
	public final synchronized static Bitmap getPaperImage(Context context, String content, int w, int h, int style) {
		// Size and style are part of the key, so the same paper is composed separately for each
		// size and style.
		String key = content + w + h + style;
		Bitmap bitmap = paperImageMap.get(key);
		if (bitmap == null) {
			int imgID = context.getResources().getIdentifier(content,"drawable", context.getPackageName());
			// The full-size decoded bitmap is used only as the source for paperToCanvas. Only the
			// composed result is cached.
			bitmap = BitmapFactory.decodeResource(context.getResources(), imgID);
			bitmap = PaperWidget.paperToCanvas(context, w, h, bitmap, style);
			paperImageMap.put(key, bitmap);
		}
		return bitmap;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// super.onReceive still handles the standard widget actions first. This branch adds the
		// custom refresh.
		if (intent.getAction().equals(updateBroadcast)) {
			updateAll(context);
		}
	}

	private void updateAll(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = getAppWidgetIds(context);
		// Rebuilds every instance of this provider that is currently placed.
		this.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	private int[] getAppWidgetIds(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// getClass() makes the lookup use the runtime class's component.
		ComponentName componentName = new ComponentName(context,getClass());
		return appWidgetManager.getAppWidgetIds(componentName);
	}

	public static void setPaperID(Context context,int widgetID,int paperID){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putInt("paperID"+widgetID, paperID);
		mEditor.commit();
	}
	public static int getPaperID(Context context,int widgetID){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// -1 means no paper has been chosen for this widget yet.
		return sp.getInt("paperID"+widgetID, -1);
	}
	public static void setIsShow(Context context,int widgetID,boolean is){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putBoolean("isShow"+widgetID, is);
		mEditor.commit();
	}
	public static boolean getIsShow(Context context,int widgetID){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Defaults to true, so a new widget shows its paper rather than the cover.
		return sp.getBoolean("isShow"+widgetID, true);
	}
	public static void setStyle(Context context,int widgetID,int style){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putInt("style"+widgetID, style);
		mEditor.commit();
	}
	public static int getStyle(Context context,int widgetID){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Defaults to style_shi, the first style.
		return sp.getInt("style"+widgetID, style_shi);
	}

}
