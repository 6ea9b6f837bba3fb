/*
 * Stores two kinds of flags in the private "love_config" preferences file: whether the agreement
 * was accepted, and whether a greeting was sent to a given user today.
 */
package predictor.ui.lovematch;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoveLocalConfig {

    private static final String FILE_NAME = "love_config";

    public static void setLoveAgreement(Context context, boolean isAgree) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("love_agree", isAgree);
        // commit writes to disk synchronously, so the flag is stored before this method returns.
        editor.commit();
    }

    public static boolean isLoveAgreement(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        // Reads false until setLoveAgreement has stored a value.
        return sp.getBoolean("love_agree", false);
    }

    /**
     * 打过招呼
     * @param context
     * @param user
     */
    public static void sayHello(Context context, String user) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        // The key is today's yy-MM-dd text followed by the user, so the next day builds a
        // different key and the flag no longer applies.
        editor.putBoolean(sdf.format(new Date())+user, true);
        editor.commit();
    }

    public static boolean hasSayHello(Context context, String user) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        // Must build the key with the same pattern as sayHello, or every lookup falls back to
        // false.
        return sp.getBoolean(sdf.format(new Date())+user, false);
    }
}
