/*
 * Holds one signed-in user's account and server-node data as public fields with getters and
 * setters, and carries it between components through Android's Parcelable mechanism. The Parcel
 * constructor and writeToParcel must walk the fields in the same order, with booleans sent as ints
 * 1 or 0, and CREATOR is what the framework calls to rebuild an instance. LoginAccountManager
 * fills an instance from SharedPreferences and saves it back, so each new field also needs a
 * preference key there. isMainAdmin combines the admin flag with adminType to tell main
 * administrators apart.
 */
package com.mivaro.imengine;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 登录账号
 */
public class LoginAccount implements Parcelable {

    // 内部公司代码
    public static final String SUNING_COMPANY_CODE = "sn";
    /**
     * Together with the code above, these four values are what LoginAccountManager loads into its
     * snCompanyCodes set, so isSNCompanyCode matches exactly these strings, case-sensitively.
     */
    public static final String SUNING_JI_TUAN_COMPANY_CODE = "snjt";
    public static final String SUNING_JIN_RONG_COMPANY_CODE = "snjr";
    public static final String SUNING_ZHI_YE_COMPANY_CODE = "snzy";

    /**
     * 账号体系
     */
    public static final String ACCOUNT_SYSTEM_VALUE_DOUYA = "1";
    public static final String ACCOUNT_SYSTEM_VALUE_ENTERPRISE = "2";

    /**
     * 管理员类型
     * 普通管理员
     */
    public static final String ADMIN_TYPE_NORMAL = "1";
    /**
     * 管理员类型
     * 主管理员
     */
    public static final String ADMIN_TYPE_MAIN = "2";
    /**
     * 管理员类型
     * 普通管理员和客服账号
     */
    public static final String ADMIN_TYPE_NORMAL_AND_SERVICE = "4";
    /**
     * 管理员类型
     * 主管理员和客服账号
     */
    public static final String ADMIN_TYPE_MAIN_AND_SERVICE = "5";

    // 公司代码
    public String companyCode;
    // 公司名称
    public String companyName;
    /**
     * Defaults to false; initAccount restores it from the node_open_company preference with the
     * same default, so a never-saved flag and a fresh instance read alike.
     */
    public boolean openCompany = false;
    // 公司是否在白名单中
    public boolean inWhiteList = false;
    // 是否显示水印，默认值false
    public boolean hasWaterMark = false;
    // 节点主机ip
    public String nodeIp;
    // 备用ip
    public String standbyIp;
    // 节点主机端口
    public int nodePort = -1;
    // 节点主机ssl端口
    public int nodeSSLPort = -1;
    // The account user's id in IM system.
    public String uid;
    // The account user's id in app.
    public String appUid;
    // 节点主机登录令牌
    public String nodeToken;
    // 节点Domain
    public String nodeDomain;
    // 是否是Agent
    public boolean agent = false;
    // 允许最大的文件上传(M)
    public int maxUploadFileSizeInMB;
    // 允许最大的批量文件上传(M)
    public int maxUploadMultiFileSizeInMB;
    // iApp类型
    public String iappType;
    // 账号体系
    public String acSystem;
    /**
     * appIdx and appIdxName have no defaults here; initAccount loads both with an empty-string
     * fallback, while a bare new LoginAccount() leaves them null.
     */
    public String appIdx;
    public String appIdxName;
    // EPP账号
    public String eppNo;
    // 是否在biu消息白名单中
    public boolean inBiuMsgWhiteList = false;
    // 是否网络受限
    public boolean networkLimit = false;
    // 是否是管理员
    public boolean admin = false;
    // 管理员类型，见ADMIN_TYPE_*
    public String adminType;
    /**
     * duuVoip and duuSMS travel in the parcel as 1 or 0 ints just before roomMemberNum, and are
     * stored under the duu_voip and duu_sms preference keys.
     */
    public boolean duuVoip = false;
    public boolean duuSMS = false;
    /**
     * Starts at 0 in a new instance and as the initAccount fallback; it is stored under the
     * show_offline_room_member_num key and is the last value written to and read from the parcel.
     */
    public int roomMemberNum;

    /**
     * Leaves strings null, the two ports at -1 and the other numbers at 0;
     * LoginAccountManager.initAccount replaces these with stored values, using empty strings
     * rather than null when nothing was saved.
     */
    public LoginAccount() {
    }

    /**
     * Rebuilds an instance by reading values in the exact sequence writeToParcel wrote them; a
     * Parcel carries no field names, so adding, removing or reordering a value on one side without
     * the other shifts every later value. A boolean reads true only when its int is exactly 1.
     */
    public LoginAccount(Parcel in) {
        this.companyCode = in.readString();
        this.companyName = in.readString();
        this.openCompany = in.readInt() == 1;
        this.inWhiteList = in.readInt() == 1;
        this.hasWaterMark = in.readInt() == 1;
        this.nodeIp = in.readString();
        this.standbyIp = in.readString();
        this.nodePort = in.readInt();
        this.nodeSSLPort = in.readInt();
        this.uid = in.readString();
        this.appUid = in.readString();
        this.nodeToken = in.readString();
        this.nodeDomain = in.readString();
        this.agent = in.readInt() == 1;
        this.maxUploadFileSizeInMB = in.readInt();
        this.maxUploadMultiFileSizeInMB = in.readInt();
        this.iappType = in.readString();
        this.acSystem = in.readString();
        this.appIdx = in.readString();
        this.appIdxName = in.readString();
        this.eppNo = in.readString();
        this.inBiuMsgWhiteList = in.readInt() == 1;
        this.networkLimit = in.readInt() == 1;
        this.admin = in.readInt() == 1;
        this.adminType = in.readString();
        this.duuVoip = in.readInt() == 1;
        this.duuSMS = in.readInt() == 1;
        this.roomMemberNum = in.readInt();
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isOpenCompany() {
        return openCompany;
    }

    public void setOpenCompany(boolean openCompany) {
        this.openCompany = openCompany;
    }

    public boolean isInWhiteList() {
        return inWhiteList;
    }

    public void setInWhiteList(boolean inWhiteList) {
        this.inWhiteList = inWhiteList;
    }

    public boolean isHasWaterMark() {
        return hasWaterMark;
    }

    public void setHasWaterMark(boolean hasWaterMark) {
        this.hasWaterMark = hasWaterMark;
    }

    public String getNodeIp() {
        return nodeIp;
    }

    public void setNodeIp(String nodeIp) {
        this.nodeIp = nodeIp;
    }

    public String getStandbyIp() {
        return standbyIp;
    }

    public void setStandbyIp(String standbyIp) {
        this.standbyIp = standbyIp;
    }

    public int getNodePort() {
        return nodePort;
    }

    public void setNodePort(int nodePort) {
        this.nodePort = nodePort;
    }

    public int getNodeSSLPort() {
        return nodeSSLPort;
    }

    public void setNodeSSLPort(int nodeSSLPort) {
        this.nodeSSLPort = nodeSSLPort;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNodeToken() {
        return nodeToken;
    }

    public void setNodeToken(String nodeToken) {
        this.nodeToken = nodeToken;
    }

    public String getNodeDomain() {
        return nodeDomain;
    }

    public void setNodeDomain(String nodeDomain) {
        this.nodeDomain = nodeDomain;
    }

    public boolean isAgent() {
        return agent;
    }

    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    public int getMaxUploadFileSizeInMB() {
        return maxUploadFileSizeInMB;
    }

    public void setMaxUploadFileSizeInMB(int maxUploadFileSizeInMB) {
        this.maxUploadFileSizeInMB = maxUploadFileSizeInMB;
    }

    public int getMaxUploadMultiFileSizeInMB() {
        return maxUploadMultiFileSizeInMB;
    }

    public void setMaxUploadMultiFileSizeInMB(int maxUploadMultiFileSizeInMB) {
        this.maxUploadMultiFileSizeInMB = maxUploadMultiFileSizeInMB;
    }

    public String getIappType() {
        return iappType;
    }

    public void setIappType(String iappType) {
        this.iappType = iappType;
    }

    public String getAcSystem() {
        return acSystem;
    }

    public void setAcSystem(String acSystem) {
        this.acSystem = acSystem;
    }

    public String getAppIdx() {
        return appIdx;
    }

    public void setAppIdx(String appIdx) {
        this.appIdx = appIdx;
    }

    public String getAppIdxName() {
        return appIdxName;
    }

    public void setAppIdxName(String appIdxName) {
        this.appIdxName = appIdxName;
    }

    public String getEppNo() {
        return eppNo;
    }

    public void setEppNo(String eppNo) {
        this.eppNo = eppNo;
    }

    public boolean isInBiuMsgWhiteList() {
        return inBiuMsgWhiteList;
    }

    public void setInBiuMsgWhiteList(boolean inBiuMsgWhisperWhiteList) {
        this.inBiuMsgWhiteList = inBiuMsgWhisperWhiteList;
    }

    public boolean isNetworkLimit() {
        return networkLimit;
    }

    public void setNetworkLimit(boolean networkLimit) {
        this.networkLimit = networkLimit;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setIsAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getAppUid() {
        return appUid;
    }

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public String getAdminType() {
        return adminType;
    }

    public void setAdminType(String adminType) {
        this.adminType = adminType;
    }

    /**
     * 返回判断是否是主admin
     */
    public boolean isMainAdmin() {
        // True only when admin is set and adminType is ADMIN_TYPE_MAIN or
        // ADMIN_TYPE_MAIN_AND_SERVICE; for example admin true with adminType "4" gives false, and
        // admin false with "2" also gives false. TextUtils.equals makes a null adminType compare
        // unequal instead of throwing.
        return this.admin && (TextUtils.equals(this.adminType, LoginAccount.ADMIN_TYPE_MAIN) || TextUtils.equals
                (this.adminType, LoginAccount.ADMIN_TYPE_MAIN_AND_SERVICE));
    }

    public boolean isDuuVoip() {
        return duuVoip;
    }

    public void setDuuVoip(boolean duuVoip) {
        this.duuVoip = duuVoip;
    }

    public boolean isDuuSMS() {
        return duuSMS;
    }

    public void setDuuSMS(boolean duuSMS) {
        this.duuSMS = duuSMS;
    }

    public int getRoomMemberNum() {
        return roomMemberNum;
    }

    public void setRoomMemberNum(int roomMemberNum) {
        this.roomMemberNum = roomMemberNum;
    }

    @Override
    public String toString() {
        // Labels use m-prefixed names, such as mIsAgent for agent and mIsAdmin for admin, so
        // searching log output needs the label rather than the field name.
        return "LoginAccount{" +
                "mCompanyCode='" + companyCode + '\'' +
                ", mCompanyName='" + companyName + '\'' +
                ", mOpenCompany=" + openCompany +
                ", mInWhiteList=" + inWhiteList +
                ", mHasWaterMark=" + hasWaterMark +
                ", mNodeIp='" + nodeIp + '\'' +
                ", mStandbyIp='" + standbyIp + '\'' +
                ", mNodePort=" + nodePort +
                ", mNodeSSLPort=" + nodeSSLPort +
                ", mUid='" + uid + '\'' +
                ", mAppUid='" + appUid + '\'' +
                ", mNodeToken='" + nodeToken + '\'' +
                ", mNodeDomain='" + nodeDomain + '\'' +
                ", mIsAgent=" + agent +
                ", mMaxUploadFileSizeInMB=" + maxUploadFileSizeInMB +
                ", mMaxUploadMultiFileSizeInMB=" + maxUploadMultiFileSizeInMB +
                ", mIappType='" + iappType + '\'' +
                ", mAcSystem='" + acSystem + '\'' +
                ", mAppIdx='" + appIdx + '\'' +
                ", mAppIdxName='" + appIdxName + '\'' +
                ", mEppNo='" + eppNo + '\'' +
                ", mInBiuMsgWhiteList=" + inBiuMsgWhiteList +
                ", mNetworkLimit=" + networkLimit +
                ", mIsAdmin=" + admin +
                ", mAdminType='" + adminType + '\'' +
                ", mDuuVoip='" + duuVoip + '\'' +
                ", mDuuSMS='" + duuSMS + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads; strings may be null, which writeString
        // and readString carry through unchanged.
        dest.writeString(companyCode);
        dest.writeString(companyName);
        dest.writeInt(openCompany ? 1 : 0);
        dest.writeInt(inWhiteList ? 1 : 0);
        dest.writeInt(hasWaterMark ? 1 : 0);
        dest.writeString(nodeIp);
        dest.writeString(standbyIp);
        dest.writeInt(nodePort);
        dest.writeInt(nodeSSLPort);
        dest.writeString(uid);
        dest.writeString(appUid);
        dest.writeString(nodeToken);
        dest.writeString(nodeDomain);
        dest.writeInt(agent ? 1 : 0);
        dest.writeInt(maxUploadFileSizeInMB);
        dest.writeInt(maxUploadMultiFileSizeInMB);
        dest.writeString(iappType);
        dest.writeString(acSystem);
        dest.writeString(appIdx);
        dest.writeString(appIdxName);
        dest.writeString(eppNo);
        dest.writeInt(inBiuMsgWhiteList ? 1 : 0);
        dest.writeInt(networkLimit ? 1 : 0);
        dest.writeInt(admin ? 1 : 0);
        dest.writeString(adminType);
        dest.writeInt(duuVoip ? 1 : 0);
        dest.writeInt(duuSMS ? 1 : 0);
        dest.writeInt(roomMemberNum);

    }

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor,
     * and newArray allocates a typed array whose slots start null.
     */
    public static final Parcelable.Creator<LoginAccount> CREATOR =
            new Parcelable.Creator<LoginAccount>() {
                @Override
                public LoginAccount createFromParcel(Parcel source) {
                    return new LoginAccount(source);
                }

                @Override
                public LoginAccount[] newArray(int size) {
                    return new LoginAccount[size];
                }
            };
}
