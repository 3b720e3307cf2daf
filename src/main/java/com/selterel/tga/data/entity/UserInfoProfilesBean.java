/*
 * Holds the profile part of a user record, including balances, counters, VIP and room data, phone,
 * and nested sport VIP and noble objects, as a mutable bean that can be parcelled or serialized.
 * update copies another instance into this one field by field, so one object can be refreshed in
 * place. writeToParcel and the Parcel constructor share a fixed field order, and CREATOR hands the
 * constructor to Android unparcelling. UserInfoBean reads phone and viptype from here for its
 * phone and VIP checks.
 */
package com.selterel.tga.data.entity;

import com.mivaro.live.base.tga.data.entity.NobleInfo;
import com.mivaro.live.base.tga.data.entity.SportVipInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserInfoProfilesBean implements Parcelable, Serializable {
    private String subscripted;
    private String domain;
    private String myliveroomcount;
    private int subscriptedcount;
    private String userbalance;
    /**
     * Held by reference; the getter, setter and update pass the same array without copying, so a
     * change made through one holder shows in every other.
     */
    private long[] userexp;
    private int roomgrade;
    private int roomId;
    /**
     * UserInfoBean treats any value above 0 as VIP.
     */
    private int viptype;
    private int vipexpire;
    private int certification;
    private int isphoneaccount;
    private String userbean;
    private String phone;
    private boolean isSignRoom;
    private double xcoin;
    private double userNobleBalance;//贵族资格值
    private SportVipInfo sportVipInfo;

    /**
     * Parcelled last, but update does not copy it.
     */
    private int msgReceiveStatus;

    public int getMsgReceiveStatus() {
        return msgReceiveStatus;
    }

    public void setMsgReceiveStatus(int msgReceiveStatus) {
        this.msgReceiveStatus = msgReceiveStatus;
    }

    public SportVipInfo getSportVipInfo() {
        return sportVipInfo;
    }

    public void setSportVipInfo(SportVipInfo sportVipInfo) {
        this.sportVipInfo = sportVipInfo;
    }

    public double getUserNobleBalance() {
        return userNobleBalance;
    }

    public void setUserNobleBalance(double userNobleBalance) {
        this.userNobleBalance = userNobleBalance;
    }

    public double getXcoin() {
        return xcoin;
    }

    public void setXcoin(double xcoin) {
        this.xcoin = xcoin;
    }

    public boolean isSignRoom() {
        return isSignRoom;
    }

    public void setSignRoom(boolean signRoom) {
        isSignRoom = signRoom;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserbean() {
        return userbean;
    }

    public void setUserbean(String userbean) {
        this.userbean = userbean;
    }

    /**
     * Declared here, but parcelled right after sportVipInfo.
     */
    private NobleInfo noble;

    public NobleInfo getNoble() {
        return noble;
    }

    public void setNoble(NobleInfo noble) {
        this.noble = noble;
    }

    public void setViptype(int viptype) {
        this.viptype = viptype;
    }

    public int getViptype() {
        return viptype;
    }

    public int getVipexpire() {
        return vipexpire;
    }

    public void setVipexpire(int vipexpire) {
        this.vipexpire = vipexpire;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setCertification(int certification) {

        this.certification = certification;
    }

    public int getCertification() {
        return certification;
    }

    public String getSubscripted() {
        return subscripted;
    }

    public void setSubscripted(String subscripted) {
        this.subscripted = subscripted;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getMyliveroomcount() {
        return myliveroomcount;
    }

    public void setMyliveroomcount(String myliveroomcount) {
        this.myliveroomcount = myliveroomcount;
    }

    public int getSubscriptedcount() {
        return subscriptedcount;
    }

    public void setSubscriptedcount(int subscriptedcount) {
        this.subscriptedcount = subscriptedcount;
    }

    public String getUserbalance() {
        return userbalance;
    }

    public void setUserbalance(String userbalance) {
        this.userbalance = userbalance;
    }


    public long[] getUserexp() {
        return userexp;
    }

    public void setUserexp(long[] userexp) {
        this.userexp = userexp;
    }

    public int getIsphoneaccount() {
        return isphoneaccount;
    }

    public void setIsphoneaccount(int isphoneaccount) {
        this.isphoneaccount = isphoneaccount;
    }


    public int getRoomgrade() {
        return roomgrade;
    }

    public void setRoomgrade(int roomgrade) {
        this.roomgrade = roomgrade;
    }

    /**
     * 更新本地数据
     */
    public void update(UserInfoProfilesBean profilesBean) {
        // A null source leaves every field unchanged.
        if (profilesBean == null) {
            return;
        }

        // Each copied value replaces the current one even when it is null or 0, so a sparse source
        // clears those fields. subscripted, isphoneaccount and msgReceiveStatus are not copied and
        // keep their current values.
        setViptype(profilesBean.getViptype());
        setVipexpire(profilesBean.getVipexpire());
        setUserNobleBalance(profilesBean.getUserNobleBalance());

        setDomain(profilesBean.getDomain());
        setSubscriptedcount(profilesBean.getSubscriptedcount());
        setMyliveroomcount(profilesBean.getMyliveroomcount());
        // Copies the reference, as for sportVipInfo and noble below, so both beans share these
        // objects after the call.
        setUserexp(profilesBean.getUserexp());
        setUserbalance(profilesBean.getUserbalance());
        setRoomId(profilesBean.getRoomId());
        setPhone(profilesBean.getPhone());
        setRoomgrade(profilesBean.getRoomgrade());
        setCertification(profilesBean.getCertification());
        setUserbean(profilesBean.getUserbean());
        setXcoin(profilesBean.getXcoin());
        setSignRoom(profilesBean.isSignRoom());
        setSportVipInfo(profilesBean.getSportVipInfo());
        setNoble(profilesBean.getNoble());
    }

    public UserInfoProfilesBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here differs from declaration order, for example roomId and viptype come near the
     * end; the Parcel constructor must follow this sequence exactly, or every later field reads
     * the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subscripted);
        dest.writeString(this.domain);
        dest.writeString(this.myliveroomcount);
        dest.writeInt(this.subscriptedcount);
        dest.writeString(this.userbalance);
        // Writes the array length followed by its elements, which createLongArray reads back as a
        // new array.
        dest.writeLongArray(this.userexp);
        dest.writeInt(this.roomgrade);
        dest.writeDouble(this.userNobleBalance);
        dest.writeInt(this.certification);
        dest.writeInt(this.isphoneaccount);
        dest.writeDouble(this.xcoin);
        dest.writeString(this.userbean);
        dest.writeParcelable(sportVipInfo, flags);
        dest.writeParcelable(noble, flags);
        // The boolean goes out as a byte of 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.isSignRoom ? 1 : 0));
        dest.writeInt(this.roomId);
        dest.writeString(this.phone);
        dest.writeInt(this.vipexpire);
        dest.writeInt(this.viptype);
        dest.writeInt(this.msgReceiveStatus);

    }

    // Read order must match writeToParcel
    public UserInfoProfilesBean(Parcel in) {
        this.subscripted = in.readString();
        this.domain = in.readString();
        this.myliveroomcount = in.readString();
        this.subscriptedcount = in.readInt();
        this.userbalance = in.readString();
        this.userexp = in.createLongArray();
        this.roomgrade = in.readInt();
        this.userNobleBalance = in.readDouble();
        this.certification = in.readInt();
        this.isphoneaccount = in.readInt();
        this.xcoin = in.readDouble();
        this.userbean = in.readString();
        // Each nested object is read with its own class's loader so readParcelable can create the
        // recorded class.
        this.sportVipInfo = in.readParcelable(SportVipInfo.class.getClassLoader());
        this.noble = in.readParcelable(NobleInfo.class.getClassLoader());
        this.isSignRoom = in.readByte() != 0;
        this.roomId = in.readInt();
        this.phone = in.readString();
        this.vipexpire = in.readInt();
        this.viptype = in.readInt();
        this.msgReceiveStatus = in.readInt();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of null slots of the given size.
     */
    public static final Creator<UserInfoProfilesBean> CREATOR = new Creator<UserInfoProfilesBean>() {
        @Override
        public UserInfoProfilesBean createFromParcel(Parcel source) {
            return new UserInfoProfilesBean(source);
        }

        @Override
        public UserInfoProfilesBean[] newArray(int size) {
            return new UserInfoProfilesBean[size];
        }
    };
}
