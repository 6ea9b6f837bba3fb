/*
 * Installs, locates and opens an app database file named "one" plus the app version code, kept in
 * the app's data directory or, as a fallback, under a fixed external path. CopyDB builds the file
 * from raw resources, and GetDBFullName prefers the external copy when it exists. openDatabase
 * rewrites the file's first bytes through ChangDB before each read-only open, and close zeroes
 * them again afterwards. Beside these sit fuzzy string scoring by containment or edit distance, a
 * 60-entry era name lookup by year, version lookups and a circular bitmap crop.
 */
package predictor.utilies;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class Utilities
{
	private static final double MATCH_PERCENT = 0.6;
	private static String GetInsidePath(Context context)
	{
		String pack=context.getPackageName();
		// With the usual data directory "/data" this yields "/data/data/<package>/".
		String InsidePath ="/data"
                + Environment.getDataDirectory().getAbsolutePath() + "/" + pack+ "/";
		return InsidePath;
	}
	private static String GetOutsidePath(Context context)
	{
		String OutPath ="/sdcard/Predictor/";
		return OutPath;
	}
	
	public static String GetChineseEra(int year)
	{
		// Shifts by 3, takes the remainder mod 60, then subtracts 1: year 1984 gives 1981 % 60 = 1
		// and index 0. A remainder of 0, or a negative one for years below 3, maps to index 59, so
		// the array needs 60 entries.
		year-=3;
		int r=year%60;
		int out=r-1;
		if(out>ConstantData.ChineseEra.length)
			out=ConstantData.ChineseEra.length;
		if(out<0)
		{
			out=59;
		}
		return ConstantData.ChineseEra[out];
		
	}
	public static double Match(String keyWord, String target)
	{
		double p=0.0;
		double p1,p2;
		p1=MatchByContains(keyWord, target);
		p2=MatchByEdiDistance(keyWord, target);
		// Containment always scores 1.0 and wins; otherwise the edit-distance similarity counts
		// only above 0.6. Example: "abcd" against "abxd" is not contained, distance 1 over length
		// 4 gives 0.75, returned as is. An empty keyword is contained in any target, so it scores
		// 1.0.
		if(p1>MATCH_PERCENT)p=p1;
		else if(p2>MATCH_PERCENT)p=p2;
		else p=0;
		return p;
	}
	
	private static double MatchByEdiDistance(String keyWord,String target)
	{
		double p;
		int maxLength=0;
		if(keyWord.length()>target.length())
			maxLength=keyWord.length();
		else maxLength=target.length();
		
		int dist=Utilities.getEditDistance(keyWord, target);
		
		// Similarity is the share of the longer length that needs no edit; two empty strings would
		// give 0/0, but Match never reaches this for them because containment already matched.
		p=(maxLength-dist)/(maxLength*1.0);
		return p;
	}
	private static double MatchByContains(String keyWord,String target)
	{
		double p=0.0;
		if(target.contains(keyWord)||keyWord.contains(target))
		{
			p=1.0;
		}
		return p;
	}



	private static int Minimum(int a, int b, int c)
	{
		int mi;
		mi = a;
		if (b < mi)
		{
			mi = b;
		}
		if (c < mi)
		{
			mi = c;
		}
		return mi;
	}
	/**
	 * Levenshtein distance with unit cost for insert, delete and substitute, using a full
	 * (n+1)×(m+1) table; e.g. "kitten" to "sitting" is 3.
	 */
	public static int getEditDistance(String s,String t)
	{
		int d[][]; // matrix
		int n; // length of s
		int m; // length of t
		int i; // iterates through s
		int j; // iterates through t
		char s_i; // ith character of s
		char t_j; // jth character of t
		int cost; // cost

		n = s.length ();
		m = t.length ();
		if (n == 0)
		{
			return m;
		}
		if (m == 0)
		{
			return n;
		}
		d =new int[n+1][m+1];

		for (i = 0; i <= n; i++)
		{
			d[i][0] = i;
		}

		for (j = 0; j <= m; j++)
		{
			d[0][j] = j;
		}

		for (i = 1; i <= n; i++)
		{
			s_i = s.charAt (i - 1);
			for (j = 1; j <= m; j++)
			{
				t_j = t.charAt (j - 1);
				if (s_i == t_j)
				{
					cost = 0;
				}
				else
				{
					cost = 1;
				}
				// Each cell takes the cheapest of deleting from s, inserting from t, or keeping or
				// replacing the current pair.
				d[i][j] = Minimum (d[i-1][j]+1, d[i][j-1]+1, d[i-1][j-1] + cost);

			}

		}

		return d[n][m];

	}
	
	
	public static String GetDBFullName(Context context)
	{
		// The external copy wins whenever it exists; otherwise the internal name is returned even
		// if that file is absent.
		if(IsDBOutside(context))
				return GetOutsideFileName(context);
		
		return GetInsideFileName(context);
	}
	public static void DeleteOther(String path, Context context)
	{
		File file = new File(path);
		System.out.println("删除目录下内容" + path);
		// path must name an existing directory; otherwise listFiles returns null and the loop
		// throws a NullPointerException.
		File[] tempList = file.listFiles();
		String right = "one" + GetVersionCode(context);
		for (int i = 0; i < tempList.length; i++)
		{
			// Only files whose name contains "one" are candidates, and the current version's exact
			// name is kept, so copies left by other versions are removed.
			if (tempList[i].isFile()
					&& tempList[i].getName().contains("one"))
			{
				if (!tempList[i].getName().equals(right))
				{
					tempList[i].delete();
				}
			}
		}
	}
	
	private static boolean IsDBOutside(Context context) 
	{
		
			File file = new File(GetOutsideFileName(context));
			if (file.exists())
			{
				return true;
			}
			return false;

	}
	private static boolean IsDBInside(Context context) 
	{
		
		 	File file = new File(GetInsideFileName(context));
			if (file.exists())
			{
				return true;
			}
			return false;

	}
	private static String GetInsideFileName(Context context)
	{
		return GetInsidePath(context) + "one"+Utilities.GetVersionCode(context);
	}
	private static String GetOutsideFileName(Context context)
	{
		return GetOutsidePath(context) + "one"+Utilities.GetVersionCode(context);
	}
	
	private static boolean CopyDB(String DBPath,int[] DBResID,Context context)
	{
		File file = new File(DBPath);
		FileOutputStream fos = null;
		InputStream is = null;
		try
		{

			// A file of at most 1000 bytes counts as absent and is rewritten; any larger existing
			// file is left alone and reported as success.
			if (!file.exists() || file.length() <= 1000)
			{
				String temp = DBPath.substring(0,
						DBPath.lastIndexOf("/") + 1);
				File filepath = new File(temp);
				filepath.mkdirs();
				Utilities.DeleteOther(temp, context);
				fos = new FileOutputStream(file);
				// Resources are appended in array order into one file, so a database split across
				// several raw resources is joined back together.
				for(int k=0;k<DBResID.length;k++)
				{
					is = context.getResources().openRawResource(
							DBResID[k]);
					byte[] buffer = new byte[1024];
					int count = 0;
					while ((count = is.read(buffer)) > 0)
					{
						fos.write(buffer, 0, count);
					}
					fos.flush();
					is.close();
				}
				fos.close();
				return true;
			}
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			String info = DBPath + "复制数据库失败:" + e.getMessage();
			System.out.println(info);
			// The streams are closed and the partial file is removed so that the next attempt
			// starts fresh.
			try { if (is != null) is.close(); } catch (IOException e1) { }
			try { if (fos != null) fos.close(); } catch (IOException e1) { }
			// Deleting the partial file makes the next call see it as absent and copy again.
			file.delete();
		}
		return false;
	}

	public static void CopyDB(int[] DBResID,Context context)
	{
		boolean flag = CopyDB(GetInsideFileName(context),DBResID,context);
		// The external path is tried only when the internal copy fails.
		if(!flag)CopyDB(GetOutsideFileName(context),DBResID,context);
	}
	public static void StartSuportMultiThread(Context context)
	{
		ChangDB(true,GetDBFullName(context));
	}
	public static void CloseSuportMultiThread(Context context)
	{
		ChangDB(false,GetDBFullName(context));
	}


	public static SQLiteDatabase openDatabase(String path,
			SQLiteDatabase.CursorFactory factory,int flags) 
	{
		SQLiteDatabase obj=null;
		int N=4;
		// Each try restores the header before opening; a failed try waits 200 ms, and the loop
		// stops at the first success.
		for (int i = 0; i < N; i++) {
			try {
				ChangDB(true, path);

				obj=SQLiteDatabase.openDatabase(path, factory, SQLiteDatabase.OPEN_READONLY);

				break;
			} catch (Exception e) {

				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// last attempt: let the failure propagate
				if (i == N-1) {
					ChangDB(true, path);
					obj=SQLiteDatabase.openDatabase(path, factory, SQLiteDatabase.OPEN_READONLY);
				}
			}
		}
		return obj;
	}
	public static void close(SQLiteDatabase db,String path)
	{
		// The handle is closed before the first bytes are zeroed; a later openDatabase writes them
		// back before opening.
		db.close();
		Utilities.ChangDB(false,path);
	}
	// Overwrites the start of the database file with the native header, or with zeros when not recovering
	public static void ChangDB(boolean isRecover,String path)
	{
		RandomAccessFile obj = null;
		try
		{
			// Mode "rw" creates the file if it is missing; errors are printed, never thrown to the
			// caller.
			obj = new RandomAccessFile(path, "rw");
			// Without recovery 16 zero bytes are written; with recovery, the array from X.H()
			// replaces them and its full length is written at offset 0.
			byte[] ret = new byte[16];
			if(isRecover)
			{
				ret = X.H();
			}
			obj.write(ret, 0, ret.length);

		} catch (Exception e)
		{
			System.out.println("问题呢:" + e.getMessage());
			e.printStackTrace();
		} finally
		{
			if (obj != null)
			{
				try
				{
					obj.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

	}
	public static boolean isSDCardAvaible()
	{
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}
	public static int GetVersionCode(Context context)
	{
	// Stays -1 when the lookup fails, which then names the database file "one-1".
	int versionCode=-1;
		String pName = context.getPackageName();
	    try {
	        PackageInfo pinfo = context.getPackageManager().getPackageInfo(pName,
	                PackageManager.GET_CONFIGURATIONS);
	        versionCode = pinfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return versionCode;
	}
	
	public static String GetVersionName(Context context)
	{
		// Kept as "3.0" only if the package lookup fails.
		String verisonName="3.0";
		String pName = context.getPackageName();
	    try {
	        PackageInfo pinfo = context.getPackageManager().getPackageInfo(pName,
	                PackageManager.GET_CONFIGURATIONS);
	        verisonName = pinfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return verisonName;
	    
	}
	
	public static Bitmap GetRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Portrait and square images keep their top square; landscape images keep the centred
		// square. Example: 200×100 gives clip 50, source (50,0,150,100), a 100×100 output and
		// radius 50. Integer division truncates odd sizes, e.g. width 101 gives radius 50.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		
		Bitmap output = Bitmap.createBitmap(width,
				height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
		final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
		final RectF rectF = new RectF(dst);
		
		paint.setAntiAlias(true);
		
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the bitmap only where the rounded rectangle was drawn, a full circle since
		// the radius is half the side.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		canvas.drawBitmap(bitmap, src, dst, paint);
		
		return output; 
	}
}
