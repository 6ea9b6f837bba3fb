/*
 * Awards coins for sharing the app, once per user and app version. giveCoin checks a local
 * per-user flag. While the reward is unclaimed, a worker thread looks up the price of the
 * share_app SKU, asks the money server to credit it, and reports on the main thread. A server
 * state of 1 records the consumed SKU, plays a sound, shows the amount and runs the caller's
 * runnable, and states other than 0 and 1 also mark the task done locally. Logged-out users get no
 * feedback.
 */
package predictor.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Date;

import predictor.money.MoneyServer;
import predictor.money.SkuUtils;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.MyUtil;
import predictor.utilies.Utilities;
import predictor.x.MoneyUI;
import predictor.xdream.R;

public class ShareGiveCoin {

    /**
     * Used both to look up the reward amount and to record the credit.
     */
    public static final String sku = "share_app";
    private static final String shareGiveCoin = "ShareGiveCoin";

    /**
     * The runnable runs on the main thread only after a successful credit.
     */
    public static void giveCoin(final Activity activity, final Runnable runnable) {
        if (UserLocal.IsLogin(activity)) {
            final UserInfo userInfo = UserLocal.ReadUser(activity);
            /**
             * 本地记录是否已分享过，如果以前分享过，不允许再分享获取易币
             */
            boolean isGive = isGiveCoin(activity, userInfo.User);
            // isGiveCoin returns true while the reward is unclaimed, and defaults to true for a
            // user never recorded.
            if (isGive == true) {
                new Thread(new Runnable() {

                    // Written by the worker and read in handleMessage; it stays 0 if MakeMoney
                    // throws, which leads to the network-failure toast.
                    private int state;
                    private int money;

                    private Handler handler = new Handler(activity.getMainLooper()) {

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 0:
                                    Toast.makeText(activity,
                                            MyUtil.TranslateChar("查无此任务无法赠送易币", activity), 0).show();
                                    break;
                                case 1:

                                    // Clearing the flag on success makes later calls for this user
                                    // and version show the already-done toast.
                                    if (state == 1) {
                                        isGiveCoin(activity, userInfo.User, false);
                                        // The amount fills the %1$s placeholder, so a price of 5
                                        // inserts 5.
                                        String des = "分享成功！"
                                                + String.format("已获得%1$s个易币", String.valueOf(money));
                                        SkuUtils.WriteConsumeSku(userInfo.User, sku, money,
                                                new Date(), activity);
                                        MoneyUI.PlayGetMoneySound(activity);
                                        MoneyUI.ShowImageToast(des, R.drawable.fate_time_money, activity);
                                        if (runnable != null) {
                                            runnable.run();
                                        }

                                    } else if (state == 0) {
                                        Toast.makeText(activity, "获取易币失败,请确认手机联接上网络", 0).show();
                                    } else {
                                        Toast.makeText(activity, "获取易币失败,原因:您已完成此任务", 0).show();
                                        isGiveCoin(activity, userInfo.User, false);
                                    }
                                    break;
                            }
                        }
                    };

                    @Override
                    public void run() {
                        money = SkuUtils.GetPriceBySKU(sku, activity);
                        // A price of -1 means the SKU price could not be found; message 0 reports
                        // it without contacting the money server.
                        if (money == -1) {
                            handler.sendMessage(handler.obtainMessage(0));
                        } else {
                            try {
                                state = MoneyServer.MakeMoney(0, userInfo.User, sku,
                                        money, activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Message 1 is sent even after an exception, so the handler decides by
                            // state alone.
                            handler.sendMessage(handler.obtainMessage(1));
                        }
                    }
                }).start();
            } else {
                Toast.makeText(activity, MyUtil.TranslateChar("您已完成此任务", activity),
                        1).show();
            }
        }
    }


    /**
     * The key joins the user name and version code, so a new app version makes the reward
     * claimable again for the same user.
     */
    public static boolean isGiveCoin(Context context, String userName) {
        SharedPreferences getPreference = context.getSharedPreferences(shareGiveCoin, context.MODE_PRIVATE);
        return getPreference.getBoolean("shareApp" + userName
                + Utilities.GetVersionCode(context), true);
    }

    /**
     * Package-private writer for the same key; giveCoin passes false once the task is complete,
     * and commit writes synchronously.
     */
    static void isGiveCoin(Context context, String userName, boolean is) {
        SharedPreferences setPreferences = context.getSharedPreferences(
                shareGiveCoin, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setPreferences.edit();
        editor.putBoolean("shareApp" + userName + Utilities.GetVersionCode(context),
                is);
        editor.commit();
    }

}
