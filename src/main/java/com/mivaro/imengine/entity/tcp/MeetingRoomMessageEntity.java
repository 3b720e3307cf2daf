/*
 * Wraps a single content string with accessors, a debug text and Parcelable support that writes
 * and reads just that string, with CREATOR calling the Parcel constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingRoomMessageEntity extends ProtocolEntity {
    /**
     * Set once at class load to the simple name MeetingRoomMessageEntity.
     */
    public static final String TAG = MeetingRoomMessageEntity.class.getSimpleName();

    public String content;

    public MeetingRoomMessageEntity() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * With no content set the output is MeetingRoomMessageEntity{, mContent='null'}.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("MeetingRoomMessageEntity{");
        sb.append(", mContent='").append(content).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes only content; a null content is written and later read back as null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
    }

    public MeetingRoomMessageEntity(Parcel in) {
        this.content = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of the given
     * size with null slots.
     */
    public static final Parcelable.Creator<MeetingRoomMessageEntity> CREATOR =
        new Parcelable.Creator<MeetingRoomMessageEntity>() {
            @Override public MeetingRoomMessageEntity createFromParcel(Parcel source) {
                return new MeetingRoomMessageEntity(source);
            }

            @Override public MeetingRoomMessageEntity[] newArray(int size) {
                return new MeetingRoomMessageEntity[size];
            }
        };
}
