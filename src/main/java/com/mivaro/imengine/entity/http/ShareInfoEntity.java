/*
 * Abstract base for share payloads, told apart by an int type taken from the constants 0 to 5. It
 * owns the first slot of a subclass parcel: writeToParcel writes type and the Parcel constructor
 * reads it. Subclasses therefore call super before handling their own fields. Subclasses must
 * implement toJson.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享转发信息实体
 */
public abstract class ShareInfoEntity implements Parcelable {

    public static final int NO_SHARE_INFO = 0;
    public static final int TOPIC_SHARE_INFO = 1;
    public static final int SERVICE_SHARE_INFO = 2;
    public static final int VIDEO_SHARE_INFO = 3;
    public static final int VOTE_SHARE_INFO = 4;
    public static final int WEB_SHARE_INFO = 5;

    public int type;   // 分享类型：0（无分享）、1（话题）、2（业务）、3（视频）、4（投票）、5（web）

    @Override
    public int describeContents() {
        return 0;
    }

    public ShareInfoEntity() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Subclasses serialize their own fields to a JSON string.
     */
    public abstract String toJson();

    @Override
    public String toString() {
        return "ShareInfoEntity{" +
                ", mType='" + type + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type is the first value in the parcel, because subclass constructors read it via
        // super(in) before their own fields.
        dest.writeInt(this.type);
    }

    public ShareInfoEntity(Parcel in) {
        this.type = in.readInt();
    }
}
