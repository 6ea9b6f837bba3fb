// Stand-in for the helpdesk SDK's message card base: named text fields kept in a JSON object, parcelled as its text.
package com.hyphenate.helpdesk.model;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Content implements Parcelable {
    private final JSONObject fields;

    protected Content(JSONObject fields) { this.fields = fields == null ? new JSONObject() : fields; }

    @SuppressWarnings("unchecked")
    protected <T extends Content> T put(String key, String value) {
        try {
            fields.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return (T) this;
    }

    protected String get(String key) { return fields.isNull(key) ? null : fields.optString(key); }

    protected static JSONObject read(Parcel in) {
        try {
            return new JSONObject(in.readString());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) { out.writeString(fields.toString()); }

    /** The card as the chat screen shows it: its title, price and description. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key : new String[] {"title", "price", "desc"})
            if (get(key) != null && get(key).length() > 0) sb.append(sb.length() > 0 ? "\n" : "").append(get(key));
        return sb.toString();
    }
}
