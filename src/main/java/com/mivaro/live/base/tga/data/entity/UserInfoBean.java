/*
 * Holds the signed-in user's session state: identifiers, tokens, display data, host flags,
 * reward-timing values and a nested UserInfoProfilesBean. Several helpers read through profiles
 * and treat a missing one as empty: getVipType returns 0, isVip returns false and getPhoneNum
 * returns null, while setPhoneNum creates profiles on demand. The object can cross Android
 * components as a Parcelable, where writeToParcel and the Parcel constructor must list fields in
 * the same order. It can also be written with Java serialization, which carries userType and
 * userStealthly that the parcel does not.
 */
package com.mivaro.live.base.tga.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * @category 用户信息 - bean
 */
public class UserInfoBean implements Parcelable, Serializable {
    public boolean login;          // 是否登录（是否为游客登录）
    public String pluID;           // pluiid
    public String pluGuest;        // 是否是plu游客
    public String cnz_guid;        // cnz_guid
    public String session_id;
    public String uid;       //会员id
    public String avatar; // 图片地址
    public String token; //用户的token
    public String refreshToken;//刷新token
    public String custno;
    /**
     * Null when the user has no special number; isPrettyNumber checks for null and for an empty
     * number together.
     */
    public PrettyNumber prettynumber;//靓号实体类
    @Deprecated
    public int grade;//房管等级
    public String username; //用户名  ，使用与tga提交
    public String nickname;//用户昵称
    public String openid;
    public String access_token; //name上传服务器时对应值名称，与token相同
    //Router路由跳转使用，用户类型
    public UserType userType;
    public int newGrade; //新的vip等级信息
    /**
     * Shared by two accessor pairs, getStealthy/setStealthy and getUserStealthly/setUserStealthly,
     * which read and write this same field.
     */
    public UserStealthly userStealthly;

    public String sign;    //签名
    public boolean certification;//true:已实名认证；false：未实名认证
    public UserInfoProfilesBean profiles;  //profiles
    public boolean host;  //是否是主播 true：是主播 false :不是主播
    public int hostRoomId;  //主播ID

    //用户基本信息
    public Integer sex;         //0x00 男性 0x01 女性  大于1未知
    /**
     * Boxed like sex so that an unknown value can stay null; the parcel encodes it with a presence
     * byte.
     */
    public Integer geocode;     //地域编码

    public long nextGetDragonPeasTime; //下次领取龙豆时间
    public long currentGetDragonPeasTime; //本次领取龙豆时间
    public int getDragonPeasFrequency;  //领取龙豆的频次  0每次都弹框  1只弹一次
    public boolean firstGetDragonPeas; //是否是首次领取龙豆  true：是首次，弹框送500xcoin   false：不是首次，给100-10000送龙豆数随机
    public int bindStatus;//绑定验证码状态：  -1-未绑定 ，0-绑定验证码未验证（让重新拉出验证码页面），1-已绑定

    /**
     * Fields start at Java defaults: null references, false flags and zero numbers. profiles stays
     * null until it is set or until setPhoneNum creates it.
     */
    public UserInfoBean() {
    }

    public boolean isLogin() {
        return login;
    }

    public String getPluGuest() {
        return pluGuest;
    }

    public String getPluID() {
        return pluID;
    }

    public void setPluGuest(String pluGuest) {
        this.pluGuest = pluGuest;
    }

    public void setPluID(String pluID) {
        this.pluID = pluID;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getCnz_guid() {
        return cnz_guid;
    }

    public void setCnz_guid(String cnz_guid) {
        this.cnz_guid = cnz_guid;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCustno() {
        return custno;
    }

    public void setCustno(String custno) {
        this.custno = custno;
    }

    public PrettyNumber getPrettynumber() {
        return prettynumber;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * setPrettynumber and setPrettyNumber below both assign the same field, so either spelling has
     * the same effect.
     */
    public void setPrettynumber(PrettyNumber prettynumber) {
        this.prettynumber = prettynumber;
    }

    public void setPrettyNumber(PrettyNumber prettyNumber) {
        this.prettynumber = prettyNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getNewGrade() {
        return newGrade;
    }

    public void setNewGrade(int newGrade) {
        this.newGrade = newGrade;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isCertification() {
        return certification;
    }

    public void setCertification(boolean certification) {
        this.certification = certification;
    }

    public UserInfoProfilesBean getProfiles() {
        return profiles;
    }

    public void setProfiles(UserInfoProfilesBean profiles) {
        this.profiles = profiles;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getGeocode() {
        return geocode;
    }

    public void setGeocode(Integer geocode) {
        this.geocode = geocode;
    }

    public long getNextGetDragonPeasTime() {
        return nextGetDragonPeasTime;
    }

    public void setNextGetDragonPeasTime(long nextGetDragonPeasTime) {
        this.nextGetDragonPeasTime = nextGetDragonPeasTime;
    }

    public long getCurrentGetDragonPeasTime() {
        return currentGetDragonPeasTime;
    }

    public void setCurrentGetDragonPeasTime(long currentGetDragonPeasTime) {
        this.currentGetDragonPeasTime = currentGetDragonPeasTime;
    }

    public int getGetDragonPeasFrequency() {
        return getDragonPeasFrequency;
    }

    public void setGetDragonPeasFrequency(int getDragonPeasFrequency) {
        this.getDragonPeasFrequency = getDragonPeasFrequency;
    }

    public boolean isFirstGetDragonPeas() {
        return firstGetDragonPeas;
    }

    public void setFirstGetDragonPeas(boolean firstGetDragonPeas) {
        this.firstGetDragonPeas = firstGetDragonPeas;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public UserStealthly getStealthy() {
        return userStealthly;
    }

    public void setStealthy(UserStealthly stealthy) {
        this.userStealthly = stealthy;
    }

    public UserStealthly getUserStealthly() {
        return userStealthly;
    }

    public void setUserStealthly(UserStealthly userStealthly) {
        this.userStealthly = userStealthly;
    }

    /**
     * Delegates to profiles.getViptype; when profiles is null it returns 0, the same value as a
     * profile whose viptype is 0.
     */
    public int getVipType() {
        if (null != profiles) {
            return profiles.getViptype();
        }

        return 0;
    }

    /***设置 手机号码**/
    public void setPhoneNum(String phoneNum) {
        // Creates an empty profiles object on first use so a phone number can be stored before any
        // profile data arrives. All of its other fields then hold defaults, such as viptype 0.
        if (profiles == null) {
            profiles = new UserInfoProfilesBean();
        }
        profiles.setPhone(phoneNum);
    }

    /**
     * 是否有靓号
     *
     * @return 靓号存在且号码不为空时为 true
     */
    public boolean isPrettyNumber() {
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so a PrettyNumber
        // whose number is null or zero-length counts as absent.
        return prettynumber != null && !TextUtils.isEmpty(prettynumber.getNumber());
    }

    /***获取 手机号码**/
    public String getPhoneNum() {
        // Read side of setPhoneNum; it returns null both when profiles is missing and when no
        // phone was stored.
        return null == profiles ? null : profiles.getPhone();
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public int getHostRoomId() {
        return hostRoomId;
    }

    public void setHostRoomId(int hostRoomId) {
        this.hostRoomId = hostRoomId;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public boolean isVip() {
        // Any viptype above zero counts: viptype 2 gives true, while viptype 0 or no profile gives
        // false. getVipType returns the raw value instead.
        return (profiles != null && profiles.getViptype() > 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte, 1 for true and 0 for false; the reader turns any non-zero
        // byte back into true.
        dest.writeByte(this.login ? (byte) 1 : (byte) 0);
        dest.writeString(this.pluID);
        dest.writeString(this.pluGuest);
        dest.writeString(this.cnz_guid);
        dest.writeString(this.session_id);
        dest.writeString(this.uid);
        dest.writeString(this.avatar);
        dest.writeString(this.token);
        dest.writeString(this.refreshToken);
        dest.writeString(this.custno);
        // writeParcelable records the nested object's class along with its fields, or a null
        // marker, so the reader needs a class loader that can find PrettyNumber.
        dest.writeParcelable(this.prettynumber, flags);
        dest.writeInt(this.grade);
        dest.writeString(this.username);
        dest.writeString(this.nickname);
        dest.writeString(this.openid);
        dest.writeString(this.access_token);
        dest.writeInt(this.newGrade);
        dest.writeString(this.sign);
        dest.writeByte(this.certification ? (byte) 1 : (byte) 0);
        // profiles is written the same way, so a null profiles comes back null rather than empty.
        dest.writeParcelable(this.profiles, flags);
        // sex is boxed, so a presence byte comes before it: null writes only 0, while sex 1 writes
        // 1 and then the int 1. The reader checks that byte before reading an int.
        if (this.sex == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.sex);
        }
        if (this.geocode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.geocode);
        }
        dest.writeLong(this.nextGetDragonPeasTime);
        dest.writeLong(this.currentGetDragonPeasTime);
        dest.writeInt(this.getDragonPeasFrequency);
        dest.writeByte(this.firstGetDragonPeas ? (byte) 1 : (byte) 0);
        // hostRoomId is written before host, unlike their declaration order; the constructor reads
        // them in this written order, and that is the order that must match.
        dest.writeInt(this.hostRoomId);
        dest.writeByte(this.host ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bindStatus);
    }


    /**
     * Rebuilds the object by consuming values in exactly the order writeToParcel produced them;
     * one missed or extra read shifts every later field. userType and userStealthly are not read
     * here and stay null.
     */
    public UserInfoBean(Parcel in) {
        this.login = in.readByte() != 0;
        this.pluID = in.readString();
        this.pluGuest = in.readString();
        this.cnz_guid = in.readString();
        this.session_id = in.readString();
        this.uid = in.readString();
        this.avatar = in.readString();
        this.token = in.readString();
        this.refreshToken = in.readString();
        this.custno = in.readString();
        // Passes PrettyNumber's class loader so readParcelable can resolve the class name written
        // by writeParcelable; a null marker yields null.
        this.prettynumber = in.readParcelable(PrettyNumber.class.getClassLoader());
        this.grade = in.readInt();
        this.username = in.readString();
        this.nickname = in.readString();
        this.openid = in.readString();
        this.access_token = in.readString();
        this.newGrade = in.readInt();
        this.sign = in.readString();
        this.certification = in.readByte() != 0;
        this.profiles = in.readParcelable(UserInfoProfilesBean.class.getClassLoader());
        // A presence byte of 0 means null was written and no int follows; any other value is
        // followed by the int itself.
        if (in.readByte() == 0) {
            this.sex = null;
        } else {
            this.sex = in.readInt();
        }
        if (in.readByte() == 0) {
            this.geocode = null;
        } else {
            this.geocode = in.readInt();
        }
        this.nextGetDragonPeasTime = in.readLong();
        this.currentGetDragonPeasTime = in.readLong();
        this.getDragonPeasFrequency = in.readInt();
        this.firstGetDragonPeas = in.readByte() != 0;
        this.hostRoomId = in.readInt();
        this.host = in.readByte() != 0;
        this.bindStatus = in.readInt();
    }

    /**
     * Looked up by name by the Parcelable machinery; createFromParcel delegates to the Parcel
     * constructor and newArray returns an array of nulls.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            return new UserInfoBean(source);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}
