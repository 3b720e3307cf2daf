/*
 * Carries a single label string, stored under the JSON key lb and as one string in the Parcel.
 * Unlike the other message kinds, its digest is the label itself rather than a bracketed resource
 * string, so no context is needed.
 */
package com.mivaro.imengine.entity.ext.json;

import android.os.Parcel;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelMessageJex implements MessageJex {

    private static final String TAG = LabelMessageJex.class.getSimpleName();

    private String mLabel;

    /**
     * A missing lb key gives an empty label; only malformed JSON returns null.
     */
    public static LabelMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        LabelMessageJex jex = new LabelMessageJex();
        try {
            JSONObject jObject = new JSONObject(body);
            jex.setLabel(jObject.optString("lb"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
            jex = null;
        }
        return jex;
    }

    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject json = new JSONObject();
            json.put("lb", mLabel);
            jsonBody = json.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    public LabelMessageJex() {
    }

    private LabelMessageJex(Parcel source) {
        mLabel = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLabel);
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    @Override
    public String toString() {
        return String.format("mLabel=%s", mLabel);
    }

    public static final Creator<LabelMessageJex> CREATOR = new Creator<LabelMessageJex>() {

        @Override
        public LabelMessageJex[] newArray(int size) {
            return new LabelMessageJex[size];
        }

        @Override
        public LabelMessageJex createFromParcel(Parcel source) {
            return new LabelMessageJex(source);
        }
    };

    @Override
    public int getMessageType() {
        return 30;
    }

    @Override
    public String getMessageDigest() {
        return mLabel;
    }
}
