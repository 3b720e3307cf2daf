package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response to joining a live room. The parcel holds the HttpEntity fields first, then code, room
 * info and timestamp.
 */
public class JoinLiveRoomEntity extends HttpEntity {

    /**
     * Version is too low.
     */
    public static final int HTTP_RESULT_VERSION_IS_TOO_LOW = 1;

    /**
     * The small room is locked.
     */
    public static final int HTTP_RESULT_VROOM_LOCKED = 602;

    /**
     * The small room already has this member.
     */
    public static final int HTTP_RESULT_VROOM_MEMBER_EXISTS = 603;

    /**
     * User exists the same small room.
     */
    public static final int HTTP_RESULT_VROOM_EXISTS_SAME_MEETING = 604;

    /**
     * User is joining another small room.
     */
    public static final int HTTP_RESULT_VROOM_EXISTS_OTHER_MEETING = 605;

    /**
     * The small room does not exist anymore.
     */
    public static final int HTTP_RESULT_VROOM_NUMBER_NOT_FOUND = 607;

    /**
     * The small room has been dismissed.
     */
    public static final int HTTP_RESULT_VROOM_DISMISSED = 609;

    /**
     * The number of small room users has reached the maximum.
     */
    public static final int HTTP_RESULT_VROOM_MAX_USER = 610;

    /**
     * Mobile forbidden to join small room.
     */
    public static final int HTTP_RESULT_VROOM_MOBILE_FORBIDDEN = 612;

    /**
     * The small room user is limited.
     */
    public static final int HTTP_RESULT_VROOM_USER_LIMITED = 613;

    /**
     * The small room has already invited the max number of users.
     */
    public static final int HTTP_RESULT_VROOM_INVITE_MAX_USER = 614;

    /**
     * The max number of members is reached.
     */
    public static final int HTTP_RESULT_MAX_MEMBERS_REACHED = 615;

    /**
     * 616 and 617 carry on the 6xx small-room result codes above and have no description of their
     * own.
     */
    public static final int HTTP_RESULT_VROOM_PRE_UN_START = 616;
    public static final int HTTP_RESULT_VROOM_PRE_ROOM_FINISH = 617;

    public int mCode;
    public LiveRoomEntity mRoomInfo;
    public long mTimestamp;

    public JoinLiveRoomEntity() {
    }

    /**
     * Gets small room code.
     * 
     * @return The small room code.
     */
    public int getCode() {
        return mCode;
    }

    /**
     * Gets small room information.
     *
     * @return the small room information
     */
    public LiveRoomEntity getRoomInfo() {
        return mRoomInfo;
    }

    /**
     * Gets the time-stamp.
     * 
     * @return the time-stamp.
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Sets small room code.
     *
     * @param code the small room code
     */
    public void setCode(final int code) {
        mCode = code;
    }

    /**
     * Sets small room information.
     *
     * @param roomInfo the small room information
     */
    public void setRoomInfo(final LiveRoomEntity roomInfo) {
        mRoomInfo = roomInfo;
    }

    /**
     * Sets the time-stamp.
     * 
     * @param timestamp
     *            the time-stamp.
     */
    public void setTimestamp(final long timestamp) {
        mTimestamp = timestamp;
    }

    /*
     * (non-Javadoc)
     * @see com.mivaro.imengine.entity.http.HttpEntity#toString()
     */
    @Override
    public String toString() {
        return "JoinLiveRoomEntity{" +
                "mCode=" + mCode +
                ", mRoomInfo=" + mRoomInfo +
                ", mTimestamp=" + mTimestamp +
                '}';
    }

    public static final Parcelable.Creator<JoinLiveRoomEntity> CREATOR = new Parcelable.Creator<JoinLiveRoomEntity>() {
        @Override
        public JoinLiveRoomEntity createFromParcel(Parcel source) {
            return new JoinLiveRoomEntity(source);
        }

        @Override
        public JoinLiveRoomEntity[] newArray(int size) {
            return new JoinLiveRoomEntity[size];
        }
    };

    /**
     * Returns 0 because none of the parcelled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data must be written first because the Parcel constructor calls super(in)
        // before reading its own fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        // A null room info is written as a null marker and comes back as null, not as an empty
        // room.
        dest.writeParcelable(this.mRoomInfo, flags);
        dest.writeLong(this.mTimestamp);
    }

    /**
     * Reads in exactly the order writeToParcel writes: int code, room info, long timestamp. Any
     * new field needs the same position on both sides.
     */
    public JoinLiveRoomEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        // LiveRoomEntity's class loader is passed so the nested Parcelable class can be found when
        // the parcel is read.
        this.mRoomInfo = in.readParcelable(LiveRoomEntity.class.getClassLoader());
        this.mTimestamp = in.readLong();
    }

}
