// Stand-in for the Umeng push SDK's agent: registers nothing and receives nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {}

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {}

    public void register(IUmengRegisterCallback callback) {}
}
