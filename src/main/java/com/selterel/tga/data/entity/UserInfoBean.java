/*
 * Holds one user's account and profile state as a mutable bean that can move between Android
 * components as a Parcel or be written with Java serialization. The Parcel constructor and
 * writeToParcel must handle fields in exactly the same order, and CREATOR sends unparcelling
 * through that constructor. Phone and VIP checks reach into the nested UserInfoProfilesBean and
 * fall back to null, 0 or false when it is absent, while setPhoneNum creates it on demand. Three
 * pairs of accessors read or write one shared field under two names.
 */
package com.selterel.tga.data.entity;

import com.mivaro.live.base.tga.data.entity.PrettyNumber;
import com.mivaro.live.base.tga.data.entity.UserStealthly;
import com.mivaro.live.base.tga.data.entity.UserType;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class UserInfoBean implements Parcelable, Serializable {

    private boolean isLogin;
    private String pluID;
    private String pluGuest;
    private String cnz_guid;
    private String session_id;
    private String uid;
    private String avatar;
    private String token;
    private String refreshToken;
    private String custno;
    private PrettyNumber prettyNumber;
    /**
     * Still written and read in the Parcel between prettyNumber and username, so dropping it means
     * changing both writeToParcel and the Parcel constructor together; newGrade is a separate
     * field with its own slot.
     */
    @Deprecated
    private int grade;
    private String username;
    private String nickname;
    private String openid;
    private String access_token;
    private int newGrade;
    private String sign;
    private boolean isCertification;
    private UserInfoProfilesBean profiles;
    /**
     * Boxed so these two can be null; the Parcel code records that with a presence byte before the
     * value.
     */
    private Integer sex;
    private Integer geocode;
    private long nextGetDragonPeasTime;//日常补播图第次领取龙豆的下次领取时间
    private long currentGetDragonPeasTime;//当前时间
    private int getDragonPeasFrequency;//日常补播图的领取次数
    private boolean isFirstGetDragonPeas;//日常补播图领取龙豆第一次领取展示弹框的标示
    private int hostRoomId;//主播用户的房间id
    private boolean isHost;//是主播
    private int bindStatus;//用户绑定状态：0-未绑定直播间，1-已绑定直播间
    private UserStealthly stealthy;
    private UserType userType;
    

    /**
     * Reads fields in the exact order writeToParcel wrote them; adding, removing or reordering a
     * field on only one side shifts every later read and fills fields with wrong values. Booleans
     * arrive as a byte, where any nonzero value means true.
     */
    public UserInfoBean(Parcel in) {
        isLogin = in.readByte() != 0;
        pluID = in.readString();
        pluGuest = in.readString();
        cnz_guid = in.readString();
        session_id = in.readString();
        uid = in.readString();
        avatar = in.readString();
        token = in.readString();
        refreshToken = in.readString();
        custno = in.readString();
        prettyNumber = in.readParcelable(PrettyNumber.class.getClassLoader());
        grade = in.readInt();
        username = in.readString();
        nickname = in.readString();
        openid = in.readString();
        access_token = in.readString();
        newGrade = in.readInt();
        sign = in.readString();
        isCertification = in.readByte() != 0;
        profiles = in.readParcelable(UserInfoProfilesBean.class.getClassLoader());
        // A zero presence byte means the writer had null and wrote no int, so none is read here.
        // For example, a null sex is the single byte 0, while sex 1 is byte 1 followed by int 1.
        if (in.readByte() == 0) {
            sex = null;
        } else {
            sex = in.readInt();
        }
        if (in.readByte() == 0) {
            geocode = null;
        } else {
            geocode = in.readInt();
        }
        nextGetDragonPeasTime = in.readLong();
        currentGetDragonPeasTime = in.readLong();
        getDragonPeasFrequency = in.readInt();
        isFirstGetDragonPeas = in.readByte() != 0;
        hostRoomId = in.readInt();
        isHost = in.readByte() != 0;
        bindStatus = in.readInt();
    }

    /**
     * Must mirror the Parcel constructor field for field; booleans go out as a byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isLogin ? 1 : 0));
        dest.writeString(pluID);
        dest.writeString(pluGuest);
        dest.writeString(cnz_guid);
        dest.writeString(session_id);
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeString(token);
        dest.writeString(refreshToken);
        dest.writeString(custno);
        // writeParcelable stores the object's class along with its data, which is why the
        // constructor passes PrettyNumber's class loader to readParcelable.
        dest.writeParcelable(prettyNumber, flags);
        dest.writeInt(grade);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(openid);
        dest.writeString(access_token);
        dest.writeInt(newGrade);
        dest.writeString(sign);
        dest.writeByte((byte) (isCertification ? 1 : 0));
        dest.writeParcelable(profiles, flags);
        // Presence byte first, then the int only when a value exists, matching the read side's
        // check.
        if (sex == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sex);
        }
        if (geocode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(geocode);
        }
        dest.writeLong(nextGetDragonPeasTime);
        dest.writeLong(currentGetDragonPeasTime);
        dest.writeInt(getDragonPeasFrequency);
        dest.writeByte((byte) (isFirstGetDragonPeas ? 1 : 0));
        dest.writeInt(hostRoomId);
        dest.writeByte((byte) (isHost ? 1 : 0));
        dest.writeInt(bindStatus);
    }

    /**
     * Returns 0 to report that the parcelled data carries no special contents such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so the platform can rebuild instances; newArray only allocates an
     * array of the given size with null slots.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    /**
     * Returns null when no profile has been set, otherwise whatever phone the profile holds.
     */
    public String getPhoneNum() {
        return (profiles == null) ? null : profiles.getPhone();
    }

    /**
     * Creates an empty profile on first use, so a phone can be stored before any profile exists.
     * Afterwards profiles is non-null; its viptype starts at 0, so getVipType still returns 0 and
     * isVip still returns false.
     */
    public void setPhoneNum(String phoneNum) {
        if(profiles == null) {
            profiles = new UserInfoProfilesBean();
        }
        profiles.setPhone(phoneNum);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public boolean isLogin() {
        return isLogin;

    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getCustno() {
        return custno;
    }

    public void setCustno(String custno) {
        this.custno = custno;
    }

    public PrettyNumber getPrettynumber() {
        return prettyNumber;
    }

    /**
     * Writes the same field as setPrettyNumber below; either name can be used.
     */
    public void setPrettynumber(PrettyNumber prettynumber) {
        this.prettyNumber = prettynumber;
    }

    public void setPrettyNumber(PrettyNumber prettyNumber) {
        this.prettyNumber = prettyNumber;
    }

    public String getPluID() {
        return pluID;
    }

    public void setPluID(String pluID) {
        this.pluID = pluID;
    }

    public String getPluGuest() {
        return pluGuest;
    }

    public void setPluGuest(String pluGuest) {
        this.pluGuest = pluGuest;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
        return isCertification;
    }

    public void setCertification(boolean certification) {
        isCertification = certification;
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
        return isFirstGetDragonPeas;
    }

    public void setFirstGetDragonPeas(boolean firstGetDragonPeas) {
        isFirstGetDragonPeas = firstGetDragonPeas;
    }

    public int getHostRoomId() {
        return hostRoomId;
    }

    public void setHostRoomId(int hostRoomId) {
        this.hostRoomId = hostRoomId;
    }

    /**
     * True only when the object exists and its number is neither null nor empty; an object whose
     * number is "" gives false.
     */
    public boolean isPrettyNumber() {
        return prettyNumber != null && !TextUtils.isEmpty(prettyNumber.getNumber());
    }

    /**
     * Returns 0 when no profile is present, otherwise the profile's viptype as is, including
     * negative values.
     */
    public int getVipType() {
        return profiles == null ? 0 : profiles.getViptype();
    }

    /**
     * Only a viptype above 0 counts, so viptype 3 gives true while 0, a negative value or a
     * missing profile gives false.
     */
    public boolean isVip() {
        return profiles != null && profiles.getViptype() > 0;
    }

    public boolean isHost() {
        return isHost;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    /**
     * Leaves every field at its default: null references, false and 0, with sex and geocode null.
     */
    public UserInfoBean() {
    }

    /**
     * setStealthy and setUserStealthly, like their two getters, share the single stealthy field.
     */
    public void setStealthy(UserStealthly stealthy) {
        this.stealthy = stealthy;
    }

    public UserStealthly getStealthy() {
        return stealthy;
    }

    public void setUserStealthly(UserStealthly userStealthly) {
        this.stealthy = userStealthly;
    }

    public UserStealthly getUserStealthly() {
        return stealthy;
    }

    public UserType getUserType() { return userType; }

    public void setUserType(UserType userType) { this.userType = userType; }
}
