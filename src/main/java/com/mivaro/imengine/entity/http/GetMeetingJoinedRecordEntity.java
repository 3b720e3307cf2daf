/*
 * Carries the reply to a joined record query for a meeting: a result code plus two lists of
 * VideoConferenceMemberEntity, one named for joined members and one for absent ones. The parent
 * HttpEntity state is parcelled first, then code, the joined list and the absent list, and the
 * Parcel constructor reads them in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 已加入会议记录响应实体
 */
public class GetMeetingJoinedRecordEntity extends HttpEntity implements Parcelable {

    public int code;
    public ArrayList<VideoConferenceMemberEntity> joinedMembers;
    public ArrayList<VideoConferenceMemberEntity> absentMembers;

    public GetMeetingJoinedRecordEntity() {}

    public ArrayList<VideoConferenceMemberEntity> getAbsentMembers() {
        return absentMembers;
    }

    public int getCode() {
        return code;
    }

    public ArrayList<VideoConferenceMemberEntity> getJoinedMembers() {
        return joinedMembers;
    }

    public void setAbsentMembers(ArrayList<VideoConferenceMemberEntity> absentMembers) {
        this.absentMembers = absentMembers;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setJoinedMembers(ArrayList<VideoConferenceMemberEntity> joinedMembers) {
        this.joinedMembers = joinedMembers;
    }

    @Override
    public String toString() {
        return "GetMeetingJoinedRecordEntity{" +
                "mCode=" + code +
                ", mJoinedMembers=" + joinedMembers +
                ", mAbsentMembers=" + absentMembers +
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
        // writeTypedList writes each member's fields without a class name, which is more compact
        // than writeList but means the reader must name the type itself; a null list is sent as
        // -1.
        dest.writeTypedList(joinedMembers);
        dest.writeTypedList(absentMembers);
    }

    public static final Creator<GetMeetingJoinedRecordEntity> CREATOR = new Creator<GetMeetingJoinedRecordEntity>() {
        @Override
        public GetMeetingJoinedRecordEntity createFromParcel(Parcel in) {
            return new GetMeetingJoinedRecordEntity(in);
        }

        @Override
        public GetMeetingJoinedRecordEntity[] newArray(int size) {
            return new GetMeetingJoinedRecordEntity[size];
        }
    };

    public GetMeetingJoinedRecordEntity(Parcel in) {
        super(in);
        code = in.readInt();
        // createTypedArrayList rebuilds members through VideoConferenceMemberEntity.CREATOR and
        // returns null for a list written as null; joined must be read before absent to mirror the
        // write order.
        joinedMembers = in.createTypedArrayList(VideoConferenceMemberEntity.CREATOR);
        absentMembers = in.createTypedArrayList(VideoConferenceMemberEntity.CREATOR);
    }
}
