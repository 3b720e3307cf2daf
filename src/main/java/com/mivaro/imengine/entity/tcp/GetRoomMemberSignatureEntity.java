/*
 * Carries a list of room member beans and the member version number, and moves them through
 * Android Parcels. writeToParcel writes the list with writeList and then the version. The Parcel
 * constructor reads them back in that order and looks up element classes through RoomMemberBean's
 * class loader.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomMemberBean;

import java.util.ArrayList;

/**
 * 全量更新群成员个性签名返回包
 */
public class GetRoomMemberSignatureEntity extends ProtocolEntity {

    /**
     * 群成员列表
     */
    public ArrayList<RoomMemberBean> members;
    /**
     * 群成员版本号
     */
    public long version;

    public ArrayList<RoomMemberBean> getMembers() {
        return members;
    }

    public long getVersion() {
        return version;
    }

    public void setMembers(ArrayList<RoomMemberBean> members) {
        this.members = members;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "GetRoomMemberSignatureEntity{" +
                "mMembers=" + members +
                ", mVersion=" + version +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written with its type tag, so reading needs a loader that can find the
        // element classes. A null list comes back null.
        dest.writeList(this.members);
        dest.writeLong(this.version);
    }

    public GetRoomMemberSignatureEntity() {
    }

    public GetRoomMemberSignatureEntity(Parcel in) {
        this.members = in.readArrayList(RoomMemberBean.class.getClassLoader());
        // The version is read only after the whole list, because it follows the list in the
        // parcel.
        this.version = in.readLong();
    }

    public static final Parcelable.Creator<GetRoomMemberSignatureEntity> CREATOR = new Parcelable.Creator<GetRoomMemberSignatureEntity>() {
        @Override
        public GetRoomMemberSignatureEntity createFromParcel(Parcel source) {
            return new GetRoomMemberSignatureEntity(source);
        }

        @Override
        public GetRoomMemberSignatureEntity[] newArray(int size) {
            return new GetRoomMemberSignatureEntity[size];
        }
    };
}
