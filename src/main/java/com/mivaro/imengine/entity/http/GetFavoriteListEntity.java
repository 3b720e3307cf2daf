/*
 * Holds a favorite list response with a code, a total count and a list of FavoriteEntity, and
 * parcels the list by hand instead of using writeList. Each entry is preceded by its runtime class
 * name so the reader can get a class loader for that concrete type before calling readParcelable.
 * A count of -1 marks a null list; the reader builds a list only when the count is above zero.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取收藏列表Entity
 */
public class GetFavoriteListEntity extends HttpEntity {

    public int mCode;
    public int mTotalCount;
    public List<FavoriteEntity> mFavoriteList;

    public int getCode() {
        return mCode;
    }

    public List<FavoriteEntity> getFavoriteList() {
        return mFavoriteList;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setFavoriteList(List<FavoriteEntity> favoriteList) {
        mFavoriteList = favoriteList;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    @Override
    public String toString() {
        return "GetFavoriteListEntity{" +
                "mCode=" + mCode +
                ", mTotalCount=" + mTotalCount +
                ", mFavoriteList=" + mFavoriteList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        dest.writeInt(mTotalCount);

        // Example: a null list writes -1, an empty list writes 0, and three entries write 3
        // followed by three name-and-data pairs.
        int count = mFavoriteList == null ? -1 : mFavoriteList.size();
        dest.writeInt(count);
        // For zero or -1 nothing more is written, so the reader leaves mFavoriteList null in both
        // cases and an empty list comes back as null.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                FavoriteEntity favoriteEntity = mFavoriteList.get(i);
                // Stores the entry's actual class name, which may be a subclass of FavoriteEntity,
                // for the reader's Class.forName lookup.
                dest.writeString(favoriteEntity.getClass().getName());
                dest.writeParcelable(favoriteEntity, flags);
            }
        }
    }

    public static final Parcelable.Creator<GetFavoriteListEntity> CREATOR = new Parcelable.Creator<GetFavoriteListEntity>() {

        @Override
        public GetFavoriteListEntity createFromParcel(Parcel source) {
            return new GetFavoriteListEntity(source);
        }

        @Override
        public GetFavoriteListEntity[] newArray(int size) {
            return new GetFavoriteListEntity[size];
        }
    };

    public GetFavoriteListEntity() {
    }

    public GetFavoriteListEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        mTotalCount = in.readInt();

        int count = in.readInt();
        // Matches the writer: -1 and 0 both leave mFavoriteList null.
        if (count > 0) {
            mFavoriteList = new ArrayList<FavoriteEntity>();
            for (int i = 0; i < count; i++) {
                try {
                    // Reads the class name written before each entry and uses its loader to
                    // rebuild the entry; if Class.forName throws, the stack trace is printed and
                    // that entry is not added.
                    Class clazz = Class.forName(in.readString());
                    FavoriteEntity favoriteEntity = (FavoriteEntity) in.readParcelable(clazz.getClassLoader());
                    mFavoriteList.add(favoriteEntity);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
