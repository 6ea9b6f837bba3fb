/*
 * Shows or hides the soft keyboard through InputMethodManager, silently ignoring any exception.
 */
package predictor.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils
{
	public static void showKeyboard(Context mContext)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput toggles the keyboard, so calling this while the keyboard is already
			// visible can close it.
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		} catch (Exception e)
		{
		}

	}

	public static void hideKeyboard(Context mContext, Activity mActivity)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus() returns null when no view has focus. The resulting exception is
			// swallowed, and the keyboard stays as it was.
			imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
					.getWindowToken(), 0);// 关闭软键盘
		} catch (Exception e)
		{
		}

	}

}
