/*
 * Draws a home-screen widget that shows one member's daily luck: name, avatar, lucky fields and
 * eight graded attributes, drawn as either circles or bars. Each redraw goes through onUpdate,
 * reached from the system or from the custom broadcasts handled in onReceive, which rebuild every
 * instance through updateAll. When today's data or a remote avatar is not ready yet, the pass
 * draws what it has and starts background work that later calls update, so a second pass redraws
 * with the new content. Per-widget settings live in the "dailyLuckWidget" preferences, keyed by
 * setting name plus widget ID, and the avatar cache is a static map shared by all instances.
 */
package predictor.ui.dailyluck;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import predictor.ui.AcMain;
import predictor.ui.EverydayFragment;
import predictor.util.ImageUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class DailyLuckWidget extends AppWidgetProvider {
    /**
     * Formats only to day resolution, so two timestamps compare equal as strings whenever they
     * fall on the same local calendar day, whatever their hours.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Remote avatar cache keyed by portrait URL and shared across provider instances; it is
     * synchronized because download threads write to it while onUpdate reads it. Nothing in this
     * class removes entries.
     */
    private static Map<String, Bitmap> head = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Custom actions matched in onReceive; update asks for a redraw of every instance, and switch
     * toggles one widget between circle and bar display.
     */
    private static final String updateBroadcast = "predictor.ui.dailyluck.DailyLuckWidget.update";
    private static final String switchBroadcast = "predictor.ui.dailyluck.DailyLuckWidget.switch";

    /**
     * Static, so activities and background threads can trigger a redraw without a provider
     * instance; the broadcast comes back through onReceive to updateAll.
     */
    public static void update(Context context) {
        context.sendBroadcast(new Intent(updateBroadcast));
    }

    /**
     * The stored update time defaults to 0 (the epoch) when it was never set, so the first call
     * always finds a different day and broadcasts an update. Any exception is only printed, and no
     * redraw is sent.
     */
    public static void todayUpdate(Context context) {
        //若上次更新日期不是今天,则更新一次widget信息以避免数据过时
        try {
            String today = simpleDateFormat.format(new Date());
            String lastUpdate = simpleDateFormat.format(getUpdateDate(context));
            if (!today.equals(lastUpdate)) update(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int widgetID : appWidgetIds) {

            // The member ID chosen for this widget, or "" when none was stored, in which case the
            // first member is used.
            String id = getMember(context, widgetID);

            //取出所有用户数据
            List<DailyLuckData.Member> members = DailyLuckData.getMemberAll(context);
            DailyLuckData.Member member;
            DailyLuckData.DailyLuckInfo dailyLuckInfo;
            if (members.size() > 0) {
                //默认读取第一个
                member = members.get(0);
                //如果指定了ID则使用对应的用户
                for (DailyLuckData.Member m : members) if (m.id.equals(id)) member = m;
                // A null result means today's data for this member is not cached yet; this pass
                // still draws, using placeholder text and grade 0.
                dailyLuckInfo = member.getCacheTodayDailyLuck(context);
                //缓存中没有今日数据则下载
                if (dailyLuckInfo == null) new AsyncTask<DailyLuckData.Member, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(DailyLuckData.Member... members) {
                        DailyLuckData.DailyLuckInfo value = members[0].getTodayDailyLuck(context);
                        return value != null;
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        if (aBoolean) update(context);
                    }
                }.execute(member);
            } else {
                //没有用户则使用默认用户
                member = DailyLuckData.getDefaultMember();
                // With no stored members, both the member and the data come from the built-in
                // defaults, and no download is started.
                dailyLuckInfo = DailyLuckData.getDefaultData(context).get(0);
            }
            int textColor = getTextColor(context, widgetID);
            // The shadow layout is chosen only for exact Color.WHITE, which is also the default
            // text color; any other color, even a near-white one, uses the plain layout.
            boolean isShowShadow = textColor == Color.WHITE;
            int backgroundAlpha = getBackgroundAlpha(context, widgetID);

            //创建RemoteViews
            RemoteViews rv;
            if (isShowShadow)
                rv = new RemoteViews(context.getPackageName(), R.layout.dailyluck_widget_shadow);
            else
                rv = new RemoteViews(context.getPackageName(), R.layout.dailyluck_widget);
            //初始化事件
            Intent intent = new Intent(context, AcMain.class);
            intent.putExtra("fragment", EverydayFragment.class.getName());
            intent.putExtra("memberID", id);
            // The request code is the widget ID so each widget instance gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras with the current member
            // ID on every pass.
            rv.setOnClickPendingIntent(R.id.fl_main, PendingIntent.getActivity(context, widgetID, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            // The broadcast carries the widget ID so that onReceive flips the display type of just
            // this widget.
            Intent cbIntent = new Intent(switchBroadcast);
            cbIntent.putExtra("widgetID", widgetID);
            rv.setOnClickPendingIntent(R.id.ll_progress_type, PendingIntent.getBroadcast(context, widgetID, cbIntent, 0));

            // The settings screen receives the standard EXTRA_APPWIDGET_ID, so the values it saves
            // land under this widget's preference keys.
            Intent acIntent = new Intent(context, AcDailyLuckWidget.class);
            acIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
            rv.setOnClickPendingIntent(R.id.ll_setting, PendingIntent.getActivity(context, widgetID, acIntent, 0));
            rv.setInt(R.id.iv_setting, "setColorFilter", textColor);

            // With zero or one member there is nothing to choose, so the arrow is hidden and a tap
            // opens the daily luck page instead of the member picker.
            if (members.size() <= 1) {
                //单用户时点击打开每日运势页面
                Intent addIntent = new Intent(context, AcMain.class);
                addIntent.putExtra("fragment", EverydayFragment.class.getName());
                rv.setOnClickPendingIntent(R.id.ll_select_member, PendingIntent.getActivity(context, widgetID, addIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                rv.setViewVisibility(R.id.iv_select_member_arrows, View.GONE);
            } else {
                //多用户时点击打开选择用户Dialog
                rv.setViewVisibility(R.id.iv_select_member_arrows, View.VISIBLE);
                Intent selectIntent = new Intent(context, AcSelectMemberDialog.class);
                selectIntent.putExtra("widgetID", widgetID);
                rv.setOnClickPendingIntent(R.id.ll_select_member, PendingIntent.getActivity(context, widgetID, selectIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }

            // The stored value is passed to ImageView.setAlpha(int), whose range is 0 to 255, so
            // the default of 0 leaves the background fully transparent.
            rv.setInt(R.id.iv_background, "setAlpha", backgroundAlpha);
            //加载默认头像
            rv.setImageViewBitmap(R.id.iv_head, ImageUtil.toRoundBitmap(BitmapFactory.decodeResource(context.getResources(), member.gender == 1 ? R.drawable.ic_user_man : R.drawable.ic_user_woman)));
            //判断头像是网络图还是本地图片
            try {
                // A null or empty URL keeps the default avatar; an "http" prefix, which also
                // covers https, means a remote image, and anything else is read as a local file
                // path.
                if (member.portraitUrl != null && !member.portraitUrl.equals(""))
                    if (member.portraitUrl.startsWith("http")) {
                        //如果head存在缓存则直接使用,如果不存在则新建一个线程进行下载完成后存到head中并调用update函数
                        Bitmap bitmap = head.get(member.portraitUrl);
                        // On a cache miss this pass keeps the default avatar; the thread stores
                        // the downloaded bitmap and broadcasts update, so the next pass finds it
                        // in head.
                        if (bitmap == null) {
                            final String portraitUrl = member.portraitUrl;
                            new Thread(new Runnable() {//开启线程读取头像
                                @Override
                                public void run() {
                                    // Failures are dropped silently and nothing is cached, so a
                                    // later redraw tries the download again.
                                    try {
                                        Bitmap bitmap = ImageUtil.loadImageHeadSync(portraitUrl);
                                        head.put(portraitUrl, bitmap);
                                        update(context);
                                    } catch (Exception e) {
                                    }
                                }
                            }).start();
                        } else {
                            rv.setImageViewBitmap(R.id.iv_head, ImageUtil.toRoundBitmap(bitmap));
                        }
                    } else {
                        rv.setImageViewBitmap(R.id.iv_head, ImageUtil.toRoundBitmap(BitmapFactory.decodeFile(member.portraitUrl)));
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A stored member with a real ID opens the add-member screen with that member attached
            // as an extra; the built-in default member opens it with no extra.
            if (member != null && member.id != null && !member.id.equals("")) {
                Intent registerIntent = new Intent(context, AcDailyLuckAddMember.class);
                registerIntent.putExtra("member", member);
                rv.setOnClickPendingIntent(R.id.ll_head, PendingIntent.getActivity(context, widgetID, registerIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                rv.setOnClickPendingIntent(R.id.ll_head, PendingIntent.getActivity(context, widgetID, new Intent(context, AcDailyLuckAddMember.class), PendingIntent.FLAG_UPDATE_CURRENT));
            }
            rv.setTextViewText(R.id.tv_username, member.name);
            rv.setTextColor(R.id.tv_username, textColor);
            rv.setInt(R.id.iv_select_member_arrows, "setColorFilter", textColor);
            // Every text field falls back to the same placeholder string when there is no data for
            // today.
            rv.setTextViewText(R.id.tv_constellation, dailyLuckInfo == null ? "无" : dailyLuckInfo.lover);
            rv.setTextColor(R.id.tv_constellation, textColor);
            rv.setTextColor(R.id.tv_constellation_title, textColor);
            rv.setTextViewText(R.id.tv_direction, dailyLuckInfo == null ? "无" : dailyLuckInfo.location);
            rv.setTextColor(R.id.tv_direction, textColor);
            rv.setTextColor(R.id.tv_direction_title, textColor);
            rv.setTextViewText(R.id.tv_luck_num, dailyLuckInfo == null ? "无" : dailyLuckInfo.number + "");
            rv.setTextColor(R.id.tv_luck_num_title, textColor);
            rv.setTextColor(R.id.tv_luck_num, textColor);
            rv.setTextViewText(R.id.tv_luck_color, dailyLuckInfo == null ? "无" : dailyLuckInfo.color + "");
            rv.setTextColor(R.id.tv_luck_color_title, textColor);
            rv.setTextColor(R.id.tv_luck_color, textColor);
            // The stored flag defaults to false, so new widgets show bars. Exactly one of the two
            // groups is visible, and the toggle icon reflects the current mode.
            boolean isShowCircle = getShowType(context, widgetID);
            rv.setViewVisibility(R.id.ll_circleprogress_group, isShowCircle ? View.VISIBLE : View.GONE);
            rv.setViewVisibility(R.id.ll_lineprogress_group, !isShowCircle ? View.VISIBLE : View.GONE);
            rv.setTextViewText(R.id.tv_progress_type, MyUtil.TranslateChar("切换", context));
            rv.setTextColor(R.id.tv_progress_type, textColor);
            rv.setImageViewResource(R.id.cb_progress, isShowCircle ? R.drawable.ic_show_2 : R.drawable.ic_show_1);
            rv.setInt(R.id.cb_progress, "setColorFilter", textColor);

            // Conclusion appears only in the circle group and in the numeric text below; the bar
            // group has no conclusion entry.
            setCircleImageView(context, rv, R.id.cp_conclusion, EverydayFragment.attribute.conclusion, dailyLuckInfo, textColor, isShowShadow, backgroundAlpha);
            setCircleImageView(context, rv, R.id.cp_money, EverydayFragment.attribute.money, dailyLuckInfo, textColor, isShowShadow, backgroundAlpha);
            setCircleImageView(context, rv, R.id.cp_study, EverydayFragment.attribute.study, dailyLuckInfo, textColor, isShowShadow, backgroundAlpha);
            setCircleImageView(context, rv, R.id.cp_career, EverydayFragment.attribute.career, dailyLuckInfo, textColor, isShowShadow, backgroundAlpha);
            setCircleImageView(context, rv, R.id.cp_love, EverydayFragment.attribute.love, dailyLuckInfo, textColor, isShowShadow, backgroundAlpha);
            setCircleImageView(context, rv, R.id.cp_sex, EverydayFragment.attribute.sex, dailyLuckInfo, textColor, isShowShadow, backgroundAlpha);
            setCircleImageView(context, rv, R.id.cp_safe, EverydayFragment.attribute.safe, dailyLuckInfo, textColor, isShowShadow, backgroundAlpha);
            setCircleImageView(context, rv, R.id.cp_health, EverydayFragment.attribute.health, dailyLuckInfo, textColor, isShowShadow, backgroundAlpha);
            // Grades are looked up by the enum constant's name(), so the map keys must match those
            // names exactly.
            rv.setTextViewText(R.id.tv_conclusion, dailyLuckInfo == null ? "0" : String.valueOf(dailyLuckInfo.gradeMap.get(EverydayFragment.attribute.conclusion.name()).intValue()));
            rv.setTextColor(R.id.tv_conclusion_title, textColor);
            rv.setTextColor(R.id.tv_conclusion, textColor);
            rv.setTextColor(R.id.tv_subscript, textColor);
            setLineImageView(context, rv, R.id.lp_money, EverydayFragment.attribute.money, dailyLuckInfo, textColor, isShowShadow);
            setLineImageView(context, rv, R.id.lp_study, EverydayFragment.attribute.study, dailyLuckInfo, textColor, isShowShadow);
            setLineImageView(context, rv, R.id.lp_career, EverydayFragment.attribute.career, dailyLuckInfo, textColor, isShowShadow);
            setLineImageView(context, rv, R.id.lp_love, EverydayFragment.attribute.love, dailyLuckInfo, textColor, isShowShadow);
            setLineImageView(context, rv, R.id.lp_sex, EverydayFragment.attribute.sex, dailyLuckInfo, textColor, isShowShadow);
            setLineImageView(context, rv, R.id.lp_safe, EverydayFragment.attribute.safe, dailyLuckInfo, textColor, isShowShadow);
            setLineImageView(context, rv, R.id.lp_health, EverydayFragment.attribute.health, dailyLuckInfo, textColor, isShowShadow);

            // Replaces this widget's whole layout with the views built above; nothing from an
            // earlier pass carries over.
            appWidgetManager.updateAppWidget(widgetID, rv);
        }
    }

    /**
     * Renders one attribute as a circular bitmap using the attribute's label and color. A null day
     * gives grade 0, and unlike the bar variant it also receives the background alpha.
     */
    private void setCircleImageView(Context context, RemoteViews rv, int resId, EverydayFragment.attribute attr, DailyLuckData.DailyLuckInfo dailyLuckInfo, int textColor, boolean isShowShadow, int backgroundAlpha) {
        rv.setImageViewBitmap(resId, DailyLuckNotification.getCircleIcon(context, attr.text, attr.color, dailyLuckInfo == null ? 0 : dailyLuckInfo.gradeMap.get(attr.name()), 80, 0, textColor, backgroundAlpha, isShowShadow));
    }

    /**
     * Bar counterpart of setCircleImageView: the same grade lookup with the 0 fallback, drawn by
     * getLineIcon without background alpha.
     */
    private void setLineImageView(Context context, RemoteViews rv, int resId, EverydayFragment.attribute attr, DailyLuckData.DailyLuckInfo dailyLuckInfo, int textColor, boolean isShowShadow) {
        rv.setImageViewBitmap(resId, DailyLuckNotification.getLineIcon(context, attr.text, attr.color, dailyLuckInfo == null ? 0 : dailyLuckInfo.gradeMap.get(attr.name()), 304, 14, 0, textColor, isShowShadow));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action.equals(updateBroadcast)) {
            updateAll(context);
        } else if (action.equals(switchBroadcast)) {
            // A missing extra yields -1, so the toggle would read and write the "isCircle-1" key.
            int widgetID = intent.getIntExtra("widgetID", -1);
            boolean type = getShowType(context, widgetID);
            // commit writes synchronously, so the updateAll that follows already reads the flipped
            // value.
            setShowType(context, !type, widgetID);
            updateAll(context);
        }
    }

    /**
     * Asks the manager for every instance of this provider and rebuilds them all through the same
     * onUpdate used by the system.
     */
    private void updateAll(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = getAppWidgetIds(context);
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    //获取所有的appWidgetId
    private int[] getAppWidgetIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        return appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
    }

    /**
     * Keys combine the setting name and the widget ID, for example "alpha" and widget 12 give
     * "alpha12". commit finishes before returning, so a redraw right after sees the new value.
     */
    public static void setBackgroundAlpha(Context context, int alpha, int widgetID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dailyLuckWidget", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("alpha" + widgetID, alpha);
        editor.commit();
    }

    public static int getBackgroundAlpha(Context context, int widgetID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dailyLuckWidget", context.MODE_PRIVATE);
        return sharedPreferences.getInt("alpha" + widgetID, 0);
    }

    public static void setTextColor(Context context, int textColor, int widgetID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dailyLuckWidget", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("textColor" + widgetID, textColor);
        editor.commit();
    }

    /**
     * White is the default, so widgets that were never configured get the shadow layout.
     */
    public static int getTextColor(Context context, int widgetID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dailyLuckWidget", context.MODE_PRIVATE);
        return sharedPreferences.getInt("textColor" + widgetID, Color.WHITE);
    }

    public static void setShowType(Context context, boolean isCircle, int widgetID) {
        SharedPreferences pre = context.getSharedPreferences("dailyLuckWidget", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putBoolean("isCircle" + widgetID, isCircle);
        edit.commit();
    }

    public static boolean getShowType(Context context, int widgetID) {
        SharedPreferences pre = context.getSharedPreferences("dailyLuckWidget", context.MODE_PRIVATE);
        return pre.getBoolean("isCircle" + widgetID, false);
    }

    /**
     * Stored as epoch milliseconds under one key without a widget suffix, so all instances share a
     * single last-update day.
     */
    public static void setUpdateDate(Context context, Date date) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dailyLuckWidget", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("updateTime", date.getTime());
        editor.commit();
    }

    public static Date getUpdateDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dailyLuckWidget", context.MODE_PRIVATE);
        return new Date(sharedPreferences.getLong("updateTime", 0));
    }

    /**
     * Saves the member ID for one widget; onUpdate matches it against the stored members' IDs, and
     * an unmatched ID falls back to the first member.
     */
    public static void setMember(Context context, String memberID, int widgetID) {
        SharedPreferences pre = context.getSharedPreferences("dailyLuckWidget", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString("member" + widgetID, memberID);
        edit.commit();
    }

    public static String getMember(Context context, int widgetID) {
        SharedPreferences pre = context.getSharedPreferences("dailyLuckWidget", context.MODE_PRIVATE);
        return pre.getString("member" + widgetID, "");
    }

}
