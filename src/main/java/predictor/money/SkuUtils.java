/*
 * Caches prices and records purchases for SKU ids in Android SharedPreferences. GetAllSku pulls
 * duty and goods lists from MoneyServer and WriteSku stores each sku with its int price in the
 * FILE_ALL_SKU file, which GetPriceBySKU reads back. Consumed SKUs go to a separate file per user
 * (FILE_COMSUME_SKU plus the user name), keyed by sku with a "money#millis" string value, and
 * IsConsume or IsSign test only whether a key is present. Daily sign-ins are stored under a key
 * that carries the formatted day, so each day has its own entry. GetAllSkuThread and
 * LoadHistoryThread run the server-backed loads off the calling thread.
 */
package predictor.money;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import predictor.user.UserInfo;
import predictor.user.UserLocal;

public class SkuUtils
{
    /**
     * Price key read by the WriteConsumeSku overload that takes no money argument, whatever sku id
     * that overload is given.
     */
    public static final String GOOD_COMMENT = "good_comment";
    // ----------儿女----------
    public static final String question_baby_001 = "question_baby_001";
    public static final String question_baby_002 = "question_baby_002";
    public static final String question_baby_003 = "question_baby_003";
    public static final String question_baby_004 = "question_baby_004";
    public static final String question_baby_005 = "question_baby_005";
    public static final String question_baby_006 = "question_baby_006";
    // ----------求职----------
    public static final String question_career_001 = "question_career_001";
    public static final String question_career_002 = "question_career_002";
    public static final String question_career_003 = "question_career_003";
    public static final String question_career_004 = "question_career_004";
    public static final String question_career_005 = "question_career_005";
    public static final String question_career_006 = "question_career_006";
    public static final String question_career_007 = "question_career_007";
    public static final String question_career_008 = "question_career_008";
    public static final String question_career_009 = "question_career_009";
    public static final String question_career_010 = "question_career_010";
    public static final String question_career_011 = "question_career_011";
    // ----------性格----------
    public static final String question_character_001 = "question_character_001";
    public static final String question_character_002 = "question_character_002";
    public static final String question_character_003 = "question_character_003";
    public static final String question_character_004 = "question_character_004";
    public static final String question_character_005 = "question_character_005";
    public static final String question_character_006 = "question_character_006";
    public static final String question_character_007 = "question_character_007";
    public static final String question_character_008 = "question_character_008";
    // ----------求学----------
    public static final String question_study_001 = "question_study_001";
    public static final String question_study_002 = "question_study_002";
    public static final String question_study_003 = "question_study_003";
    public static final String question_study_004 = "question_study_004";
    public static final String question_study_005 = "question_study_005";
    // ----------爱情----------
    public static final String question_love_001 = "question_love_001";
    public static final String question_love_002 = "question_love_002";
    public static final String question_love_003 = "question_love_003";
    public static final String question_love_004 = "question_love_004";
    public static final String question_love_005 = "question_love_005";
    public static final String question_love_006 = "question_love_006";
    public static final String question_love_007 = "question_love_007";
    public static final String question_love_008 = "question_love_008";
    // ----------健康----------
    public static final String question_healthy_001 = "question_healthy_001";
    public static final String question_healthy_002 = "question_healthy_002";
    public static final String question_healthy_003 = "question_healthy_003";
    public static final String question_healthy_004 = "question_healthy_004";
    public static final String question_healthy_005 = "question_healthy_005";
    public static final String question_healthy_006 = "question_healthy_006";
    public static final String question_healthy_007 = "question_healthy_007";
    // ----------做事----------
    public static final String question_success_001 = "question_success_001";
    public static final String question_success_002 = "question_success_002";
    public static final String question_success_003 = "question_success_003";
    public static final String question_success_004 = "question_success_004";
    public static final String question_success_005 = "question_success_005";
    public static final String question_success_006 = "question_success_006";
    public static final String question_success_007 = "question_success_007";
    // ----------财运----------
    public static final String question_money_001 = "question_money_001";
    public static final String question_money_002 = "question_money_002";
    public static final String question_money_003 = "question_money_003";
    public static final String question_money_004 = "question_money_004";
    public static final String question_money_005 = "question_money_005";
    public static final String question_money_006 = "question_money_006";
    public static final String question_money_007 = "question_money_007";
    public static final String question_money_008 = "question_money_008";

    // ----------三仙----------
    public static final String three_god_left = "three_god_left";
    public static final String three_god_right = "three_god_right";

    // ----------供品----------
    public static final String offerings_grape = "offerings_grape";
    public static final String offerings_orange = "offerings_orange";

    // ----------供花----------
    public static final String offerings_flower_001 = "offerings_flower_001";
    public static final String offerings_flower_002 = "offerings_flower_002";

    // ----------灯----------
    public static final String offerings_light_001 = "offerings_light_001";

    // ----------香----------
    public static final String offerings_flavor_001 = "offerings_flavor_001";
    public static final String offerings_flavor_002 = "offerings_flavor_002";
    public static final String offerings_flavor_003 = "offerings_flavor_003";
    public static final String offerings_flavor_004 = "offerings_flavor_004";

    // ----------米----------
    public static final String offerings_rice_001 = "offerings_rice_001";

    // ----------尚茗----------
    public static final String offerings_tea_001 = "offerings_tea_001";

    public static final String USER_REG = "user_register";

    // 每日签到
    public static final String SIGN_TODAY = "sign_today";

    /**
     * File-name prefix; the user name is appended, so each user has a separate preferences file.
     */
    public static final String FILE_COMSUME_SKU = "file_comsume_sku";
    /**
     * Holds one int price per sku, filled by WriteSku.
     */
    public static final String FILE_ALL_SKU = "file_all_sku";

    /**
     * App ids that are passed through to MoneyServer to choose which SKU and history lists are
     * loaded.
     */
    public static final int APPID_PREDICTOR = 0;
    public static final int APPID_NAMER = 1;
    public static final int APPID_BUDDHA = 2;
    /**
     * Returned by GetPriceBySKU for any sku that WriteSku has not stored yet.
     */
    public static final int NO_FOUND_PRICE = -1;

    /**
     * Reads only the local cache and makes no server call, so it gives NO_FOUND_PRICE until
     * GetAllSku has succeeded at least once.
     */
    public static int GetPriceBySKU(String id, Context context)
    {
        SharedPreferences mPref = context.getSharedPreferences(FILE_ALL_SKU, Context.MODE_PRIVATE);
        return mPref.getInt(id, NO_FOUND_PRICE);
    }

    /**
     * Runs on the calling thread. If either list comes back null, nothing is written and the
     * previously cached prices stay as they were.
     */
    public static void GetAllSku(final int appID, Context context)
    {
        List<DutyInfo> dutyList = MoneyServer.getAllDutyInfo(appID, false, context);
        List<GoodsInfo> goodsList = MoneyServer.getAllGoodsInfo(appID, false, context);

        if (dutyList != null && goodsList != null)
        {
            WriteSku(dutyList, goodsList, context);
        }
    }

    /**
     * Fire-and-forget with no callback, so a price read made right after this call may still see
     * old values or NO_FOUND_PRICE.
     */
    public static void GetAllSkuThread(final int appId, final Context c)
    {
        new Thread()
        {

            @Override
            public void run()
            {
                GetAllSku(appId, c);
            }
        }.start();
    }

    /**
     * Goods are written after duties, so a sku present in both lists keeps the goods price. Keys
     * already in the file are never removed, so a sku that has dropped out of both lists keeps its
     * last price. commit() writes synchronously.
     */
    public static void WriteSku(List<DutyInfo> dutyList, List<GoodsInfo> goodsList, Context context)
    {
        SharedPreferences mPref = context.getSharedPreferences(FILE_ALL_SKU, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mPref.edit();
        for (int i = 0; i < dutyList.size(); i++)
        {
            edit.putInt(dutyList.get(i).sku, dutyList.get(i).money);
        }
        for (int i = 0; i < goodsList.size(); i++)
        {
            edit.putInt(goodsList.get(i).sku, goodsList.get(i).money);
        }
        edit.commit();
    }

    /**
     * Every history entry goes through WriteConsumeSku, which opens its own editor and commits, so
     * there is one disk commit per entry.
     */
    public static void WriteConsumeSkuList(UserHistoryInfo history, Context context)
    {
        for (int i = 0; i < history.historyList.size(); i++)
        {
            UserHistoryInfo.HistoryInfo temp = history.historyList.get(i);
            WriteConsumeSku(history.user, temp.sku, temp.money, temp.date, context);
        }
    }

    /**
     * The value is money, '#', and the date in epoch millis; money 30 at millis 1000 gives
     * "30#1000". A repeated non-sign id overwrites the earlier value, so only the latest purchase
     * is kept. A sign-in gets a dated key, so each day gets a separate entry.
     */
    public static void WriteConsumeSku(String user, String id, int money, Date d, Context context)
    {
        SharedPreferences mPref = context.getSharedPreferences(FILE_COMSUME_SKU + user, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mPref.edit();
        String value = money + "#" + d.getTime();
        if (SIGN_TODAY.equals(id))
        {
            id = getTodaySignKey(d);
        }
        edit.putString(id, value);
        edit.commit();
    }

    public static void WriteConsumeSku(String user, String id, Date d, Context context)
    {
        // The price comes from the GOOD_COMMENT entry, not from id, and is -1 when that entry is
        // not cached.
        int money = GetPriceBySKU(GOOD_COMMENT, context);
        WriteConsumeSku(user, id, money, d, context);
    }

    /**
     * True for any non-empty stored value, and the money or time inside it is never parsed.
     * Passing SIGN_TODAY checks the undated key, which is never written, so sign-ins must be
     * checked with IsSign.
     */
    public static boolean IsConsume(String user, String id, Context context)
    {
        SharedPreferences mPref = context.getSharedPreferences(FILE_COMSUME_SKU + user, Context.MODE_PRIVATE);
        String date = mPref.getString(id, "");
        return !date.equals("");
    }

    public static void LoadHistoryAndWirteThread(int appId, Context context)
    {
        LoadHistoryThread temp = new LoadHistoryThread(appId, context);
        temp.start();
    }

    /**
     * Uses the device clock and default time zone to decide which day counts as today.
     */
    public static boolean IsTodaySign(String user, Context context)
    {
        return IsSign(new Date(), user, context);
    }

    /**
     * Builds the same dated key that WriteConsumeSku uses for SIGN_TODAY, so it matches only
     * sign-ins recorded for the same calendar day of d.
     */
    public static boolean IsSign(Date d, String user, Context context)
    {
        SharedPreferences mPref = context.getSharedPreferences(FILE_COMSUME_SKU + user, Context.MODE_PRIVATE);
        String id = getTodaySignKey(d);
        String date = mPref.getString(id, "");
        return !date.equals("");
    }

    /**
     * The key is SIGN_TODAY followed by year, month and day separated by spaces. Because
     * SimpleDateFormat uses the default time zone, the same instant can fall on a different key
     * after a zone change.
     */
    public static String getTodaySignKey(Date d)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd");
        String id = SIGN_TODAY + sdf.format(d);
        return id;
    }

    /**
     * Loads the logged-in user's purchase history from MoneyServer and replays it into that user's
     * consume file.
     */
    public static class LoadHistoryThread extends Thread
    {
        private Context c;
        private int appId;

        public LoadHistoryThread(int appId, Context context)
        {
            super();
            this.c = context;
            this.appId = appId;
        }

        @Override
        public void run()
        {
            super.run();
            // Stops without writing if nobody is logged in, if no user is stored, or if the server
            // returns no history.
            if (UserLocal.IsLogin(c))
            {
                UserInfo userInfo = UserLocal.ReadUser(c);
                if (userInfo != null)
                {
                    UserHistoryInfo user = MoneyServer.GetUserHistoryInfo(appId, userInfo.User, true, c);
                    if (user != null)
                    {
                        WriteConsumeSkuList(user, c);
                    }
                }
            }
        }
    }
}
