// Stand-in for the helpdesk SDK's OrderInfo: an order card sent to the agent.
package com.hyphenate.helpdesk.model;

import android.os.Parcel;
import org.json.JSONObject;

public class OrderInfo extends Content {
    public OrderInfo(JSONObject fields) { super(fields); }

    public OrderInfo title(String s) { return put("title", s); }
    public OrderInfo orderTitle(String s) { return put("order_title", s); }
    public OrderInfo price(String s) { return put("price", s); }
    public OrderInfo desc(String s) { return put("desc", s); }
    public OrderInfo imageUrl(String s) { return put("img_url", s); }
    public OrderInfo itemUrl(String s) { return put("item_url", s); }
    public String getTitle() { return get("title"); }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        public OrderInfo createFromParcel(Parcel in) { return new OrderInfo(read(in)); }
        public OrderInfo[] newArray(int size) { return new OrderInfo[size]; }
    };
}
