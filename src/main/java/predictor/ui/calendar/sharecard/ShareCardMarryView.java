/*
 * Draws a fixed 720x1280 marriage share card: a stretched background, the two names as narrow
 * vertical text columns, and many columns of small 40-pixel glyph bitmaps for birth dates and
 * hours, three ceremony dates with hours and animals, a direction, and the date on which setData
 * ran. setData turns every date, hour, animal and direction string into bitmap lists through
 * ShareCardView helpers and the two static lookup maps, and stores them in fields. onDraw only
 * reads those fields and paints them at hard-coded coordinates. setData does not request a redraw
 * itself, and drawing before it runs shows the initial names, the default hour image and empty
 * lists.
 */
package predictor.ui.calendar.sharecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import predictor.calendar.ShareCard;
import predictor.calendar.SuperDay;
import predictor.calendar.XDate;
import predictor.xdream.R;

public class ShareCardMarryView extends View {

    /**
     * Card size in pixels; every coordinate in onDraw assumes this space and is not scaled to the
     * view's measured size.
     */
    private int width = 720;
    private int height = 1280;
    private Paint paintBitmap;
    private TextPaint paintContent;
    /**
     * Decoded while the instance is built, after the View constructor has run, so getResources()
     * is available here.
     */
    private Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.zeri_img_hunjia, ShareCardView.getOptions());
    private String manName = "啊啊啊";
    private String womanName = "哦哦哦哦哦哦哦哦";
    /**
     * Default hour image, used until setData replaces it.
     */
    private Bitmap manTimeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.goodday_img_17, ShareCardView.getOptions());
    private Bitmap womanTimeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.goodday_img_17, ShareCardView.getOptions());
    /**
     * Each list holds one glyph per character, stacked vertically by drawBitmaps.
     */
    private List<Bitmap> yearManBitmaps = new ArrayList<>();
    private List<Bitmap> yearWomanBitmaps = new ArrayList<>();
    private List<Bitmap> monthManBitmaps = new ArrayList<>();
    private List<Bitmap> monthWomanBitmaps = new ArrayList<>();
    private List<Bitmap> dayManBitmaps = new ArrayList<>();
    private List<Bitmap> dayWomanBitmaps = new ArrayList<>();
    //请媒
    private List<Bitmap> askYearBitmaps = new ArrayList<>();
    private List<Bitmap> askMonthBitmaps = new ArrayList<>();
    private List<Bitmap> askDayBitmaps = new ArrayList<>();
    private Bitmap askTimeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.goodday_img_17);
    private List<Bitmap> askAnimalBitmaps = new ArrayList<>();
    //下定
    private List<Bitmap> giftYearBitmaps = new ArrayList<>();
    private List<Bitmap> giftMonthBitmaps = new ArrayList<>();
    private List<Bitmap> giftDayBitmaps = new ArrayList<>();
    private Bitmap giftTimeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.goodday_img_17);
    private List<Bitmap> giftAnimalBitmaps = new ArrayList<>();
    //迎娶
    private List<Bitmap> marryYearBitmaps = new ArrayList<>();
    private List<Bitmap> marryMonthBitmaps = new ArrayList<>();
    private List<Bitmap> marryDayBitmaps = new ArrayList<>();
    private Bitmap marryTimeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.goodday_img_17);
    private List<Bitmap> marryAnimalBitmaps = new ArrayList<>();
    /**
     * One bitmap per recognised character of carDirection; unrecognised characters are dropped.
     */
    private List<Bitmap> directionBitmaps = new ArrayList<>();
    /**
     * Date taken when setData runs, not when drawing happens, so a redraw on a later day still
     * shows the earlier date.
     */
    private List<Bitmap> yearBitmaps = new ArrayList<>();
    private List<Bitmap> monthBitmaps = new ArrayList<>();
    private List<Bitmap> dayBitmaps = new ArrayList<>();

    public ShareCardMarryView(Context context) {
        this(context, null);
    }

    public ShareCardMarryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paintBitmap = new Paint();
        paintBitmap.setAntiAlias(true);
        paintContent = new TextPaint();
        paintContent.setAntiAlias(true);
        paintContent.setColor(Color.BLACK);
        paintContent.setTextSize(30);
    }

    /**
     * Every list is cleared before it is refilled, so a second call replaces the earlier data
     * instead of appending. Any null date, SuperDay or card info throws NullPointerException
     * before later fields are updated.
     */
    public void setData(String manName, String womanName, XDate manXDate, XDate womanXDate, SuperDay manSD, SuperDay womanSD, ShareCard.MarryCardInfo marryCardInfo) {
        this.manName = manName;
        this.womanName = womanName;
        yearManBitmaps.clear();
        yearManBitmaps.addAll(ShareCardView.getYearBitmap(getContext(), manXDate.getYear()));
        yearWomanBitmaps.clear();
        yearWomanBitmaps.addAll(ShareCardView.getYearBitmap(getContext(), womanXDate.getYear()));
        monthManBitmaps.clear();
        monthManBitmaps.addAll(ShareCardView.getMonthBitmap(getContext(), manXDate.getMonth()));
        monthWomanBitmaps.clear();
        monthWomanBitmaps.addAll(ShareCardView.getMonthBitmap(getContext(), womanXDate.getMonth()));
        dayManBitmaps.clear();
        dayManBitmaps.addAll(ShareCardView.getDayBitmap(getContext(), manXDate.getDay()));
        dayWomanBitmaps.clear();
        dayWomanBitmaps.addAll(ShareCardView.getDayBitmap(getContext(), womanXDate.getDay()));

        // Uses only the character at index 1 of the Chinese hour string; a string shorter than two
        // characters throws StringIndexOutOfBoundsException.
        manTimeBitmap = ShareCardView.getTimeBitmap(getContext(), String.valueOf(manSD.getChineseHour().charAt(1)));
        womanTimeBitmap = ShareCardView.getTimeBitmap(getContext(), String.valueOf(womanSD.getChineseHour().charAt(1)));
        XDate askXDate = new XDate(marryCardInfo.askDate);
        askYearBitmaps.clear();
        askYearBitmaps.addAll(ShareCardView.getYearBitmap(getContext(), askXDate.getYear()));
        askMonthBitmaps.clear();
        askMonthBitmaps.addAll(ShareCardView.getMonthBitmap(getContext(), askXDate.getMonth()));
        askDayBitmaps.clear();
        askDayBitmaps.addAll(ShareCardView.getDayBitmap(getContext(), askXDate.getDay()));
        askTimeBitmap = ShareCardView.getTimeBitmap(getContext(), marryCardInfo.askHour);
        askAnimalBitmaps.clear();
        // Unknown animal characters stay in this list as null entries, unlike directions, which
        // keeps positions aligned with the string.
        askAnimalBitmaps.addAll(getAnimalsBitmaps(getContext(), marryCardInfo.askAnimal));
        XDate giftXDate = new XDate(marryCardInfo.giftDate);
        giftYearBitmaps.clear();
        giftYearBitmaps.addAll(ShareCardView.getYearBitmap(getContext(), giftXDate.getYear()));
        giftMonthBitmaps.clear();
        giftMonthBitmaps.addAll(ShareCardView.getMonthBitmap(getContext(), giftXDate.getMonth()));
        giftDayBitmaps.clear();
        giftDayBitmaps.addAll(ShareCardView.getDayBitmap(getContext(), giftXDate.getDay()));
        giftTimeBitmap = ShareCardView.getTimeBitmap(getContext(), marryCardInfo.giftHour);
        giftAnimalBitmaps.clear();
        giftAnimalBitmaps.addAll(getAnimalsBitmaps(getContext(), marryCardInfo.giftAnimal));
        XDate marryXDate = new XDate(marryCardInfo.marryDate);
        marryYearBitmaps.clear();
        marryYearBitmaps.addAll(ShareCardView.getYearBitmap(getContext(), marryXDate.getYear()));
        marryMonthBitmaps.clear();
        marryMonthBitmaps.addAll(ShareCardView.getMonthBitmap(getContext(), marryXDate.getMonth()));
        marryDayBitmaps.clear();
        marryDayBitmaps.addAll(ShareCardView.getDayBitmap(getContext(), marryXDate.getDay()));
        marryTimeBitmap = ShareCardView.getTimeBitmap(getContext(), marryCardInfo.marryHour);
        marryAnimalBitmaps.clear();
        marryAnimalBitmaps.addAll(getAnimalsBitmaps(getContext(), marryCardInfo.marryAnimal));
        directionBitmaps.clear();
        directionBitmaps.addAll(getDirectionsBitmaps(getContext(), marryCardInfo.carDirection));
        // Current system date, converted through XDate like the other dates.
        XDate xDate = new XDate(new Date());
        yearBitmaps.clear();
        yearBitmaps.addAll(ShareCardView.getYearBitmap(getContext(), xDate.getYear()));
        monthBitmaps.clear();
        monthBitmaps.addAll(ShareCardView.getMonthBitmap(getContext(), xDate.getMonth()));
        dayBitmaps.clear();
        dayBitmaps.addAll(ShareCardView.getDayBitmap(getContext(), xDate.getDay()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Any exception stops the rest of this frame's drawing and is only printed, so a
            // failure midway leaves later elements undrawn.
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), paintBitmap);

            // Truncation writes back to the fields, so it persists; the initial eight-character
            // womanName becomes five characters on the first draw.
            if (manName.length() > 5) {
                manName = manName.substring(0, 5);
            }
            if (womanName.length() > 5) {
                womanName = womanName.substring(0, 5);
            }
            // A 30-pixel layout width at text size 30 fits about one character per line, giving a
            // vertical column with 0.9 line spacing. The offset centers it in a 170-pixel band
            // starting at y=25: a height of 150 gives (170-150)/2+25 = 35. Taller text moves above
            // 25; a height of 190 gives 15.
            StaticLayout myStaticLayout = new StaticLayout(manName, paintContent, 30, Layout.Alignment.ALIGN_NORMAL, 0.9f, 0, true);
            canvas.save();
            canvas.translate(545, ((170 - myStaticLayout.getHeight()) / 2) + 25);
            myStaticLayout.draw(canvas);
            canvas.restore();
            myStaticLayout = new StaticLayout(womanName, paintContent, 30, Layout.Alignment.ALIGN_NORMAL, 0.9f, 0, true);
            canvas.save();
            canvas.translate(477, ((170 - myStaticLayout.getHeight()) / 2) + 25);
            myStaticLayout.draw(canvas);
            canvas.restore();

            // Man's column at x=543 and woman's at x=475, with year, month and day rows at y=245,
            // 460 and 590.
            drawBitmaps(canvas, yearManBitmaps, paintBitmap, 543, 245);
            drawBitmaps(canvas, yearWomanBitmaps, paintBitmap, 475, 245);
            drawBitmaps(canvas, monthManBitmaps, paintBitmap, 543, 460);
            drawBitmaps(canvas, monthWomanBitmaps, paintBitmap, 475, 460);
            drawBitmaps(canvas, dayManBitmaps, paintBitmap, 543, 590);
            drawBitmaps(canvas, dayWomanBitmaps, paintBitmap, 475, 590);
            // Hour glyphs are drawn directly as one 40x40 cell, without the 20-pixel shift
            // drawBitmaps applies to a single bitmap.
            canvas.drawBitmap(manTimeBitmap, null, new Rect(543, 715, 543 + 40, 715 + 40), paintBitmap);
            canvas.drawBitmap(womanTimeBitmap, null, new Rect(475, 715, 475 + 40, 715 + 40), paintBitmap);
            //请媒
            drawBitmaps(canvas, askYearBitmaps, paintBitmap, 380, 455);
            drawBitmaps(canvas, askMonthBitmaps, paintBitmap, 380, 658);
            drawBitmaps(canvas, askDayBitmaps, paintBitmap, 380, 773);
            canvas.drawBitmap(askTimeBitmap, null, new Rect(380, 882, 380 + 40, 882 + 40), paintBitmap);
            drawBitmaps(canvas, askAnimalBitmaps, paintBitmap, 380, 1016);
            //下定
            drawBitmaps(canvas, giftYearBitmaps, paintBitmap, 290, 455);
            drawBitmaps(canvas, giftMonthBitmaps, paintBitmap, 290, 658);
            drawBitmaps(canvas, giftDayBitmaps, paintBitmap, 290, 773);
            canvas.drawBitmap(giftTimeBitmap, null, new Rect(290, 882, 290 + 40, 882 + 40), paintBitmap);
            drawBitmaps(canvas, giftAnimalBitmaps, paintBitmap, 290, 1016);
            //迎娶
            drawBitmaps(canvas, marryYearBitmaps, paintBitmap, 202, 455);
            drawBitmaps(canvas, marryMonthBitmaps, paintBitmap, 202, 658);
            drawBitmaps(canvas, marryDayBitmaps, paintBitmap, 202, 773);
            canvas.drawBitmap(marryTimeBitmap, null, new Rect(202, 882, 202 + 40, 882 + 40), paintBitmap);
            // Direction sits under the last ceremony column, while its animals are placed apart,
            // near the top-left at (108, 243).
            drawBitmaps(canvas, directionBitmaps, paintBitmap, 202, 1125);
            drawBitmaps(canvas, marryAnimalBitmaps, paintBitmap, 108, 243);
            //清吉
            drawBitmaps(canvas, yearBitmaps, paintBitmap, 30, 760);
            drawBitmaps(canvas, monthBitmaps, paintBitmap, 30, 965);
            drawBitmaps(canvas, dayBitmaps, paintBitmap, 30, 1085);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A lone bitmap is shifted down 20 pixels into y+20..y+60. Two or more are stacked from y in
     * 40-pixel steps, so three at y=455 occupy 455, 495 and 535. Null entries are skipped but
     * still count toward size and index: a list [null, bmp] draws bmp at y+40.
     */
    private void drawBitmaps(Canvas canvas, List<Bitmap> bitmaps, Paint paint, int x, int y) {
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap != null) {
                if (bitmaps.size() == 1) {
                    canvas.drawBitmap(bitmap, null, new Rect(x, y + 20, x + 40, y + 40 + 20), paint);
                } else if (bitmaps.size() >= 2) {
                    canvas.drawBitmap(bitmap, null, new Rect(x, y + (i * 40), x + 40, y + 40 + (i * 40)), paint);
                }
            }
        }
    }

    /**
     * Maps single characters to drawable ids through an anonymous HashMap subclass filled in its
     * instance initializer; serialVersionUID exists because HashMap is Serializable.
     */
    private static Map<String, Integer> directionBitmapMap = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;

        {
            put("正", R.drawable.goodday_img_1);
            put("北", R.drawable.goodday_img_2);
            put("西", R.drawable.goodday_img_3);
            put("南", R.drawable.goodday_img_4);
            put("东", R.drawable.goodday_img_5);
        }
    };

    /**
     * For a character missing from the map, get returns null and unboxing it to the int resource
     * id throws NullPointerException. That exception and any other decode failure are swallowed,
     * and null is returned.
     */
    public static Bitmap getDirectionBitmap(Context context, String direction) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), directionBitmapMap.get(direction), ShareCardView.getOptions());
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Splits the string into characters and keeps only non-null bitmaps, so a two-character value
     * with one unknown character yields one bitmap. An empty string gives an empty list, and null
     * throws.
     */
    public static List<Bitmap> getDirectionsBitmaps(Context context, String directions) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (char direction : directions.toCharArray()) {
            Bitmap bitmap = getDirectionBitmap(context, String.valueOf(direction));
            if (bitmap != null) bitmaps.add(bitmap);
        }
        return bitmaps;
    }

    /**
     * Twelve animal characters, each mapped to its own drawable id.
     */
    private static Map<String, Integer> animalBitmapMap = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;

        {
            put("鼠", R.drawable.goodday_img_41);
            put("牛", R.drawable.goodday_img_42);
            put("虎", R.drawable.goodday_img_43);
            put("兔", R.drawable.goodday_img_44);
            put("龙", R.drawable.goodday_img_45);
            put("蛇", R.drawable.goodday_img_46);
            put("马", R.drawable.goodday_img_47);
            put("羊", R.drawable.goodday_img_48);
            put("猴", R.drawable.goodday_img_49);
            put("鸡", R.drawable.goodday_img_50);
            put("狗", R.drawable.goodday_img_51);
            put("猪", R.drawable.goodday_img_52);
        }
    };

    /**
     * Same lookup and failure handling as getDirectionBitmap; unknown characters return null.
     */
    public static Bitmap getAnimalBitmap(Context context, String animal) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), animalBitmapMap.get(animal), ShareCardView.getOptions());
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Null results are kept, so the list length always equals the string length. For example, a
     * known animal followed by an unknown character gives [bmp, null], and drawBitmaps then draws
     * bmp at y instead of the single-glyph y+20.
     */
    public static List<Bitmap> getAnimalsBitmaps(Context context, String animals) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (char animal : animals.toCharArray()) {
            bitmaps.add(getAnimalBitmap(context, String.valueOf(animal)));
        }
        return bitmaps;
    }
}
