/*
 * Stores the list of worship pages as one JSON array string under "pageData" in the "worshipData"
 * preferences file, next to a sound on/off flag. Adding, replacing and removing a page each read
 * the whole list, change it, and write it all back. These steps and the plain read and write are
 * static synchronized methods, so they share the class lock and do not interleave. Reads return
 * pages sorted by their sort field and then by id, with id-less pages dropped. initData runs on a
 * worker thread and, only when no page is stored, builds the first pages, copying older prayer
 * settings from other stores into the first one.
 */
package predictor.ui.worship;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import predictor.pray.PrayUtils;
import predictor.ui.pray.GfGodShare;
import predictor.ui.pray.GfSharePre;
import predictor.ui.pray.PrayWish;
import predictor.ui.pray.WishSharePrefent;

/**
 * 处理祈福的数据
 */

public class WorshipData {

    /**
     * Preferences file name shared by the page list and the sound flag.
     */
    public final static String worshipData = "worshipData";//文件名

    /**
     * 删除一页的数据
     * @param context
     * @param worshipPageIno 要删除的
     */
    public final synchronized static void removePageData(Context context, WorshipPageInfo worshipPageIno){
        // Removes the first page whose id equals the given page's id and saves the rest; if none
        // matches, the unchanged list is still rewritten. The given page's id must be non-null.
        List<WorshipPageInfo> data = getWorshipPageData(context);
        for (int i = 0; i < data.size(); i++) {
            if (worshipPageIno.id.equals(data.get(i).id)){
                data.remove(i);
                break;
            }
        }
        setWorshipPageData(context,data);
    }

    /**
     * 新加或者更改一页数据
     * @param context
     * @param worshipPageIno
     */
    public final synchronized static void addOrUpdatePageData(Context context,WorshipPageInfo worshipPageIno){
        // The old copy is dropped and the new one is appended at the end. Position does not
        // matter, because getWorshipPageData re-sorts on every read.
        List<WorshipPageInfo> data = getWorshipPageData(context);
        for (int i = 0; i < data.size(); i++) {
            if (worshipPageIno.id.equals(data.get(i).id)){
                data.remove(i);
                break;
            }
        }
        data.add(worshipPageIno);
        setWorshipPageData(context,data);
    }

    /**
     * 保存所有页的数据
     * @param context
     * @param worshipPageIno
     */
    public final synchronized static void setWorshipPageData(Context context,List<WorshipPageInfo> worshipPageIno){
        // The whole array replaces the previous value, and commit writes it synchronously before
        // returning.
        SharedPreferences spf = context.getSharedPreferences(worshipData, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        JSONArray jsonArray = new JSONArray();
        for (WorshipPageInfo pageInfo : worshipPageIno) {
            JSONObject jsonObject = pageInfo.toJson();
            jsonArray.put(jsonObject);
        }

        edit.putString("pageData",jsonArray.toString());
        edit.commit();
    }

    /**
     * 取所有的数据
     * @param context
     * @return
     */
    public final synchronized static List<WorshipPageInfo> getWorshipPageData(Context context){
        List<WorshipPageInfo> list_data = new ArrayList<>();

        SharedPreferences spf = context.getSharedPreferences(worshipData, Context.MODE_PRIVATE);
        String data = spf.getString("pageData", "");

        // An absent value reads as "" and yields an empty list. A parse error is logged and stops
        // the loop, keeping the pages read before it.
        if (data != null && !"".equals(data)){
            try {
                JSONArray array = new JSONArray(data);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    WorshipPageInfo pageInfo = new WorshipPageInfo();
                    pageInfo.fromJson(json);
                    list_data.add(pageInfo);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Sorts by the sort field in ascending order, then by id as a string. For digit ids of
        // equal length, like those initData creates, string order matches numeric order.
        Collections.sort(list_data, new Comparator<WorshipPageInfo>() {
            @Override
            public int compare(WorshipPageInfo lhs, WorshipPageInfo rhs) {
                int compare = Integer.valueOf(lhs.sort).compareTo(rhs.sort);
                if (compare == 0){//相等了
                    compare = lhs.id.compareTo(rhs.id);
                }
                return compare;
            }
        });

        //过滤无用的数据
        for (int i = 0; i < list_data.size(); i++) {
            WorshipPageInfo worshipPageInfo = list_data.get(i);
            if (worshipPageInfo.id == null || "".equals(worshipPageInfo.id)){
                // Stepping i back after a removal makes the next iteration check the element that
                // slid into this slot.
                list_data.remove(i);
                i--;
            }
        }

        return list_data;
    }

    /**
     * 得到声音开启状态
     * @param context
     * @return
     */
    public final static boolean getSoundState(Context context){
        SharedPreferences spf = context.getSharedPreferences(worshipData, Context.MODE_PRIVATE);
        // Sound counts as on until it has been explicitly turned off.
        return spf.getBoolean("isSound", true);
    }

    /**
     * 设置声音开启或者关闭
     * @param context
     * @param value true表示开启
     */
    public final static void setSoundState(Context context,boolean value){
        SharedPreferences spf = context.getSharedPreferences(worshipData, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putBoolean("isSound", value);
        edit.commit();
    }

    /**
     * 初始化数据，如果没有，就加载
     */
    public final static void initData(final Context context){
        // All work runs off the UI thread. Any exception, including a bad reminder time below, is
        // logged, and the new page list is then not saved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<WorshipPageInfo> list = WorshipData.getWorshipPageData(context);
                    if (list == null || list.size() <= 0){//新添数据，从以前的转
                        System.out.println("=======初始化祈福");

                        List<WorshipPageInfo> list_data = new ArrayList<WorshipPageInfo>();

                        // Up to two pages are created. Their ids are the current milliseconds plus
                        // the index, so the two ids always differ.
                        for (int i = 0; i < 2; i++) {
                            WorshipPageInfo pageInfo = new WorshipPageInfo();
                            pageInfo.id = String.valueOf(System.currentTimeMillis() + i);
                            list_data.add(pageInfo);

                            if (i == 0) {//默认第一个是以前的数据
                                String god1 = GfGodShare.getGfGodImgName(context, "god1");//供奉1，2，3是可以不填的
                                String god2 = GfGodShare.getGfGodImgName(context, "god2");//供奉2
                                String god3 = GfGodShare.getGfGodImgName(context, "god3");//供奉3
                                List<PrayWish> prayWishs = WishSharePrefent.getPrayWishs(context, "");//新的所有祈福心愿
                                // Old data is copied only if some god or wish exists. Otherwise
                                // the i++ below makes the loop end after its first pass, leaving
                                // one empty page.
                                if ((god1 != null && !"".equals(god1)) || (god2 != null && !"".equals(god2)) || (god3 != null && !"".equals(god3))
                                        || (prayWishs != null && prayWishs.size() > 0)) {//当供奉1，供奉2，供奉3，心愿都没值的时候就不用转换
                                    if (god1 != null && !"".equals(god1)) {
                                        pageInfo.setGod(context, WorshipPageInfo.God.god1.name(), god1);
                                    }
                                    // The migrated page always gets a second god, using the
                                    // "god_csy" image name when none was stored.
                                    if (god2 == null || "".equals(god2)){//供奉2默认值
                                        god2 = "god_csy";
                                    }
                                    pageInfo.setGod(context,WorshipPageInfo.God.god2.name(),god2);
                                    if (god3 != null && !"".equals(god3)) {
                                        pageInfo.setGod(context, WorshipPageInfo.God.god3.name(), god3);
                                    }

                                    SharedPreferences filePrayPush = context.getSharedPreferences("file_pray_push", Context.MODE_PRIVATE);
                                    int dayCount = filePrayPush.getInt("key_pray_day_count", -1);//祈福天数
                                    // Missing (-1) or non-positive totals become 0, the value the
                                    // history list shows as unlimited.
                                    if (dayCount <= 0){//无限祈福
                                        dayCount = 0;
                                    }
                                    pageInfo.setPrayDayTotal(context, dayCount);

                                    //根据祈福开始的时间戳来
                                    long time = filePrayPush.getLong("key_pray_start_time", -1);//祈福开始的时间戳
                                    long time_last = new Date().getTime();

                                    // Whole days elapsed, rounded down: 36 hours gives 1.5, stored
                                    // as 1. An unlimited prayer (dayCount 0) keeps all its days,
                                    // but one with no start time stored (-1) keeps none.
                                    int day = (int) (((time_last - time) / 24f / 1000f / 3600f));//已经过了的天数，向下取整
                                    if (day > dayCount && (dayCount > 0 || time < 0)) {//不能大于设定祈福天数
                                        day = dayCount;//设为最大值
                                    }

                                    // Day records start at the stored start time and advance one
                                    // calendar day each. For example, day 3 adds the start, start
                                    // plus 1 and start plus 2 days.
                                    Calendar ca = Calendar.getInstance();
                                    ca.setTime(new Date(time));

                                    for (int j = 0; j < day; j++) {//设置其中准确的天数
                                        pageInfo.addPrayDay(context, ca.getTime());
                                        ca.add(Calendar.DAY_OF_MONTH, 1);
                                    }

                                    //取第一个心愿为初始值
                                    String wish = "暂无";
                                    try {
                                        wish = prayWishs.get(0).wish;
                                        if (wish == null || "".equals(wish)) {
                                            wish = "暂无";
                                        }
                                    } catch (Exception e) {
                                    }

                                    pageInfo.setWish(context, wish);

                                    boolean isSetDefault = false;
                                    try {
                                        // The old wish date is parsed with a year, month and day
                                        // pattern; if there is no wish or parsing fails, today's
                                        // date is used instead.
                                        String sDate = prayWishs.get(0).date;//写愿日期，只有年月日
                                        SimpleDateFormat f1 = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                                        pageInfo.setWishDate(context, f1.parse(sDate));
                                    } catch (Exception e) {
                                        isSetDefault = true;
                                    }

                                    if (isSetDefault) {
                                        pageInfo.setWishDate(context, new Date());
                                    }

                                    //加入待删除列表
                                    try {
                                        // Hands the first old wish's id to
                                        // WishHistoryData.addDeleteID. The sync in
                                        // WishHistoryFragment deletes every id returned by
                                        // getDeleteID from the server and from the merged history.
                                        String id = prayWishs.get(0).id;
                                        WishHistoryData.addDeleteID(context, id);
                                    } catch (Exception e) {
                                    }

                                    //推送时间
                                    boolean ispush = filePrayPush.getBoolean("key_pray_ispush", false);//是否启动
                                    if (ispush) {
                                        // The stored reminder time defaults to "09:00" and is
                                        // parsed as hours and minutes. When reminders were off,
                                        // the reminder time is cleared with null.
                                        String pushTime = filePrayPush.getString("key_pray_push_time", "09:00");//提醒推送时间
                                        SimpleDateFormat sim = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                        pageInfo.setRemindTime(context, sim.parse(pushTime));
                                    } else {
                                        pageInfo.setRemindTime(context, null);
                                    }

                                    //声音
                                    boolean isSound = GfGodShare.getSound(context, "soundState") == 0 ? true : false;//0声音开启
                                    setSoundState(context, isSound);

                                    //上香
                                    pageInfo.setIsIncense(context, PrayUtils.ReadState(context));

                                    //供品
                                    pageInfo.setTribute(context, WorshipPageInfo.Tribute.wallpaper.name(), GfSharePre.getWallpaper(context));
                                    pageInfo.setTribute(context, WorshipPageInfo.Tribute.zt.name(), GfSharePre.getZt(context));
                                    pageInfo.setTribute(context, WorshipPageInfo.Tribute.flower1.name(), GfSharePre.getFlower1(context));
                                    pageInfo.setTribute(context, WorshipPageInfo.Tribute.flower2.name(), GfSharePre.getFlower2(context));
                                    pageInfo.setTribute(context, WorshipPageInfo.Tribute.fruit1.name(), GfSharePre.getFruit1(context));
                                    pageInfo.setTribute(context, WorshipPageInfo.Tribute.fruit2.name(), GfSharePre.getFruit2(context));

                                    pageInfo.setTribute(context, WorshipPageInfo.Tribute.tea.name(), GfSharePre.getTea(context));
                                    pageInfo.setTribute(context, WorshipPageInfo.Tribute.rice.name(), GfSharePre.getRice(context));
                                    pageInfo.setTribute(context, WorshipPageInfo.Tribute.censer.name(), GfSharePre.getCenser(context));
                                    pageInfo.setTribute(context, WorshipPageInfo.Tribute.xiang.name(), GfSharePre.getXiang(context));
                                } else {//没有以前的数据，只生成一页
                                    i++;
                                }
                            }
                        }
                        // Reached only when no page was stored. It saves one page if nothing old
                        // was copied and two if something was.
                        WorshipData.setWorshipPageData(context, list_data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
