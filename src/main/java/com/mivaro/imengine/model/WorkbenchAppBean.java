/*
 * Holds one workbench app entry: its code, launch type, URLs, flags and display data, plus the
 * fixed app codes and type values that other code compares against. Identity rests on mAppCode
 * alone, so equals and hashCode treat two entries with the same code as the same app whatever
 * their other fields hold. Instances travel between Android components as a Parcelable.
 * writeToParcel lets the superclass write first and then appends this class's fields in a fixed
 * order, and the Parcel constructor reads them back in that same order. The static clone helper
 * copies an entry through clone() and yields null if cloning fails.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.BuildProperties;

/**
 * 工作台应用信息
 */
public class WorkbenchAppBean extends WorkbenchAppBaseBean implements Cloneable {

    /** Weex应用 */
    public static final int TYPE_WEEX_APP = 1;

    /** 本地应用 */
    public static final int TYPE_LOCAL_APP = 2;

    /** 本地应用(斗鸭) */
    public static final int TYPE_DOUYA_LOCAL_APP = 3;

    /** SMP */
    public static final int TYPE_SMP = 4;

    /** H5 */
    public static final int TYPE_H5_APP = 0;

    /** 语音会议applicationId */
    public static final String APP_CODE_AUDIO_MEETING = "app45";

    /** 视频会议applicationId */
    public static final String APP_CODE_VIDEO_MEETING = "app46";

    /** 投屏 */
    public static final String APP_CODE_SCREEN_CAST = "app12";

    /** 一起说app id */
    public static final String APP_CODE_TOGETHER_SAID = "app739";

    /** 语音会议 (新) applicationId */
    public static final String APP_CODE_NEW_AUDIO_MEETING = "app532";

    /** 视频会议 (新) applicationId */
    public static final String APP_CODE_NEW_VIDEO_MEETING = "app533";

    /** 邮箱 applicationId */
    public static final String APP_CODE_SUNNING_EMAIL = "app689";

    /** 日历 applicationId */
    public static final String APP_CODE_SUNNING_CALENDAR = "app590";


    /** 置业日历 applicationId */
    public static final String APP_CODE_SUNNING_ZHIYE_CALENDAR = "appzy590";

    /** 集团日历 applicationId */
    public static final String APP_CODE_SUNNING_JITUAN_CALENDAR = "appjt590";

    /** 金融日历 applicationId */
    public static final String APP_CODE_SUNNING_JINRONG_CALENDAR = "appjr590";


    /***
     * 夏日经营季的topic id，按服务器环境区分
     *      PRE: 1
     *      SIT: 1
     *      PRD/PDE: 100000117
     */
    public static final long TOPIC_ID_SUNING_SUMMER_PRE = 1L;
    public static final long TOPIC_ID_SUNING_SUMMER_SIT = 1L;
    public static final long TOPIC_ID_SUNING_SUMMER_PRD = 100000117L;
    /**
     * Chosen once, when the class is initialised, from BuildProperties.SERVER_TYPE. PRD or PDE
     * give 100000117, SIT gives 1, and any other server type falls through to the PRE value, also
     * 1, so every non-production build shares the same topic id.
     */
    public static final long TOPIC_ID_SUNING_SUMMER =
            (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD
            || BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) ? TOPIC_ID_SUNING_SUMMER_PRD
            : BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT ? TOPIC_ID_SUNING_SUMMER_SIT
            : TOPIC_ID_SUNING_SUMMER_PRE;

    /** 动态 Code */
    public static final String APP_CODE_DYNAMIC = "iapp100";

    /** 夏日经营季 Code */
    public static final String APP_CODE_SUNING_SUMMER = "iapp100000117";

    /** 话题（协作）applicationId */
    public static final String APP_CODE_TOPIC = "iapp101";

    /** 语音会议 applicationId */
    public static final String APP_CODE_AUDIO_CONF = "iapp105";

    /** 视频会议直播applicationId */
    public static final String APP_CODE_VIDEO_CONFERENCE_LIVE = "iappPObVtc22";

    /** 金融视频会议直播applicationId */
    public static final String APP_CODE_JINRONG_VIDEO_CONFERENCE_LIVE = "iappjrPObVtc22";

    /** 集团视频会议直播applicationId */
    public static final String APP_CODE_JITUAN_VIDEO_CONFERENCE_LIVE = "iappjtPObVtc22";

    /** 置业视频会议直播applicationId */
    public static final String APP_CODE_ZHIYIE_VIDEO_CONFERENCE_LIVE = "iappzyPObVtc22";

    /** 演讲厅applicationId */
    public static final String APP_CODE_LIVE_ROOM = "iapp107";

    /** 云采applicationId */
    public static final String APP_CODE_YUNCAI = "iapp185";

    /** 论坛applicationId */
    public static final String APP_CODE_FORUM = "iapp108";

    /** 投票applicationId */
    public static final String APP_CODE_VOTE = "iapp104";

    /** 收藏applicationId */
    public static final String APP_CODE_FAVORITES = "iapp103";

    /** 红包applicationId */
    public static final String APP_CODE_MY_RED_PACKET = "iapp106";

    /** 云盘applicationId */
    public static final String APP_CODE_CLOUD_PAN = "iapp102";

    /** App编码 */
    public String mAppCode;

    /** 应用类型 */
    public int mAppType;

    /** 描述 */
    public String mDescription;

    /** H5打开地址 */
    public String mMobileUrl;

    /** 担当 */
    public String mContactUser;

    /** 图片列表 */
    public String pictureList;

    /** 版本号 */
    public long mVersion;

    /** 角标 */
    public boolean mRemind;

    /** 鉴权列表 */
    public String mAuthList;

    /** 本地App启动URI或WeexApp打开URL */
    public String mLaunchUri;

    /** Weex|本地|斗鸭App下载地址 */
    public String mDownloadUri;

    /** 是否需要登录 */
    public boolean mNeedLogin;

    /** 是否需要显示水印 */
    public boolean mWatermark;

    /** 图标 */
    public String mIcon;

    /** 父节点ID */
    public String mParentId;

    /** 红点标识，true代表显示，false代表不显示 */
    public boolean mRedMark;

    /** 是否添加到桌面，true代表已添加，false代表未添加 */
    public boolean mIsAdd;

    /** 是否推荐 */
    public boolean mIsRecommend;

    /**
     * Empty constructor for code that fills the public fields or calls the setters itself; this
     * class's reference fields start null, numbers at 0 and flags false.
     */
    public WorkbenchAppBean() {

    }

    /**
     * Copies the given entry by calling its clone(). It throws NullPointerException when the
     * argument is null. On CloneNotSupportedException it prints the stack trace and returns null,
     * so callers must check the result.
     */
    public static WorkbenchAppBean clone(WorkbenchAppBean workbenchAppBean) {
        WorkbenchAppBean replica;
        try {
            replica = (WorkbenchAppBean) workbenchAppBean.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            replica = null;
        }
        return replica;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance returns true before any field is read.
        if (this == obj) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means a subclass instance never equals
        // a plain WorkbenchAppBean, even with the same app code.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WorkbenchAppBean wbaBean = (WorkbenchAppBean) obj;
        // Only the app code is compared. TextUtils.equals treats two null codes as equal, so two
        // entries that both lack a code count as the same app.
        return TextUtils.equals(this.mAppCode, wbaBean.getAppCode());
    }

    @Override
    public int hashCode() {
        // Mirrors equals: a null code hashes to 0, matching the case where two null-coded entries
        // are equal. Changing mAppCode while an entry sits in a HashSet or HashMap leaves it filed
        // under its old hash.
        return mAppCode == null ? 0 : mAppCode.hashCode();
    }

    public String getAppCode() {
        return mAppCode;
    }

    public int getAppType() {
        return mAppType;
    }

    public String getAuthList() {
        return mAuthList;
    }

    public String getContactUser() {
        return mContactUser;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDownloadUri() {
        return mDownloadUri;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getLaunchUri() {
        return mLaunchUri;
    }

    public String getMobileUrl() {
        return mMobileUrl;
    }

    public String getParentId() {
        return mParentId;
    }

    public String getPictureList() {
        return pictureList;
    }

    public long getVersion() {
        return mVersion;
    }

    public boolean isAdd() {
        return mIsAdd;
    }

    public boolean isNeedLogin() {
        return mNeedLogin;
    }

    public boolean isRecommend() {
        return mIsRecommend;
    }

    public boolean isRedMark() {
        return mRedMark;
    }

    public boolean isRemind() {
        return mRemind;
    }

    public boolean isWatermark() {
        return mWatermark;
    }

    public void setAppCode(String appCode) {
        mAppCode = appCode;
    }

    public void setAppType(int appType) {
        mAppType = appType;
    }

    public void setAuthList(String authList) {
        mAuthList = authList;
    }

    public void setContactUser(String contactUser) {
        mContactUser = contactUser;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDownloadUri(String downloadUri) {
        mDownloadUri = downloadUri;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setIsAdd(boolean isAdd) {
        mIsAdd = isAdd;
    }

    public void setLaunchUri(String launchUri) {
        mLaunchUri = launchUri;
    }

    public void setMobileUrl(String mobileUrl) {
        mMobileUrl = mobileUrl;
    }

    public void setNeedLogin(boolean needLogin) {
        mNeedLogin = needLogin;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public void setPictureList(String pictureList) {
        this.pictureList = pictureList;
    }

    public void setRecommend(boolean recommend) {
        mIsRecommend = recommend;
    }

    public void setRedMark(boolean redMark) {
        mRedMark = redMark;
    }

    public void setRemind(boolean remind) {
        mRemind = remind;
    }

    public void setVersion(long version) {
        mVersion = version;
    }

    public void setWatermark(boolean watermark) {
        mWatermark = watermark;
    }

    @Override
    public String toString() {
        // name is not declared in this class, so it comes from the superclass. The label printed
        // for pictureList adds an m prefix that the field itself lacks.
        return "WorkbenchAppBean{" +
                "mAppCode='" + mAppCode + '\'' +
                ", mAppType=" + mAppType +
                ", mDescription='" + mDescription + '\'' +
                ", mMobileUrl='" + mMobileUrl + '\'' +
                ", mContactUser='" + mContactUser + '\'' +
                ", mPictureList='" + pictureList + '\'' +
                ", mVersion=" + mVersion +
                ", mRemind=" + mRemind +
                ", mAuthList='" + mAuthList + '\'' +
                ", mLaunchUri='" + mLaunchUri + '\'' +
                ", mDownloadUri='" + mDownloadUri + '\'' +
                ", mNeedLogin=" + mNeedLogin +
                ", mWatermark=" + mWatermark +
                ", mIcon='" + mIcon + '\'' +
                ", mParentId='" + mParentId + '\'' +
                ", mRedMark=" + mRedMark +
                ", mIsAdd=" + mIsAdd +
                ", mIsRecommend=" + mIsRecommend +
                ", mName='" + name + '\'' +
                '}';
    }

    /**
     * Parcel uses this to rebuild entries by delegating to the Parcel constructor below, which
     * must read fields in exactly the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<WorkbenchAppBean> CREATOR =
            new Parcelable.Creator<WorkbenchAppBean>() {

        @Override
        public WorkbenchAppBean createFromParcel(Parcel source) {
            return new WorkbenchAppBean(source);
        }

        @Override
        public WorkbenchAppBean[] newArray(int size) {
            return new WorkbenchAppBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first, matching super(in) at the start of the Parcel constructor;
        // moving either call shifts every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(mAppCode);
        dest.writeInt(mAppType);
        dest.writeString(mDescription);
        dest.writeString(mMobileUrl);
        dest.writeString(mContactUser);
        dest.writeString(pictureList);
        dest.writeLong(mVersion);
        // Booleans are written with writeInt as 1 or 0, and the reader turns only 1 back into
        // true.
        dest.writeInt(mRemind ? 1 : 0);
        dest.writeString(mAuthList);
        dest.writeString(mLaunchUri);
        dest.writeString(mDownloadUri);
        dest.writeInt(mNeedLogin ? 1 : 0);
        dest.writeInt(mWatermark ? 1 : 0);
        dest.writeString(mIcon);
        dest.writeString(mParentId);
        dest.writeInt(mRedMark ? 1 : 0);
        dest.writeInt(mIsAdd ? 1 : 0);
        dest.writeInt(mIsRecommend ? 1 : 0);
    }

    public WorkbenchAppBean(Parcel in) {
        // Reads mirror writeToParcel line for line. A new field must be added at the same position
        // on both sides, or every following value is read into the wrong field.
        super(in);
        mAppCode = in.readString();
        mAppType = in.readInt();
        mDescription = in.readString();
        mMobileUrl = in.readString();
        mContactUser = in.readString();
        pictureList = in.readString();
        mVersion = in.readLong();
        // Any stored value other than 1 becomes false; a 0 written for mRemind reads back as
        // false.
        mRemind = in.readInt() == 1;
        mAuthList = in.readString();
        mLaunchUri = in.readString();
        mDownloadUri = in.readString();
        mNeedLogin = in.readInt() == 1;
        mWatermark = in.readInt() == 1;
        mIcon = in.readString();
        mParentId = in.readString();
        mRedMark = in.readInt() == 1;
        mIsAdd = in.readInt() == 1;
        mIsRecommend = in.readInt() == 1;
    }
}
