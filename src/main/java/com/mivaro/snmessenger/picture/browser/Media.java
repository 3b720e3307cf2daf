package com.mivaro.snmessenger.picture.browser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One picture or video of the device's media store, as the pickers list it and hand it on. A list
 * of them travels in a Bundle; each keeps its kind (Image or Video) across the parcel.
 */
public abstract class Media implements Parcelable {

    private static final int KIND_IMAGE = 0;
    private static final int KIND_VIDEO = 1;

    private int id;
    private String title;
    private String name;
    private String mimeType;
    private String path;
    private long size;
    private long dateModified;

    protected Media(int id, String title, String name, String mimeType, String path, long size, long dateModified) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.dateModified = dateModified;
    }

    protected Media(Parcel in) {
        id = in.readInt();
        title = in.readString();
        name = in.readString();
        mimeType = in.readString();
        path = in.readString();
        size = in.readLong();
        dateModified = in.readLong();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The file's display name. */
    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public long getDateModified() {
        return dateModified;
    }

    /**
     * Orders pictures and videos together, newest first (by the time each file last changed), as
     * the picker shows them.
     */
    public static void sortMediaList(List<? extends Media> list) {
        Collections.sort(list, new Comparator<Media>() {
            @Override
            public int compare(Media lhs, Media rhs) {
                return Long.compare(rhs.getDateModified(), lhs.getDateModified());
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this instanceof Video ? KIND_VIDEO : KIND_IMAGE);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(dateModified);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return in.readInt() == KIND_VIDEO ? new Video(in) : new Image(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
