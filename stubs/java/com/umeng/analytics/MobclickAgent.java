// Stand-in for the Umeng analytics SDK: records nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void reportError(Context context, String error) {}

    public static void onKillProcess(Context context) {}

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {}
}
