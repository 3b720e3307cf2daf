package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateSessionGroupEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateSessionGroupEntity> CREATOR = new Parcelable.Creator<UpdateSessionGroupEntity>() {
        @Override
        public UpdateSessionGroupEntity createFromParcel(Parcel source) {
            return new UpdateSessionGroupEntity(source);
        }

        @Override
        public UpdateSessionGroupEntity[] newArray(int size) {
            return new UpdateSessionGroupEntity[size];
        }
    };

    public int code;

    public UpdateSessionGroupEntity() {
    }

    public UpdateSessionGroupEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    @Override
    public String toString() {
        return "UpdateSessionGroupEntity{" + "code=" + code + "}";
    }
}
