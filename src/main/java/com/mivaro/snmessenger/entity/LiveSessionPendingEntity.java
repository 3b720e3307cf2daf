package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;

/**
 * 直播会话等待事件实体类
 */
public class LiveSessionPendingEntity implements IPendingEntity, Parcelable {

    /**
     * The only state this event carries, and the only value written to and read from the parcel.
     */
    private MessageBean mMessage;

    public MessageBean getMessage() {
        return mMessage;
    }

    public void setMessage(MessageBean message) {
        mMessage = message;
    }

    /**
     * Leaves the message null until setMessage is called.
     */
    public LiveSessionPendingEntity() {
        super();
    }

    @Override
    public String toString() {
        return new StringBuffer("LiveSessionPendingEntity{")
                .append(", mMessage=").append(mMessage)
                .append("}")
                .toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads just this one value.
        dest.writeParcelable(mMessage, flags);
    }

    public LiveSessionPendingEntity(Parcel src) {
        // A null message is written as a null marker and reads back as null.
        mMessage = src.readParcelable(MessageBean.class.getClassLoader());
    }

    /**
     * Rebuilds instances through the public Parcel constructor.
     */
    public static final Creator<LiveSessionPendingEntity> CREATOR
            = new Creator<LiveSessionPendingEntity>() {

        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public LiveSessionPendingEntity createFromParcel(Parcel source) {
            return new LiveSessionPendingEntity(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public LiveSessionPendingEntity[] newArray(int size) {
            return new LiveSessionPendingEntity[size];
        }
    };
}
