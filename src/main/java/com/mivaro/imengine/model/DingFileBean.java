/*
 * Holds a file or picture attached to a session as public fields with getters and setters, plus an
 * Android Parcel round trip. writeToParcel writes the six fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must always
 * change together. The type field is meant to hold one of the three TYPE constants, but setType
 * accepts any int without checking.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件/图片实体
 *
 */
public class DingFileBean extends BaseBean {
    public static final int TYPE_OFFLINE_FILE = 0;
    public static final int TYPE_CLOUD_FILE = 1;
    /**
     * The picture code is 1000, not 2, so compare type against the named constants instead of
     * assuming the codes run on one after another.
     */
    public static final int TYPE_PICTURE = 1000;
    /**
     * 所在会话编号
     */
    public String sessionId;
    /**
     * 文件名
     */
    public String name;
    /**
     * id
     */
    public String id;
    /**
     * 尺寸
     */
    public long size;
    /**
     * 类型。TYPE_OFFLINE_FILE: 离线文件；TYPE_CLOUD_FILE: 云文件；TYPE_PICTURE: 图片
     */
    public int type;
    /**
     * 本地路径
     */
    public String localPath;

    /**
     * Leaves the strings null, size 0 and type 0 until setters or direct field writes fill them; 0
     * is the value of TYPE_OFFLINE_FILE, so an unset bean reads as an offline file.
     */
    public DingFileBean() {
    }

    public String getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Unset strings print as 'null' inside the quotes, and each label carries an m prefix that
        // the field names lack.
        return "DingFileBean{" +
                "mSessionId='" + sessionId + '\'' +
                ", mName='" + name + '\'' +
                ", mId='" + id + '\'' +
                ", mSize=" + size +
                ", mType=" + type +
                ", mLocalPath='" + localPath + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // This write order is the parcel layout: sessionId, name, id, size, type, localPath. If a
        // field is read out of step, it and every field after it take the wrong bytes.
        parcel.writeString(sessionId);
        parcel.writeString(name);
        parcel.writeString(id);
        parcel.writeLong(size);
        parcel.writeInt(type);
        parcel.writeString(localPath);
    }

    /**
     * Parcel uses this CREATOR to rebuild beans through the Parcel constructor; newArray only
     * allocates an array of nulls of the requested length.
     */
    public static final Parcelable.Creator<DingFileBean> CREATOR = new Parcelable.Creator<DingFileBean>() {
        @Override
        public DingFileBean createFromParcel(Parcel parcel) {
            return new DingFileBean(parcel);
        }

        @Override
        public DingFileBean[] newArray(int i) {
            return new DingFileBean[i];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so a new field must go at
     * the same position in both methods.
     */
    public DingFileBean(Parcel parcel) {
        sessionId = parcel.readString();
        name = parcel.readString();
        id = parcel.readString();
        size = parcel.readLong();
        type = parcel.readInt();
        localPath = parcel.readString();
    }
}
