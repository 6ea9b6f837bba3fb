/*
 * Makes an ImageView respond only to touches that land on its non-transparent pixels. A down event
 * is accepted only if the view's own rendering has non-zero alpha at that point; every later event
 * in the gesture passes straight through.
 */
package predictor.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class IrregularImageButton extends ImageView {
    
    public IrregularImageButton(Context context, AttributeSet attrs, 
            int defStyle) {
        super(context, attrs, defStyle);        
    }

    public IrregularImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);        
    }
    
    public IrregularImageButton(Context context) {
        super(context);        
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is filtered, so once a down is accepted the rest of the gesture goes to
        // ImageView; returning false on a transparent pixel lets the down go to the views
        // underneath.
        if (isTouchPointInView(event.getX(), event.getY())
                || (event.getAction() != MotionEvent.ACTION_DOWN)) {
            return super.onTouchEvent(event);
        }
        return false;
    }
    
    protected boolean isTouchPointInView(float x, float y) {
        // Draws the view into a fresh off-screen ARGB bitmap at its current size on every call, so
        // the hit test matches what is on screen.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), 
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        int wx = (int) x;
        int wy = (int) y;
        if (wx < 0 || wx >= getWidth() || wy < 0 || wy >= getHeight()) {
            return false;
        }
        int pixel32 = bitmap.getPixel(wx,wy);
        // The top byte is alpha, so any non-zero alpha, however faint, counts as a hit.
        if ((pixel32 & 0xff000000) != 0) {
            return true;
        } else {
            return false;
        }
    }
}
