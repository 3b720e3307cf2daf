/*
 * Represents a comment on a work report shared in a group, reported as message type 105. Parsing
 * is split in two: a raw JSON body goes through parseMessageJexFromJsonBody, while a caller that
 * already holds a JSONObject can use parseMessageJexFromJsonObject directly. Serialization mirrors
 * this with toJsonObject and toJsonBody. Both directions use the keys t, rid, rn, mb and rpuid.
 * The Parcelable pair carries the same five strings after the superclass data.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汇报评论内容实体类
 *
 */
public class RoomReportCommentMessageJex extends MessageJex {
    public static final String TAG = RoomReportCommentMessageJex.class.getSimpleName();
    public static final Parcelable.Creator<RoomReportCommentMessageJex> CREATOR = new Parcelable.Creator<RoomReportCommentMessageJex>() {
        @Override
        public RoomReportCommentMessageJex createFromParcel(Parcel source) {
            return new RoomReportCommentMessageJex(source);
        }

        @Override
        public RoomReportCommentMessageJex[] newArray(int size) {
            return new RoomReportCommentMessageJex[size];
        }
    };

    public String reportId;// 汇报id
    public String reportName;// 汇报名称
    public String content;// 评论内容
    /**
     * Members are kept as one string from the mb key; this class never splits it into a list.
     */
    public String members;// 成员
    public String reportCreateUid;// 汇报发起人uid

    public RoomReportCommentMessageJex() {
    }

    public RoomReportCommentMessageJex(Parcel in) {
        super(in);
        reportId = in.readString();
        reportName = in.readString();
        content = in.readString();
        members = in.readString();
        reportCreateUid = in.readString();
    }

    /**
     * Only the text-to-JSON step can throw here. Invalid JSON gives null; otherwise field mapping
     * is handed to the object parser.
     */
    public static RoomReportCommentMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        RoomReportCommentMessageJex messageJex = null;
        try {
            JSONObject json = new JSONObject(body);
            messageJex = parseMessageJexFromJsonObject(json);
        } catch (JSONException e) {
            LogX.e(TAG, e);
            messageJex = null;
        }

        return messageJex;
    }

    /**
     * Returns null for a null object and otherwise cannot throw. Every key is read with optString
     * and an explicit empty-string fallback, so a missing key gives an empty field rather than
     * null.
     */
    public static RoomReportCommentMessageJex parseMessageJexFromJsonObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        RoomReportCommentMessageJex messageJex = new RoomReportCommentMessageJex();
        String content = json.optString("t", "");
        messageJex.setContent(content);
        String reportId = json.optString("rid", "");
        messageJex.setReportId(reportId);
        String reportName = json.optString("rn", "");
        messageJex.setReportName(reportName);
        String members = json.optString("mb", "");
        messageJex.setMembers(members);
        String reportCreateUid = json.optString("rpuid", "");
        messageJex.setReportCreateUid(reportCreateUid);
        return messageJex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getReportCreateUid() {
        return reportCreateUid;
    }

    public void setReportCreateUid(String reportCreateUid) {
        this.reportCreateUid = reportCreateUid;
    }

    @Override
    public int getMessageType() {
        return 105;
    }

    @Override
    public String toJsonBody() {
        // Delegates to toJsonObject so the body and the object form always share the same keys.
        JSONObject jsonObject = toJsonObject();
        if (jsonObject != null) {
            return jsonObject.toString();
        }

        return null;
    }

    /**
     * Returns the object even when a put fails; it then holds only the keys written before the
     * failure. A null field makes put drop that key.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("t", content);
            jsonObject.put("rid", reportId);
            jsonObject.put("rn", reportName);
            jsonObject.put("mb", members);
            jsonObject.put("rpuid", reportCreateUid);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return jsonObject;
    }

    @Override
    public String getMessageDigest() {
        // The digest is a fixed localized work-report label in brackets; the comment text is not
        // shown.
        return "[" + ProtocolEngine.getContext().getString(R.string.group_work_report) + "]";
    }

    @Override
    public String toString() {
        return "RoomReportCommentMessageJex{" +
                "mReportId='" + reportId + '\'' +
                ", mReportName='" + reportName + '\'' +
                ", mContent='" + content + '\'' +
                ", mMembers='" + members + '\'' +
                ", mReportCreateUid='" + reportCreateUid + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: superclass data first, then
        // reportId, reportName, content, members and reportCreateUid.
        super.writeToParcel(dest, flags);
        dest.writeString(this.reportId);
        dest.writeString(this.reportName);
        dest.writeString(this.content);
        dest.writeString(this.members);
        dest.writeString(this.reportCreateUid);
    }
}
