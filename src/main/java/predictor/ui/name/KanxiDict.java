/*
 * Looks up a character's stroke count and element in the Stroke table of the app database, and
 * falls back to WordDictionary with a fixed element when that lookup fails.
 */
package predictor.ui.name;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.umeng.analytics.MobclickAgent;

import predictor.utilies.Translation;
import predictor.utilies.Utilities;

public class KanxiDict
{
	private Context context;

	public KanxiDict(Context context)
	{
		this.context = context;
	}

	/* 获取汉字信息 */
	public KanxiWordInfo getWordInfo(String word)
	{

		KanxiWordInfo wordInfo = new KanxiWordInfo();
		// The query matches the simplified form anywhere inside hanzi and keeps only the first
		// row's num and attribute.
		String simple = Translation.ToSimple(word);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = Utilities.openDatabase(Utilities.GetDBFullName(context), null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            String sql="select num,hanzi,attribute from Stroke where hanzi like ?";
			cursor = db.rawQuery(sql, new String[] { "%" + simple + "%" });

			cursor.moveToFirst();

			wordInfo.count = cursor
					.getInt(cursor.getColumnIndex("num"));
			wordInfo.word = word;
			wordInfo.element = cursor.getString(cursor
					.getColumnIndex("attribute"));
		} catch (Exception e)
		{
			// Any failure ends up here, including an empty result where the cursor has no row: the
			// stroke count then comes from the traditional form through WordDictionary, and the
			// element is fixed.
			e.printStackTrace();
			String errorMsg = "查找不到汉字 ：" + word + "--" + e.getMessage();
			MobclickAgent.reportError(context, errorMsg);
			System.out.println(errorMsg);
			// 如果是简体字通过简体字编码获取不到，通过繁体字获取
			wordInfo.count = WordDictionary.GetWordInfo(Translation.ToTradition(word), context).Stroke;
			// 设定默认属性 为水
			wordInfo.element = "水";
			wordInfo.word = word;
		} finally
		{
			// The cursor and the database are closed whichever branch ran.
			if (cursor != null)
				cursor.close();
			if (db != null)
				Utilities.close(db, Utilities.GetDBFullName(context));
		}

		return wordInfo;
	}

	public static class KanxiWordInfo
	{
        /** 笔画数 */
		public int count;
        /** 汉字 */
		public String word;
        /** 属性  */
		public String element;

	}
}
