/*
 * Holds profile details returned for a user: subscription, balance, experience, room, phone, VIP,
 * noble and sports-VIP data. It moves between components as a Parcelable whose layout is set by
 * the write order, not the field declaration order, and the Parcel constructor must follow that
 * order. update copies most fields from a newer instance in place. UserInfoBean reaches viptype
 * and phone through this object.
 */
package com.mivaro.live.base.tga.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserInfoProfilesBean implements Parcelable, Serializable {
    public String subscripted;//订阅 取值（0）： 是0未订阅，其他是订阅
    public String domain;//个域名
    public String myliveroomcount;//我的直播间
    public int subscriptedcount;//订阅直播间数量
    public String userbalance;//现金币余额
    //经验值，第一个是当前等级，第二个是下一等级所需的经验，第三个是当前经验，第三个和第二个是进度条，第四个是经验获取方式，如果是空的就不显示，如果是1就是去签到，2就是去直播间。
    public long[] userexp;
    public int roomgrade;//房管等级
    public String userbean;  //龙豆
    public boolean signRoom;   //switch 开关 ，true == 开启，false == 关闭

    public int certification;//1已实名认证，0未实名认证
    public int isphoneaccount;   //是否绑定手机  1绑定，0未绑定
    public int roomId;   // roomId 直播间id
    public String phone;  //手机号码
    public double xcoin;//x币数量
    public double userNobleBalance;//贵族余额
    public SportVipInfo sportVipInfo;

    public int vipexpire;     //云钻会员到期时间 10位时间戳
    public int viptype;      //云钻会员类型（0普通用户不展示vip  1官方vip  2syvip）
    public NobleInfo noble;  //贵族信息

    public int msgReceiveStatus;  //   0打开直播消息推送，1关闭直播消息推送 (默认是0)

    /**
     * Leaves all fields at defaults: viptype 0, null strings and arrays, and null sportVipInfo and
     * noble.
     */
    public UserInfoProfilesBean() {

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

    public double getUserNobleBalance() {
        return userNobleBalance;
    }

    public void setUserNobleBalance(double userNobleBalance) {
        this.userNobleBalance = userNobleBalance;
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

    public long[] getUserexp() {
        return userexp;
    }

    public void setUserexp(long[] userexp) {
        this.userexp = userexp;
    }

    public String getUserbalance() {
        return userbalance;
    }

    public void setUserbalance(String userbalance) {
        this.userbalance = userbalance;
    }

    public int getRoomgrade() {
        return roomgrade;
    }

    public void setRoomgrade(int roomgrade) {
        this.roomgrade = roomgrade;
    }

    public String getUserbean() {
        return userbean;
    }

    public void setUserbean(String userbean) {
        this.userbean = userbean;
    }

    public boolean isSignRoom() {
        return signRoom;
    }

    public void setSignRoom(boolean signRoom) {
        this.signRoom = signRoom;
    }

    public int getCertification() {
        return certification;
    }

    public void setCertification(int certification) {
        this.certification = certification;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public double getXcoin() {
        return xcoin;
    }

    public void setXcoin(double xcoin) {
        this.xcoin = xcoin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIsphoneaccount() {
        return isphoneaccount;
    }

    public void setIsphoneaccount(int isphoneaccount) {
        this.isphoneaccount = isphoneaccount;
    }

    public int getVipexpire() {
        return vipexpire;
    }

    public void setVipexpire(int vipexpire) {
        this.vipexpire = vipexpire;
    }

    public int getViptype() {
        return viptype;
    }

    public int getMsgReceiveStatus() {
        return msgReceiveStatus;
    }

    public void setMsgReceiveStatus(int msgReceiveStatus) {
        this.msgReceiveStatus = msgReceiveStatus;
    }

    public void setViptype(int viptype) {
        this.viptype = viptype;
    }

    public SportVipInfo getSportVipInfo() {
        return sportVipInfo;
    }

    public void setSportVipInfo(SportVipInfo sportVipInfo) {
        this.sportVipInfo = sportVipInfo;
    }


    public NobleInfo getNoble() {
        return noble;
    }

    public void setNoble(NobleInfo noble) {
        this.noble = noble;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout written here is subscripted, domain, myliveroomcount, subscriptedcount,
        // userbalance, userexp, roomgrade, userNobleBalance, certification, isphoneaccount, xcoin,
        // userbean, sportVipInfo, noble, signRoom, roomId, phone, vipexpire, viptype,
        // msgReceiveStatus. userNobleBalance comes right after roomgrade even though it is
        // declared much later, so a new field has to be added at the same position in both
        // methods.
        dest.writeString(this.subscripted);
        dest.writeString(this.domain);
        dest.writeString(this.myliveroomcount);
        dest.writeInt(this.subscriptedcount);
        dest.writeString(this.userbalance);
        // writeLongArray stores a length followed by the values and also handles a null array,
        // which createLongArray returns as null.
        dest.writeLongArray(this.userexp);
        dest.writeInt(this.roomgrade);
        dest.writeDouble(this.userNobleBalance);
        dest.writeInt(this.certification);
        dest.writeInt(this.isphoneaccount);
        dest.writeDouble(this.xcoin);
        dest.writeString(this.userbean);
        // Nested parcelables are written with their class name so the reader can pick the matching
        // CREATOR; null writes a marker that reads back as null.
        dest.writeParcelable(this.sportVipInfo, flags);
        dest.writeParcelable(this.noble, flags);
        dest.writeByte(this.signRoom ? (byte) 1 : (byte) 0);
        dest.writeInt(this.roomId);
        dest.writeString(this.phone);
        dest.writeInt(this.vipexpire);
        dest.writeInt(this.viptype);
        dest.writeInt(this.msgReceiveStatus);

    }


    public UserInfoProfilesBean(Parcel in) {
        // read in the same order as writeToParcel writes
        this.subscripted = in.readString();
        this.domain = in.readString();
        this.myliveroomcount = in.readString();
        this.subscriptedcount = in.readInt();
        this.userbalance = in.readString();
        // createLongArray allocates a fresh array of the recorded length, so the rebuilt object
        // never shares an array with the sender's object.
        this.userexp = in.createLongArray();
        this.roomgrade = in.readInt();
        this.userNobleBalance = in.readDouble();
        this.certification = in.readInt();
        this.isphoneaccount = in.readInt();
        this.xcoin = in.readDouble();
        this.userbean = in.readString();
        // Each nested read passes the class loader of its own type so readParcelable can resolve
        // SportVipInfo and NobleInfo.
        this.sportVipInfo = in.readParcelable(SportVipInfo.class.getClassLoader());
        this.noble = in.readParcelable(NobleInfo.class.getClassLoader());
        this.signRoom = in.readByte() != 0;
        this.roomId = in.readInt();
        this.phone = in.readString();
        this.vipexpire = in.readInt();
        this.viptype = in.readInt();
        this.msgReceiveStatus = in.readInt();

    }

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


    /**
     * Overwrites this instance's fields with the given bean's values while keeping the same
     * object, so holders such as UserInfoBean.profiles see the change. A null bean leaves
     * everything untouched.
     */
    public void update(UserInfoProfilesBean bean) {
        if (bean == null) {
            return;
        }
        // subscripted, isphoneaccount and msgReceiveStatus are not copied and keep their current
        // values; every other field is replaced, even with null or 0 from the source.
        this.vipexpire = bean.getVipexpire();
        this.viptype = bean.getViptype();
        this.userNobleBalance = bean.getUserNobleBalance();

        this.domain = bean.getDomain();
        this.subscriptedcount = bean.getSubscriptedcount();
        this.myliveroomcount = bean.getMyliveroomcount();
        // Arrays and nested objects are assigned by reference, so after update this bean and the
        // source share the same userexp array, sportVipInfo and noble; changing one changes the
        // other.
        this.userexp = bean.getUserexp();
        this.userbalance = bean.getUserbalance();
        this.roomId = bean.getRoomId();
        // phone is replaced too, so a number set earlier through UserInfoBean.setPhoneNum is
        // overwritten by the source's value, including null.
        this.phone = bean.getPhone();
        this.roomgrade = bean.getRoomgrade();
        this.certification = bean.getCertification();
        this.userbean = bean.getUserbean();
        this.xcoin = bean.getXcoin();
        this.signRoom = bean.isSignRoom();
        this.sportVipInfo = bean.getSportVipInfo();
        this.noble = bean.getNoble();
    }
}
