// Small replacement for the simonvt NumberPicker backport: the platform NumberPicker with the backport's listener type and an input background setter.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NumberPicker extends android.widget.NumberPicker {
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener l) {
        super.setOnValueChangedListener(l == null ? null : (p, oldVal, newVal) -> l.onValueChange(this, oldVal, newVal));
    }

    public void setInputTextBackgroundColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) getChildAt(i).setBackgroundColor(color);
        }
    }
}
