// Stand-in for the helpdesk SDK's VisitorInfo: what the visitor tells the agent about themselves.
package com.hyphenate.helpdesk.model;

import android.os.Parcel;
import org.json.JSONObject;

public class VisitorInfo extends Content {
    public VisitorInfo(JSONObject fields) { super(fields); }

    public VisitorInfo nickName(String s) { return put("nick_name", s); }
    public VisitorInfo name(String s) { return put("name", s); }
    public VisitorInfo qq(String s) { return put("qq", s); }
    public VisitorInfo phone(String s) { return put("phone", s); }
    public VisitorInfo companyName(String s) { return put("company", s); }
    public VisitorInfo description(String s) { return put("description", s); }
    public VisitorInfo email(String s) { return put("email", s); }

    public static final Creator<VisitorInfo> CREATOR = new Creator<VisitorInfo>() {
        public VisitorInfo createFromParcel(Parcel in) { return new VisitorInfo(read(in)); }
        public VisitorInfo[] newArray(int size) { return new VisitorInfo[size]; }
    };
}
