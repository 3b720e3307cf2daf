package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdatePreMeetingEntity extends HttpEntity {
    /** Answered when the meeting is a pre-live, not a pre-meeting (as CancelPreMeetingEntity). */
    public static int HTTP_RESULT_PRE_MEETING_SOURCE_MISMATCH = 1035;

    public static final Parcelable.Creator<UpdatePreMeetingEntity> CREATOR = new Parcelable.Creator<UpdatePreMeetingEntity>() {
        @Override
        public UpdatePreMeetingEntity createFromParcel(Parcel source) {
            return new UpdatePreMeetingEntity(source);
        }

        @Override
        public UpdatePreMeetingEntity[] newArray(int size) {
            return new UpdatePreMeetingEntity[size];
        }
    };

    public int code;

    public UpdatePreMeetingEntity() {
    }

    public UpdatePreMeetingEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    @Override
    public String toString() {
        return "UpdatePreMeetingEntity{" + "code=" + code + "}";
    }
}
