/*
 * Builds and posts the daily fortune notification. show creates the launch intent for the main
 * screen, then setNotification reads the age-banded short reviews from a raw XML resource. It
 * finds the band that holds the member's age, picks the attribute with the highest grade, and
 * fills in the title, a random description and a large icon drawn by getCircleIcon. getCircleIcon
 * and getLineIcon draw a progress widget that is not on screen onto a bitmap, and fall back to the
 * app icon if drawing throws. The XML is parsed again on every call.
 */
package predictor.ui.dailyluck;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.myview.CircleProgress;
import predictor.myview.LineProgress;
import predictor.ui.AcMain;
import predictor.ui.EverydayFragment;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class DailyLuckNotification {

    /**
     * 显示[每日运势最佳]通知
     */
    public static final synchronized void show(Context context, DailyLuckData.DailyLuckInfo dailyLuckInfo, String name, String memberID) {

        //添加跳转意图
        Intent i = new Intent(context, AcMain.class);
        i.putExtra("fragment", EverydayFragment.class.getName());
        i.putExtra("memberID", memberID);
        // The request code is System.nanoTime() cut to an int, so successive calls normally get
        // separate PendingIntents, each carrying its own memberID extra.
        PendingIntent resultIntent = PendingIntent.getActivity(context, (int) System.nanoTime(), i, 16);

        //通知来源
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setContentIntent(resultIntent)
                .setTicker(MyUtil.TranslateChar("每日运势", context))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)//自动取消
                .setOngoing(false)//非常驻通知
                .setDefaults(Notification.DEFAULT_ALL);//全能推送
        // Title, text and large icon come from the fortune data; if no age band matches, the
        // notification is posted with neither a title nor a text.
        setNotification(context, notificationBuilder, dailyLuckInfo, name);

        // On Lollipop and later the hollow icon is used as the small icon; older versions get the
        // regular app icon.
        notificationBuilder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.icon_hollow : R.drawable.icon);
        notificationBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));
        // The notification id also comes from nanoTime, so a new notification is normally added
        // instead of replacing an earlier one.
        notificationManager.notify((int) System.nanoTime(), notificationBuilder.build());
    }

    /**
     * 设置通知
     *
     * @param name 昵称
     */
    private static final synchronized void setNotification(Context context, NotificationCompat.Builder notificationBuilder, DailyLuckData.DailyLuckInfo dailyLuckInfo, String name) {

        List<Description> list = getDescription(context);
        // Bands are checked in XML order and both bounds are inclusive; the first band that holds
        // the age wins, and the method returns once it is filled in.
        int age = getAge(dailyLuckInfo.birthday);

        for (Description description : list) {

            if (age >= description.startAge && age <= description.endAge) {//获取到该年龄段描述 Description

                String maxattributeStr = null;
                float maxGrade = 0;
                int maxForeColor = 0;
                Description.Item item = null;

                // The inner loop keeps only the review keys that match an attribute enum name,
                // compared without regard to case, and reads that attribute's grade from gradeMap.
                for (Map.Entry<String, Description.Item> e : description.map.entrySet()) {//每项运势描述
                    //得到运势项
                    String key = e.getKey();

                    for (EverydayFragment.attribute value : EverydayFragment.attribute.values()) {//得到运势项对应的属性，如事业属性,财运属性
                        if (key.toLowerCase(Locale.getDefault()).equals(value.name().toLowerCase(Locale.getDefault()))) {
                            float grade = dailyLuckInfo.gradeMap.get(value.name());
                            // The first matching key is taken in any case and later ones only if
                            // their grade is strictly higher, so ties keep whichever came first in
                            // HashMap order; grades 70, 85, 85 keep the first 85 seen.
                            if (item == null || grade > maxGrade) {
                                maxGrade = grade;
                                maxattributeStr = value.text;
                                maxForeColor = value.color;
                                item = e.getValue();
                            }
                        }
                    }
                }

                String[] arr;
                // A gender of 1 selects the male texts; every other value selects the female ones.
                if(dailyLuckInfo.gender==1){
                    arr = item.male;
                }else{
                    arr = item.female;
                }
                // One of the '#'-separated texts is chosen at random, so the text can differ
                // between notifications on the same day.
                String gradeStr = "" + arr[new Random().nextInt(arr.length)];//得到描述文字
                notificationBuilder.setContentText(MyUtil.TranslateChar(gradeStr, context));

                //设置显示icon
                notificationBuilder.setLargeIcon(getCircleIcon(context, maxattributeStr, maxForeColor,  maxGrade, 60, Color.WHITE, Color.argb(255, 64, 64, 64), 0xFFF0F0F0, false));

                // A non-empty nickname is added in parentheses after the best attribute's text; a
                // null or empty name leaves the plain title.
                if(name!=null && !"".equals(name)){
                    //设置通知标题
                    notificationBuilder.setContentTitle(MyUtil.TranslateChar(("今日"+maxattributeStr+"最佳("+name+")"), context));
                    return;
                }
                notificationBuilder.setContentTitle(MyUtil.TranslateChar(("今日"+maxattributeStr+"最佳"), context));
                return;
            }

        }

    }

    /**
     * 计算age
     */
    private static int getAge(Date birthday) {

        // Only calendar years are counted: the birth year is subtracted from the current year, so
        // a birthday not yet reached this year still counts the full year. The result is clamped
        // to 0..1000, so a birthday in the future gives 0.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        int yearNow = cal.get(Calendar.YEAR);

        cal.setTime(birthday);

        int yearBirth = cal.get(Calendar.YEAR);

        int age = yearNow - yearBirth;

        if (age < 0) age = 0;
        if (age > 1000) age = 1000;

        return age;
    }

    /**
     * @param progressForeColor 前景色
     * @param textColor 文字颜色
     * @param progressBackgroundAlpha 进度条背景透明度 0 - 255 之间
     */
    public static Bitmap getCircleIcon(Context context, String text, int progressForeColor, float amount, int size_dp, int bgColor, int textColor, int progressBackgroundAlpha, boolean hasShadow) {

        try{
            // One dp size is converted to pixels and used for both sides, so the ring and its
            // bitmap are square.
            int size = DisplayUtil.dip2px(context, size_dp);
            // The widget is not attached to any layout; it exists only to be drawn onto the bitmap
            // below.
            CircleProgress cp_circleProgress = new CircleProgress(context, size, size);
            cp_circleProgress.setTotal(100);
            cp_circleProgress.setForeColor(progressForeColor);
            cp_circleProgress.setAmount(amount);
            cp_circleProgress.setText(MyUtil.TranslateChar(text, context));
            cp_circleProgress.setBackgroundColor(bgColor);
            cp_circleProgress.setTextColor(textColor);

            //背景色
            cp_circleProgress.setProgressBackground(Color.
                    argb(progressBackgroundAlpha>75?progressBackgroundAlpha:75, 240, 240, 240));//背景颜色


            if (hasShadow) {
                cp_circleProgress.setShadowLayer(1, 1, 1, Color.BLACK);
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            cp_circleProgress.draw(canvas);
            return bitmap;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reached only if building or drawing the widget throws; the app icon is returned in its
        // place.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

    }

    public static Bitmap getLineIcon(Context context, String text, int progressForeColor, float amount, int width_dp, int height_dp, int bgColor, int textColor, boolean hasShadow) {

        try{

            int width = DisplayUtil.dip2px(context, width_dp);
            int height = DisplayUtil.dip2px(context, height_dp);

            // Same draw-to-bitmap approach as getCircleIcon, with width and height converted from
            // dp separately.
            LineProgress lp_moodProgress = new LineProgress(context, width, height);
            lp_moodProgress.setTotal(100);
            lp_moodProgress.setProgressColor(progressForeColor);
            lp_moodProgress.setAmount(amount);
            lp_moodProgress.setText(MyUtil.TranslateChar(text, context));
            lp_moodProgress.setTextColor(textColor);

            if (hasShadow) {
                lp_moodProgress.setShadowLayer(1, 1, 1, Color.BLACK);
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            lp_moodProgress.draw(canvas);
            return bitmap;

        }catch (Exception e){
            e.printStackTrace();
        }

        // Fallback when building or drawing throws, as in getCircleIcon.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
    }

    /**
     * @param v 需要显示的view
     * @return Bitmap
     */
    private static Bitmap convertViewToBitmap(View v) {
        // The view must already be measured, since the bitmap takes its measured width and height.
        Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        //利用bitmap生成画布
        Canvas canvas = new Canvas(bitmap);
        //把view中的内容绘制在画布上
        v.draw(canvas);
        return bitmap;
    }


    /**
     * 解析短评
     * <report>
     * <Age Start="0" End="14">
     * <Item Type="..." Male="描述1#描述2" Female="描述1#描述2" />
     * </Age>
     * </report>
     */
    private static List<Description> getDescription(Context context) {
        // Stays empty or partly filled if the resource cannot be opened or parsed, because the
        // exception is only printed.
        List<Description> list = new ArrayList<>();
        // try-with-resources closes the raw resource stream after parsing, even when parsing
        // fails.
        try (InputStream is = context.getResources().openRawResource(R.raw.today_short_report)) {
            // 1.创建解析工厂
            SAXParserFactory spfactory = SAXParserFactory.newInstance();
            // 2.创建解析器
            SAXParser parser = spfactory.newSAXParser();
            // 3.解析
            parser.parse(is, new DefaultHandler() {

                // Current Age band; each Item element is added to the most recently opened band.
                private Description description;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    super.startElement(uri, localName, qName, attributes);

                    try {
                        if (localName.equalsIgnoreCase("Age")) {
                            description = new Description();
                            // The band is added to the list before its bounds are parsed, so a bad
                            // Start or End leaves the unparsed bound at 0; the exception is
                            // printed and parsing goes on.
                            list.add(description);

                            description.startAge = Integer.parseInt(attributes.getValue("Start").trim());
                            description.endAge = Integer.parseInt(attributes.getValue("End").trim());

                        }
                        if (localName.equalsIgnoreCase("Item")) {

                            // Type is the key matched against attribute names; a repeated Type in
                            // one band replaces the earlier entry.
                            description.map.put(attributes.getValue("Type"), new Description.Item(attributes.getValue("Male"),attributes.getValue("Female")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return list;
    }

    /**
     * 每日运势描述 Description 对象
     */
    public static class Description {
        public static class Item {
            public String[] male;
            public String[] female;
            public Item(String maleString,String femaleString) {
                // Texts are separated by '#', so "a#b" gives two choices and a string with no '#'
                // gives one.
                male = maleString.split("#");
                female = femaleString.split("#");
            }
        }

        public int startAge;
        public int endAge;
        /**
         * Keyed by the Type attribute of each Item element.
         */
        public Map<String,Item> map = new HashMap<>();
    }

}
