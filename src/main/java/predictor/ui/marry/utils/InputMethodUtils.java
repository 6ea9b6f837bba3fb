package predictor.ui.marry.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软件盘弹出公用类
 */
public class InputMethodUtils {
    /**
     * Shows the keyboard for the focused view of an Activity context; otherwise falls back to
     * toggleSoftInput, which shows the keyboard when hidden and hides it when shown. Any failure is
     * swallowed.
     */
    public static void showKeyboard(Context context) {
        try {
            InputMethodManager inputManager = (InputMethodManager) context .getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
            if (focus != null) {
                inputManager.showSoftInput(focus, 0);
            } else {
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }
    }

    public static void hideKeyboard(Context context, Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Needs a focused view in activity; without one the call throws and nothing is hidden.
            imm.hideSoftInputFromWindow( activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }
    /** * 判断软件盘状态 */
    public static void hintKeyBoard(int id,Context context,Activity activity) {
        // Only RESULT_HIDDEN triggers a hide; any other code does nothing.
        if (id == InputMethodManager.RESULT_HIDDEN) {
            hideKeyboard(context,activity);
        }
    }
}
