// Stand-in for the helpdesk UI kit's CommonUtils.
package com.hyphenate.helpdesk.easeui.util;

import android.app.Activity;
import android.content.Context;

public class CommonUtils {
    /** True when the activity is the last one of its task. */
    public static boolean isSingleActivity(Context context) {
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }
}
