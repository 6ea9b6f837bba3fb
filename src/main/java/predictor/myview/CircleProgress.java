/*
 * Custom View that draws a circular progress ring with a caption and a percentage centred inside
 * it. init derives the ring rectangle, stroke width, text size and the four Paints from the
 * smaller side of the view, and it runs from onSizeChanged or from the sized constructor. onDraw
 * fills a disc, draws the full background ring, then a foreground arc that starts at twelve
 * o'clock with a sweep proportional to amount/total. startAnim resets animProgress to 0, and each
 * onDraw raises it by 0.02 and invalidates again until it reaches 1.
 */
package predictor.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View
{
    private Paint forePain;
    private Paint backPain;

    private int backColor = 0xfff0f0f0;
    private int foreColor = 0xff4caf50;

    private float strokeWidth;
    private float size;
    private float height;
    private float width;
    private RectF rectF = new RectF();
    /**
     * Multiplier from 0 to 1 applied to both the arc sweep and the shown percentage; 1 means the
     * full value is drawn at once.
     */
    private float animProgress = 1;

    private float textSize;
    private Paint textPain;
    private int textColor = 0xff404040;
    private float spacing;

    private int backgroundColor = 0x00ffffff;
    private Paint backgroundPaint;

    /**
     * Divisor for both the sweep and the percentage. amount/total equal to 1 is a full ring and
     * 100%.
     */
    private float total = 100;
    private float amount = 100;
    private String text = "综合";

    /**
     * None of the value setters call invalidate, so a change appears only at the next redraw.
     */
    public void setTotal(float total)
    {
        this.total = total;
    }
    public float getTotal(){return this.total;}
    public void setAmount(float amount)
    {
        this.amount = amount;
    }
    public float getAmount(){return this.amount;}
    public void setText(String text)
    {
        this.text = text;
    }
    public String getText()
    {
        return this.text;
    }
    /**
     * Before init the Paint is still null, so only the field is stored and init applies it later;
     * after init the live Paint is updated too.
     */
    public void setTextColor(int color){
        textColor = color;
        if (textPain != null)
        {
            textPain.setColor(textColor);
        }
    }
    public void setBackgroundColor(int color){
        backgroundColor = color;
        if (backgroundPaint != null)
        {
            backgroundPaint.setColor(backgroundColor);
        }
    }
    public void setProgressBackground(int color){
        backColor = color;
        if (backPain != null)
        {
            backPain.setColor(backColor);
        }
    }
    public void setForeColor(int color){
        foreColor = color;
        if (forePain != null)
        {
            forePain.setColor(foreColor);
        }
    }
    /**
     * textPain is created only in init, so this must be called after the view has a size or was
     * built with the width/height constructor.
     */
    public void setShadowLayer(float shadowRadius,
            float shadowDx,
            float shadowDy,
            int shadowColor){
        textPain.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    public int getForeColor()
    {
        return foreColor;
    }

    public CircleProgress(Context context)
    {
        super(context);
    }

    /**
     * Builds the geometry immediately; a later onSizeChanged rebuilds it from the view's actual
     * size.
     */
    public CircleProgress(Context context, float width, float height)
    {
        super(context);

        init(width, height);

    }

    public CircleProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {

        super.onSizeChanged(w, h, oldw, oldh);
        // Recreates all four Paints, so colours set earlier are kept through the fields, but a
        // shadow set on textPain is lost.
        init(getWidth(), getHeight());
    }

    private void init(float width, float height)
    {
        this.width = width;
        this.height = height;
        // The square of side size is centred and then inset by half the stroke so that the stroke
        // stays inside the view. For 200x300: size 200, stroke 20, and the rect is (10, 60, 190,
        // 240).
        size = Math.min(width, height);

        strokeWidth = size * 0.1f;
        textSize = size * 0.18f;

        spacing = size*0.06f;

        float l = (width - size) / 2f + strokeWidth / 2f;
        float t = (height - size) / 2f + strokeWidth / 2f;
        float r = (width + size) / 2f - strokeWidth / 2f;
        float b = (height + size) / 2f - strokeWidth / 2f;
        rectF.set(l, t, r, b);

        backPain = new Paint();
        backPain.setAntiAlias(true);
        backPain.setStyle(Style.STROKE);
        backPain.setColor(backColor);
        backPain.setStrokeCap(Cap.ROUND);
        backPain.setStrokeWidth(strokeWidth);

        forePain = new Paint();
        forePain.setAntiAlias(true);
        forePain.setStyle(Style.STROKE);
        forePain.setColor(foreColor);
        forePain.setStrokeCap(Cap.ROUND);
        forePain.setStrokeWidth(strokeWidth);

        textPain = new Paint();
        textPain.setAntiAlias(true);
        textPain.setColor(textColor);
        textPain.setStrokeCap(Cap.ROUND);
        textPain.setTextSize(textSize);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // backgroundPaint uses the default fill style, so this fills the disc behind the ring, and
        // it is transparent unless setBackgroundColor was called.
        canvas.drawOval(rectF, backgroundPaint);
        canvas.drawArc(rectF, 0, 360, false, backPain);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise. One is taken off amount,
        // but never below 1: total 100, amount 50 and animProgress 1 give 49*360/100 = 176.4
        // degrees, and amount 0.5 still sweeps 3.6 degrees.
        canvas.drawArc(rectF, -90, (amount<=1?1:(amount-1)) * animProgress*360/total, false, forePain);

        // Uses the full amount, unlike the arc, and truncates toward zero: amount 50 of total 100
        // shows "50%", and 33.9 of 100 shows "33%".
        String progress = (int) (amount * animProgress / total * 100) + "%";
        float textHeight = textPain.descent() - textPain.ascent();
        // The caption baseline sits half a spacing above the vertical centre and the percentage
        // one text height lower, so the pair straddles the centre.
        canvas.drawText(text, (width - textPain.measureText(text)) / 2f, height / 2 - spacing /2, textPain);
        canvas.drawText(progress, (width - textPain.measureText(progress)) / 2f, height / 2 + textHeight - spacing /2, textPain);
        // Raising it by 0.02 per frame takes 50 redraws from 0 to 1. The clamp stops float error
        // from pushing past 1, and once it is 1 the redraw loop ends.
        if(animProgress<1){
            animProgress+=0.02;
            if(animProgress>1){
                animProgress=1;
            }
            invalidate();
        }

    }
    public void startAnim(){
        animProgress=0;
        invalidate();
    }

}
