/*
 * Defines a set of nested static event types, each implementing IBaseEvent, that carry values from
 * the code that builds them to the code that reads them. A constructor either stores its arguments
 * or copies selected fields out of a response entity, and getters return those fields unchanged.
 * Many types have no fields at all, so the type alone carries the meaning. The types share no
 * state; each instance owns only its own fields, and ScanBarEvent is the only type with setters.
 * Lists and entities are stored by reference rather than copied, so later changes made by the
 * creator show through the getters.
 */
package com.mivaro.snmessenger.events;

import com.mivaro.imengine.entity.http.AddVirtualTeamAdminEntity;
import com.mivaro.imengine.entity.http.AddVirtualTeamGroupEntity;
import com.mivaro.imengine.entity.http.BatchAddVirtualTeamMemberEntity;
import com.mivaro.imengine.entity.http.ClientVersionCheckEntity;
import com.mivaro.imengine.entity.http.CreateDefaultHeadImageEntity;
import com.mivaro.imengine.entity.http.DeleteVirtualTeamGroupEntity;
import com.mivaro.imengine.entity.http.DeleteVirtualTeamMemberEntity;
import com.mivaro.imengine.entity.http.DissolveVirtualTeamEntity;
import com.mivaro.imengine.entity.http.GetUserLaterListEntity;
import com.mivaro.imengine.entity.http.GetWorkTaskWarnListEntity;
import com.mivaro.imengine.entity.http.GrantVirtualTeamAuthorityEntity;
import com.mivaro.imengine.entity.http.InviteVirtualTeamEntity;
import com.mivaro.imengine.entity.http.LaterEntity;
import com.mivaro.imengine.entity.http.ModifyVirtualTeamGroupEntity;
import com.mivaro.imengine.entity.http.ModifyVirtualTeamInfoEntity;
import com.mivaro.imengine.entity.http.ModifyVirtualTeamMemberInfoEntity;
import com.mivaro.imengine.entity.http.QuitVirtualTeamEntity;
import com.mivaro.imengine.entity.tcp.WorkTaskNotifyEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.logic.events.IBaseEvent;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.picture.browser.MediaSendEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * UI事件
 */
public class UiEvents {

    /**
     * 图片选择完成事件
     */

    public static class ImagePickerDidSelectedImagesEvent implements IBaseEvent {

        /**
         * UUID handed in with the selection. It is final, so it is fixed once the event exists.
         * toString leaves it out, so two events that differ only in this value print alike.
         */
        private final String mUUID;

        /**
         * Holds the caller's own list, not a copy. Items added or removed by the creator after
         * construction are visible to every reader of getMediaList.
         */
        private final ArrayList<MediaSendEntity> mediaList;

        /**
         * The argument order is list first, then UUID, which is the reverse of the field order
         * above, so a swap at a call site would not compile only because the types differ.
         */
        public ImagePickerDidSelectedImagesEvent(final ArrayList<MediaSendEntity> selectedEntities, String UUID) {

            this.mediaList = selectedEntities;
            this.mUUID = UUID;

        }

        public ArrayList<MediaSendEntity> getMediaList() {

            return mediaList;
        }

        public String getUUID() {

            return mUUID;
        }

        @Override
        public String toString() {

            // The printed label is the singular ImagePickerDidSelectedImageEvent rather than the
            // class name. With two selected items the output reads
            // ImagePickerDidSelectedImageEvent{mediaList=[a, b]}, built from each entity's own
            // toString.
            return "ImagePickerDidSelectedImageEvent{" + "mediaList=" + mediaList + '}';
        }
    }

    /**
     * 待办删除事件
     */
    public static class TodoUserDeleteEvent implements IBaseEvent {
        private String mTodoId;
        private String mUserId;

        public TodoUserDeleteEvent(String todoId, String userId) {
            mTodoId = todoId;
            mUserId = userId;
        }

        public String getTodoId() {
            return mTodoId;
        }

        public String getUserId() {
            return mUserId;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes, so a null id prints as mTodoId='null',
            // not as an empty value.
            return "TodoUserDeleteEvent{" + "mTodoId='" + mTodoId + '\'' +
                    ", mUserId='" + mUserId + '\'' + '}';
        }
    }

    /**
     * 视频会议全屏信息更新事件
     */
    public static class VideoMeetingFullscreenInfoUpdateEvent implements IBaseEvent {

        /**
         * Has no fields, so every instance prints the same VideoMeetingFullscreenInfoUpdateEvent{}
         * and no instance can be told from another.
         */
        @Override
        public String toString() {

            return "VideoMeetingFullscreenInfoUpdateEvent{" + '}';
        }
    }

    /**
     * 视频会议,开启或关闭视频事件
     */
    public static class VideoMeetingEnableVideoEvent implements IBaseEvent {

        /**
         * 是否开启视频
         */
        private boolean mEnableVideo;

        /**
         * Stores the flag as given: true asks to turn video on and false to turn it off. Nothing
         * is checked against the current video state.
         */
        public VideoMeetingEnableVideoEvent(boolean enableVideo) {

            mEnableVideo = enableVideo;
        }

        public boolean isEnableVideo() {

            return mEnableVideo;
        }

        @Override
        public String toString() {

            return "VideoMeetingEnableVideoEvent{" + "mEnableVideo=" + mEnableVideo + '}';
        }
    }

    /**
     * 开始投屏,关闭会议界面事件
     */
    public static class ScreenCastMiniEvent implements IBaseEvent {

        /**
         * Carries no data. Only the type tells ScreenCastMiniEvent apart from
         * ScreenCastDisconnectEvent below.
         */
        @Override
        public String toString() {

            return "ScreenCastMiniEvent{" + '}';
        }
    }

    /**
     * 停止投屏,关闭会议界面事件
     */
    public static class ScreenCastDisconnectEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "ScreenCastDisconnectEvent{" + '}';
        }
    }

    /**
     * 默认头像创建完成事件
     */
    public static class CreateDefaultHeadImageEvent implements IBaseEvent {

        /**
         * Response entity stored by reference. No null check is made, so a null entity reaches
         * getEntity as null.
         */
        private CreateDefaultHeadImageEntity mEntity;

        public CreateDefaultHeadImageEvent(CreateDefaultHeadImageEntity entity) {

            mEntity = entity;
        }

        public CreateDefaultHeadImageEntity getEntity() {

            return mEntity;
        }

        @Override
        public String toString() {

            return "CreateDefaultHeadImageEvent{" + "mEntity=" + mEntity + '}';
        }
    }

    /**
     * Carries the UI info of the member who is sharing the screen. No null check is made, so a
     * null passed in comes back from getMeetingInfo unchanged.
     */
    public static class AudioMeetingShareMemberUpdateEvent implements IBaseEvent {

        /**
         * 当前共享画面的成员
         */
        private AudioMeetingMemberUIInfo mMeetingInfo;

        public AudioMeetingShareMemberUpdateEvent(AudioMeetingMemberUIInfo uiInfo) {
            mMeetingInfo = uiInfo;
        }

        public AudioMeetingMemberUIInfo getMeetingInfo() {
            return mMeetingInfo;
        }

        @Override
        public String toString() {
            return "AudioMeetingShareMemberUpdateEvent{" + "mMeetingInfo=" + mMeetingInfo + '}';
        }
    }


    public static class AudioMeetingMeetingLockEvent implements IBaseEvent {

        /**
         * 当前会议是否锁定
         */
        private boolean mMeetingLock;

        /**
         * The lock flag is stored exactly as given. true means the meeting is locked, as the field
         * comment says.
         */
        public AudioMeetingMeetingLockEvent(boolean meetingLock) {
            mMeetingLock = meetingLock;
        }

        public boolean isMeetingLock() {
            return mMeetingLock;
        }

        @Override
        public String toString() {
            return "AudioMeetingMeetingLockEvent{" + "mMeetingLock=" + mMeetingLock + '}';
        }
    }


    /**
     * 视频会议界面,当前会场静音操作事件
     */
    public static class AudioMeetingMuteLocalEvent implements IBaseEvent {

        /**
         * 当前会场是否开启(静音)
         */
        private boolean mMuteLocal;

        /**
         * The mute flag for the local venue is stored as passed in, with no link to any other
         * event's state.
         */
        public AudioMeetingMuteLocalEvent(boolean muteLocal) {

            mMuteLocal = muteLocal;
        }

        public boolean isMuteLocal() {

            return mMuteLocal;
        }

        @Override
        public String toString() {

            return "AudioMeetingMuteLocalEvent{" + "mMuteLocal=" + mMuteLocal + '}';
        }
    }

    /**
     * 视频会议界面,扬声器切换事件
     */
    public static class AudioMeetingChangeLoudEvent implements IBaseEvent {

        /**
         * 当前会场是否成功切换到扬声器模式
         */
        private boolean mSpeakerOn;

        /**
         * The constructor parameter speaker is stored in mSpeakerOn, so true reports a successful
         * switch to speaker mode.
         */
        public AudioMeetingChangeLoudEvent(boolean speaker) {

            mSpeakerOn = speaker;
        }

        public boolean isSpeakerOn() {
            return mSpeakerOn;
        }

        @Override
        public String toString() {

            return "AudioMeetingChangeLoudEvent{" + "mSpeakerOn=" + mSpeakerOn + '}';
        }
    }


    /**
     * 视频会议界面,全员静音操作事件
     */
    public static class AudioMeetingMuteAllEvent implements IBaseEvent {

        /**
         * No fields; mute-all carries no member list, so readers get only the signal.
         */
        @Override
        public String toString() {

            return "AudioMeetingMuteAllEvent{" + '}';
        }

    }

    /**
     * 加入公司完成事件
     */
    public static class JoinCompanyCompletedEvent implements IBaseEvent {

        /**
         * Like the other field-less events in this file, toString prints just the class name
         * followed by {}.
         */
        @Override
        public String toString() {

            return "JoinCompanyCompletedEvent{" + '}';
        }
    }

    /**
     * 关闭预览信息加载界面
     */
    public static class FinishPreInfoLoadingActivityEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "FinishPreInfoLoadingActivityEvent{" + '}';
        }
    }

    /**
     * 关闭预览详情界面
     */
    public static class FinishPreDetailsActivityEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "FinishPreDetailsActivityEvent{" + '}';
        }
    }

    /**
     * 刷新视频会议列表事件
     */
    public static class VideoConferenceListRefreshEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "VideoConferenceListRefreshEvent{" + '}';
        }
    }

    /**
     * 发起新的会议事件
     */
    public static class StartNewMeetingEvent implements IBaseEvent {

        /**
         * The four values are copied exactly as passed. Type, mode and room type are plain ints
         * with no range check here, so any int passes through.
         */
        private String mMeetingId;
        private int mMeetingType;
        private int mMode;
        private int mRoomType;

        /**
         * Arguments run id, meeting type, mode, room type. Three of them are ints, so a swap among
         * them compiles without error.
         */
        public StartNewMeetingEvent(String meetingId, int meetingType, int mode, int roomType) {

            mMeetingId = meetingId;
            mMeetingType = meetingType;
            mMode = mode;
            mRoomType = roomType;
        }

        public String getMeetingId() {

            return mMeetingId;
        }

        public int getMeetingType() {

            return mMeetingType;
        }

        public int getMode() {

            return mMode;
        }

        public int getRoomType() {

            return mRoomType;
        }

        @Override
        public String toString() {

            // Prints the id in quotes and the three ints bare. For example, id m1 with type 1,
            // mode 0 and room 2 gives StartNewMeetingEvent{mMeetingId='m1', mMeetingType=1,
            // mMode=0, mRoomType=2}.
            return "StartNewMeetingEvent{" + "mMeetingId='" + mMeetingId + '\'' + ", mMeetingType=" +
                    mMeetingType + ", mMode=" + mMode + ", mRoomType=" + mRoomType + '}';
        }
    }

    /**
     * 获取任务应用警告列表事件
     */
    public static class GetWorkTasksListEvent implements IBaseEvent {

        /**
         * The warn list is taken by reference from the entity at construction, and the entity
         * itself is not kept.
         */
        private ArrayList<WorkTaskNotifyEntity> mWarns;

        /**
         * The count is read from getWarnCount, not worked out from the list size, so the two
         * values can differ.
         */
        private int mWarnsCount;

        /**
         * The entity is dereferenced right away, so a null entity throws NullPointerException here
         * rather than inside a reader.
         */
        public GetWorkTasksListEvent(GetWorkTaskWarnListEntity entity) {

            mWarnsCount = entity.getWarnCount();
            mWarns = entity.getWarnList();
        }

        public ArrayList<WorkTaskNotifyEntity> getWarns() {

            return mWarns;
        }

        public int getWarnsCount() {

            return mWarnsCount;
        }

        @Override
        public String toString() {
            return "GetWorkTasksListEvent{" +
                    "mWarns=" + mWarns +
                    ", mWarnsCount=" + mWarnsCount +
                    '}';
        }
    }

    /**
     * 获取用户待办列表事件
     */
    public static class GetLaterListEvent implements IBaseEvent {

        /**
         * All four values are copied out of the response entity at construction, and the entity is
         * not retained.
         */
        private ArrayList<LaterEntity> mLaters;
        private int mCount;
        /**
         * The undo and expire counts are separate server values. Nothing here checks that they sum
         * to mCount or fit within it.
         */
        private int mUndoCount;

        private int mExpireCount;

        /**
         * A null entity throws NullPointerException on the first getter call. The list is shared
         * by reference with the entity.
         */
        public GetLaterListEvent(GetUserLaterListEntity entity) {

            mLaters = entity.getLaters();
            mCount = entity.getCount();
            mUndoCount = entity.getUndoCount();
            mExpireCount = entity.getExpireCount();
        }

        public int getCount() {

            return mCount;
        }

        public int getExpireCount() {

            return mExpireCount;
        }

        public ArrayList<LaterEntity> getLaters() {

            return mLaters;
        }

        public int getUndoCount() {

            return mUndoCount;
        }

        @Override
        public String toString() {

            // No separators are put between fields. For example, an empty list with counts 3, 1
            // and 0 prints GetLaterListEvent{mLaters=[]mCount=3mUndoCount=1mExpireCount=0}.
            return "GetLaterListEvent{" + "mLaters=" + mLaters + "mCount=" + mCount +
                    "mUndoCount=" + mUndoCount + "mExpireCount=" + mExpireCount + '}';
        }
    }


    /**
     * 待办创建或者更新事件
     */
    public static class LaterCreateOrUpdateEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "LaterCreateOrUpdateEvent{" + '}';
        }
    }

    /**
     * 待办查询成功事件
     */
    public static class LaterQuerySuccessEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "LaterQuerySuccessEvent{" + '}';
        }
    }

    /**
     * 缓存加载完成事件
     */
    public static class CacheLoadedEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "CacheLoadedEvent{" + '}';
        }
    }

    /**
     * 绑定财务账号成功事件
     */
    public static class BindFinancialSuccessEvent implements IBaseEvent {

        /**
         * The bound account String is stored as passed, and no format check is made.
         */
        private String mAccount;

        /**
         * The parameter has the same name as the field, so this. is needed. Without it the
         * assignment would write the parameter back to itself and leave the field null.
         */
        public BindFinancialSuccessEvent(String mAccount) {
            this.mAccount = mAccount;
        }

        public String getAccount() {
            return mAccount;
        }

        @Override
        public String toString() {
            return "BindFinancialSuccessEvent{" +
                    "mAccount='" + mAccount + '\'' +
                    '}';
        }
    }

    /**
     * 业务系统图标下载完成事件
     */
    public static class AppIconDownloadedEvent implements IBaseEvent {

        private String mAppCode;

        /**
         * Same shadowing as above: this.mAppCode targets the field, which otherwise would stay
         * null.
         */
        public AppIconDownloadedEvent(String mAppCode) {
            this.mAppCode = mAppCode;
        }

        public String getAppCode() {
            return mAppCode;
        }

        @Override
        public String toString() {
            return "AppIconDownloadedEvent{" +
                    "mAppCode='" + mAppCode + '\'' +
                    '}';
        }
    }

    /**
     * 聊天音频消息播放模式修改事件
     */
    public static class ChangeSessionAudioMsgPlayModeEvent implements IBaseEvent {

        /**
         * The play mode is a String, not an int constant, so readers compare text values that are
         * not defined in this file.
         */
        private String mMode;

        public ChangeSessionAudioMsgPlayModeEvent(String mode) {

            mMode = mode;
        }

        public String getMode() {

            return mMode;
        }

        @Override
        public String toString() {
            // Unlike most String fields in this file, the mode is printed without quotes, e.g.
            // ChangeSessionAudioMsgPlayModeEvent{mMode=x}.
            return "ChangeSessionAudioMsgPlayModeEvent{" +
                    "mMode=" + mMode +
                    '}';
        }
    }

    /**
     * 手势密码检测成功事件
     */
    public static class LockPatternCheckedEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "LockPatternCheckedEvent{" +
                    '}';
        }
    }


    /**
     * 动态通知数量变化需要更新ui的事件
     */
    public static class NotifyNumChangedEvent implements IBaseEvent {

        /**
         * Holds the new count as an absolute number, not a delta. Negative values are not
         * rejected.
         */
        private int mDynamicNotifyNum;

        public NotifyNumChangedEvent(int num) {

            mDynamicNotifyNum = num;
        }

        public int getDynamicNotifyNum() {

            return mDynamicNotifyNum;
        }

        @Override
        public String toString() {

            return "NotifyNumChangedEvent{" +
                    "mDynamicNotifyNum=" + mDynamicNotifyNum +
                    '}';
        }
    }


    /**
     * 获取图片字符串事件
     */
    public static class GetImageStrEvent implements IBaseEvent {

        /**
         * The image String is stored exactly as given, with no decoding or length check.
         */
        private String mImageStr;

        public GetImageStrEvent(String imageStr) {

            mImageStr = imageStr;
        }

        public String getImageStr() {

            return mImageStr;
        }

        @Override
        public String toString() {

            // The whole image String is put into the output. A long value gives an equally long
            // toString result.
            return "GetImageStrEvent{" +
                    "mImageStr='" + mImageStr + '\'' +
                    '}';
        }
    }

    /**
     * 业务系统信息获取完成事件
     */
    public static class GetEventInfoEvent implements IBaseEvent {

        @Override
        public String toString() {
            return "GetEventInfoEvent{" +
                    '}';
        }
    }

    /**
     * 推荐应用列表获取成功事件
     */
    public static class GetRecommendedLisEvent implements IBaseEvent {

        /**
         * The recommendation list is held by reference together with the role id it was fetched
         * for.
         */
        private ArrayList<WorkbenchAppBean> mRecommends;
        private String mRoleId;

        /**
         * Parameters carry the m prefix and shadow the fields, so both assignments depend on this.
         */
        public GetRecommendedLisEvent(ArrayList<WorkbenchAppBean> mRecommends, String mRoleId) {
            this.mRecommends = mRecommends;
            this.mRoleId = mRoleId;
        }

        public ArrayList<WorkbenchAppBean> getRecommends() {
            return mRecommends;
        }

        public String getRoleId() {
            return mRoleId;
        }

        @Override
        public String toString() {
            return "GetRecommendedLisEvent{" +
                    "mRecommends=" + mRecommends +
                    ", mRoleId='" + mRoleId + '\'' +
                    '}';
        }
    }

    /**
     * 智能印章剩余数量变化事件
     */
    public static class BleSealNumberChangedEvent implements IBaseEvent {

        /**
         * Count of seals left, stored as given with no lower bound.
         */
        private int mSealCount;

        public BleSealNumberChangedEvent(int count) {

            mSealCount = count;
        }

        public int getSealCount() {

            return mSealCount;
        }

        @Override
        public String toString() {

            // The label printed is BleSealRemainNumberEvent, not the class name, e.g.
            // BleSealRemainNumberEvent{mSealCount=5}.
            return "BleSealRemainNumberEvent{" +
                    "mSealCount=" + mSealCount +
                    '}';
        }
    }

    /**
     * 销毁智能拍照Activity事件
     */
    public static class DestroyAutoPhotoActivityEvent implements IBaseEvent {

        @Override
        public String toString() {
            return "DestroyAutoPhotoActivityEvent{" +
                    '}';
        }
    }

    /**
     * 智能印章拍照页页面获取到图片事件
     */
    public static class AutoPhotoActivityPictureTakenEvent implements IBaseEvent {

        /**
         * Pairs the document number with the captured image String, so readers can match a picture
         * to its document.
         */
        private String mDocumentNumber;
        private String mImageStr;

        /**
         * Both parameters are Strings; the document number must come first.
         */
        public AutoPhotoActivityPictureTakenEvent(String documentNumber, String imageStr) {
            mDocumentNumber = documentNumber;
            mImageStr = imageStr;
        }

        public String getDocumentNumber() {
            return mDocumentNumber;
        }

        public String getImageStr() {
            return mImageStr;
        }

        @Override
        public String toString() {
            // Both values are quoted. A null image prints as mImageStr='null'.
            return "AutoPhotoActivityPictureTakenEvent{" +
                    "mDocumentNumber='" + mDocumentNumber + '\'' +
                    ", mImageStr='" + mImageStr + '\'' +
                    '}';
        }
    }

    /**
     * 智能印章拍照页销毁事件
     */
    public static class AutoPhotoActivityDestroyEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "AutoPhotoActivityDestroyEvent{" +
                    '}';
        }
    }

    /**
     * 移除组织成员事件
     */
    public static class RemoveOrgMemberEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "RemoveOrgMemberEvent{" +
                    '}';
        }
    }

    /**
     * 更新组织成员信息事件
     */
    public static class UpdateOrgMemberEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "UpdateOrgMemberEvent{" +
                    '}';
        }
    }

    /**
     * 添加组织成员事件
     */
    public static class AddOrgMemberEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "AddOrgMemberEvent{" +
                    '}';
        }
    }

    /**
     * 登陆成功事件
     */
    public static class LoginSuccessEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "LoginSuccessEvent{" +
                    '}';
        }
    }

    /**
     * 刷新设置,红点控制事件
     */
    public static class RefreshSettingRedMark implements IBaseEvent {

        @Override
        public String toString() {

            return "RefreshSettingRedMark{" +
                    '}';
        }
    }


    /**
     * 选择联系人事件
     */
    public static class SelectContactsEvent implements IBaseEvent {

        // 联系人
        private ArrayList<SmallStaffBean> mSelectedContacts;
        /**
         * Boxed Boolean, set only through the private constructor to true or false. None of the
         * constructors shown leaves it null.
         */
        private Boolean mNewResult;
        //房间号
        private String mRoomId;

        /**
         * One-argument form: delegates with a null room id and mNewResult false. For example, new
         * SelectContactsEvent(list) gives getRoomId null and isNewResult false.
         */
        public SelectContactsEvent(ArrayList<SmallStaffBean> selectedContacts) {

            this(selectedContacts, null, false);
        }

        public String getRoomId() {

            return mRoomId;
        }

        public ArrayList<SmallStaffBean> getSelectedContacts() {

            return mSelectedContacts;
        }

        /**
         * Returns the boxed value. Because every constructor stores a primitive true or false,
         * unboxing at a caller does not meet a null.
         */
        public Boolean isNewResult() {

            return mNewResult;
        }

        @Override
        public String toString() {

            // The room id is quoted and the flag bare, e.g.
            // SelectContactsEvent{mSelectedContacts=[...], mRoomId='null', mNewResult=false} for
            // the one-argument form.
            return "SelectContactsEvent{" + "mSelectedContacts=" + mSelectedContacts + ", mRoomId='"
                    + mRoomId + '\'' + ", mNewResult=" + mNewResult + '}';
        }

        /**
         * Two-argument form: always marks the result as new (true), even when the room id passed
         * is null.
         */
        public SelectContactsEvent(ArrayList<SmallStaffBean> selectedContacts, String mRoomId) {

            this(selectedContacts, mRoomId, true);
        }

        /**
         * Private constructor that both public constructors funnel into, so mNewResult is decided
         * only by which public one was chosen.
         */
        private SelectContactsEvent(ArrayList<SmallStaffBean> selectedContacts, String mRoomId,
                                    boolean mNewResult) {

            mSelectedContacts = selectedContacts;
            this.mRoomId = mRoomId;
            this.mNewResult = mNewResult;
        }
    }


    /**
     * 扫码事件
     */
    public static class ScanBarEvent implements IBaseEvent {

        /**
         * Value 0. It matches the default of mCode below, so a result that is never set reads as
         * cancelled.
         */
        public static final int CODE_CANCEL = 0;

        public static final int CODE_SUCCESS = 1;

        private String mResult;

        /**
         * Starts as CODE_CANCEL, and mResult starts as null. An event whose setters are never
         * called reports cancel with no text.
         */
        private int mCode = CODE_CANCEL;

        public int getCode() {

            return mCode;
        }

        public String getResult() {

            return mResult;
        }

        /**
         * Any int is accepted. The value is not checked against CODE_CANCEL or CODE_SUCCESS, so
         * readers must handle other codes themselves.
         */
        public void setCode(int code) {

            mCode = code;
        }

        /**
         * Sets the scan text. This is independent of setCode, so a success code with a null result
         * is possible if only setCode is called.
         */
        public void setResult(String result) {

            mResult = result;
        }

        @Override
        public String toString() {

            // For example, after setCode(CODE_SUCCESS) and setResult("abc") this prints
            // ScanBarEvent{mCode=1, mResult='abc'}.
            return "ScanBarEvent{" + "mCode=" + mCode + ", mResult='" + mResult + '\'' + '}';
        }
    }

    /**
     * 转发消息事件
     */
    public static class ForwardMessageEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "ForwardMessageEvent{" + '}';
        }
    }

    /**
     * 获取管理后台列表事件
     */
    public static class GetAdminAuthListEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "GetAdminAuthListEvent{" + '}';
        }
    }

    /**
     * 更新组织信息事件
     */
    public static class UpdateOrganizationEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "UpdateOrganizationEvent{" + '}';
        }
    }

    /**
     * 转移管理员事件
     */
    public static class TransferAdminEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "TransferAdminEvent{" + '}';
        }
    }

    /**
     * 删除组织事件
     */
    public static class RemoveOrganizationEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "RemoveOrganizationEvent{" + '}';
        }
    }

    /**
     * 添加组织事件
     */
    public static class AddOrganizationEvent implements IBaseEvent {

        @Override
        public String toString() {

            return "AddOrganizationEvent{" + '}';
        }
    }

    /**
     * 添加虚拟部门管理员事件
     */
    public static class AddVirtualTeamAdminEvent implements IBaseEvent {

        /**
         * The request inputs, team id and member ids, are kept next to the response entity, so
         * readers get both without looking up the request.
         */
        private String mVirtualTeamId;
        /**
         * Members are String ids here, whereas BatchAddVirtualTeamMemberEvent carries
         * SmallStaffBean objects.
         */
        private ArrayList<String> mMembers;

        private AddVirtualTeamAdminEntity mEntity;

        /**
         * Argument order is team id, members, entity. The entity-first events further down use the
         * opposite order.
         */
        public AddVirtualTeamAdminEvent(String vtId, ArrayList<String> members,
                                        AddVirtualTeamAdminEntity entity) {

            mVirtualTeamId = vtId;
            mMembers = members;
            mEntity = entity;
        }

        public AddVirtualTeamAdminEntity getEntity() {

            return mEntity;
        }

        public ArrayList<String> getMembers() {

            return mMembers;
        }

        public String getVirtualTeamId() {

            return mVirtualTeamId;
        }

        @Override
        public String toString() {

            return "AddVirtualTeamAdminEvent{" + "mVirtualTeamId='" + mVirtualTeamId + '\'' +
                    ", mMembers=" + mMembers + ", mEntity=" + mEntity + '}';
        }
    }

    /**
     * 添加虚拟部门分组事件
     */
    public static class AddVirtualTeamGroupEvent implements IBaseEvent {

        private String mVirtualTeamId;

        /**
         * Parent group id as an int. No special value for the top level is defined here.
         */
        private int mParentGroupId;

        private String mGroupName;

        private AddVirtualTeamGroupEntity mEntity;

        /**
         * The parent group id and the new group name are stored next to the response so the new
         * group can be placed without another request.
         */
        public AddVirtualTeamGroupEvent(String vtId, int parentGroupId, String groupName,
                                        AddVirtualTeamGroupEntity entity) {

            mVirtualTeamId = vtId;
            mParentGroupId = parentGroupId;
            mGroupName = groupName;
            mEntity = entity;
        }

        public AddVirtualTeamGroupEntity getEntity() {

            return mEntity;
        }

        public String getGroupName() {

            return mGroupName;
        }

        public int getParentGroupId() {

            return mParentGroupId;
        }

        public String getVirtualTeamId() {

            return mVirtualTeamId;
        }

        @Override
        public String toString() {

            return "AddVirtualTeamGroupEvent{" + "mVirtualTeamId='" + mVirtualTeamId + '\'' +
                    ", mParentGroupId=" + mParentGroupId + ", mGroupName='" + mGroupName + '\'' +
                    ", mEntity=" + mEntity + '}';
        }
    }

    /**
     * 修改虚拟部门分组信息事件
     */
    public static class ModifyVirtualTeamGroupEvent implements IBaseEvent {

        private String mVirtualTeamId;

        /**
         * Id of the group being renamed. It is an int, unlike the String team id.
         */
        private int mGroupId;

        private String mGroupName;

        private ModifyVirtualTeamGroupEntity mEntity;

        /**
         * Stores the new name as requested. The entity holds the response, and this constructor
         * does not compare the two.
         */
        public ModifyVirtualTeamGroupEvent(String vtId, int groupId, String groupName,
                                           ModifyVirtualTeamGroupEntity entity) {

            mVirtualTeamId = vtId;
            mGroupId = groupId;
            mGroupName = groupName;
            mEntity = entity;
        }

        public ModifyVirtualTeamGroupEntity getEntity() {

            return mEntity;
        }

        public int getGroupId() {

            return mGroupId;
        }

        public String getGroupName() {

            return mGroupName;
        }

        public String getVirtualTeamId() {

            return mVirtualTeamId;
        }

        @Override
        public String toString() {

            return "ModifyVirtualTeamGroupEvent{" + "mVirtualTeamId='" + mVirtualTeamId + '\'' +
                    ", mGroupId=" + mGroupId + ", mGroupName='" + mGroupName + '\'' + ", mEntity=" +
                    mEntity + '}';
        }
    }

    /**
     * 删除虚拟部门分组事件
     */
    public static class DeleteVirtualTeamGroupEvent implements IBaseEvent {

        private String mVirtualTeamId;

        private int mGroupId;

        private DeleteVirtualTeamGroupEntity mEntity;

        /**
         * Team id and group id identify the removed group. The response entity is stored as given.
         */
        public DeleteVirtualTeamGroupEvent(String vtId, int groupId,
                                           DeleteVirtualTeamGroupEntity entity) {

            mVirtualTeamId = vtId;
            mGroupId = groupId;
            mEntity = entity;
        }

        public DeleteVirtualTeamGroupEntity getEntity() {

            return mEntity;
        }

        public int getGroupId() {

            return mGroupId;
        }

        public String getVirtualTeamId() {

            return mVirtualTeamId;
        }

        @Override
        public String toString() {

            return "DeleteVirtualTeamGroupEvent{" + "mVirtualTeamId='" + mVirtualTeamId + '\'' +
                    ", mGroupId=" + mGroupId + ", mEntity=" + mEntity + '}';
        }
    }

    /**
     * 邀请虚拟部门成员事件
     */
    public static class InviteVirtualTeamEvent implements IBaseEvent {

        /**
         * From this class on, the entity comes first in the constructor, before the team id.
         */
        private InviteVirtualTeamEntity mEntity;
        private String mVirtualTeamId;

        /**
         * Both arguments are stored by reference with no null checks.
         */
        public InviteVirtualTeamEvent(InviteVirtualTeamEntity entity, String vtId) {

            mEntity = entity;
            mVirtualTeamId = vtId;
        }

        public InviteVirtualTeamEntity getEntity() {

            return mEntity;
        }

        public String getVirtualTeamId() {

            return mVirtualTeamId;
        }

        @Override
        public String toString() {

            return "InviteVirtualTeamEvent{" + "mEntity=" + mEntity + ", mVirtualTeamId='" +
                    mVirtualTeamId + '\'' + '}';
        }
    }

    /**
     * 修改虚拟部门成员信息事件
     */
    public static class ModifyVirtualTeamMemberInfoEvent implements IBaseEvent {

        /**
         * Type code 1, used when only the nickname changes.
         */
        public static final int MODIFY_TYPE_NICK = 1;

        /**
         * Equals MODIFY_TYPE_NICK plus one, that is 2, used when a member's duty changes.
         */
        public static final int MODIFY_TYPE_DUTY = MODIFY_TYPE_NICK + 1;

        private ModifyVirtualTeamMemberInfoEntity mEntity;
        private String mVirtualTeamId;
        /**
         * Chooses which fields hold data. With type 1 only mNickName is set, and mMember and mDuty
         * stay null. With type 2 the reverse holds.
         */
        private int mModifyType;
        //修改昵称
        private String mNickName;
        //修改成员职务
        private String mMember;
        private String mDuty;

        /**
         * 修改昵称构造
         *
         * @param entity        实体对象
         * @param vtId          id
         * @param modifiedValue 修改值
         */
        public ModifyVirtualTeamMemberInfoEvent(ModifyVirtualTeamMemberInfoEntity entity, String vtId,
                                                String modifiedValue) {

            // Sets the type to MODIFY_TYPE_NICK, so getMember and getDuty return null for events
            // built here.
            mEntity = entity;
            mModifyType = MODIFY_TYPE_NICK;
            mVirtualTeamId = vtId;
            mNickName = modifiedValue;
        }

        /**
         * null unless the duty constructor built this event.
         */
        public String getDuty() {

            return mDuty;
        }

        public ModifyVirtualTeamMemberInfoEntity getEntity() {

            return mEntity;
        }

        public String getMember() {

            return mMember;
        }

        public int getModifyType() {

            return mModifyType;
        }

        public String getNickName() {

            return mNickName;
        }

        public String getVirtualTeamId() {

            return mVirtualTeamId;
        }

        @Override
        public String toString() {

            // Builds the output step by step because the fields printed depend on mModifyType.
            StringBuilder stringBuilder = new StringBuilder("ModifyVirtualTeamMemberInfoEvent{");
            stringBuilder.append("mEntity=");
            stringBuilder.append(mEntity);
            stringBuilder.append(", mVirtualTeamId='");
            stringBuilder.append(mVirtualTeamId);
            stringBuilder.append('\'');
            // Any type other than MODIFY_TYPE_NICK, not only MODIFY_TYPE_DUTY, goes to the else
            // branch and prints member and duty.
            if (mModifyType == MODIFY_TYPE_NICK) {
                stringBuilder.append(", mNickName='");
                stringBuilder.append(mNickName);
                stringBuilder.append('\'');
            } else {
                // For example, a duty change for member u1 to lead prints ..., mMember='u1',
                // mDuty='lead'} after the entity and team id.
                stringBuilder.append(", mMember='");
                stringBuilder.append(mMember);
                stringBuilder.append('\'');
                stringBuilder.append(", mDuty='");
                stringBuilder.append(mDuty);
                stringBuilder.append('\'');
            }
            return stringBuilder.append('}').toString();
        }

        /**
         * 修改成员职务构造
         *
         * @param entity        实体对象
         * @param vtId          id
         * @param member        成员
         * @param modifiedValue 修改值
         */
        public ModifyVirtualTeamMemberInfoEvent(ModifyVirtualTeamMemberInfoEntity entity,
                                                String vtId, String member, String modifiedValue) {

            // The duty constructor: sets the type to MODIFY_TYPE_DUTY and leaves mNickName null.
            // It tells itself apart from the nickname constructor only by the extra member
            // argument.
            mEntity = entity;
            mModifyType = MODIFY_TYPE_DUTY;
            mVirtualTeamId = vtId;
            mMember = member;
            mDuty = modifiedValue;
        }
    }

    /**
     * 退出虚拟部门事件
     */
    public static class QuitVirtualTeamEvent implements IBaseEvent {

        private QuitVirtualTeamEntity mEntity;
        private String mVirtualTeamId;

        /**
         * Stores the response entity with the team id that was left.
         */
        public QuitVirtualTeamEvent(QuitVirtualTeamEntity entity, String vtId) {

            mEntity = entity;
            mVirtualTeamId = vtId;
        }

        public QuitVirtualTeamEntity getEntity() {

            return mEntity;
        }

        public String getVirtualTeamId() {

            return mVirtualTeamId;
        }

        @Override
        public String toString() {

            return "QuitVirtualTeamEvent{" + "mEntity=" + mEntity + ", mVirtualTeamId='" +
                    mVirtualTeamId + '\'' + '}';
        }
    }

    /**
     * 删除虚拟部门成员事件
     */
    public static class DeleteVirtualTeamMemberEvent implements IBaseEvent {

        private DeleteVirtualTeamMemberEntity mEntity;
        private String mVirtualTeamId;
        /**
         * Declared as List, not ArrayList as in AddVirtualTeamAdminEvent, so any List
         * implementation is accepted and kept by reference.
         */
        private List<String> mMembers;

        /**
         * Order is entity, team id, member list. The members are the ids that were removed.
         */
        public DeleteVirtualTeamMemberEvent(DeleteVirtualTeamMemberEntity entity, String vtId,
                                            List<String> members) {

            mEntity = entity;
            mVirtualTeamId = vtId;
            mMembers = members;
        }

        public DeleteVirtualTeamMemberEntity getEntity() {

            return mEntity;
        }

        public List<String> getMembers() {

            return mMembers;
        }

        public String getVirtualTeamId() {

            return mVirtualTeamId;
        }

        @Override
        public String toString() {

            return "DeleteVirtualTeamMemberEvent{" + "mEntity=" + mEntity + ", mVirtualTeamId='" +
                    mVirtualTeamId + '\'' + ", mMembers=" + mMembers + '}';
        }
    }

    /**
     * 授予虚拟部门权限事件
     */
    public static class GrantVirtualTeamAuthorityEvent implements IBaseEvent {

        private GrantVirtualTeamAuthorityEntity mEntity;
        private String mVirtualTeamId;
        /**
         * Role as a plain int. Its values are not defined or checked in this file.
         */
        private int mRole;
        private String mMember;

        /**
         * Order is entity, team id, role, member, so the int role sits between two Strings.
         */
        public GrantVirtualTeamAuthorityEvent(GrantVirtualTeamAuthorityEntity entity, String vtId,
                                              int role, String member) {

            mEntity = entity;
            mVirtualTeamId = vtId;
            mRole = role;
            mMember = member;
        }

        public GrantVirtualTeamAuthorityEntity getEntity() {

            return mEntity;
        }

        public String getMember() {

            return mMember;
        }

        public int getRole() {

            return mRole;
        }

        public String getVirtualTeamId() {

            return mVirtualTeamId;
        }

        @Override
        public String toString() {

            return "GrantVirtualTeamAuthorityEvent{" + "mEntity=" + mEntity + ", mVirtualTeamId='" +
                    mVirtualTeamId + '\'' + ", mRole=" + mRole + ", mMember='" + mMember + '\'' +
                    '}';
        }
    }

    /**
     * 解散虚拟部门事件
     */
    public static class DissolveVirtualTeamEvent implements IBaseEvent {

        private DissolveVirtualTeamEntity mEntity;
        private String mVirtualTeamId;

        /**
         * Keeps the id of the dissolved team next to the response entity.
         */
        public DissolveVirtualTeamEvent(DissolveVirtualTeamEntity entity, String vtId) {

            mEntity = entity;
            mVirtualTeamId = vtId;
        }

        public DissolveVirtualTeamEntity getEntity() {

            return mEntity;
        }

        public String getVirtualTeamId() {

            return mVirtualTeamId;
        }

        @Override
        public String toString() {

            return "DissolveVirtualTeamEvent{" + "mEntity=" + mEntity + ", mVirtualTeamId='" +
                    mVirtualTeamId + '\'' + '}';
        }
    }

    /**
     * 修改虚拟部门信息事件
     */
    public static class ModifyVirtualTeamInfoEvent implements IBaseEvent {

        private ModifyVirtualTeamInfoEntity mEntity;
        private String mVirtualTeamId;
        /**
         * The requested new team name. It is kept apart from the entity, so readers can use it
         * without parsing the response.
         */
        private String mName;

        public ModifyVirtualTeamInfoEvent(ModifyVirtualTeamInfoEntity entity, String vtId,
                                          String name) {

            mEntity = entity;
            mVirtualTeamId = vtId;
            mName = name;
        }

        public ModifyVirtualTeamInfoEntity getEntity() {

            return mEntity;
        }

        public String getName() {

            return mName;
        }

        public String getVirtualTeamId() {

            return mVirtualTeamId;
        }

        @Override
        public String toString() {

            return "ModifyVirtualTeamInfoEvent{" + "mEntity=" + mEntity + ", mVirtualTeamId='" +
                    mVirtualTeamId + '\'' + ", mName='" + mName + '\'' + '}';
        }
    }

    /**
     * 添加虚拟部门成员事件
     */
    public static class BatchAddVirtualTeamMemberEvent implements IBaseEvent {

        private String mVirtualTeamId;
        /**
         * Full SmallStaffBean objects for the added members, held by reference.
         */
        private ArrayList<SmallStaffBean> mMembers;

        private BatchAddVirtualTeamMemberEntity mEntity;

        /**
         * Team id first, then members, then entity, matching AddVirtualTeamAdminEvent rather than
         * the entity-first events.
         */
        public BatchAddVirtualTeamMemberEvent(String vtId, ArrayList<SmallStaffBean> members,
                                              BatchAddVirtualTeamMemberEntity entity) {

            mVirtualTeamId = vtId;
            mMembers = members;
            mEntity = entity;
        }

        public BatchAddVirtualTeamMemberEntity getEntity() {

            return mEntity;
        }

        public ArrayList<SmallStaffBean> getMembers() {

            return mMembers;
        }

        public String getVirtualTeamId() {

            return mVirtualTeamId;
        }

        @Override
        public String toString() {

            return "BatchAddVirtualTeamMemberEvent{" + "mEntity=" + mEntity + ", mVirtualTeamId='"
                    + mVirtualTeamId + '\'' + ", mMembers=" + mMembers + '}';
        }
    }

    /**
     * 关闭会议事件
     */
    public static class CloseMeetingEvent implements IBaseEvent {

        private int mMeetingType;
        private String mMeetingId;
        /**
         * Flag passed through to readers. Its effect is decided by whoever handles the event.
         */
        private boolean mDestroy;

        /**
         * Order is type, id, destroy flag. There are no setters, so these stay fixed after
         * construction.
         */
        public CloseMeetingEvent(int meetingType, String meetingId, boolean destroy) {

            mMeetingType = meetingType;
            mMeetingId = meetingId;
            mDestroy = destroy;
        }

        public String getMeetingId() {

            return mMeetingId;
        }

        public int getMeetingType() {

            return mMeetingType;
        }

        public boolean isDestroy() {

            return mDestroy;
        }

        @Override
        public String toString() {

            // Builds the output with a StringBuffer. The boolean is wrapped in quotes, e.g.
            // CloseMeetingEvent{mMeetingType=1, mMeetingId='abc', mDestroy='true'}.
            return new StringBuffer("CloseMeetingEvent{").append("mMeetingType=").append
                    (mMeetingType).append(", mMeetingId='").append(mMeetingId).append('\'')
                    .append(", mDestroy='").append(mDestroy).append('\'').append('}').toString();
        }
    }

    /**
     * App版本检查事件
     */
    public static class VersionCheckEvent implements IBaseEvent {

        /**
         * App没有新版本更新
         */
        public static final int RESULT_CODE_NO_NEW_UPDATE = 0;
        /**
         * App可选更新
         */
        public static final int RESULT_CODE_OPTIONAL_UPDATE = RESULT_CODE_NO_NEW_UPDATE + 1;
        /**
         * App强制更新
         */
        public static final int RESULT_CODE_MANDATORY_UPDATE = RESULT_CODE_OPTIONAL_UPDATE + 1;
        /**
         * 服务器响应错误
         */
        public static final int RESULT_CODE_RESPONSE_ERROR = RESULT_CODE_MANDATORY_UPDATE + 1;
        /**
         * 网络连接错误
         */
        public static final int RESULT_CODE_NETWORK_ERROR = RESULT_CODE_RESPONSE_ERROR + 1;
        /**
         * 灰度版本
         */
        public static final int RESULT_CODE_GRAY_VERSION_UPDATE = RESULT_CODE_NETWORK_ERROR + 1;
        /**
         * 服务降级
         */
        public static final int RESULT_CODE_DEGRADE_SERVICE = RESULT_CODE_GRAY_VERSION_UPDATE + 1;

        /**
         * Expected to be one of the chained constants above: no update 0, optional 1, mandatory 2,
         * response error 3, network error 4, gray 5, degrade 6. The constructor does not check it.
         */
        private int mResultCode;

        /**
         * Version-check response stored as given. It is not checked against the result code, so
         * readers should not assume it is non-null for every code.
         */
        private ClientVersionCheckEntity mEntity;

        public VersionCheckEvent(int resultCode, ClientVersionCheckEntity entity) {

            mResultCode = resultCode;
            mEntity = entity;
        }

        public ClientVersionCheckEntity getEntity() {

            return mEntity;
        }

        public int getResultCode() {

            return mResultCode;
        }

        @Override
        public String toString() {

            // Uses a bracket style unlike the brace style of the other events, e.g.
            // VersionCheckEvent [mResultCode=2, mEntity=...].
            return "VersionCheckEvent [mResultCode=" + mResultCode + ", mEntity=" + mEntity + "]";
        }
    }

    /**
     * 发送动态事件
     */
    public static class SendDynamicEvent implements IBaseEvent {

        /**
         * The class name written out by hand and used as the first value in toString. Renaming the
         * class does not change it.
         */
        private static final String TAG = "SendDynamicEvent";

        /**
         * 输出字符串的格式化
         */
        private static final String LOG_STRING_FORMATTER = "Event Class=%s mDynamicStateBx=%s";

        private DynamicStateBx mDynamicStateBx;

        /**
         * Stores the dynamic state object by reference with no null check.
         */
        public SendDynamicEvent(DynamicStateBx dynamicStateBx) {

            mDynamicStateBx = dynamicStateBx;
        }

        public DynamicStateBx getDynamicStateBx() {

            return mDynamicStateBx;
        }

        @Override
        public String toString() {

            // String.format turns a null state into the text null, e.g. Event
            // Class=SendDynamicEvent mDynamicStateBx=null.
            return String.format(LOG_STRING_FORMATTER, TAG, mDynamicStateBx);
        }
    }

}
