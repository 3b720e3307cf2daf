/*
 * Fuzzy search result for members of a virtual team: a list of member records and a result code,
 * both on top of HttpEntity's data. They are copied through a Parcel, and CREATOR rebuilds
 * instances from it. HTTP_RESULT_NOT_EXIST names the result code value 10002.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 虚拟群 members 模糊结果类
 */
public class FuzzySearchVirtualTeamMemberEntity extends HttpEntity {

    public static final int HTTP_RESULT_NOT_EXIST = 10002;

    public ArrayList<VirtualTeamMember> mVirtualTeamMembers;

    public int mCode;

    public FuzzySearchVirtualTeamMemberEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public ArrayList<VirtualTeamMember> getVirtualTeamMembers() {
        return mVirtualTeamMembers;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setVirtualTeamMembers(ArrayList<VirtualTeamMember> virtualTeamMembers) {
        this.mVirtualTeamMembers = virtualTeamMembers;
    }

    @Override
    public String toString() {
        return "FuzzySearchVirtualTeamMemberEntity{" + "mVirtualTeamMembers="
                + mVirtualTeamMembers + ", mCode=" + mCode + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike the other response classes here, this one writes the list before the code. The
        // Parcel constructor reads them in that same order, so changing the order on only one side
        // would read list data as the code.
        super.writeToParcel(dest, flags);
        dest.writeList(this.mVirtualTeamMembers);
        dest.writeInt(this.mCode);
    }

    public FuzzySearchVirtualTeamMemberEntity(Parcel in) {
        super(in);
        // VirtualTeamMember's class loader lets readArrayList rebuild each member. A null list
        // written by writeList comes back as null.
        this.mVirtualTeamMembers =
                in.readArrayList(VirtualTeamMember.class.getClassLoader());
        this.mCode = in.readInt();
    }

    public static final Creator<FuzzySearchVirtualTeamMemberEntity> CREATOR =
            new Creator<FuzzySearchVirtualTeamMemberEntity>() {
                public FuzzySearchVirtualTeamMemberEntity createFromParcel(Parcel source) {
                    return new FuzzySearchVirtualTeamMemberEntity(source);
                }

                public FuzzySearchVirtualTeamMemberEntity[] newArray(int size) {
                    return new FuzzySearchVirtualTeamMemberEntity[size];
                }
            };
}
