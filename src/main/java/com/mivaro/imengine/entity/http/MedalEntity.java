/*
 * Carries one medal record (its ids, a sub-name and a wear flag) and lets it pass between
 * components as a Parcelable. writeToParcel and the Parcel constructor share one field order, and
 * the boolean travels as an int because it is written with writeInt.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class MedalEntity implements Parcelable {

    public String userMedalId;
    public String medalSubName;
    public String headObjectId;
    public String medalObjectId;
    public boolean wear;

    public String getUserMedalId() {
        return userMedalId;
    }

    public void setUserMedalId(String userMedalId) {
        this.userMedalId = userMedalId;
    }

    public String getMedalSubName() {
        return medalSubName;
    }

    public void setMedalSubName(String medalSubName) {
        this.medalSubName = medalSubName;
    }

    public String getHeadObjectId() {
        return headObjectId;
    }

    public void setHeadObjectId(String headObjectId) {
        this.headObjectId = headObjectId;
    }

    public String getMedalObjectId() {
        return medalObjectId;
    }

    public void setMedalObjectId(String medalObjectId) {
        this.medalObjectId = medalObjectId;
    }

    public boolean isWear() {
        return wear;
    }

    /**
     * Apart from direct field access, this is the only way to change wear; the matching getter is
     * isWear.
     */
    public void setIsWear(boolean isWear) {
        this.wear = isWear;
    }

    @Override
    public String toString() {
        return "MedalEntity{" + "mUserMedalId='" + userMedalId + '\'' + ", mMedalSubName='"
                + medalSubName + '\'' + ", mHeadObjectId='" + headObjectId + '\''
                + ", mMedalObjectId='" + medalObjectId + '\'' + ", mIsWear=" + wear + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userMedalId);
        dest.writeString(this.medalSubName);
        dest.writeString(this.headObjectId);
        dest.writeString(this.medalObjectId);
        // Encodes the flag as 1 for true and 0 for false. The Parcel constructor decodes it with
        // == 1, so only a 1 reads back as true.
        dest.writeInt(this.wear ? 1 : 0);
    }

    /**
     * Leaves all four strings null and wear false.
     */
    public MedalEntity() {
    }

    /**
     * Reads four strings and then an int, in the order writeToParcel wrote them. Changing the
     * order on one side alone would corrupt every field read after the change.
     */
    public MedalEntity(Parcel in) {
        this.userMedalId = in.readString();
        this.medalSubName = in.readString();
        this.headObjectId = in.readString();
        this.medalObjectId = in.readString();
        this.wear = in.readInt() == 1;
    }

    public static final Parcelable.Creator<MedalEntity> CREATOR = new Parcelable.Creator<MedalEntity>() {
        @Override
        public MedalEntity createFromParcel(Parcel source) {
            return new MedalEntity(source);
        }

        @Override
        public MedalEntity[] newArray(int size) {
            return new MedalEntity[size];
        }
    };
}
