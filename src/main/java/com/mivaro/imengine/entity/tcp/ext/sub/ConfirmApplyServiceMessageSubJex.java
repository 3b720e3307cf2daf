/*
 * Models a service message that confirms an application, holding a title, content, three links and
 * a request id. It converts these among a JSON body, a JSON string and an Android Parcel. The
 * static parser reads a JSON body into a new instance through the setters, toJsonBody writes the
 * same seven keys back as a string, and the Parcel constructor restores the fields in the order
 * writeToParcel writes them after the base part. getMessageDigest and getMessageType return a
 * fixed label and a fixed type code that do not depend on any field value.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmApplyServiceMessageSubJex extends ServiceMessageSubJex {

    public static final String TAG = ConfirmApplyServiceMessageSubJex.class.getSimpleName();

    /**
     * These short wire keys are shared by the parser and toJsonBody, so renaming one here changes
     * both reading and writing at once.
     */
    private static final String KEY_APS_TITLE = "t";
    private static final String KEY_APS_CONTENT = "c";
    private static final String KEY_APS_H_LINK = "hlk";
    private static final String KEY_APS_P_LINK = "plk";
    private static final String KEY_APS_M_LINK = "mlk";
    private static final String KEY_APS_REQ_ID = "reqId";

    public String title;
    public String content;
    public String hLink;
    public String pLink;
    public String mLink;
    public String requestId;

    /**
     * Absent keys never fail: optInt gives type 0, and optString gives "" for each string. An
     * empty body therefore yields an instance whose six strings are all empty rather than null.
     */
    public static ConfirmApplyServiceMessageSubJex parseMessageSubJexFromJsonBody(JSONObject body) {

        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");

        ConfirmApplyServiceMessageSubJex subJex = new ConfirmApplyServiceMessageSubJex();
        subJex.setType(body.optInt("tp"));
        subJex.setTitle(body.optString(KEY_APS_TITLE));
        subJex.setContent(body.optString(KEY_APS_CONTENT));
        subJex.setHLink(body.optString(KEY_APS_H_LINK));
        subJex.setPLink(body.optString(KEY_APS_P_LINK));
        subJex.setMLink(body.optString(KEY_APS_M_LINK));
        subJex.setRequestId(body.optString(KEY_APS_REQ_ID));
        return subJex;
    }

    public String getContent() {
        return content;
    }

    public String getHLink() {
        return hLink;
    }

    public String getMLink() {
        return mLink;
    }

    /**
     * Builds a bracketed label from a localized resource through the engine's context; a resource
     * text of X gives "[X]". None of the message fields are used, so every instance has the same
     * digest.
     */
    @Override
    public String getMessageDigest() {

        return "[" + ProtocolEngine.getContext().getString(R.string.apply_confirm)
                + "]";
    }

    public String getPLink() {
        return pLink;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public int getMessageType() {
        return 75;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHLink(String hLink) {
        this.hLink = hLink;
    }

    public void setMLink(String mLink) {
        this.mLink = mLink;
    }

    public void setPLink(String pLink) {
        this.pLink = pLink;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toJsonBody() {

        // json stays null if a JSONException is thrown, so the caller gets null rather than
        // partial JSON.
        String json = null;

        try {
            JSONObject object = new JSONObject();
            // putOpt omits null values. An instance built with the no-arg constructor and given
            // only a title serializes the title key and leaves out the null string fields. A
            // parsed instance has empty strings and so writes every key.
            object.putOpt("tp", type);
            object.putOpt(KEY_APS_TITLE, title);
            object.putOpt(KEY_APS_CONTENT, content);
            object.putOpt(KEY_APS_H_LINK, hLink);
            object.putOpt(KEY_APS_P_LINK, pLink);
            object.putOpt(KEY_APS_M_LINK, mLink);
            object.putOpt(KEY_APS_REQ_ID, requestId);
            json = object.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return json;
    }

    @Override
    public String toString() {
        return "ConfirmApplyServiceMessageSubJex{" +
                "mTitle='" + title + '\'' +
                ", mContent='" + content + '\'' +
                ", mHLink='" + hLink + '\'' +
                ", mPLink='" + pLink + '\'' +
                ", mMLink='" + mLink + '\'' +
                ", mRequestId='" + requestId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base part goes first, then six strings in a fixed order that the Parcel constructor
        // mirrors. A new field must be added at the same position on both sides, or every later
        // value shifts.
        super.writeToParcel(out, flags);

        out.writeString(title);
        out.writeString(content);
        out.writeString(hLink);
        out.writeString(pLink);
        out.writeString(mLink);
        out.writeString(requestId);
    }

    public static final Parcelable.Creator<ConfirmApplyServiceMessageSubJex> CREATOR =
            new Parcelable.Creator<ConfirmApplyServiceMessageSubJex>() {

                @Override
                public ConfirmApplyServiceMessageSubJex createFromParcel(Parcel in) {
                    return new ConfirmApplyServiceMessageSubJex(in);
                }

                @Override
                public ConfirmApplyServiceMessageSubJex[] newArray(int size) {
                    return new ConfirmApplyServiceMessageSubJex[size];
                }
            };

    public ConfirmApplyServiceMessageSubJex() {
        super();
    }

    /**
     * super(in) must read the base part before these six reads, which follow writeToParcel's order
     * exactly.
     */
    public ConfirmApplyServiceMessageSubJex(Parcel in) {
        super(in);

        title = in.readString();
        content = in.readString();
        hLink = in.readString();
        pLink = in.readString();
        mLink = in.readString();
        requestId = in.readString();
    }

}
