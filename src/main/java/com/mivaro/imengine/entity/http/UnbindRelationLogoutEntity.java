/*
 * Response entity with no fields of its own. It parcels only the data HttpEntity writes, and
 * toString prints no field values.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 解绑
 */
public class UnbindRelationLogoutEntity extends HttpEntity {

    public UnbindRelationLogoutEntity() {
    }

    @Override
    public String toString() {
        return "UnbindRelationLogoutEntity{" +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is added after the parent's data, and the constructor reads nothing after
        // super(in), so the two stay in step.
        super.writeToParcel(dest, flags);
    }

    public UnbindRelationLogoutEntity(Parcel in) {
        super(in);
    }

    /**
     * Android needs CREATOR to rebuild this Parcelable; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<UnbindRelationLogoutEntity> CREATOR = new Parcelable.Creator<UnbindRelationLogoutEntity>() {
        @Override
        public UnbindRelationLogoutEntity createFromParcel(Parcel source) {
            return new UnbindRelationLogoutEntity(source);
        }

        @Override
        public UnbindRelationLogoutEntity[] newArray(int size) {
            return new UnbindRelationLogoutEntity[size];
        }
    };
}
