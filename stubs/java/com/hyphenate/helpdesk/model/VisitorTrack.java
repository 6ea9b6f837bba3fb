// Stand-in for the helpdesk SDK's VisitorTrack: a visitor-track card (the item the user looked at).
package com.hyphenate.helpdesk.model;

import android.os.Parcel;
import org.json.JSONObject;

public class VisitorTrack extends Content {
    public VisitorTrack(JSONObject fields) { super(fields); }

    public VisitorTrack title(String s) { return put("title", s); }
    public VisitorTrack price(String s) { return put("price", s); }
    public VisitorTrack desc(String s) { return put("desc", s); }
    public VisitorTrack imageUrl(String s) { return put("img_url", s); }
    public VisitorTrack itemUrl(String s) { return put("item_url", s); }
    public String getTitle() { return get("title"); }

    public static final Creator<VisitorTrack> CREATOR = new Creator<VisitorTrack>() {
        public VisitorTrack createFromParcel(Parcel in) { return new VisitorTrack(read(in)); }
        public VisitorTrack[] newArray(int size) { return new VisitorTrack[size]; }
    };
}
