// Stand-in for the Umeng share platform list: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, MORE;

    public static class SnsPlatform {
        public SHARE_MEDIA mPlatform;
    }

    public SnsPlatform toSnsPlatform() {
        SnsPlatform p = new SnsPlatform();
        p.mPlatform = this;
        return p;
    }
}
