/*
 * Defines a response type with no fields of its own. It passes through a Parcel as an empty
 * payload, so writeToParcel writes nothing and the Parcel constructor reads nothing.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

public class DuuSessionUrgedRspEntity extends ProtocolEntity {

    public static final Creator<DuuSessionUrgedRspEntity> CREATOR
            = new Creator<DuuSessionUrgedRspEntity>() {

        @Override
        public DuuSessionUrgedRspEntity createFromParcel(Parcel source) {
            return new DuuSessionUrgedRspEntity(source);
        }

        @Override
        public DuuSessionUrgedRspEntity[] newArray(int size) {
            return new DuuSessionUrgedRspEntity[size];
        }
    };

    public DuuSessionUrgedRspEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing nothing keeps this side in step with the Parcel constructor, which consumes no data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public DuuSessionUrgedRspEntity(Parcel in) {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DuuSessionUrgedRspEntity{");
        sb.append('}');
        return sb.toString();
    }
}
