/*
 * Stands for a favorite entry whose type is not handled. Its no-argument constructor sets
 * favoriteType to "notSupport", toJson returns null, and match rejects every keyword. It adds no
 * fields of its own, so the Parcel constructor only calls super(in) and all parceling is left to
 * FavoriteEntity.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

public class NonSupportFavoriteEntity extends FavoriteEntity {

    public static final Creator<NonSupportFavoriteEntity> CREATOR = new
            Creator<NonSupportFavoriteEntity>() {

                @Override
                public NonSupportFavoriteEntity createFromParcel(Parcel in) {
                    return new NonSupportFavoriteEntity(in);
                }

                @Override
                public NonSupportFavoriteEntity[] newArray(int size) {
                    return new NonSupportFavoriteEntity[size];
                }
            };

    public NonSupportFavoriteEntity() {
        favoriteType = "notSupport";
    }

    public NonSupportFavoriteEntity(Parcel in) {
        super(in);
    }

    /**
     * Returns null rather than JSON text, so a caller gets no serialized form for this entry.
     */
    @Override
    public String toJson() {
        return null;
    }

    /**
     * Always false, so no keyword search matches this entry.
     */
    @Override
    public boolean match(String keyword) {
        return false;
    }


    @Override
    public String toString() {
        return "NonSupportFavoriteEntity{" + '}';
    }
}
