/*
 * Looks up a divination record from three Chinese characters. Each character's stroke count comes
 * from the Stroke table and is reduced to one digit, and the three digits form an id that selects
 * a title and explanation from the Word table. GetResult calls GetId, which calls getStroke once
 * per character, and each of these calls opens and closes the database on its own. Lookup failures
 * are swallowed: getStroke then yields 0, and GetResult returns the item with whatever fields were
 * set before the failure.
 */
package predictor.word;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import predictor.utilies.Translation;
import predictor.utilies.Utilities;

/**
 * 解析汉字，算卦
 */
public class ParseWord {

    public static int GetId(char First,char Second,char Third,int PZ, int qytz, Context context)
    {

        //总笔画数
        int Total1 = getStroke(First,PZ,qytz,context);
        int Total2 = getStroke(Second,PZ,qytz,context);
        int Total3 = getStroke(Third,PZ,qytz,context);
        //如果笔画数不小于10， 则取尾数，尾数为0时取1
        if (Total1 >= 10)
        {
            // Only the last digit is kept, and 0 becomes 1: 23 strokes gives 3, and 20 gives 1.
            // Counts below 10, including 0 from a failed lookup, pass through unchanged.
            Total1 = Total1 % 10;
            if (Total1 == 0 )
                Total1 = 1;
        }
        if (Total2 >= 10)
        {
            Total2 = Total2 % 10;
            if (Total2 == 0 )
                Total2 = 1;
        }
        if (Total3 >= 10)
        {
            Total3 = Total3 % 10;
            if (Total3 == 0 )
                Total3 = 1;
        }
        // The digits form a number from 0 to 999, and the modulo folds it into 0 to 383. For
        // strokes 12, 7 and 20 the digits are 2, 7 and 1, giving 271. For digits 9, 9 and 9 the
        // result is 999 % 384 = 231.
        int iTotal = (Total1 * 100 + Total2 * 10 + Total3) % 384;

        return  iTotal;
    }

    public static WordResultInfo GetResult(Context context,char f1, char f2, char f3, int PZ, int qytz) {
        WordResultInfo item = new WordResultInfo();
        try {
            int id = GetId(f1,f2,f3,PZ,qytz,context);
            SQLiteDatabase db = Utilities.openDatabase(Utilities.GetDBFullName(context), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            Cursor cu = db.query("Word", new String[]{"title", "content"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
            // If no row has this id, getString throws and the catch below returns item without a
            // title or explanation.
            cu.moveToFirst();
            item.Title = cu.getString(cu.getColumnIndex("title"));
            item.Explain = cu.getString(cu.getColumnIndex("content"));
            Utilities.close(db,Utilities.GetDBFullName(context));
            cu.close();
            System.out.println(item.Title);
            System.out.println(item.Explain);
        }catch (Exception e)
        {

        }
        return  item;
    }

    /**
     * 获得汉字的笔画
     * @param hanzi
     * @return
     */
    public static int  getStroke(char hanzi,int PZ, int qytz, Context context)
    {
        int num=0;
        String character = Translation.ToSimple("" + hanzi);
        SQLiteDatabase db = null;

        try {
            db = Utilities.openDatabase(Utilities.GetDBFullName(context), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            //查找汉字
            String selectSql = "select num,hanzi from Stroke where hanzi like ?";
            // Wildcards on both sides match any row whose hanzi column contains the simplified
            // character, and the stroke count comes from the first row returned.
            Cursor cu = db.rawQuery(selectSql, new String[]{"%" + character + "%"});
            cu.moveToFirst();
            num = cu.getInt(cu.getColumnIndex("num"));
            cu.close();
        } catch (Exception e) {
            e.printStackTrace();
            String msg="查找不到汉字 ："+hanzi+"--"+e.getMessage();
            System.out.println(msg);
        }
        finally {
            // The finally block closes the database whether or not the lookup succeeded.
            if(db!=null)
                Utilities.close(db, Utilities.GetDBFullName(context));
        }
        return num;
    }

}
