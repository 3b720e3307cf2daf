/*
 * Carries the reply to a live replay list request: a result code, the list of replay entries, an
 * expiry time and a replay-enabled flag, each with a plain getter and setter. writeToParcel writes
 * the parent HttpEntity state first and then the four fields. The Parcel constructor reads them
 * back in that same order, so a new field must be added at the same position in both.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 直播回放列表响应实体
 */
public class GetLiveReplayListEntity extends HttpEntity implements Parcelable {

    public int code;
    public ArrayList<LiveReplayEntity> replayList;
    public long expiryDate;
    public boolean replayEnable;

    public GetLiveReplayListEntity() {}

    public int getCode() {
        return code;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public ArrayList<LiveReplayEntity> getReplayList() {
        return replayList;
    }

    public boolean isReplayEnable() {
        return replayEnable;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setReplayEnable(boolean replayEnable) {
        this.replayEnable = replayEnable;
    }

    public void setReplayList(ArrayList<LiveReplayEntity> replayList) {
        this.replayList = replayList;
    }

    @Override
    public String toString() {
        return "GetLiveReplayListEntity{" +
                "mCode=" + code +
                ", mReplayList=" + replayList +
                ", mExpiryDate=" + expiryDate +
                ", mReplayEnable=" + replayEnable +
                '}';
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable's method(s)
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // writeList tags each element with its type, and a null list is written as a length of -1,
        // so the reader gets null back rather than an empty list.
        dest.writeList(replayList);
        dest.writeLong(expiryDate);
        // The flag travels as an int, 1 for true and 0 for false; the reader treats only 1 as
        // true.
        dest.writeInt(replayEnable ? 1 : 0);
    }

    public static final Creator<GetLiveReplayListEntity> CREATOR = new Creator<GetLiveReplayListEntity>() {
        @Override
        public GetLiveReplayListEntity createFromParcel(Parcel in) {
            return new GetLiveReplayListEntity(in);
        }

        @Override
        public GetLiveReplayListEntity[] newArray(int size) {
            return new GetLiveReplayListEntity[size];
        }
    };

    public GetLiveReplayListEntity(Parcel in) {
        super(in);
        code = in.readInt();
        // LiveReplayEntity's class loader lets the elements tagged by writeList be resolved on the
        // reading side.
        replayList = in.readArrayList(LiveReplayEntity.class.getClassLoader());
        expiryDate = in.readLong();
        replayEnable = in.readInt() == 1;
    }
}
