// Stand-in for the helpdesk SDK's ContentFactory: makes the cards, starting from the given fields (null for none).
package com.hyphenate.helpdesk.model;

import org.json.JSONObject;

public class ContentFactory {
    public static OrderInfo createOrderInfo(JSONObject fields) { return new OrderInfo(fields); }
    public static VisitorTrack createVisitorTrack(JSONObject fields) { return new VisitorTrack(fields); }
    public static VisitorInfo createVisitorInfo(JSONObject fields) { return new VisitorInfo(fields); }
}
