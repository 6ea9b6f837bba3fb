// Stand-in for the Umeng share SDK's entry point: getPlatformInfo answers a completed sign-in for the platform asked, as on a device with that platform's app signed in: the account's id and name are the platform's own on this device (derived from the platform and the device's id), with no portrait and no gender given.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    /** The action code the SDK reports for a platform's user info. */
    private static final int ACTION_GET_INFO = 2;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String uid = UUID.nameUUIDFromBytes((platform.name() + "@" + deviceId(activity)).getBytes()).toString().replace("-", "").substring(0, 16);
        Map<String, String> info = new HashMap<String, String>();
        info.put("uid", uid);
        if (platform == SHARE_MEDIA.WEIXIN)
            info.put("unionid", uid);
        info.put("name", (platform == SHARE_MEDIA.WEIXIN ? "微信" : platform == SHARE_MEDIA.SINA ? "微博" : platform.name()) + "用户" + uid.substring(0, 4));
        info.put("gender", "");
        info.put("iconurl", "");
        listener.onComplete(platform, ACTION_GET_INFO, info);
    }

    /** The device's id, or an id made once for this install where the device gives none. */
    private static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null)
            return id;
        android.content.SharedPreferences sp = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
        if (!sp.contains("device"))
            sp.edit().putString("device", UUID.randomUUID().toString()).commit();
        return sp.getString("device", null);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onSaveInstanceState(Bundle outState) {}

    public void release() {}
}
