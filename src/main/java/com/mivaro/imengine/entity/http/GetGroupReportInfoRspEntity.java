/*
 * Holds the result of a group report info request: an integer code and a
 * CreateRoomReportMessageJex payload, reachable as public fields or through getters and setters.
 * The class is Parcelable. writeToParcel writes superclass state, then code, then jex. The Parcel
 * constructor reads them back in that same order, and CREATOR rebuilds instances through it.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.ext.CreateRoomReportMessageJex;

public class GetGroupReportInfoRspEntity extends HttpEntity {

    public int code;
    public CreateRoomReportMessageJex jex;

    public GetGroupReportInfoRspEntity() {}

    public int getCode() {
        return code;
    }

    public CreateRoomReportMessageJex getJex() {
        return jex;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setJex(CreateRoomReportMessageJex jex) {
        this.jex = jex;
    }

    @Override
    public String toString() {
        return "GetGroupReportInfoRspEntity{" +
                "mCode=" + code +
                "jex=" + jex +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written first because the Parcel constructor calls super(in)
        // before its own reads, so both sides find each value at the same position.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeParcelable(this.jex, flags);
    }

    public GetGroupReportInfoRspEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // Uses the jex class's loader so the nested object can be instantiated, and a null jex
        // written by writeParcelable reads back as null.
        this.jex = in.readParcelable(CreateRoomReportMessageJex.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetGroupReportInfoRspEntity> CREATOR = new Parcelable.Creator<GetGroupReportInfoRspEntity>() {
        @Override
        public GetGroupReportInfoRspEntity createFromParcel(Parcel source) {
            return new GetGroupReportInfoRspEntity(source);
        }

        @Override
        public GetGroupReportInfoRspEntity[] newArray(int size) {
            return new GetGroupReportInfoRspEntity[size];
        }
    };
}
