/*
 * Draws a pyramid chart as a custom Android View: a shadow and background bitmap, nineteen layer
 * bitmaps keyed 5 to 95, a left scale of twenty percentage lines with labels, a shaded trapezoid
 * at the band for num, and on the right a dot-and-line marker with text above and below. Bitmaps
 * are decoded in the constructors, while positions and paints are computed in onSizeChanged
 * through init and then initPaint, so drawing depends on a size pass having happened first.
 * startAnim zeroes three progress values, and each onDraw advances one of them and invalidates.
 * The phases run in order: layers appear, then layers are highlighted from the top down, then the
 * marker fades in.
 */
package predictor.ui.fate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import predictor.xdream.R;

/**
 * 金字塔
 */
public class PyramidView extends View {
    private Bitmap diagram_pyramid_bg;//金字塔背景
    private Bitmap img_pyramid_shadow;//金字塔阴影

    private float shadowLeft;
    private float shadowTop;

    private float pyramidLeft;
    private float pyramidTop;

    private float indexLeftStartX;
    private float indexLeftWidth;
    private float indexLeftOffsetWidth;
    private float indexLeftStartY;
    private float indexLeftSpace;

    private float indexRightStartX;
    private float indexRightStartY;
    private float indexRightWidth;

    private Paint leftLine;
    private Paint leftText;

    private Paint leftSelect;
    private Path trapezoidPath;

    private Paint dotPaint;
    private float dotSize;

    private Paint rightLine;
    private Paint rightTopText;
    private Paint rightBottomText;

    private Paint pyramidItemPaint;

    private float rightTextOffset;
    private String topString = "你的子女发展潜力比全国%s的人要好";
    private String bottomString = "你的子女发展潜力比全国%s的人要好";
    /**
     * Percentage shown by the chart; onDraw rounds it down to a multiple of 5, so 47 is drawn as
     * 45.
     */
    private int num = 45;

    /**
     * Keys of pyramidItem from 95 down to 5, so the highlight phase can walk layers from the top
     * of the pyramid down.
     */
    private List<Integer> keyListReverse;
    private TreeMap<Integer, Bitmap> pyramidItem = new TreeMap<>();

    public void setTopString(String topString) {
        this.topString = topString;
    }

    public void setBottomString(String bottomString) {
        this.bottomString = bottomString;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public PyramidView(Context context) {
        super(context);
        initBitmap();
    }

    public PyramidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmap();
    }

    private void initPaint() {
        leftLine = new Paint();
        leftLine.setAntiAlias(true);
        leftLine.setColor(0xffe0e0e0);
        leftLine.setStrokeWidth(1);

        leftText = new Paint();
        leftText.setAntiAlias(true);
        // Labels take 90% of one scale step, so this paint must be built after init has set
        // indexLeftSpace.
        leftText.setTextSize(indexLeftSpace - indexLeftSpace * 0.1f);
        leftText.setColor(Color.BLACK);

        leftSelect = new Paint();
        leftSelect.setAntiAlias(true);
        leftSelect.setColor(0xffe0e0e0);

        trapezoidPath = new Path();

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(0xff434343);

        rightLine = new Paint();
        rightLine.setAntiAlias(true);
        rightLine.setColor(0xff434343);
        rightLine.setStrokeWidth(1);

        rightTopText = new Paint();
        rightTopText.setAntiAlias(true);
        rightTopText.setTextSize(sp2px(14));
        rightTopText.setColor(0xffce3d3a);

        rightBottomText = new Paint();
        rightBottomText.setAntiAlias(true);
        rightBottomText.setTextSize(sp2px(14));
        rightBottomText.setColor(0xff212121);

        pyramidItemPaint = new Paint();
        pyramidItemPaint.setAntiAlias(true);
    }

    /**
     * 初始化背景
     */
    private void initBitmap() {
        img_pyramid_shadow = getBitmap(getContext(), R.drawable.img_pyramid_shadow);
        diagram_pyramid_bg = getBitmap(getContext(), R.drawable.diagram_pyramid_bg);
        pyramidItem.clear();
        pyramidItem.put(5, getBitmap(getContext(), R.drawable.diagram_pyramid_5));
        pyramidItem.put(10, getBitmap(getContext(), R.drawable.diagram_pyramid_10));
        pyramidItem.put(15, getBitmap(getContext(), R.drawable.diagram_pyramid_15));
        pyramidItem.put(20, getBitmap(getContext(), R.drawable.diagram_pyramid_20));
        pyramidItem.put(25, getBitmap(getContext(), R.drawable.diagram_pyramid_25));
        pyramidItem.put(30, getBitmap(getContext(), R.drawable.diagram_pyramid_30));
        pyramidItem.put(35, getBitmap(getContext(), R.drawable.diagram_pyramid_35));
        pyramidItem.put(40, getBitmap(getContext(), R.drawable.diagram_pyramid_40));
        pyramidItem.put(45, getBitmap(getContext(), R.drawable.diagram_pyramid_45));
        pyramidItem.put(50, getBitmap(getContext(), R.drawable.diagram_pyramid_50));
        pyramidItem.put(55, getBitmap(getContext(), R.drawable.diagram_pyramid_55));
        pyramidItem.put(60, getBitmap(getContext(), R.drawable.diagram_pyramid_60));
        pyramidItem.put(65, getBitmap(getContext(), R.drawable.diagram_pyramid_65));
        pyramidItem.put(70, getBitmap(getContext(), R.drawable.diagram_pyramid_70));
        pyramidItem.put(75, getBitmap(getContext(), R.drawable.diagram_pyramid_75));
        pyramidItem.put(80, getBitmap(getContext(), R.drawable.diagram_pyramid_80));
        pyramidItem.put(85, getBitmap(getContext(), R.drawable.diagram_pyramid_85));
        pyramidItem.put(90, getBitmap(getContext(), R.drawable.diagram_pyramid_90));
        pyramidItem.put(95, getBitmap(getContext(), R.drawable.diagram_pyramid_95));
        // Reversing the ascending TreeMap key order gives 95, 90, …, 5.
        keyListReverse = new ArrayList<>(pyramidItem.keySet());
        Collections.reverse(keyListReverse);
    }

    public void recycle() {
        for (Map.Entry<Integer, Bitmap> entry : pyramidItem.entrySet()) {
            entry.getValue().recycle();
        }
        // After this the map is gone; any later onDraw throws on pyramidItem, and the catch in
        // onDraw swallows it.
        pyramidItem = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        init(w, h);
    }

    /**
     * 初始化坐标
     *
     * @param width
     * @param height
     **/
    private void init(int width, int height) {
        shadowLeft = dip2px(20);
        // Shadow and pyramid are bottom-aligned to the view, with the pyramid lifted 22dp above
        // the bottom edge.
        shadowTop = height - img_pyramid_shadow.getHeight();

        pyramidLeft = dip2px(34);
        pyramidTop = height - diagram_pyramid_bg.getHeight() - dip2px(22);

        indexLeftStartX = dip2px(8);
        // The bottom scale line sits at 85.5% of the background height. With a 400 px background
        // this is pyramidTop + 342.
        indexLeftStartY = pyramidTop + diagram_pyramid_bg.getHeight() * 0.855f;
        indexLeftWidth = pyramidLeft - indexLeftStartX - dip2px(4);   //最下方刻度线的宽度
        indexLeftOffsetWidth = diagram_pyramid_bg.getWidth() * 0.026f;   //个数线段递增宽度
        // Twenty lines span nineteen gaps from the bottom line up to pyramidTop. In the 400 px
        // example, 342 / 19 = 18 px per step.
        indexLeftSpace = (indexLeftStartY - pyramidTop) / 19f;

        indexRightStartX = pyramidLeft + diagram_pyramid_bg.getWidth() + dip2px(6.5f);
        // Half a step below the left start, so the marker for band index lands midway between
        // scale lines index-1 and index.
        indexRightStartY = indexLeftStartY + indexLeftSpace / 2;

        // Radius, not diameter. At density 2, dip2px(3) is 6.5, so the radius is 3.25 px.
        dotSize = dip2px(3) / 2;
        indexRightWidth = width - dip2px(8) - indexRightStartX - dotSize;
        rightTextOffset = dip2px(3);

        // Paints are rebuilt on every size change because the label size depends on the geometry
        // computed above.
        initPaint();
    }

    /**
     * Progress values run from 0 to 1. A value of 1 for all three means no animation is running,
     * so a view that never calls startAnim draws its final state at once.
     */
    private float animProgress = 1f;
    private float animProgress1 = 1f;
    private float animProgress2 = 1f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Snapping num to a multiple of 5 keeps it aligned with the layer keys and with index
            // = num / 5.
            if (num % 5 != 0) {
                num -= num % 5;
            }
            canvas.drawBitmap(img_pyramid_shadow, shadowLeft, shadowTop, null);
            canvas.drawBitmap(diagram_pyramid_bg, pyramidLeft, pyramidTop, null);
            // Phase one: layers are drawn in ascending key order, from the base up, all at alpha
            // 153, and only as many as the progress covers.
            if (animProgress < 1.0f) {
                int i = 0;
                for (Map.Entry<Integer, Bitmap> entry : pyramidItem.entrySet()) {
                    // With animProgress 0.5 the limit is 9.5, so layers i = 0..9 (keys 5 to 50)
                    // are drawn.
                    if (i >= pyramidItem.size() * animProgress) {
                        break;
                    }
                    Bitmap value = entry.getValue();
                    pyramidItemPaint.setAlpha(153);
                    canvas.drawBitmap(value, pyramidLeft, pyramidTop, pyramidItemPaint);
                    i++;
                }
            } else {
                boolean isFlag = false;
                for (int i = 0; i < keyListReverse.size(); i++) {
                    int key = keyListReverse.get(i);
                    Bitmap value = pyramidItem.get(key);
                    // Layers below num stay dimmed. Layers at or above num turn fully opaque as
                    // animProgress1 covers their position in the descending order.
                    if (num > key) {
                        pyramidItemPaint.setAlpha(153);
                    } else {
                        if (i >= pyramidItem.size() * animProgress1) {
                            // isFlag is overwritten on every layer that reaches this branch, so
                            // after the loop it reflects only the lowest layer whose key is at
                            // least num.
                            isFlag = false;
                            pyramidItemPaint.setAlpha(153);
                        } else {
                            pyramidItemPaint.setAlpha(255);
                            isFlag = true;
                        }
                    }
                    canvas.drawBitmap(value, pyramidLeft, pyramidTop, pyramidItemPaint);
                }

                if (isFlag) {
                    // Ends phase two early once that lowest layer is lit. For num 45, key 45 is at
                    // i = 10, so the jump happens when 19 × animProgress1 exceeds 10, at about
                    // 0.53.
                    animProgress1 = 1.0f;
                }
            }

            //梯形
            leftSelect.setAlpha((int) (255 * animProgress2));
            int index = num / 5;
            trapezoidPath.reset();
            trapezoidPath.moveTo(indexLeftStartX, indexLeftStartY - index * indexLeftSpace);
            // The right edges follow the lengthening scale lines, so the band widens by
            // indexLeftOffsetWidth per step like the pyramid's slope.
            trapezoidPath.lineTo(indexLeftStartX + indexLeftWidth + index * indexLeftOffsetWidth, indexLeftStartY - index * indexLeftSpace);
            trapezoidPath.lineTo(indexLeftStartX + indexLeftWidth + (index - 1) * indexLeftOffsetWidth, indexLeftStartY - (index - 1) * indexLeftSpace);
            trapezoidPath.lineTo(indexLeftStartX, indexLeftStartY - (index - 1) * indexLeftSpace);
            trapezoidPath.close();
            canvas.drawPath(trapezoidPath, leftSelect);

            for (int i = 0; i < 20; i++) {
                //左侧百分比线和百分比字段
                canvas.drawLine(indexLeftStartX, indexLeftStartY - i * indexLeftSpace, indexLeftStartX + indexLeftWidth + i * indexLeftOffsetWidth, indexLeftStartY - i * indexLeftSpace, leftLine);

                if (index == i + 1) {
                    leftText.setColor(0xffce3d3a);
                } else {
                    leftText.setColor(0xff0070c0);
                }
                // Each label sits just above its line, lifted by 10% of a step.
                canvas.drawText(((i + 1) * 5) + "%", indexLeftStartX, indexLeftStartY - i * indexLeftSpace - indexLeftSpace * 0.1f, leftText);
            }

            //右侧圆点、连线、上下文字
            dotPaint.setAlpha((int) (255 * animProgress2));
            rightLine.setAlpha((int) (255 * animProgress2));
            rightTopText.setAlpha((int) (255 * animProgress2));
            rightBottomText.setAlpha((int) (255 * animProgress2));

            // The left dot moves inward by one offset width per step, following the pyramid's
            // right edge, while the right dot stays at a fixed x.
            float startX = indexRightStartX - index * indexLeftOffsetWidth;
            float startY = indexRightStartY - index * indexLeftSpace;
            float stopX = indexRightStartX + indexRightWidth;
            float stopY = indexRightStartY - index * indexLeftSpace;

            canvas.drawCircle(startX, startY, dotSize, dotPaint);
            canvas.drawCircle(stopX, stopY, dotSize, dotPaint);
            canvas.drawLine(startX, startY, stopX, stopY, rightLine);

            float topW = rightTopText.measureText(topString);
            // When the top text is wider than the marker line, it is split at the first character
            // whose cumulative width would exceed the line length.
            if ((stopX - startX) < topW) {
                int end = 0;
                float w = 0;
                for (char item : topString.toCharArray()) {
                    w += rightTopText.measureText(String.valueOf(item));
                    if ((stopX - startX) < w) {
                        break;
                    }
                    end++;
                }
                String firstString = topString.substring(0, end);//第一行显示的内容
                String secondString = topString.substring(end);//第二行显示的内容
                float subW0 = rightTopText.measureText(firstString);
                float subW1 = rightTopText.measureText(secondString);

                // The first part is drawn one text height above where a single line would go, so
                // the remainder sits directly under it.
                canvas.drawText(firstString, (stopX - startX) / 2 + startX - subW0 / 2, startY - rightTextOffset - (rightTopText.descent() - rightTopText.ascent()) * 0.3f - (rightTopText.descent() - rightTopText.ascent()), rightTopText);
                canvas.drawText(secondString, (stopX - startX) / 2 + startX - subW1 / 2, startY - rightTextOffset - (rightTopText.descent() - rightTopText.ascent()) * 0.3f, rightTopText);
            } else {
                // The baseline sits rightTextOffset plus 30% of the text height above the marker
                // line, centred on its midpoint.
                canvas.drawText(topString, (stopX - startX) / 2 + startX - topW / 2, startY - rightTextOffset - (rightTopText.descent() - rightTopText.ascent()) * 0.3f, rightTopText);
            }

            float bottmW = rightBottomText.measureText(bottomString);
            // The bottom text baseline sits one full text height plus the offset below the line,
            // so its glyphs hang beneath the marker.
            canvas.drawText(bottomString, (stopX - startX) / 2 + startX - bottmW / 2, startY + rightTextOffset + (rightBottomText.descent() - rightBottomText.ascent()), rightBottomText);

            if (animProgress < 1.0f) {
                // Multiplying before adding makes phase one speed up: from 0 the values run 0.02,
                // 0.042, 0.066, and so on.
                animProgress *= 1.1f;
                animProgress += 0.02f;
                if (animProgress > 1) {
                    animProgress = 1.0f;
                }
                invalidate();
                // The later phases are held at 0 while phase one runs, so the highlight and the
                // marker cannot show early.
                animProgress1 = 0f;
                animProgress2 = 0f;
            } else if (animProgress1 < 1.0f) {
                // Phase two advances linearly, about fifty frames at most, unless the isFlag jump
                // above ends it sooner.
                animProgress1 += 0.02;
                if (animProgress1 > 1) {
                    animProgress1 = 1.0f;
                }
                invalidate();
                animProgress = 1f;
                animProgress2 = 0f;
            } else if (animProgress2 < 1.0f) {
                // Phase three fades in the trapezoid, dots, line and texts through the alpha
                // values set earlier in this method.
                animProgress2 += 0.02;
                if (animProgress2 > 1) {
                    animProgress2 = 1.0f;
                }
                invalidate();
                animProgress = 1f;
                animProgress1 = 1f;
            }
        } catch (Exception e) {

        }
    }

    public void startAnim() {
        // Zeroing all three progress values restarts the sequence at phase one on the next draw.
        this.animProgress = 0f;
        this.animProgress1 = 0f;
        this.animProgress2 = 0f;
        invalidate();
    }

    private static synchronized Bitmap getBitmap(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    private float dip2px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 is a rounding offset, but the result stays a float. At density 3, dip2px(20)
        // is 60.5.
        return (dipValue * scale + 0.5f);
    }

    private float sp2px(float spValue) {
        // Uses scaledDensity, so text sizes follow the user's font scale as well as screen
        // density.
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (spValue * fontScale + 0.5f);
    }
}
