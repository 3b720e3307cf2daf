/*
 * Holds an employee's profile (company, sex, area, department, contact numbers, job, office,
 * leader, version, authentication type, shop and medal ID) on top of the fields inherited from
 * SmallStaffBean, and passes it between Android components as a Parcelable. writeToParcel first
 * lets the superclass write its own fields and then appends this class's seventeen fields. The
 * Parcel constructor calls super(in) and then reads the same seventeen fields in the same order,
 * so the writer and the reader must always change together. clone(StaffBean) copies another bean's
 * values into this one through the setters, while clone() returns the superclass clone typed as
 * StaffBean.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 员工信息描述类
 */

public class StaffBean extends SmallStaffBean {

    /**
     * These are the values for sex. 0 is also the int default, so a bean made with the no-arg
     * constructor reads as SEX_UNKNOWN until sex is set.
     */
    public static final int SEX_FEMALE = 2;// 性别 - 女

    public static final int SEX_MALE = 1;// 性别 - 男

    public static final int SEX_UNKNOWN = 0;// 性别 - 未知

    /**
     * These are the values for authType. A new bean starts at AUTH_NOT because an int field
     * defaults to 0.
     */
    public static final int AUTH_NOT = 0;// 未认证.

    public static final int AUTH_DOUYA = 1;// 抖鸭认证.

    public static final int AUTH_SOP = 2;// 打点认证.

    public String companyName;// 公司名称

    public int sex;// 性别

    public String area;// 所在地区

    public String department;// 部门

    public String email;// 邮箱

    public String businessTelephone;// 商务电话

    public String personalPhone;// 个人号码

    public String extensionPhone;// 分机号

    public String job;// 职务

    public String office;// 办公地点

    public String leaderName;// 领导姓名

    public String leaderId;// 领导登录ID

    public String leaderJid;// 领导jid值

    /**
     * It starts at -1 rather than 0, so a bean whose version was never set can be told apart from
     * one that holds version 0. It travels through the parcel as a long.
     */
    public long fullVersion = -1;// 综合判断员工信息的版本信息

    public int authType;// 认证类型

    public String shopName;//店铺名称

    /**
     * It is written and read last in the parcel layout, right after shopName.
     */
    public String userMedalId;

    public String getArea() {
        return area;
    }

    public int getAuthType() {
        return authType;
    }

    public String getBusinessTelephone() {
        return businessTelephone;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDepartment() {
        return department;
    }

    public String getEmail() {
        return email;
    }

    public String getExtensionPhone() {
        return extensionPhone;
    }

    public long getFullVersion() {
        return fullVersion;
    }

    public String getJob() {
        return job;
    }

    public String getLeaderId() {
        return leaderId;
    }

    public String getLeaderJid() {
        return leaderJid;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getOffice() {
        return office;
    }

    public String getPersonalPhone() {
        return personalPhone;
    }

    public int getSex() {
        return sex;
    }

    public String getShopName() {
        return shopName;
    }

    public String getUserMedalId() {
        return userMedalId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setBusinessTelephone(String businessTelephone) {
        this.businessTelephone = businessTelephone;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtensionPhone(String extensionPhone) {
        this.extensionPhone = extensionPhone;
    }

    public void setFullVersion(long fullVersion) {
        this.fullVersion = fullVersion;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public void setLeaderJid(String leaderJid) {
        this.leaderJid = leaderJid;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setPersonalPhone(String personalPhone) {
        this.personalPhone = personalPhone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setUserMedalId(String userMedalId) {
        this.userMedalId = userMedalId;
    }

    @Override
    public String toString() {
        // Covers only this class's fields; nothing from SmallStaffBean is printed. A null string
        // prints as 'null' inside the quotes.
        final StringBuffer sb = new StringBuffer("StaffBean{");
        sb.append("mCompanyName='").append(companyName).append('\'');
        sb.append(", mSex=").append(sex);
        sb.append(", mArea='").append(area).append('\'');
        sb.append(", mDepartment='").append(department).append('\'');
        sb.append(", mEmail='").append(email).append('\'');
        sb.append(", mBusinessTelephone='").append(businessTelephone).append('\'');
        sb.append(", mPersonalPhone='").append(personalPhone).append('\'');
        sb.append(", mExtensionPhone='").append(extensionPhone).append('\'');
        sb.append(", mJob='").append(job).append('\'');
        sb.append(", mOffice='").append(office).append('\'');
        sb.append(", mLeaderName='").append(leaderName).append('\'');
        sb.append(", mLeaderId='").append(leaderId).append('\'');
        sb.append(", mLeaderJid='").append(leaderJid).append('\'');
        sb.append(", mFullVersion=").append(fullVersion);
        sb.append(", mAuthType=").append(authType);
        sb.append(", mShopName='").append(shopName).append('\'');
        sb.append(", mUserMedalId='").append(userMedalId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Leaves every string null, sex and authType at 0, and fullVersion at -1.
     */
    public StaffBean() {
    }

    @Override
    public int describeContents() {
        // Only strings and numbers are written here, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first. The Parcel constructor calls super(in) before it reads
        // anything, so both sides start at the same position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.companyName);
        dest.writeInt(this.sex);
        dest.writeString(this.area);
        dest.writeString(this.department);
        dest.writeString(this.email);
        dest.writeString(this.businessTelephone);
        dest.writeString(this.personalPhone);
        dest.writeString(this.extensionPhone);
        dest.writeString(this.job);
        dest.writeString(this.office);
        dest.writeString(this.leaderName);
        dest.writeString(this.leaderId);
        dest.writeString(this.leaderJid);
        // fullVersion takes a long slot and authType an int slot. The reader must use readLong and
        // then readInt at the same positions, or every later field is misread.
        dest.writeLong(this.fullVersion);
        dest.writeInt(this.authType);
        dest.writeString(this.shopName);
        dest.writeString(this.userMedalId);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A reordered or missing read
     * shifts every value after it.
     */
    public StaffBean(Parcel in) {
        super(in);
        this.companyName = in.readString();
        this.sex = in.readInt();
        this.area = in.readString();
        this.department = in.readString();
        this.email = in.readString();
        this.businessTelephone = in.readString();
        this.personalPhone = in.readString();
        this.extensionPhone = in.readString();
        this.job = in.readString();
        this.office = in.readString();
        this.leaderName = in.readString();
        this.leaderId = in.readString();
        this.leaderJid = in.readString();
        this.fullVersion = in.readLong();
        this.authType = in.readInt();
        this.shopName = in.readString();
        this.userMedalId = in.readString();
    }

    /**
     * The Android framework uses this public static field named CREATOR to rebuild StaffBean
     * objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<StaffBean> CREATOR = new Parcelable.Creator<StaffBean>() {
        public StaffBean createFromParcel(Parcel source) {
            return new StaffBean(source);
        }

        public StaffBean[] newArray(int size) {
            return new StaffBean[size];
        }
    };

    @Override
    public StaffBean clone() {
        // Narrows the return type, so callers get a StaffBean without casting it themselves.
        return (StaffBean) super.clone();
    }

    /**
     * Overwrites this bean with every field of bean, starting with the superclass fields through
     * super.clone(bean). A null argument returns at once and leaves this bean unchanged.
     */
    public void clone(StaffBean bean) {
        if (null == bean) {
            return;
        }
        super.clone(bean);
        setCompanyName(bean.getCompanyName());
        setSex(bean.getSex());
        setArea(bean.getArea());
        setDepartment(bean.getDepartment());
        setEmail(bean.getEmail());
        setBusinessTelephone(bean.getBusinessTelephone());
        setPersonalPhone(bean.getPersonalPhone());
        setExtensionPhone(bean.getExtensionPhone());
        setJob(bean.getJob());
        setOffice(bean.getOffice());
        setLeaderName(bean.getLeaderName());
        setLeaderId(bean.getLeaderId());
        setLeaderJid(bean.getLeaderJid());
        setFullVersion(bean.getFullVersion());
        setAuthType(bean.getAuthType());
        setShopName(bean.getShopName());
        setUserMedalId(bean.getUserMedalId());
    }
}
