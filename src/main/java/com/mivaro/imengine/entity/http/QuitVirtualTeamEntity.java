/*
 * Carries an integer result code on top of the shared HttpEntity data and moves it through a
 * Parcel, with the superclass part first.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class QuitVirtualTeamEntity extends HttpEntity {

    public static final int HTTP_RESULT_ADMIN_CANNOT_QUIT = 10002;

    public static final Parcelable.Creator<QuitVirtualTeamEntity> CREATOR = new Parcelable.Creator<QuitVirtualTeamEntity>() {
        @Override
        public QuitVirtualTeamEntity createFromParcel(Parcel in) {
            return new QuitVirtualTeamEntity(in);
        }

        @Override
        public QuitVirtualTeamEntity[] newArray(int size) {
            return new QuitVirtualTeamEntity[size];
        }
    };

    /**
     * Plain int that stays 0 until setCode or the Parcel constructor sets it.
     */
    public int mCode;

    public QuitVirtualTeamEntity() {
    }

    /**
     * Must read in the same order writeToParcel writes: superclass data, then the code.
     */
    public QuitVirtualTeamEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    @Override
    public String toString() {
        return "QuitVirtualTeamEntity{" +
                "mCode=" + mCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
    }
}
