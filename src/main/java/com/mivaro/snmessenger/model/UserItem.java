/*
 * Holds one user's profile as plain mutable fields: identity and login credentials, contact
 * details, sex, a signature, and a block of company details such as department, duty and leader.
 * Every method is a getter or setter that reads or writes one field with no checks. Null, empty or
 * out-of-range values are stored exactly as given. Int flags follow the TRUE/FALSE constants and
 * sex follows the UNKNOWN/MALE/FEMALE codes, but nothing in the setters enforces either.
 */
package com.mivaro.snmessenger.model;

public class UserItem {
    /**
     * Sex codes for the sex field: UNKNOWN is -1, and the two known values are 1 and 2.
     */
    public final static int UNKNOWN = -1; // 未知
    public final static int MALE = 1;
    public final static int FEMALE = 2;

    /**
     * Int flag values that match the 1/0 convention noted for currentUser.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    /**
     * Plain int id, so it reads 0 until setuId is called.
     */
    private int uId;
    private String jid;
    /**
     * Password for the server account bound at login, held separately from the password field
     * below.
     */
    private String openfirePwd; // 对应登录绑定的服务器用户密码

    private String nickName;
    private String remotePhotoPath;

    private String loginName;
    private String password;
    private String bindingPhone;// 绑定手机号码
    private String email;
    private String qq;
    /**
     * New instances default to FEMALE, not UNKNOWN, so an object whose sex was never set reads as
     * 2.
     */
    private int sex = FEMALE;
    private String area;
    private String signature;

    private int currentUser;// 当前用户 1为是，0为否

    private String suningId;

    private int companyNumber;

    /**
     * Starts at -1, which is neither TRUE nor FALSE. This lets a value that was never set be told
     * apart from an explicit 0 or 1.
     */
    private int isAddFriendNeedVerify = -1;

    public int getIsAddFriendNeedVerify() {
        return isAddFriendNeedVerify;
    }

    public void setIsAddFriendNeedVerify(int isAddFriendNeedVerify) {
        this.isAddFriendNeedVerify = isAddFriendNeedVerify;
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getOpenfirePwd() {
        return openfirePwd;
    }

    public void setOpenfirePwd(String openfirePwd) {
        this.openfirePwd = openfirePwd;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The accessor names differ from the field name bindingPhone, but both accessors read and
     * write that same field.
     */
    public String getBindingPhoneNumber() {
        return bindingPhone;
    }

    public void setBindingPhoneNumber(String bindingPhone) {
        this.bindingPhone = bindingPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Accepts any int; nothing limits it to the three sex codes.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRemotePhotoPath() {
        return remotePhotoPath;
    }

    public void setRemotePhotoPath(String remotePhotoPath) {
        this.remotePhotoPath = remotePhotoPath;
    }

    public int getCurrentUser() {
        return currentUser;
    }

    /**
     * Stores any int given; only 1 and 0 carry the meaning described at the field.
     */
    public void setCurrentUser(int currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * The accessors use the capitalised ID spelling, while the field is suningId.
     */
    public String getSuningID() {
        return suningId;
    }

    public void setSuningID(String suningID) {
        this.suningId = suningID;
    }

    /**
     * Plain int, so it reads 0 when never set rather than null.
     */
    public int getCompanyNumber() {
        return companyNumber;
    }

    public void setCompanyNumber(int companyNumber) {
        this.companyNumber = companyNumber;
    }

    /**
     * The company and contact fields are declared after the methods above but are ordinary
     * instance fields, and each starts as null.
     */
    private String mCompanyDepartment;
    private String mCompanyDuty;
    private String mCompanyMobile;
    private String mCompanyExtension;
    private String mCompanyEmail;
    private String mCompanyWorkPlace;
    private String mCompanyCode;
    private String mUserMobile;
    private String mUserLeader;
    /**
     * Stored as a separate string from mUserLeader; nothing here keeps the id and the name
     * consistent with each other.
     */
    private String mUserLeaderId;

    public String getCompanyDepartment() {
        return mCompanyDepartment;
    }

    /**
     * Setter parameter names drop the Company prefix, but each setter writes the matching mCompany
     * field.
     */
    public void setCompanyDepartment(String mDepartment) {
        this.mCompanyDepartment = mDepartment;
    }

    public String getCompanyDuty() {
        return mCompanyDuty;
    }

    public void setCompanyDuty(String mDuty) {
        this.mCompanyDuty = mDuty;
    }

    public String getCompanyMobile() {
        return mCompanyMobile;
    }

    public void setCompanyMobile(String mMobile) {
        this.mCompanyMobile = mMobile;
    }

    public String getCompanyExtension() {
        return mCompanyExtension;
    }

    public void setCompanyExtension(String mExtension) {
        this.mCompanyExtension = mExtension;
    }

    public String getCompanyEmail() {
        return mCompanyEmail;
    }

    public void setCompanyEmail(String mEmail) {
        this.mCompanyEmail = mEmail;
    }

    public String getCompanyWorkPlace() {
        return mCompanyWorkPlace;
    }

    public void setCompanyWorkPlace(String mWorkPlace) {
        this.mCompanyWorkPlace = mWorkPlace;
    }

    public String getCompanyCode() {
        return mCompanyCode;
    }

    public void setCompanyCode(String mCompanyCode) {
        this.mCompanyCode = mCompanyCode;
    }

    public String getUserMobile() {
        return mUserMobile;
    }

    /**
     * Personal mobile, stored separately from mCompanyMobile; each of the two setters writes only
     * its own field.
     */
    public void setUserMobile(String mUserMobile) {
        this.mUserMobile = mUserMobile;
    }

    public String getUserLeader() {
        return mUserLeader;
    }

    public void setUserLeader(String mUserLeader) {
        this.mUserLeader = mUserLeader;
    }

    public String getUserLeaderId() {
        return mUserLeaderId;
    }

    /**
     * Like every setter in this class, stores the reference given, including null.
     */
    public void setUserLeaderId(String mUserLeaderId) {
        this.mUserLeaderId = mUserLeaderId;
    }

}
