// Stand-in for the Umeng share SDK's entry point: keeps nothing; platform sign-in services are not rebuilt, so getPlatformInfo reports onStart then onError (the app shows the error and closes its progress dialog).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, 0, new UnsupportedOperationException("第三方登录不可用"));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onSaveInstanceState(Bundle outState) {}

    public void release() {}
}
