/*
 * Holds an integer code and a list of session id strings returned by a batch update, and makes
 * them Parcelable on top of HttpEntity. The parent's data is written first, then code, then the
 * string list. The Parcel constructor reads them back in that order, using createStringArrayList
 * so the list is rebuilt as an ArrayList of strings.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 会话加入分组
 */
public class BatchUpdateSessionToSessionGroupEntity extends HttpEntity {

    /**
     *  {"code":0}
     */
    public int code;
    // 更改失败的会话 ID 列表
    public ArrayList<String> sessionIds;

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * entity.
     */
    public ArrayList<String> getSessionIds() {
        return sessionIds;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSessionIds(ArrayList<String> sessionIds) {
        this.sessionIds = sessionIds;
    }

    @Override
    public String toString() {
        return "BatchUpdateSessionToSessionGroupEntity{" +
                "mCode=" + code +
                ", mSessionIds=" + sessionIds +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeStringList writes -1 for a null list, so a missing list stays null after the round
        // trip instead of becoming empty. An empty list comes back empty.
        dest.writeStringList(this.sessionIds);
    }

    public BatchUpdateSessionToSessionGroupEntity() {
    }

    public BatchUpdateSessionToSessionGroupEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // createStringArrayList returns null for the -1 marker and otherwise a new ArrayList with
        // the same strings in the same order.
        this.sessionIds = in.createStringArrayList();
    }

    public static final Parcelable.Creator<BatchUpdateSessionToSessionGroupEntity> CREATOR = new Parcelable.Creator<BatchUpdateSessionToSessionGroupEntity>() {
        @Override
        public BatchUpdateSessionToSessionGroupEntity createFromParcel(Parcel source) {
            return new BatchUpdateSessionToSessionGroupEntity(source);
        }

        @Override
        public BatchUpdateSessionToSessionGroupEntity[] newArray(int size) {
            return new BatchUpdateSessionToSessionGroupEntity[size];
        }
    };
}
