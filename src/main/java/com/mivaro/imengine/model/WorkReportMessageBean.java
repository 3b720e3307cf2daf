/*
 * Holds one work report message: its session and sequence number, the reporting user's ID, name
 * and photo, the content and the creation time. It offers two outputs, a JSONObject from
 * toJsonObject and an Android parcel from writeToParcel, which the Parcel constructor reads back.
 * Both outputs cover the same seven fields. The parcel order must stay identical between writer
 * and reader, because values are matched only by position.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志汇报消息
 */
public class WorkReportMessageBean extends BaseBean {
    public String sessionId;// 会话ID
    public long sequence;// 消息顺序号

    public String userId;// 汇报用户ID
    public String userName;// 昵称
    public String photoName;// 头像Id

    /** 汇报内容 */
    public String content;
    /** 消息创建时间 */
    public long createTime;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getPhotoName() {
        return photoName;
    }

    public long getSequence() {
        return sequence;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Uses the field names as JSON keys. For example, sequence 12 and userId "u1" give
     * "sequence":12 and "userId":"u1" in the result. JSONObject.put with a null value removes the
     * key, so a null string field is simply absent from the object.
     */
    public JSONObject toJsonObject() {
        // The object is created before any put, so even after a failure the caller gets an object
        // rather than null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("sequence", sequence);
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("photoName", photoName);
            jsonObject.put("content", content);
            jsonObject.put("createTime", createTime);
        } catch (JSONException e) {
            // After a JSONException the object is still returned, holding the keys that were added
            // before the failure.
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        // Lists all seven fields for logging. A null string prints as 'null'.
        final StringBuffer sb = new StringBuffer("WorkReportMessageBean{");
        sb.append("sessionId='").append(sessionId).append('\'');
        sb.append(", sequence=").append(sequence);
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", userName='").append(userName).append('\'');
        sb.append(", photoName='").append(photoName).append('\'');
        sb.append(", content='").append(content).append('\'');
        sb.append(", createTime=").append(createTime);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these seven writes is the contract for the Parcel constructor below.
        dest.writeString(this.sessionId);
        dest.writeLong(this.sequence);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.photoName);
        dest.writeString(this.content);
        dest.writeLong(this.createTime);
    }

    public WorkReportMessageBean() {
    }

    /**
     * Reads the seven fields in exactly the order writeToParcel wrote them: string, long, four
     * strings, then long.
     */
    public WorkReportMessageBean(Parcel in) {
        this.sessionId = in.readString();
        this.sequence = in.readLong();
        this.userId = in.readString();
        this.userName = in.readString();
        this.photoName = in.readString();
        this.content = in.readString();
        this.createTime = in.readLong();
    }

    /**
     * The Android framework rebuilds WorkReportMessageBean objects and arrays from a parcel
     * through this field.
     */
    public static final Parcelable.Creator<WorkReportMessageBean> CREATOR = new Parcelable.Creator<WorkReportMessageBean>() {
        @Override
        public WorkReportMessageBean createFromParcel(Parcel source) {
            return new WorkReportMessageBean(source);
        }

        @Override
        public WorkReportMessageBean[] newArray(int size) {
            return new WorkReportMessageBean[size];
        }
    };
}
