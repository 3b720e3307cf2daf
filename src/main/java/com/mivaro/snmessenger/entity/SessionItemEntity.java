package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.workcard.provider.RoomReportCardControl;

/**
 * 会话item实体
 */

public class SessionItemEntity implements Parcelable {

    private String mSessionId;
    private MessageBean mMessage;
    private MessageJex mMessageJex;
    /**
     * Both flags start false. Over a parcel they travel as ints.
     */
    private boolean mRead = false;
    private boolean mRecalled = false;
    private String mFilePath;
    private String mDate;
    private String mAsrText;
    /** How much of the message's file has been sent or received, in percent. */
    private int mTransProgress;
    /**
     * This field is not written to the parcel and not included in toString. An instance rebuilt
     * from a parcel always has a null control.
     */
    private RoomReportCardControl control;

    /**
     * The remaining fields stay null and both flags stay false until their setters run.
     */
    public SessionItemEntity(String sessionId, MessageBean message, MessageJex messageJex) {
        mSessionId = sessionId;
        mMessage = message;
        mMessageJex = messageJex;
    }

    public void setTransProgress(int progress) {
        mTransProgress = progress;
    }

    public String getAsrText() {
        return mAsrText;
    }

    public RoomReportCardControl getControl() {
        return control;
    }

    public String getDate() {
        return mDate;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public MessageBean getMessage() {
        return mMessage;
    }

    public MessageJex getMessageJex() {
        return mMessageJex;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public boolean isRead() {
        return mRead;
    }

    public boolean isRecalled() {
        return mRecalled;
    }

    public void setAsrText(String asrText) {
        mAsrText = asrText;
    }

    public void setControl(RoomReportCardControl control) {
        this.control = control;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setMessage(MessageBean message) {
        mMessage = message;
    }

    public void setMessageJex(MessageJex messageJex) {
        mMessageJex = messageJex;
    }

    public void setRead(boolean read) {
        mRead = read;
    }

    public void setRecalled(boolean recalled) {
        mRecalled = recalled;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public String toString() {
        return "SessionItemEntity{" +
                "mSessionId='" + mSessionId + '\'' +
                ", mMessage=" + mMessage +
                ", mMessageJex=" + mMessageJex +
                ", mRead=" + mRead +
                ", mRecalled=" + mRecalled +
                ", mFilePath='" + mFilePath + '\'' +
                ", mDate='" + mDate + '\'' +
                ", mAsrText='" + mAsrText + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight values are written in a fixed order: session id, message, mMessageJex, read flag,
        // recalled flag, file path, date and mAsrText. The Parcel constructor must read them in
        // exactly this order.
        dest.writeString(mSessionId);
        dest.writeParcelable(mMessage, flags);
        dest.writeParcelable(mMessageJex, flags);
        // Booleans are written as 1 or 0.
        dest.writeInt(mRead ? 1 : 0);
        dest.writeInt(mRecalled ? 1 : 0);
        dest.writeString(mFilePath);
        dest.writeString(mDate);
        dest.writeString(mAsrText);
    }

    /**
     * Public, so it can also be called directly with a parcel positioned at this entity's data.
     */
    public SessionItemEntity(Parcel source) {
        mSessionId = source.readString();
        mMessage = source.readParcelable(MessageBean.class.getClassLoader());
        // Each nested parcelable is read with its own class's loader. A null written above reads
        // back as null.
        mMessageJex = source.readParcelable(MessageJex.class.getClassLoader());
        // Only 1 counts as true. Any other int reads back as false.
        mRead = (source.readInt() == 1);
        mRecalled = (source.readInt() == 1);
        mFilePath = source.readString();
        mDate = source.readString();
        mAsrText = source.readString();
    }

    /**
     * Instances returned here have a null control, since only the eight parcelled fields are read.
     */
    public static final Parcelable.Creator<SessionItemEntity> CREATOR
            = new Parcelable.Creator<SessionItemEntity>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public SessionItemEntity createFromParcel(Parcel source) {
            return new SessionItemEntity(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public SessionItemEntity[] newArray(int size) {
            return new SessionItemEntity[size];
        }
    };
}
