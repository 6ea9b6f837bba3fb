/*
 * Stores match lists in SharedPreferences, with one file each for the normal, black, favorite and
 * conversation lists, keyed by the user's User field. getValue turns each entry into one
 * '#'-separated string and ReadValue parses it back by field index, so the two must stay in step.
 * ReadList returns entries newest first by addTime. A separate file keeps a finish flag for each
 * day, keyed by yyyy-MM-dd, and daily counts come from the addTime dates in the normal list.
 */
package predictor.love;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import predictor.user.UserInfo;

/**
 * 缘分人配对本地保存
 */
public class LoveMatchLocal {

    private static final String FILE_LOVE_MATCH = "file_love_match";
    private static final String FILE_LOVE_MATCH_BLACK_LIST = "file_love_match_black_list";
    private static final String FILE_LOVE_MATCH_FAVORITE = "file_love_match_favorite";//收藏列表
    private static final String FILE_LOVE_MATCH_CONVERSION = "file_love_match_conversion";//缘分会话列表
    /**
     * This file holds only boolean day flags, never serialized entries.
     */
    private static final String FILE_LOVE_MATCH_TODAY = "file_love_match_today";

    /**
     * Daily cap that GetRemainCount subtracts the day's count from.
     */
    public static final int MAX_LOVE_MATCH_COUNT = 100;
    public static final int LOVE_MATCH_COUNT_EVERY_TIME = 5;
    // 列表类型，用于 type 参数
    public static final int FAVORITE = 1;
    public static final int CONVERSION = 2;
    /**
     * In WriteList and ReadList, any type other than NORMAL or FAVORITE selects the conversation
     * file, unless isBlackList is set.
     */
    public static final int NORMAL = 3;

    /**
     * A false isBlackList clears only the normal list; the favorite and conversation lists are
     * left untouched.
     */
    public static void ClearList(boolean isBlackList, Context c) {
        SharedPreferences pref;
        if (isBlackList) {
            pref = c.getSharedPreferences(FILE_LOVE_MATCH_BLACK_LIST, Context.MODE_PRIVATE);
        } else {
            pref = c.getSharedPreferences(FILE_LOVE_MATCH, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor e = pref.edit();
        e.clear();
        e.commit();
    }

    /**
     * Clears the four list files but not the daily finish flags.
     */
    public static void ClearAll(Context c) {

        //清理一般模式
        SharedPreferences pref = c.getSharedPreferences(FILE_LOVE_MATCH, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.clear();
        e.commit();

        //清理黑名单
        pref = c.getSharedPreferences(FILE_LOVE_MATCH_BLACK_LIST, Context.MODE_PRIVATE);
        e = pref.edit();
        e.clear();
        e.commit();

        //清理收藏列表
        pref = c.getSharedPreferences(FILE_LOVE_MATCH_FAVORITE, Context.MODE_PRIVATE);
        e = pref.edit();
        e.clear();
        e.commit();

        //清理会话列表
        pref = c.getSharedPreferences(FILE_LOVE_MATCH_CONVERSION, Context.MODE_PRIVATE);
        e = pref.edit();
        e.clear();
        e.commit();
    }

    /**
     * @param list
     * @param c
     * @param mode        Context.MODE_APPEND|Context.MODE_PRIVATE
     * @param isBlackList
     * @param type
     */
    public static void WriteList(List<LoveMatchInfo> list, Context c, int mode, boolean isBlackList, int type) {
        SharedPreferences pref;
        if (isBlackList) {
            // isBlackList takes precedence, and type is ignored when it is set.
            pref = c.getSharedPreferences(FILE_LOVE_MATCH_BLACK_LIST, mode);
        } else {
            if (type == NORMAL) {
                pref = c.getSharedPreferences(FILE_LOVE_MATCH, mode);
            } else if (type == FAVORITE) {
                pref = c.getSharedPreferences(FILE_LOVE_MATCH_FAVORITE, mode);
            } else {
                pref = c.getSharedPreferences(FILE_LOVE_MATCH_CONVERSION, mode);
            }

        }
        SharedPreferences.Editor editor = pref.edit();
        // Any mode other than MODE_APPEND first wipes and commits the file, so the list fully
        // replaces the old contents; with append, an entry overwrites only the stored one with the
        // same User key.
        if (mode != Context.MODE_APPEND) {
            editor.clear();
            editor.commit();
        }
        for (int i = 0; i < list.size(); i++) {
            // Entries are keyed by User, so two entries for the same user collapse to the later
            // one.
            String k = list.get(i).userInfo.User;
            String v = getValue(list.get(i));
            editor.putString(k, v);
        }
        editor.commit();
    }

    /**
     * 读取列表
     *
     * @param c
     * @param isBlackList
     * @return
     */
    public static List<LoveMatchInfo> ReadList(Context c, boolean isBlackList, int type) {
        List<LoveMatchInfo> list = new ArrayList<LoveMatchInfo>();
        SharedPreferences pref;
        if (isBlackList) {
            pref = c.getSharedPreferences(FILE_LOVE_MATCH_BLACK_LIST, Context.MODE_PRIVATE);
        } else {
            if (type == NORMAL) {
                pref = c.getSharedPreferences(FILE_LOVE_MATCH, Context.MODE_PRIVATE);
            } else if (type == FAVORITE) {
                pref = c.getSharedPreferences(FILE_LOVE_MATCH_FAVORITE, Context.MODE_PRIVATE);
            } else {
                pref = c.getSharedPreferences(FILE_LOVE_MATCH_CONVERSION, Context.MODE_PRIVATE);
            }
        }

        // Each stored value must be in getValue's format; an empty or malformed numeric field
        // makes ReadValue throw while it parses.
        Object[] obj = pref.getAll().keySet().toArray();
        for (int i = 0; i < obj.length; i++) {
            String key = obj[i].toString();
            String value = pref.getString(key, "");
            LoveMatchInfo ui = ReadValue(value);
            list.add(ui);
        }
        // Sorts newest first.
        Collections.sort(list, new UserComparator());
        return list;
    }

    /**
     * 按照时间进行排序
     */
    public static class UserComparator implements Comparator<LoveMatchInfo> {

        @Override
        public int compare(LoveMatchInfo lhs, LoveMatchInfo rhs) {
            // Subtracts rhs from lhs so that later times sort first. For example, lhs 1000 and rhs
            // 2000 give x = 1000, which returns 1 and places lhs after rhs.
            long x = rhs.addTime.getTime() - lhs.addTime.getTime();
            if (x > 0)
                return 1;
            else if (x == 0)
                return 0;
            else
                return -1;
        }
    }

    /**
     * Field order must match the indexes in ReadValue. A '#' inside a text field is stored as a
     * full-width '\uFF03', and null fields are stored as the text "null".
     */
    public static String getValue(LoveMatchInfo li) {
        // Writes 17 fields, at indexes 0 to 16. Birthday, addTime and ChatUser must be non-null;
        // both dates are stored as epoch milliseconds, and ChatUser is lowercased with Locale.US.
        String v = noHash(li.userInfo.User) + "#" + li.userInfo.Birthday.getTime() + "#" + noHash(li.userInfo.NickName) + "#" +
                noHash(li.userInfo.RealName) + "#" +
                li.userInfo.Gender + "#" +
                li.userInfo.Marriage + "#" +
                noHash(li.userInfo.QQ) + "#" +
                noHash(li.userInfo.Mobile) + "#" +
                noHash(li.userInfo.Email) + "#" +
                noHash(li.userInfo.Address) + "#" +
                noHash(li.userInfo.PortraitUrl) + "#" +
                noHash(li.advantage) + "#" +
                li.mark + "#" +
                noHash(li.reason) + "#" +
                li.addTime.getTime() + "#" +
                noHash(li.userInfo.ChatUser.toLowerCase(Locale.US)) + "#" +
                noHash(li.cityID);
        return v;
    }

    private static String noHash(String s) {
        return s == null ? null : s.replace('#', '\uFF03');
    }

    /**
     * String.split drops trailing empty strings, so a value ending in an empty cityID has fewer
     * parts, and this method returns "" for any index that is missing.
     */
    public static String getIndexValue(String[] values, int index) {
        if (values.length <= index)
            return "";

        return values[index];
    }

    public static LoveMatchInfo ReadValue(String str) {
        LoveMatchInfo li = new LoveMatchInfo();
        li.userInfo = new UserInfo();
        // Field boundaries survive because noHash removed '#' from text. The full-width
        // replacement is not turned back, and null fields come back as the text "null".
        String[] values = str.split("#");
        li.userInfo.User = getIndexValue(values, 0);
        // Index 1 must hold digits; an empty string makes parseLong throw.
        li.userInfo.Birthday = new Date(Long.parseLong(getIndexValue(values, 1)));
        li.userInfo.NickName = getIndexValue(values, 2);
        li.userInfo.RealName = getIndexValue(values, 3);
        li.userInfo.Gender = Integer.parseInt(getIndexValue(values, 4));
        li.userInfo.Marriage = Integer.parseInt(getIndexValue(values, 5));
        li.userInfo.QQ = getIndexValue(values, 6);
        li.userInfo.Mobile = getIndexValue(values, 7);
        li.userInfo.Email = getIndexValue(values, 8);
        li.userInfo.Address = getIndexValue(values, 9);
        li.userInfo.PortraitUrl = getIndexValue(values, 10);
        li.advantage = getIndexValue(values, 11);
        li.mark = Integer.parseInt(getIndexValue(values, 12));
        li.reason = getIndexValue(values, 13);
        li.addTime = new Date(Long.parseLong(getIndexValue(values, 14)));
        // Lowercased again so that comparisons in IsSenderInList do not depend on case.
        li.userInfo.ChatUser = getIndexValue(values, 15).toLowerCase(Locale.US);
        li.cityID = getIndexValue(values, 16);
        return li;
    }

    /**
     * 返回剩余可以继续匹配的数量
     *
     * @param c
     * @return
     */
    public static int GetRemainCount(Context c) {
        Date today = new Date();
        int todayCount = GetLoveMatchCount(today, c);
        // For example, 97 entries added today leave 3; 120 entries would give -20, which is
        // clamped to 0.
        int remainCount = MAX_LOVE_MATCH_COUNT - todayCount;
        if (remainCount < 0)
            remainCount = 0;
        return remainCount;
    }

    /**
     * 设置今天缘分人匹配为完成
     *
     * @param today
     * @param c
     */
    public static void WriteTodayFinish(Date today, Context c) {
        // The key uses the device's default time zone, and IsTodayFinish must format the date the
        // same way to find it.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String dt = f.format(today);
        SharedPreferences pref = c.getSharedPreferences(FILE_LOVE_MATCH_TODAY, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putBoolean(dt, true);
        e.commit();
    }

    /**
     * 是否是今天缘分人匹配完成
     *
     * @param today
     * @param c
     * @return
     */
    public static boolean IsTodayFinish(Date today, Context c) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String dt = f.format(today);
        SharedPreferences pref = c.getSharedPreferences(FILE_LOVE_MATCH_TODAY, Context.MODE_PRIVATE);
        return pref.getBoolean(dt, false);
    }

    /**
     * 获取day天缘分人的数量
     *
     * @param today
     * @param c
     * @return
     */
    public static int GetLoveMatchCount(Date today, Context c) {
        // Counts only normal-list entries whose addTime falls on the same calendar day; the
        // favorite, conversation and black lists are not counted.
        List<LoveMatchInfo> list = ReadList(c, false, NORMAL);

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String dt = f.format(today);
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            String temp = f.format(list.get(i).addTime);
            if (temp.equals(dt)) {
                count++;
            }
        }
        return count;
    }


    /**
     * 获取所有期望朋友
     *
     * @param c
     * @return
     */
    public static List<String> getExpectList(Context c) {
        // Returns the User ids of the normal list, newest first.
        List<LoveMatchInfo> sourceList = ReadList(c, false, NORMAL);
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < sourceList.size(); i++) {
            result.add(sourceList.get(i).userInfo.User);
        }
        return result;
    }

    /**
     * 发送消息者是会话列表中的
     *
     * @param sender   聊天ID
     * @param context
     * @return
     */
    public static boolean IsSenderInList(String sender, Context context) {
        // Searches the normal, favorite and conversation lists but not the black list; sender must
        // be non-null.
        List<LoveMatchInfo> sourceList1 = ReadList(context, false, NORMAL);
        List<LoveMatchInfo> sourceList2 = ReadList(context, false, FAVORITE);
        List<LoveMatchInfo> sourceList3 = ReadList(context, false, CONVERSION);
        sourceList1.addAll(sourceList2);
        sourceList1.addAll(sourceList3);
        for (int i = 0; i < sourceList1.size(); i++) {
            // Both sides are lowercased with Locale.US, so the match ignores case.
            String temp = sourceList1.get(i).userInfo.ChatUser.toLowerCase(Locale.US);
            if (temp.equals(sender.toLowerCase(Locale.US)))
                return true;
        }
        return false;
    }
}
