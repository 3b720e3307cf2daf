/*
 * Holds a submitted user form: a list of UserFormContentEntity entries, a process result, a status
 * string and a submit time stored as a long. It implements Parcelable directly. writeToParcel
 * writes the list as a typed list, followed by the two strings and the time. The Parcel
 * constructor rebuilds the list with UserFormContentEntity.CREATOR before reading the rest in the
 * same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserFormEntity implements Parcelable {
    /**
     * These are the status strings for formStatus. The field itself is unchecked, so any other
     * value or null can be stored.
     */
    public static final String STATUS_FINISHED = "finished";
    public static final String STATUS_UNFINISHED = "unfinished";
    /**
     * There is no initial list, so it stays null until it is set or read from a parcel.
     */
    public ArrayList<UserFormContentEntity> userFormContentList;
    public String processResult;
    public String formStatus;
    /**
     * Written with writeLong and read with readLong, which keeps the full 64-bit value.
     */
    public long submitTime;

    public ArrayList<UserFormContentEntity> getUserFormContentList() {
        return userFormContentList;
    }

    public String getProcessResult() {
        return processResult;
    }

    public String getFormStatus() {
        return formStatus;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setUserFormContentList(ArrayList<UserFormContentEntity> userFormContentList) {
        this.userFormContentList = userFormContentList;
    }

    public void setProcessResult(String processResult) {
        this.processResult = processResult;
    }

    public void setFormStatus(String formStatus) {
        this.formStatus = formStatus;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    @Override
    public String toString() {
        // submitTime is wrapped in quotes even though it is a number; for example, an unset time
        // prints as mSubmitTime='0'.
        return "UserFormEntity{" + "mUserFormContentList=" + userFormContentList
                + ", mProcessResult='" + processResult + '\'' + ", mFormStatus='" + formStatus + '\''
                + ", mSubmitTime='" + submitTime + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserFormEntity> CREATOR =
            new Parcelable.Creator<UserFormEntity>() {
                @Override
                public UserFormEntity createFromParcel(Parcel source) {
                    return new UserFormEntity(source);
                }

                @Override
                public UserFormEntity[] newArray(int size) {
                    return new UserFormEntity[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the element count and then each element through its own
        // writeToParcel, without class names. A null list is written as a count of -1.
        dest.writeTypedList(this.userFormContentList);
        dest.writeString(this.processResult);
        dest.writeString(this.formStatus);
        dest.writeLong(this.submitTime);
    }

    public UserFormEntity() {}

    public UserFormEntity(Parcel in) {
        // createTypedArrayList rebuilds each element through the given CREATOR and returns null
        // when a null list was written, so null stays null.
        this.userFormContentList = in.createTypedArrayList(UserFormContentEntity.CREATOR);
        this.processResult = in.readString();
        this.formStatus = in.readString();
        this.submitTime = in.readLong();
    }
}
