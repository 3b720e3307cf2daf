/*
 * An immutable record of one local image (display name, file path, byte size and pixel dimensions)
 * that can be passed between activities as a Parcelable. Identity is the file path alone: equals
 * and hashCode ignore the other fields, so copies returned from other screens match grid entries.
 */
package com.mivaro.mobile.mp.snmodule.image;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalImageInfo implements Parcelable {
    public final String name;
    public final String filePath;
    public final long size;
    public final int width;
    public final int height;

    public LocalImageInfo(String name, String filePath,long size,int width,int height) {
        this.name = name;
        this.filePath = filePath;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    /**
     * Used when only a path is known, such as a camera capture; the name is empty and the numbers
     * are zero.
     */
    public LocalImageInfo(String filePath) {
        this.name = "";
        this.filePath = filePath;
        this.size=0;
        this.width = 0;
        this.height = 0;
    }

    /**
     * The read order must mirror writeToParcel: name, path, size, width, height.
     */
    public LocalImageInfo(Parcel in) {
        name = in.readString();
        filePath = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<LocalImageInfo> CREATOR = new Creator<LocalImageInfo>() {
        @Override
        public LocalImageInfo createFromParcel(Parcel in) {
            return new LocalImageInfo(in);
        }

        @Override
        public LocalImageInfo[] newArray(int size) {
            return new LocalImageInfo[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if(null == obj || !(obj instanceof LocalImageInfo)){
            return false;
        }
        if(filePath.equals(((LocalImageInfo)(obj)).filePath)){
            return true;
        }
        return false;
    }

    /**
     * Agrees with equals: equal paths give equal hashes, and a null path hashes to 0.
     */
    @Override
    public int hashCode() {
        return filePath != null ? filePath.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(filePath);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
