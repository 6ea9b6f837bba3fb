// Stand-in for the Umeng push message entity: keeps the string pairs of the message JSON's "extra" object.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<String, String>();

    public UMessage(JSONObject json) throws JSONException {
        JSONObject e = json.optJSONObject("extra");
        if (e == null) return;
        for (Iterator<String> keys = e.keys(); keys.hasNext(); ) {
            String key = keys.next();
            extra.put(key, e.getString(key));
        }
    }
}
