/*
 * Holds one approval entry of a server-pushed system message and moves it between three forms: a
 * compact JSON object, the in-memory fields and an Android Parcel. parseMessageSubJexFromJsonBody
 * fills a fresh instance from short JSON keys, and toJsonBody writes the same keys back.
 * writeToParcel and the Parcel constructor copy the fields after the superclass's own state.
 * getMessageDigest returns the raw content text and getMessageType a fixed code of 68. The JSON
 * path and the Parcel path are independent, but each pair must agree on keys or on field order.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TCP服务端下行消息——子消息——审批消息
 *
 */
public class ApprovalSystemMessageSubJex extends SystemMessageSubJex {

    public static final String TAG = ApprovalSystemMessageSubJex.class.getSimpleName();

    public static final String APPROVAL_TYPE_COMPANY_TRUST = "companyTrust";

    public String uid;
    public String nickname;
    public String portrait;
    public String content;

    public String reqId;
    public String approvalType;

    /**
     * Builds a new instance without validation, so it never returns null. A missing string key
     * yields an empty string and a missing "tp" yields 0, which means missing data shows up as
     * blanks. Note that "tp" feeds the inherited type while the separate "type" key feeds
     * approvalType.
     */
    public static ApprovalSystemMessageSubJex parseMessageSubJexFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseMessageSubJexFromJsonBody()");
        ApprovalSystemMessageSubJex messageSubJex = new ApprovalSystemMessageSubJex();
        messageSubJex.setType(jsonObject.optInt("tp"));
        messageSubJex.setUid(jsonObject.optString("uid"));
        messageSubJex.setNickname(jsonObject.optString("n"));
        messageSubJex.setPortrait(jsonObject.optString("p"));
        messageSubJex.setContent(jsonObject.optString("c"));
        messageSubJex.setReqId(jsonObject.optString("reqId"));
        messageSubJex.setApprovalType(jsonObject.optString("type"));
        return messageSubJex;
    }

    @Override
    public String getMessageDigest() {
        // The digest is the content field as received. It is empty after parsing a body without
        // "c", and null on an instance built with the no-arg constructor and never set.
        return content;
    }

    @Override
    public int getMessageType() {
        return 68;
    }

    @Override
    public String toJsonBody() {
        // Stays null, and is returned as null, only if a JSONException is caught. putOpt skips
        // null fields but keeps empty strings. For example, an instance parsed from {"tp":3}
        // writes back "tp":3 plus six empty-string keys, while an unset instance leaves those keys
        // out.
        String jsonString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("uid", uid);
            jsonObject.putOpt("n", nickname);
            jsonObject.putOpt("p", portrait);
            jsonObject.putOpt("c", content);
            jsonObject.putOpt("reqId", reqId);
            jsonObject.putOpt("type", approvalType);
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonString;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getApprovalType() {
        return approvalType;
    }

    public void setApprovalType(String approvalType) {
        this.approvalType = approvalType;
    }

    @Override
    public String toString() {
        // Lists the six subclass fields only; the inherited type is not shown.
        return "ApprovalSystemMessageSubJex{" +
                "mUid='" + uid + '\'' +
                ", mNickname='" + nickname + '\'' +
                ", mPortrait='" + portrait + '\'' +
                ", mContent='" + content + '\'' +
                ", mReqId='" + reqId + '\'' +
                ", mApprovalType='" + approvalType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel in, int flags) {
        // The superclass state is written first, then six strings in a fixed order. The Parcel
        // constructor reads them back in exactly this sequence, so reordering, adding or removing
        // a write here without the matching read there shifts every later field.
        super.writeToParcel(in, flags);
        in.writeString(this.uid);
        in.writeString(this.nickname);
        in.writeString(this.portrait);
        in.writeString(this.content);
        in.writeString(this.reqId);
        in.writeString(this.approvalType);
    }

    /**
     * Lets Android rebuild instances from a Parcel by delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<ApprovalSystemMessageSubJex> CREATOR =
            new Parcelable.Creator<ApprovalSystemMessageSubJex>() {
                @Override
                public ApprovalSystemMessageSubJex createFromParcel(Parcel source) {
                    return new ApprovalSystemMessageSubJex(source);
                }

                @Override
                public ApprovalSystemMessageSubJex[] newArray(int size) {
                    return new ApprovalSystemMessageSubJex[size];
                }
            };

    public ApprovalSystemMessageSubJex() {
    }

    public ApprovalSystemMessageSubJex(Parcel in) {
        // Reads the superclass state first, mirroring writeToParcel, then the strings in the order
        // they were written.
        super(in);
        this.uid = in.readString();
        this.nickname = in.readString();
        this.portrait = in.readString();
        this.content = in.readString();
        this.reqId = in.readString();
        this.approvalType = in.readString();
    }

}
