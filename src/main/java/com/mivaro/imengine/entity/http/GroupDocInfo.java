package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class GroupDocInfo extends HttpEntity {

    public static final Parcelable.Creator<GroupDocInfo> CREATOR = new Parcelable.Creator<GroupDocInfo>() {
        @Override
        public GroupDocInfo createFromParcel(Parcel source) {
            return new GroupDocInfo(source);
        }

        @Override
        public GroupDocInfo[] newArray(int size) {
            return new GroupDocInfo[size];
        }
    };

    public String createTime;
    public String docId;
    public String fileName;
    public long fileSize;
    public String nickName;
    public String objectId;
    public String requestId;
    public String sender;

    public GroupDocInfo() {
    }

    public GroupDocInfo(Parcel in) {
        super(in);
        this.createTime = in.readString();
        this.docId = in.readString();
        this.fileName = in.readString();
        this.fileSize = in.readLong();
        this.nickName = in.readString();
        this.objectId = in.readString();
        this.requestId = in.readString();
        this.sender = in.readString();
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.createTime);
        dest.writeString(this.docId);
        dest.writeString(this.fileName);
        dest.writeLong(this.fileSize);
        dest.writeString(this.nickName);
        dest.writeString(this.objectId);
        dest.writeString(this.requestId);
        dest.writeString(this.sender);
    }

    @Override
    public String toString() {
        return "GroupDocInfo{" + "createTime=" + createTime + ", " + "docId=" + docId + ", " + "fileName=" + fileName + ", " + "fileSize=" + fileSize + ", " + "nickName=" + nickName + ", " + "objectId=" + objectId + ", " + "requestId=" + requestId + ", " + "sender=" + sender + "}";
    }
}
