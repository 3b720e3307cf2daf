/*
 * Carries a result code and an ArrayList of ShortVideoEntity for a video list reply and moves them
 * across a Parcel. writeToParcel writes base data, code, then the list, and the constructor reads
 * them in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetVideoListEntity extends HttpEntity {

    public int code;

    public ArrayList<ShortVideoEntity> videoList;

    public int getCode() {
        return code;
    }

    public ArrayList<ShortVideoEntity> getVideoList() {
        return videoList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVideoList(ArrayList<ShortVideoEntity> videoList) {
        this.videoList = videoList;
    }

    @Override
    public String toString() {
        // toString labels its output VideoListEntity, so that is the text to search for in logs.
        return "VideoListEntity{" +
                "mCode=" + code +
                ", mVideoList=" + videoList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.code);
        // writeList tags each element with its type, so readArrayList below needs
        // ShortVideoEntity's class loader to rebuild them. A null list round-trips as null.
        parcel.writeList(videoList);
    }

    public static final Parcelable.Creator<GetVideoListEntity> CREATOR = new Parcelable.Creator<GetVideoListEntity>() {
        @Override
        public GetVideoListEntity createFromParcel(Parcel parcel) {
            return new GetVideoListEntity(parcel);
        }

        @Override
        public GetVideoListEntity[] newArray(int size) {
            return new GetVideoListEntity[size];
        }
    };

    public GetVideoListEntity() {
    }

    public GetVideoListEntity(Parcel parcel) {
        super(parcel);
        this.code = parcel.readInt();
        this.videoList = parcel.readArrayList(ShortVideoEntity.class.getClassLoader());
    }
}
