package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排序群成员事件实体类
 */

public class SortMemberPendingEntity implements IPendingEntity, Parcelable {

    public SortMemberPendingEntity() {
        super();
    }

    @Override
    public String toString() {
        return new StringBuilder("SortMemberPendingEntity{")
                .append('}')
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing. The event carries no state, so its parcel data is empty.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Reads nothing, to match writeToParcel. If a field is ever added, it must be written and read
     * in both places in the same order.
     */
    public SortMemberPendingEntity(Parcel src) {

    }

    public static final Creator<SortMemberPendingEntity> CREATOR
            = new Creator<SortMemberPendingEntity>() {

        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public SortMemberPendingEntity createFromParcel(Parcel source) {
            // Consumes no data from the parcel.
            return new SortMemberPendingEntity(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public SortMemberPendingEntity[] newArray(int size) {
            return new SortMemberPendingEntity[size];
        }
    };
}
