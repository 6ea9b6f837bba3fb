// Stand-in for the Umeng share web-page payload: takes what the app sets, sends nothing.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {}

    public void setTitle(String title) {}

    public void setDescription(String description) {}

    public void setThumb(UMImage thumb) {}
}
